/*
 * Routes each back press to the newest enabled callback, or to the fallback runnable when no
 * callback is enabled. When the back-invoked API is present, the constructor builds a platform
 * callback and an enabled-change listener. addCallback gives that listener to each callback and
 * refreshes registration, so the platform callback is registered only while some callback is
 * enabled. That refresh changes nothing until invokedDispatcher is set.
 */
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
    public OnBackInvokedCallback onBackInvokedCallback;
    public b0_2 enabledChangedCallback;
    public OnBackInvokedDispatcher invokedDispatcher;
    public boolean backInvokedCallbackRegistered = false;
    public final Runnable fallbackOnBackPressed;
    /**
     * The newest callbacks sit at the tail, and both scans walk the deque backwards, so the newest
     * callback is checked first.
     */
    public final ArrayDeque onBackPressedCallbacks = new ArrayDeque<>();

    public OnBackPressedDispatcher(Runnable runnable) {
        this.fallbackOnBackPressed = runnable;
        if (VersionCheck.hasBackInvokedApi()) {
            enabledChangedCallback = new b0_2(this, 2);
            onBackInvokedCallback = m_2.a(new b_2(this, 2));
        }
    }

    /**
     * A lifecycle that is already DESTROYED gets nothing. Otherwise the callback stores a
     * cancellable tied to this dispatcher and lifecycle. With the back-invoked API, registration
     * is refreshed and then the enabled-change listener is set on the callback.
     */
    public final void addCallback(l_2 owner, m0_2 callback) {
        androidx.lifecycle.j_2 lifecycle = owner.getLifecycle();
        if (((androidx.lifecycle.n_2) lifecycle).c == androidx.lifecycle.i_2.DESTROYED) {
            return;
        }
        callback.b.add(new OnBackPressedDispatcher$LifecycleOnBackPressedCancellable(this, lifecycle, callback));
        if (VersionCheck.hasBackInvokedApi()) {
            updateBackInvokedCallbackState();
            callback.c = enabledChangedCallback;
        }
    }

    public final void onBackPressed() {
        Iterator iterator = this.onBackPressedCallbacks.descendingIterator();
        while (iterator.hasNext()) {
            m0_2 callback = (m0_2) iterator.next();
            // The first enabled callback, newest first, handles the press and ends the scan. The
            // fallback runs only when none is enabled, and a null fallback means nothing happens.
            // Example: A (enabled) is added, then B (disabled): B is skipped and A handles the
            // press.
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
        Runnable runnable = this.fallbackOnBackPressed;
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Registers the back-invoked callback when any callback is enabled and unregisters it when
     * none is; backInvokedCallbackRegistered stops either step from running twice.
     */
    public final void updateBackInvokedCallbackState() {
        Iterator iterator = this.onBackPressedCallbacks.descendingIterator();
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
        OnBackInvokedDispatcher dispatcher = this.invokedDispatcher;
        // With no platform dispatcher set, nothing is registered and the flag stays unchanged.
        if (dispatcher == null) return;
        if (hasEnabledCallback && !this.backInvokedCallbackRegistered) {
            m_2.b(dispatcher, 0, this.onBackInvokedCallback);
            this.backInvokedCallbackRegistered = true;
        } else if (!hasEnabledCallback && this.backInvokedCallbackRegistered) {
            m_2.c(dispatcher, this.onBackInvokedCallback);
            this.backInvokedCallbackRegistered = false;
        }
    }
}
