/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package d2;

import java.util.List;

/** The purchases listener. */
public interface n_2 {
    void onPurchasesUpdated(i_2 billingResult, List<m_2> purchases);
}
