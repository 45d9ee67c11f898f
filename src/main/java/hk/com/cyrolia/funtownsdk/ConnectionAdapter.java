package hk.com.cyrolia.funtownsdk;

/**
 * One platform an account can be connected to. CyroliaSDK keys adapters by their type id.
 */
public abstract class ConnectionAdapter {
	public abstract boolean isReady();

	public abstract void prepare();

	public abstract String getPlatformName();

	public abstract String getPlatformTypeID();

	public abstract String getPlatformAccountID();

	public abstract String getPlatformEmail();

	public abstract String getPlatformNickname();

	public abstract String getPlatformPassword();
}
