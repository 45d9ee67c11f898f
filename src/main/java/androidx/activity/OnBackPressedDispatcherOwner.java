/*
 * A lifecycle owner that also exposes its back-press dispatcher.
 */
package androidx.activity;

import androidx.lifecycle.l_2;

public interface OnBackPressedDispatcherOwner extends l_2 {
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
