/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package d2;

import java.util.concurrent.Callable;

/** The owned purchases query, run by c_2.h; its answer is posted to the client's handler. */
public class y_2 implements Callable<Void> {
    private final c_2 client;
    private final b_2.PurchasesListener listener;

    public y_2(c_2 client, b_2.PurchasesListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        client.i().post(() -> listener.onQueryPurchasesResponse(new i_2(0, ""), client.queryPurchases()));
        return null;
    }
}
