/*
 * Static helpers report device, build, package and sensor facts through the host activity that
 * AppActivity.getActivity() returns when the class first loads. The static initializer caches that
 * activity and a SensorManager, so the activity must already exist before any method here is first
 * touched. Several lookups catch failures and return fallback values instead of throwing: an empty
 * string, an empty array, false, or -1 for the version code.
 */
package com.zensavio.gpublib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

public class BuildInfo {
    /**
     * Filled once by the static initializer and read by getSensorCount and getSensorInfo;
     * getSensor asks the activity for its own manager instead.
     */
    private static SensorManager m_SensorManager;
    /**
     * Read once at class load and never reassigned here, so every method works against that same
     * activity.
     */
    private static Activity act = AppActivity.getActivity();

    static {
        m_SensorManager = (SensorManager)BuildInfo.act.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Returns the path of the installed package file (ApplicationInfo.sourceDir) for this app's
     * own package, or "" if the package manager cannot find it.
     */
    public static String getAppBinaryPath() {
        try {
            Context context = BuildInfo.act.getApplicationContext();
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).sourceDir;
        }
        catch(PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getBoardString() {
        return Build.BOARD;
    }

    public static String getBrandString() {
        return Build.BRAND;
    }

    /**
     * Opens the default camera only to read its flash mode, then releases it so other code can
     * open it; the result is true when Camera.open returned a camera and false when it returned
     * null.
     */
    public static boolean getCameraInfo() {
        Camera camera = Camera.open();
        String flashMode = "ERR";
        if(camera != null) {
            flashMode = camera.getParameters().getFlashMode();
            camera.release();
        }

        // A camera without flash reports null, which still counts as a camera.
        return !"ERR".equals(flashMode);
    }

    public static String getDeviceString() {
        return Build.DEVICE;
    }

    /**
     * Returns bare names, not paths, of regular files directly inside path whose names end with
     * extension; subdirectories are skipped and matching is case-sensitive, so for ".png" a file
     * "a.PNG" is left out.
     */
    public static String[] getFileList(String path, final String extension) {
        File[] files = new File(path).listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return new File(dir, name).isFile() && name.endsWith(extension);
            }
        });
        // A path that is not a readable directory lists nothing.
        if(files == null) {
            return new String[0];
        }
        String[] names = new String[files.length];

        for(int index = 0; index < files.length; ++index) {
            names[index] = files[index].getName();
        }

        return names;
    }

    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    /**
     * A failure while reaching the Wi-Fi service is logged and becomes "", and a null address also
     * becomes "", so callers never get null from this method.
     */
    public static String getMacAddress() {
        String macAddress;
        try {
            macAddress = ((WifiManager)BuildInfo.act.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        }
        catch(Exception e) {
            Log.e("getMacAddress", "", e);
            return "";
        }

        if(macAddress == null) {
            return "";
        }

        return macAddress;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Joins every sensor name with no separator: sensors named "A" and "B" give "AB", and a device
     * with no sensors gives "".
     */
    public static String getSensor() {
        String result = "";
        for(Sensor sensor : ((SensorManager)BuildInfo.act.getSystemService(Context.SENSOR_SERVICE)).getSensorList(Sensor.TYPE_ALL)) {
            result += sensor.getName();
        }

        return result;
    }

    /**
     * Returns SensorManager.getSensors(), the legacy int whose bits mark supported sensor types,
     * so the value is a bit mask rather than a tally.
     */
    public static int getSensorCount() {
        return BuildInfo.m_SensorManager.getSensors();
    }

    /**
     * The "ERR" marker stays in place when no accelerometer is listed, which makes the result
     * false; any listed accelerometer gives true.
     */
    public static boolean getSensorInfo() {
        List<Sensor> sensorList = BuildInfo.m_SensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        String sensorName = "ERR";
        if(sensorList.size() > 0) {
            sensorName = sensorList.get(0).getName();
        }

        return sensorName.compareTo("ERR") != 0;
    }

    public static String getUnknownString() {
        return "unknown";
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string; any exception is logged under the tag "error"
     * and yields "".
     */
    public static String getUseragent() {
        try {
            return Settings.Secure.getString(BuildInfo.act.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch(Exception e) {
            Log.e("error", e.toString());
            return "";
        }
    }

    /**
     * Reads versionCode from this app's own PackageInfo, or -1 if the package is not found.
     */
    public static int getVersionCode() {
        try {
            return BuildInfo.act.getPackageManager().getPackageInfo(BuildInfo.act.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
        }
        catch(PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Performs the same lookup as getVersionCode but returns versionName; the not-found case is
     * only logged.
     */
    public static String getVersionName() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = BuildInfo.act.getPackageManager().getPackageInfo(BuildInfo.act.getPackageName(), PackageManager.GET_ACTIVITIES);
        }
        catch(PackageManager.NameNotFoundException e) {
            Log.e("getVersionName", "", e);
        }

        return packageInfo.versionName;
    }
}
