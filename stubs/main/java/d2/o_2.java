/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package d2;

import java.util.List;

/** Product details query parameters. */
public class o_2 {
    public List<p_2> a;
}
