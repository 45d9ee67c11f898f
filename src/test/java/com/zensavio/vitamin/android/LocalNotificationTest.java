/*
 * Covers reserveLocalNotification and cancelLocalNotification, with notification permission
 * granted and without it. A delay of 0 posts the notification at once on
 * LocalNotificationManager.CHANNEL_ID. A longer delay sets an alarm instead. Its broadcast,
 * delivered by NotifyRun.fireNextAlarm, posts the notification with the same title and text.
 * Cancelling removes both the alarm and the pending intent it used.
 */
package com.zensavio.vitamin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import org.cocos2dx.cpp.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    @Test
    public void postsNowOrByAlarmAndCancels() throws Exception {
        AppRun.start();
        NotifyRun.grantNotifications();
        LocalNotificationManager.reserveLocalNotification(7, "Stamina", "Full again", 0);
        Notification now = NotifyRun.posted(7);
        assertEquals("Stamina", now.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Full again", now.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel the notification names is also registered with the notification manager.
        assertEquals(LocalNotificationManager.CHANNEL_ID, now.getChannelId());
        assertEquals(LocalNotificationManager.CHANNEL_ID, NotifyRun.manager().getNotificationChannel(LocalNotificationManager.CHANNEL_ID).getId());

        LocalNotificationManager.reserveLocalNotification(8, "Event", "Starts soon", 600);
        assertNull(NotifyRun.posted(8));
        // The delay is in seconds: 600 s times 1000 gives 600_000 ms after the current time.
        assertEquals(ShadowSystem.currentTimeMillis() + 600_000, NotifyRun.alarms().peekNextScheduledAlarm().triggerAtTime);
        NotifyRun.fireNextAlarm();
        assertEquals("Event", NotifyRun.posted(8).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Starts soon", NotifyRun.posted(8).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        LocalNotificationManager.reserveLocalNotification(9, "Gift", "Arrived", 60);
        // fireNextAlarm took the alarm for 8 off the schedule, so only the one for 9 is left.
        assertEquals(1, NotifyRun.alarms().getScheduledAlarms().size());
        LocalNotificationManager.cancelLocalNotification(9);
        assertEquals(0, NotifyRun.alarms().getScheduledAlarms().size());
        // The reserved broadcast is matched by type 9 and request code 9; FLAG_NO_CREATE makes
        // getBroadcast return null when no such pending intent exists.
        Intent reserved = new Intent(NotifyRun.app(), LocalNotificationManager.class).setType("9");
        assertNull("the reserved intent itself is cancelled",
                PendingIntent.getBroadcast(NotifyRun.app(), 9, reserved, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
    }

    @Test
    public void nothingWithoutThePermission() {
        AppRun.start();
        LocalNotificationManager.reserveLocalNotification(7, "Stamina", "Full again", 0);
        // Without POST_NOTIFICATIONS, no notification is shown.
        assertEquals(0, NotifyRun.manager().getActiveNotifications().length);
    }
}
