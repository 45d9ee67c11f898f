/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package d2;

import android.content.Context;

/** The client builder. */
public class a_2 {
    public a0.l_2 a;
    public n_2 c;
    public boolean d;

    public a_2(Context context) {
    }

    /** Whether the alternative client is asked for; this stand-in has one kind of client. */
    public boolean a() {
        return false;
    }
}
