/*
 * A two-method callback for a mail dialog: cancelled, or sent with its text.
 */
package com.zensavio.gpublib;

public interface MailListener {
    void onMailCancel();

    void onMailSend(String message);
}
