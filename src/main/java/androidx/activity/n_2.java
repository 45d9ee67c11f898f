package androidx.activity;

import androidx.fragment.app.m0_2;

import compat.VersionCheck;

import java.util.ArrayDeque;

public final class n_2 implements a_2 {
    public final m0_2 a;
    public final OnBackPressedDispatcher b;

    public n_2(OnBackPressedDispatcher onBackPressedDispatcher, m0_2 callback) {
        this.b = onBackPressedDispatcher;
        this.a = callback;
    }

    /**
     * Undoes a registration: removes the callback from the dispatcher and this handle from the
     * callback, then refreshes the back-invoked registration.
     */
    @Override
    public final void cancel() {
        OnBackPressedDispatcher onBackPressedDispatcher = this.b;
        ArrayDeque callbacks = onBackPressedDispatcher.b;
        m0_2 callback = this.a;
        callbacks.remove(callback);
        callback.b.remove(this);
        if (VersionCheck.hasBackInvokedApi()) {
            callback.c = null;
            onBackPressedDispatcher.c();
        }
    }
}
