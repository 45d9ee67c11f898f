/*
 * Infers whether the soft keyboard is shown or hidden from changes in the window's visible frame
 * height on each global layout pass of the decor view. Each pass compares the new visible height
 * with the height from the previous pass: a drop of more than 148 px reports shown, a rise of more
 * than 148 px reports hidden, and smaller changes report nothing. The constructor registers with
 * the view tree at once, and onDestroy unregisters and drops both references, after which layout
 * callbacks return early. Only one listener is held at a time.
 */
package com.zensavio.gpublib;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardStateObserver implements ViewTreeObserver.OnGlobalLayoutListener
{
    public interface KeyboardStateListener
    {
        void onKeyboardShown(int viewHeight, int bottomOffset);
        void onKeyboardHidden(int viewHeight, int bottomOffset);
    }
    private View decorView;
    private KeyboardStateListener keyboardStateListener;
    private final int defaultKeyboardHeight = 100;
    /**
     * The threshold is 148 raw pixels, not dp: a visible height going from 1800 to 1200 exceeds it
     * and reports shown, while 1800 to 1700 is ignored.
     */
    private final int estimatedKeyboardHeight = 48 + defaultKeyboardHeight;
    private final Rect windowVisibleDisplayFrame = new Rect();
    /**
     * Stays 0 until the first layout pass, which only records a baseline and reports nothing.
     */
    private int lastVisibleDecorViewHeight;

    public KeyboardStateObserver(Activity activity)
    {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Replaces any earlier listener rather than adding a second one.
     */
    public void addKeyboardStateListener(KeyboardStateListener listener)
    {
        this.keyboardStateListener = listener;
    }

    public void onDestroy()
    {
        if (decorView == null) {
            return;
        }
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        decorView = null;
        keyboardStateListener = null;
    }

    @Override
    public void onGlobalLayout()
    {
        if (decorView == null) {
            return;
        }
        decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
        int currentVisibleDecorViewHeight = windowVisibleDisplayFrame.height();
        if (this.lastVisibleDecorViewHeight != 0) {
            // Height covered at the bottom of the decor view: for example, 1920 minus a visible
            // bottom of 1200 gives 720.
            int bottomDecor = decorView.getHeight() - windowVisibleDisplayFrame.bottom;
            if (lastVisibleDecorViewHeight > estimatedKeyboardHeight + currentVisibleDecorViewHeight) {
                if (keyboardStateListener != null) {
                    keyboardStateListener.onKeyboardShown(decorView.getHeight(), bottomDecor);
                }
            } else if (lastVisibleDecorViewHeight + estimatedKeyboardHeight < currentVisibleDecorViewHeight) {
                if (keyboardStateListener != null) {
                    keyboardStateListener.onKeyboardHidden(decorView.getHeight(), bottomDecor);
                }
            }
        }
    // The baseline moves on every pass, even when nothing is reported, so each comparison is
    // against the immediately previous layout.
    this.lastVisibleDecorViewHeight = currentVisibleDecorViewHeight;
    }

    public void removeKeyboardStateListener()
    {
        this.keyboardStateListener = null;
    }
}
