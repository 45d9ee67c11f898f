/*
 * Drives the text input dialog that MailView.mailOpen shows, through its two buttons. open() waits
 * until the dialog is showing and returns it as an EditBoxDialog. The test checks the input type,
 * and that send with empty text keeps the dialog open. It also checks that send with text closes
 * the dialog and calls pressedSend with that text, and that cancel closes a second dialog and
 * calls pressedCancel.
 */
package com.zensavio.gpublib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.InputType;

import java.util.Arrays;

import natives.NativeSide;

import org.cocos2dx.cpp.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {
    /**
     * Returns the latest dialog once it is showing; when an earlier dialog exists, the caller
     * resets ShadowDialog first.
     */
    private static EditBoxDialog open() {
        ((MailView) MailView.getJavaActivity()).mailOpen("");
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (EditBoxDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void sendCancelAndEmptyText() {
        AppRun.start();
        EditBoxDialog dialog = open();
        // inputMode 0 (any, multi-line), flag 4 (all capitals), at most 50 characters.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
                dialog.getInputEditText().getInputType());

        // The view with id 1 is the send button; id 0 is cancel.
        dialog.findViewById(1).performClick();
        AppRun.waitFor(() -> true);
        // Nothing was sent, so the dialog stays open.
        assertTrue("an empty text sends nothing", dialog.isShowing());

        dialog.getInputEditText().setText("hello");
        dialog.findViewById(1).performClick();
        AppRun.waitFor(() -> !NativeSide.callsOf("pressedSend").isEmpty());
        assertFalse(dialog.isShowing());
        // callsOf with two names keeps the calls of both in order; so far only the send is there.
        assertEquals(Arrays.asList("pressedSend(hello)"), NativeSide.callsOf("pressedSend", "pressedCancel"));

        // Clears the closed first dialog, so open() returns the one the second mailOpen shows.
        ShadowDialog.reset();
        Dialog second = open();
        second.findViewById(0).performClick();
        AppRun.waitFor(() -> !NativeSide.callsOf("pressedCancel").isEmpty());
        assertFalse(second.isShowing());
        // Cancel adds pressedCancel, with no text, after the earlier send.
        assertEquals(Arrays.asList("pressedSend(hello)", "pressedCancel()"), NativeSide.callsOf("pressedSend", "pressedCancel"));
    }
}
