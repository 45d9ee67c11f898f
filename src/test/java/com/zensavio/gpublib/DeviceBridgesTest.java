/*
 * Robolectric tests that drive Screen, BuildInfo, Memory and Crypt after AppRun.start. They check
 * the activity's window flag and orientation, the device and app strings, a file listing and
 * encrypt and decrypt round trips.
 */
package com.zensavio.gpublib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screen, BuildInfo, Memory and Crypt, as the game calls them once the app is up. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBridgesTest {
    @Test
    public void screenKeepsOnAndTurns() {
        AppActivity activity = AppRun.start();
        Screen.setKeepScreenOn(true);
        Screen.keepScreen(true);
        // Orientation 2 maps to landscape, 1 to portrait and 0 to unspecified, as the checks below
        // show.
        Screen.setRequestedOrientation(2);
        // The condition is already true, so this only lets the UI work from the calls above run
        // before the asserts.
        AppRun.waitFor(() -> true);
        assertTrue(Screen.getKeepScreenOn());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        Screen.keepScreen(false);
        Screen.setRequestedOrientation(1);
        AppRun.waitFor(() -> true);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        Screen.setRequestedOrientation(0);
        AppRun.waitFor(() -> true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void buildInfoDescribesTheDeviceAndApp() throws Exception {
        AppActivity activity = AppRun.start();
        assertEquals(Build.MODEL, BuildInfo.getModelName());
        assertEquals(Build.VERSION.RELEASE, BuildInfo.getOSVersion());
        assertEquals("5.3.0.1", BuildInfo.getVersionName());
        assertEquals(80, BuildInfo.getVersionCode());
        assertEquals("unknown", BuildInfo.getUnknownString());
        assertEquals(Build.BOARD + Build.BRAND + Build.DEVICE + Build.FINGERPRINT,
                BuildInfo.getBoardString() + BuildInfo.getBrandString() + BuildInfo.getDeviceString() + BuildInfo.getFingerprint());
        assertEquals(activity.getApplicationInfo().sourceDir, BuildInfo.getAppBinaryPath());
        assertTrue("the camera reports a flash mode", BuildInfo.getCameraInfo());
        Camera camera = Camera.open();
        Camera.Parameters noFlash = camera.getParameters();
        // Removing flash-mode from the shadow camera's parameters leaves a camera without flash,
        // which getCameraInfo must still report as true.
        noFlash.remove("flash-mode");
        camera.setParameters(noFlash);
        camera.release();
        assertTrue("a camera without flash is still a camera", BuildInfo.getCameraInfo());
        // The test device has no accelerometer, so the sensor string is empty and the count is
        // zero.
        assertFalse("no accelerometer", BuildInfo.getSensorInfo());
        assertEquals("", BuildInfo.getSensor());
        assertEquals(0, BuildInfo.getSensorCount());
        // 17 characters, the colon-separated form of six hex bytes.
        assertEquals(17, BuildInfo.getMacAddress().length());
        // getUseragent returns the ANDROID_ID setting, which is set here to a known value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        assertEquals("a1b2c3d4e5f60789", BuildInfo.getUseragent());
        File dir = activity.getFilesDir();
        assertTrue(new File(dir, "a.dat").createNewFile());
        assertTrue(new File(dir, "b.txt").createNewFile());
        // A directory whose name ends in .dat must be skipped, as must the .txt file.
        assertTrue(new File(dir, "c.dat").mkdir());
        String[] found = BuildInfo.getFileList(dir.getPath(), ".dat");
        assertArrayEquals(new String[] {"a.dat"}, found);
        assertTrue(Memory.getUsedMemory() > 0);
    }

    @Test
    public void cryptRunsAsWritten() {
        AppRun.start();
        byte[] plain = "viewer-12345".getBytes(StandardCharsets.UTF_8);
        String key = "0123456789abcdef";
        String iv = "fedcba9876543210";
        byte[] sealed = Crypt.crypt_userid(0, plain, key, iv);
        // The 12 plaintext bytes come back as 16, one padded block.
        assertEquals(16, sealed.length);
        assertArrayEquals(plain, Crypt.crypt_userid(1, sealed, key, iv));
        // Wrong key length: the failed result, one zero byte.
        assertArrayEquals(new byte[1], Crypt.crypt_userid(0, plain, "short", iv));
        assertArrayEquals("CBC with the IV", sealed, Crypt.crypt(0, plain, key, iv));
        // Encrypting with mode 0 and then decrypting with mode 1 restores the plaintext.
        assertArrayEquals(plain, Crypt.crypt(1, Crypt.crypt(0, plain, key, iv), key, iv));
        // crypt fails in the same way on the five-character key.
        assertArrayEquals(new byte[1], Crypt.crypt(0, plain, "short", iv));
    }
}
