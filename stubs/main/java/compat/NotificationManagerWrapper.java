/*
 * Small working replacement for a renamed support-library class, written on the framework's
 * Notification API.
 */
package compat;

import android.app.NotificationManager;
import android.content.Context;

/** The system notification manager, and the shared side channel. */
public class NotificationManagerWrapper {
    public static final Object sideChannelLock = new Object();
    public static SideChannelManager sideChannelManager;
    public final NotificationManager manager;

    public NotificationManagerWrapper(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
