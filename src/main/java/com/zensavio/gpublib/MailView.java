/*
 * Holds a singleton created during static initialization, together with the host activity captured
 * at that point. mailOpen posts to the UI thread, where it builds and shows an EditBoxDialog that
 * starts with the given text and reports back through the shared MailNativeListener.
 * getJavaActivity returns the singleton MailView object, not an activity.
 */
package com.zensavio.gpublib;

import android.app.Activity;
import android.util.Log;

import org.cocos2dx.cpp.AppActivity;

public class MailView {


    private static Activity act;
    private static MailView instance;
    private static MailNativeListener myNativeListener;

    static {
        MailView.instance = new MailView();
        MailView.act = AppActivity.getActivity();
    }

    /**
     * Each construction replaces the shared static listener that every dialog opened by mailOpen
     * receives.
     */
    public MailView() {
        MailView.myNativeListener = new MailNativeListener();

    }

    public static Object getJavaActivity() {
        return MailView.instance;
    }

    public void mailOpen(final String text) {
        MailView.act.runOnUiThread(new Runnable() {
            public void run() {
                Log.d("MailView", "mailOpen");
                // The dialog arguments are packed into an EditBoxMessage, and its fields are read
                // back by name in the next statement.
                MailHandler.EditBoxMessage message = new MailHandler.EditBoxMessage("", text, 0, 4, 1, 50, MailView.myNativeListener);

                new EditBoxDialog(MailView.act, 
						message.title, message.content, message.inputMode, message.inputFlag, message.returnType, message.maxLength, message.listener).show();

            }
        });
    }
}
