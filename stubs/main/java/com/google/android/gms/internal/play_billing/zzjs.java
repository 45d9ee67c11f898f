/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package com.google.android.gms.internal.play_billing;

/** Reasons for a logged billing error. */
public enum zzjs {
    MISSING_RESULT_FROM_EXECUTE_ASYNC
}
