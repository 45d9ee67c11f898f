/*
 * Forwards the mail dialog's results to native code: cancel calls native pressedCancel, and send
 * passes the text to native pressedSend. A loaded native library must provide both methods before
 * either callback fires.
 */
package com.zensavio.gpublib;

public class MailNativeListener implements MailListener
{
    private static final String TAG = "MailNativeListener";

    @Override  // com.zensavio.gpublib.MailListener
    public void onMailCancel()
    {
        pressedCancel();
    }

    @Override // com.zensavio.gpublib.MailListener
    public void onMailSend(String message)
    {
        pressedSend(message);
    }

    private native void pressedCancel();

    private native void pressedSend(String message);
}
