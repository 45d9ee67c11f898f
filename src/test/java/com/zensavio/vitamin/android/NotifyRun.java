package com.zensavio.vitamin.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Notifications as the system holds them, and alarms delivered as the system delivers them. */
final class NotifyRun {
    private NotifyRun() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantNotifications() {
        shadowOf(app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    static NotificationManager manager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static Notification posted(int id) {
        return shadowOf(manager()).getNotification(null, id);
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the next alarm: its broadcast reaches the receiver it names. */
    static void fireNextAlarm() throws Exception {
        PendingIntent operation = alarms().getNextScheduledAlarm().operation;
        Intent intent = shadowOf(operation).getSavedIntent();
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance();
        receiver.onReceive(app(), intent);
    }

    /** The custom view of a posted push, as the system would show it. */
    static View shown(Notification notification) {
        return notification.contentView.apply(app(), new FrameLayout(app()));
    }
}
