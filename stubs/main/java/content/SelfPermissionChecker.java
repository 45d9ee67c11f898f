/*
 * Small working replacement for a renamed support-library class, written on the framework's
 * permission API.
 */
package content;

import android.content.Context;
import android.os.Process;

public class SelfPermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
