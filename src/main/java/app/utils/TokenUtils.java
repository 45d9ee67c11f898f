/*
 * Builds and sends the uninstall-tracking registration request for a push token, and checks
 * whether the app is set up for GCM or Firebase instance-ID services. updateServerUninstallToken
 * saves the token in Prefs under afUninstallToken and gathers app, device, identity and config
 * values into a parameter map. It then starts an UninstallRequestTask that sends them to a URL
 * built from Config.BASE_URL and the package name. The availability checks look up library classes
 * by name and query the package manager for matching services and receivers, so an app without
 * those libraries gets false instead of a class-loading error. getGcmToken reaches the GCM
 * InstanceID API only through reflection.
 */
package app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.google.firebase.iid.FirebaseInstanceIdService;

import ads.AdvertisingIdInfo;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public abstract class TokenUtils {
    public static void updateServerUninstallToken(final Context context, final UninstallToken uninstallToken) {
        Logger.i("updateServerUninstallToken called with: " + uninstallToken.toString());
        final Prefs instance = Prefs.instance;
        final UninstallToken parse = UninstallToken.parse(instance.getString("afUninstallToken"));
        // skip when the same token was already registered
        if (!context.getSharedPreferences("appsflyer-data", 0).getBoolean("sentRegisterRequestToAF", false) || parse.token == null || !parse.token.equals(uninstallToken.token)) {
            // The new token is saved before the customer-id and dev-key checks, so it is kept even
            // when those checks stop the request.
            instance.putString("afUninstallToken", uninstallToken.toString());
            Config.instance.getClass();
            // When waitForCustomerId is set, nothing is sent until an AppUserId exists.
            if (instance.getBoolean("waitForCustomerId", false) && instance.getString("AppUserId") == null) {
                Logger.i("CustomerUserId not set, Tracking is disabled");
                return;
            }
            final HashMap<String, String> hashMap = new HashMap<String, String>();
            final String string = instance.getString("AppsFlyerKey");
            if (string == null) {
                Logger.w("[registerUninstall] AppsFlyer's SDK cannot send any event without providing DevKey.");
                return;
            }
            final PackageManager packageManager = context.getPackageManager();
            final String packageName = context.getPackageName();
            try {
                // A failure reading the package info is only logged, so the request still goes out
                // without the version, name and install date fields.
                final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                hashMap.put("app_version_code", Integer.toString(packageInfo.versionCode));
                hashMap.put("app_version_name", packageInfo.versionName);
                hashMap.put("app_name", packageManager.getApplicationLabel(packageInfo.applicationInfo).toString());
                final long firstInstallTime = packageInfo.firstInstallTime;
                // installDate is firstInstallTime formatted in UTC with a fixed US locale, so the
                // string does not depend on device settings.
                final DateFormat format = new SimpleDateFormat("yyyy-MM-dd_HHmmssZ", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                hashMap.put("installDate", format.format(new Date(firstInstallTime)));
            } catch (Throwable t) {
                Logger.logException(t);
            }
            Config.addCommonParams(context, hashMap);
            final String string2;
            if ((string2 = instance.getString("AppUserId")) != null) {
                hashMap.put("appUserId", string2);
            }
            try {
                hashMap.put("model", Build.MODEL);
                hashMap.put("brand", Build.BRAND);
            } catch (Throwable t2) {
                Logger.logException(t2);
            }
            if (instance.getBoolean("deviceTrackingDisabled", false)) {
                hashMap.put("deviceTrackingDisabled", "true");
            }
            final AdvertisingIdInfo fetch;
            // The Amazon advertising id fields are added only when the provider returns a result.
            if ((fetch = AmazonAidProvider.fetch(context.getContentResolver())) != null) {
                hashMap.put("amazon_aid", (String) fetch.advertisingId);
                hashMap.put("amazon_aid_limit", String.valueOf(fetch.limitAdTracking));
            }
            final String string3;
            if ((string3 = instance.getString("advertiserId")) != null) {
                hashMap.put("advertiserId", string3);
            }
            hashMap.put("devkey", string);
            // From here on, uid, token, launch counter and SDK level are put into every request
            // that gets this far.
            hashMap.put("uid", AppInfoUtils.getInstallationId(new WeakReference<Context>(context)));
            hashMap.put("af_gcm_token", uninstallToken.token);
            // The launch counter comes from the same appsflyer-data preferences file that was
            // checked for sentRegisterRequestToAF above.
            hashMap.put("launch_counter", Integer.toString(Config.getCounter(context.getSharedPreferences("appsflyer-data", 0), "appsFlyerCount", false)));
            hashMap.put("sdk", Integer.toString(Build.VERSION.SDK_INT));
            final WeakReference<Context> weakReference = new WeakReference<Context>(context);
            String s;
            // A channel stored in Prefs wins, then the CHANNEL value from Config.readMetaData;
            // with neither, the key is left out.
            if ((s = instance.getString("channel")) == null) {
                s = Config.readMetaData(weakReference, "CHANNEL");
            }
            if (s != null) {
                hashMap.put("channel", s);
            }
            try {
                final UninstallRequestTask uninstallRequestTask = new UninstallRequestTask(context);
                uninstallRequestTask.params = hashMap;
                // The request URL is the formatted base URL with the package name appended, and
                // any failure to start the task is only logged.
                uninstallRequestTask.execute(new String[]{AppInfoUtils.formatUrlWithHost(Config.BASE_URL) + packageName});
            } catch (Throwable t3) {
                t3.getMessage();
                Logger.logException(t3);
            }
        }
    }

    public static boolean isPushServiceAvailable(final Context context) {
        final boolean gcmAvailable = isGcmAvailable(context);
        // The non-short-circuit | runs both checks, so each logs its own warnings even when the
        // other one succeeds.
        return isFirebaseAvailable(context) | gcmAvailable;
    }

    public static boolean isGcmAvailable(final Context context) {
        Config.instance.getClass();
        try {
            // A missing GCM library raises ClassNotFoundException, which is logged as an error,
            // and the result is false.
            Class.forName("com.google.android.gms.iid.InstanceIDListenerService");
            // The InstanceID intent must resolve to the app's InstanceIdListener or to the
            // library's InstanceIDListenerService; if neither resolves, the method falls through
            // to false without a warning.
            if (context.getPackageManager().queryIntentServices(new Intent("com.google.android.gms.iid.InstanceID", null, context, InstanceIdListener.class), 0).size() > 0 || context.getPackageManager().queryIntentServices(new Intent("com.google.android.gms.iid.InstanceID", null, context, InstanceIDListenerService.class), 0).size() > 0) {
                if (context.getPackageManager().queryBroadcastReceivers(new Intent("com.google.android.c2dm.intent.RECEIVE", null, context, Class.forName("com.google.android.gms.gcm.GcmReceiver")), 0).size() > 0) {
                    final String packageName = context.getPackageName();
                    // The last requirement is the package-specific permission, for example
                    // com.example.app.permission.C2D_MESSAGE for package com.example.app.
                    if (AppInfoUtils.isPermissionGranted(context, packageName + ".permission.C2D_MESSAGE")) {
                        return true;
                    }
                    Logger.w("Cannot verify existence of the app's \"permission.C2D_MESSAGE\" permission in the manifest. Please refer to documentation.");
                    return false;
                }
                Logger.w("Cannot verify existence of GcmReceiver receiver in the manifest. Please refer to documentation.");
                return false;
            }
        } catch (ClassNotFoundException ex) {
            Logger.e(ex.getMessage());
        } catch (Throwable t) {
            Logger.logException(t);
        }
        return false;
    }

    public static boolean isFirebaseAvailable(final Context context) {
        Config.instance.getClass();
        try {
            // Unlike the GCM check, a missing Firebase library returns false without logging
            // anything.
            Class.forName("com.google.firebase.iid.FirebaseInstanceIdService");
            // Either the app's FirebaseInstanceIdListener or the library's
            // FirebaseInstanceIdService handling INSTANCE_ID_EVENT is enough.
            if (context.getPackageManager().queryIntentServices(new Intent("com.google.firebase.INSTANCE_ID_EVENT", null, context, FirebaseInstanceIdListener.class), 0).size() > 0 || context.getPackageManager().queryIntentServices(new Intent("com.google.firebase.INSTANCE_ID_EVENT", null, context, FirebaseInstanceIdService.class), 0).size() > 0) {
                return true;
            }
            Logger.w("Cannot verify existence of our InstanceID Listener Service in the manifest. Please refer to documentation.");
            return false;
        } catch (ClassNotFoundException ex) {} catch (Throwable t) {
            Logger.logException(t);
        }
        return false;
    }

    public static String getGcmToken(final WeakReference weakReference, final String str) {
        Class<?> classOfInstanceId;
        String token;
        try {
            classOfInstanceId = Class.forName("com.google.android.gms.iid.InstanceID");
            // GcmReceiver is only looked up; if it is absent, the ClassNotFoundException makes the
            // method return null silently.
            Class.forName("com.google.android.gms.gcm.GcmReceiver");
            // getInstance is static, so invoke ignores the class passed as receiver; the context
            // comes from the weak reference.
            final Object instanceId = classOfInstanceId.getDeclaredMethod("getInstance", Context.class).invoke(classOfInstanceId, weakReference.get());
            // getToken is called with the project number from TokenTask and the fixed second
            // argument GCM; a null result is logged and returned as null.
            if ((token = (String) classOfInstanceId.getDeclaredMethod("getToken", String.class, String.class).invoke(instanceId, str, "GCM")) != null) {
                return token;
            }
            Logger.w("Couldn't get token using reflection.");
            return null;
        } catch (ClassNotFoundException ex) {
        } catch (Throwable t) {
            Logger.logException(t);
        }
        return null;
    }
}
