/*
 * A single-method callback that reports only whether registration succeeded.
 */
package hk.com.cyrolia.funtownsdk;

public interface RegisterAccountListener {
	void onComplete(boolean success);
}
