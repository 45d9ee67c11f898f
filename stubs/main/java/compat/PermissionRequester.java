/*
 * Small working replacement for a renamed support-library class, written on the framework's
 * permission API.
 */
package compat;

import android.app.Activity;

public class PermissionRequester {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
