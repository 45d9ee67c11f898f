/*
 * A single-method callback that reports only whether the fetch succeeded.
 */
package hk.com.cyrolia.funtownsdk;

public interface FetchConnectedInfoListener {
	void onComplete(boolean success);
}
