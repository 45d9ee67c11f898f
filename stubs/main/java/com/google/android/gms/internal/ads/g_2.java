/*
 * Stand-in for an outlined StringBuilder helper of Google's ads library: p(s) starts a
 * StringBuilder with s.
 */
package com.google.android.gms.internal.ads;

public abstract class g_2 {
    public static StringBuilder p(String s) {
        return new StringBuilder().append(s);
    }
}
