/*
 * A single-method callback that reports only a success flag.
 */
package hk.com.cyrolia.funtownsdk;

public interface ConnectionAdapterListener {
	void onComplete(boolean success);
}
