/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package app.util;

/** Acknowledge parameters: the purchase token. */
public class v_2 {
    public String b;
}
