/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package com.google.android.gms.internal.play_billing;

/** A null check. */
public class zzbl {
    public static void zzc(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }
}
