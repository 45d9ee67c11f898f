/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package d2;

/** Product details. */
public class l_2 {
    public static class Details {
        public final String a;

        Details(String offerToken) {
            a = offerToken;
        }
    }

    public final String c;

    public l_2(String productId) {
        c = productId;
    }

    /** The one-time purchase offer. */
    public Details a() {
        return new Details("offer:" + c);
    }
}
