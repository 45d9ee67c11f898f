/*
 * A context-available listener whose kind picks the action on the stored activity. Kind 0 calls
 * i_2.a on it. Any other kind takes the fragment host held inside the activity and calls d.b on
 * that host, passing the host twice and null.
 */
package androidx.activity;

import androidx.fragment.app.c0;
import androidx.fragment.app.h0_2;

import com.facebook.FacebookActivity;

import contextaware.ContextListener;

public final class d_2 implements ContextListener {
    public final int a;
    public final i_2 b;

    public d_2(i_2 activity, int kind) {
        this.a = kind;
        this.b = activity;
    }

    @Override // contextaware.ContextListener
    public final void a(i_2 activity) {
        int kind = a;
        i_2 host = this.b;
        switch (kind) {
            case 0:
                i_2.a(host);
                return;
            default:
                h0_2 fragmentHost = (c0) ((FacebookActivity) host).a.b;
                fragmentHost.d.b(fragmentHost, fragmentHost, null);
                return;
        }
    }
}
