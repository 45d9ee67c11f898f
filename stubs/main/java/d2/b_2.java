/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package d2;

import android.app.Activity;

import java.util.List;

/** The billing client. */
public abstract class b_2 {
    public interface AcknowledgeListener {
        void onAcknowledgePurchaseResponse(i_2 billingResult);
    }

    public interface ConsumeListener {
        void onConsumeResponse(i_2 billingResult, String purchaseToken);
    }

    public interface ProductDetailsListener {
        void onProductDetailsResponse(i_2 billingResult, q productDetailsResult);
    }

    public interface PurchasesListener {
        void onQueryPurchasesResponse(i_2 billingResult, List<m_2> purchases);
    }

    /** Acknowledges a purchase. */
    public abstract void a(app.util.v_2 params, AcknowledgeListener listener);

    /** Consumes a purchase. */
    public abstract void b(ConsumeListener listener, j_2 params);

    /** Ends the connection. */
    public abstract void c();

    /** Launches the purchase flow. */
    public abstract i_2 d(Activity activity, g_2 params);

    /** Queries product details. */
    public abstract void e(o_2 params, ProductDetailsListener listener);

    /** Connects. */
    public abstract void f(d_2 listener);
}
