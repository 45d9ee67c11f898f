/*
 * The four possible outcomes of a payment verification, two successes and two errors.
 */
package hk.com.cyrolia.funtownsdk;

public enum VerifyInAppPaymentResult {
	VIAP_SUCCESS,
	VIAP_SUCCESS_DUPLICATE,
	VIAP_ERROR,
	VIAP_NETWORK_ERROR
}
