/*
 * Stand-in for the store's billing library (a billing service, not rebuilt here), under the
 * names AppBillingManager calls. See d2/c_2.java for what the stand-in answers.
 */
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An unmodifiable list. */
public class zzca {
    public static <E> List<E> zzj(List<E> list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }

    public static <E> List<E> zzk() {
        return Collections.emptyList();
    }
}
