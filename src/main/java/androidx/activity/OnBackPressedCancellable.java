/*
 * Ties one callback to the dispatcher it was added to, so that cancel() can take that callback
 * back out of the dispatcher's callback deque.
 */
package androidx.activity;

import androidx.fragment.app.m0_2;

import compat.VersionCheck;

import java.util.ArrayDeque;

public final class OnBackPressedCancellable implements a_2 {
    public final m0_2 callback;
    public final OnBackPressedDispatcher dispatcher;

    public OnBackPressedCancellable(OnBackPressedDispatcher onBackPressedDispatcher, m0_2 callback) {
        this.dispatcher = onBackPressedDispatcher;
        this.callback = callback;
    }

    /**
     * Undoes a registration: removes the callback from the dispatcher and this handle from the
     * callback, then refreshes the back-invoked registration.
     */
    @Override
    public final void cancel() {
        OnBackPressedDispatcher onBackPressedDispatcher = this.dispatcher;
        ArrayDeque callbacks = onBackPressedDispatcher.onBackPressedCallbacks;
        m0_2 callback = this.callback;
        // ArrayDeque.remove takes out only the first equal entry, and leaves the deque unchanged
        // if the callback is absent.
        callbacks.remove(callback);
        callback.b.remove(this);
        // Without the back-invoked API, only the deque and the callback's own set change here.
        if (VersionCheck.hasBackInvokedApi()) {
            callback.c = null;
            // This runs after the removal, so the dispatcher sees the deque without this callback.
            onBackPressedDispatcher.updateBackInvokedCallbackState();
        }
    }
}
