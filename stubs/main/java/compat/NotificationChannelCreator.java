/*
 * Small working replacement for a renamed support-library class, written on the framework's
 * Notification API.
 */
package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public class NotificationChannelCreator {
    public static void createNotificationChannel(NotificationManager manager, NotificationChannel channel) {
        manager.createNotificationChannel(channel);
    }
}
