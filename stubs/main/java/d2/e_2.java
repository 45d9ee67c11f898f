/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package d2;

/** One product of a purchase flow, built from an app.auth.q in mode 5. */
public class e_2 {
    public final l_2 a;
    public final Object b;

    public e_2(app.auth.q builder) {
        a = (l_2) builder.b_3;
        b = builder.c;
    }
}
