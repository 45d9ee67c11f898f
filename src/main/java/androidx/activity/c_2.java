/*
 * Supplies a Bundle for saved state, choosing how to build it from the stored target by the kind
 * passed at construction. Kinds 0 and 2, and any other value, delegate to a method of the target's
 * own type. Kind 1 repeats a call on the activity until that call returns false, then dispatches
 * ON_STOP to the activity's lifecycle and returns an empty Bundle.
 */
package androidx.activity;

import android.os.Bundle;

import androidx.fragment.app.d0_2;
import androidx.fragment.app.u0_2;
import androidx.lifecycle.y_2;

import com.facebook.FacebookActivity;

import savedstate.StateProvider;

public final class c_2 implements StateProvider {
    public final int a;
    public final Object b;

    public c_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override // savedstate.StateProvider
    public final Bundle a() {
        int kind = this.a;
        Object target = this.b;
        switch (kind) {
            case 0:
                return i_2.b((i_2) target);
            case 1:
                d0_2 activity = (FacebookActivity) target;
                // the loop body is empty: the call in the condition does the work
                while (d0_2.e(activity.d())) {
                }
                activity.b.e(androidx.lifecycle.h_2.ON_STOP);
                return new Bundle();
            case 2:
                return ((u0_2) target).S();
            default:
                return y_2.a((y_2) target);
        }
    }
}
