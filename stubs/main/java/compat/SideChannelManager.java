/*
 * Small working replacement for a renamed support-library class, written on the framework's
 * Notification API.
 */
package compat;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Delivers queued NotifyTasks (message 0) through the notification manager. */
public class SideChannelManager {
    public final Handler handler;

    public SideChannelManager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what != 0) {
                return false;
            }
            NotifyTask task = (NotifyTask) msg.obj;
            manager.notify(null, task.id, task.notification);
            return true;
        });
    }
}
