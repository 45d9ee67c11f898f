package hk.com.cyrolia.funtownsdk;

/**
 * Receives the body of a 200 answer, or an error text for any other status.
 */
public interface ResponseHandler {
	void onResponsed(String json, String error);
}
