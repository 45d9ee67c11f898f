/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package c2;

import com.google.android.gms.internal.play_billing.zzca;

import d2.b_2;
import d2.c_2;
import d2.i_2;

/** The timeout answer of a query run by c_2.h. */
public class a_2 implements Runnable {
    private final b_2.PurchasesListener listener;

    public a_2(c_2 client, int kind, b_2.PurchasesListener listener, boolean flag) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onQueryPurchasesResponse(new i_2(-3, "Timeout"), zzca.zzk());
    }
}
