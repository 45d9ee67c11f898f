package androidx.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;

/**
 * Both methods use API 33 calls, so callers must check the platform version first.
 */
public abstract class j_2 {
    public static PackageManager.ResolveInfoFlags b() {
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static Object g(Intent intent) {
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }
}
