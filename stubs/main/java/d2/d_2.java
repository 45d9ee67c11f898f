/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package d2;

/** The connection listener. */
public interface d_2 {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(i_2 billingResult);
}
