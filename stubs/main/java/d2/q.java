/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package d2;

import java.util.List;

/** A product details answer. */
public class q {
    public final List<l_2> a;

    public q(List<l_2> products) {
        a = products;
    }
}
