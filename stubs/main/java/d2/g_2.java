/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package d2;

import java.util.List;

/** Purchase flow parameters: the products and the flags. */
public class g_2 {
    public final List<e_2> a;
    public final f_2 b;

    public g_2(List<e_2> products, f_2 flags) {
        a = products;
        b = flags;
    }
}
