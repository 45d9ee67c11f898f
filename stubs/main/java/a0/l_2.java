/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package a0;

/** Pending purchases parameters. */
public class l_2 {
    public final int a;

    public l_2(int flags) {
        a = flags;
    }
}
