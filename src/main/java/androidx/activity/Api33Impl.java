/*
 * Static helpers for platform API 33 calls: one gives an empty set of resolve-info flags (value
 * 0), the other reads the intent's "ClientCallbackMessenger" extra as a Messenger.
 */
package androidx.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;

public abstract class Api33Impl {
    public static PackageManager.ResolveInfoFlags noResolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static Object getClientCallbackMessenger(Intent intent) {
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }
}
