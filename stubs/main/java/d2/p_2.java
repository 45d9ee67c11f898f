/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package d2;

/** One product of a product details query. */
public class p_2 {
    public final j_2 a;

    public p_2(j_2 product) {
        a = product;
    }
}
