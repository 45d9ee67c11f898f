/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package d2;

/** A billing result: response code and debug message. */
public class i_2 {
    public final int a;
    public final String c;

    public i_2(int code, String message) {
        a = code;
        c = message;
    }
}
