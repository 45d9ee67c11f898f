/*
 * A callback that receives a success flag together with a VerifyInAppPaymentResult.
 */
package hk.com.cyrolia.funtownsdk;

public interface VerifyInAppPaymentListenter {
	void onComplete(boolean isSuccess, VerifyInAppPaymentResult verifyInAppPaymentResult);
}
