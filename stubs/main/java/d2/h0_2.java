/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package d2;

import android.content.Context;

/** The alternative client; answers as c_2 does. */
public class h0_2 extends c_2 {
    public h0_2(a0.l_2 pendingPurchasesParams, Context context, n_2 listener, a_2 builder) {
        super(pendingPurchasesParams, context, listener, builder);
    }

    public h0_2(a0.l_2 pendingPurchasesParams, Context context, a_2 builder) {
        super(pendingPurchasesParams, context, builder);
    }
}
