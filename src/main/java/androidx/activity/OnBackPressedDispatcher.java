package androidx.activity;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.fragment.app.b0_2;
import androidx.fragment.app.m0_2;
import androidx.fragment.app.u0_2;
import androidx.lifecycle.l_2;

import compat.VersionCheck;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class OnBackPressedDispatcher {
    public OnBackInvokedCallback d;
    public b0_2 c;
    public OnBackInvokedDispatcher e;
    public boolean f = false;
    public final Runnable a;
    public final ArrayDeque b = new ArrayDeque<>();

    /**
     * runnable is the fallback used when no callback is enabled; it may be null.
     */
    public OnBackPressedDispatcher(Runnable runnable) {
        this.a = runnable;
        if (VersionCheck.hasBackInvokedApi()) {
            c = new b0_2(this, 2);
            d = m_2.a(new b_2(this, 2));
        }
    }

    /**
     * Ignored when the owner is already DESTROYED; otherwise the callback's registration is tied
     * to the owner's lifecycle.
     */
    public final void a(l_2 owner, m0_2 callback) {
        androidx.lifecycle.j_2 lifecycle = owner.getLifecycle();
        if (((androidx.lifecycle.n_2) lifecycle).c == androidx.lifecycle.i_2.DESTROYED) {
            return;
        }
        callback.b.add(new OnBackPressedDispatcher$LifecycleOnBackPressedCancellable(this, lifecycle, callback));
        if (VersionCheck.hasBackInvokedApi()) {
            c();
            callback.c = c;
        }
    }

    public final void b() {
        // Newest callback first; only the first enabled one handles back, and the fallback runs
        // only when none is enabled.
        Iterator iterator = this.b.descendingIterator();
        while (iterator.hasNext()) {
            m0_2 callback = (m0_2) iterator.next();
            if (callback.a) {
                u0_2 fragmentManager = callback.d;
                fragmentManager.x(true);
                if (fragmentManager.h.a) {
                    fragmentManager.M();
                } else {
                    fragmentManager.g.b();
                }
                return;
            }
        }
        Runnable runnable = this.a;
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Registers d when any callback is enabled and unregisters it when none is; f stops either
     * step from running twice.
     */
    public final void c() {
        Iterator iterator = this.b.descendingIterator();
        boolean hasEnabledCallback;
        while (true) {
            if (!iterator.hasNext()) {
                hasEnabledCallback = false;
                break;
            }
            if (((m0_2) iterator.next()).a) {
                hasEnabledCallback = true;
                break;
            }
        }
        OnBackInvokedDispatcher dispatcher = this.e;
        // With no platform dispatcher set, nothing is registered and f stays unchanged.
        if (dispatcher == null) return;
        if (hasEnabledCallback && !this.f) {
            m_2.b(dispatcher, 0, this.d);
            this.f = true;
        } else if (!hasEnabledCallback && this.f) {
            m_2.c(dispatcher, this.d);
            this.f = false;
        }
    }
}
