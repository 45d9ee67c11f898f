/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package app.auth;

import d2.e_2;
import d2.f_2;
import d2.g_2;

import java.util.List;

/**
 * A parameters builder: mode 5 builds one product of a purchase flow (b_3 the product details, c
 * the offer token), mode 4 the flow itself (b_3 the products, c the flags).
 */
public class q {
    public final int a;
    public Object b_3;
    public Object c;

    public q(int mode) {
        a = mode;
    }

    @SuppressWarnings("unchecked")
    public g_2 c() {
        return new g_2((List<e_2>) b_3, (f_2) c);
    }
}
