/*
 * A plain holder pairing an arbitrary value with a k0_2 reference.
 */
package androidx.activity;

import androidx.lifecycle.k0_2;

public final class h_2 {
    public Object a;
    public k0_2 b;
}
