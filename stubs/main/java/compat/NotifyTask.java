/*
 * Small working replacement for a renamed support-library class, written on the framework's
 * Notification API.
 */
package compat;

import android.app.Notification;

/** A notification to deliver through the side channel. */
public class NotifyTask {
    final String packageName;
    final int id;
    final Notification notification;

    public NotifyTask(String packageName, int id, Notification notification) {
        this.packageName = packageName;
        this.id = id;
        this.notification = notification;
    }
}
