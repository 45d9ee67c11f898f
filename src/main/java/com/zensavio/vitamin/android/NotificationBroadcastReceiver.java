/*
 * Passes each alarm broadcast's message extra on to NotificationUtil.sendPush.
 */
package com.zensavio.vitamin.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives NotificationUtil's timed alarms and posts their message.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // If the extra is absent, getStringExtra returns null and null is passed on.
        NotificationUtil.sendPush(context, intent.getStringExtra("message"));
    }
}
