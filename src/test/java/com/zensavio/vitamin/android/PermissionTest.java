/*
 * Checks PermissionUtilInterface against the activity's permission shadow. A request reaches the
 * activity with its request code, and verifyPermission follows grants and denials. The
 * write-storage rule depends on the SDK level.
 */
package com.zensavio.vitamin.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    @Test
    public void requestVerifyAndTheStoragePermissionRule() {
        AppActivity activity = AppRun.start();
        // The permission and the request code pass straight through as a one-element request.
        PermissionUtilInterface.requestPermission(Manifest.permission.CAMERA, 42);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(42, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);

        // verifyPermission reads the current grant state on each call: false at first, true after
        // the grant, false after the deny.
        assertFalse(PermissionUtilInterface.verifyPermission(Manifest.permission.CAMERA));
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtilInterface.verifyPermission(Manifest.permission.CAMERA));
        shadowOf(activity).denyPermissions(Manifest.permission.CAMERA);
        assertFalse(PermissionUtilInterface.verifyPermission(Manifest.permission.CAMERA));

        // At the SDK level this test runs under, the write-storage permission counts as obsolete.
        assertTrue(PermissionUtilInterface.isObsoletedWriteExternalStoragePermission());
        int sdk = Build.VERSION.SDK_INT;
        try {
            // With SDK_INT forced to 28, the permission no longer counts as obsolete.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
            assertFalse(PermissionUtilInterface.isObsoletedWriteExternalStoragePermission());
        } finally {
            // SDK_INT is restored so that later tests in the same run see the real level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
