/*
 * Static helpers for an Android app: a permission check, a device-derived hash built from package
 * details, install time, a caller-supplied timestamp and class-availability flags, SHA-1 and
 * SHA-256 hex digests, reading a file, loading or creating a persisted installation id, display
 * metrics, URL host formatting, parsing a config JSON that switches Tracker monitoring on or off,
 * and fetching the advertising ID from Google Play services. buildDeviceHash, isClassAvailable and
 * decodeString read and rewrite the shared static counters cursor and seed, and the parity of
 * those counters picks their branches. As a result, what a call returns can depend on which of
 * these calls ran before it. Most fixed strings in buildDeviceHash come from decodeString reading
 * scrambleTable at a given offset.
 */
package app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import advertising.AdvertisingIdClient2;
import model.AdvertisingIdInfo;
import y.a_2;

/**
 * Holds only static members; declaring it abstract keeps it from being instantiated directly.
 */
public abstract class AppInfoUtils {

    /**
     * Process-wide cache filled by getInstallationId; once it is non-null, that value is returned
     * without touching storage again.
     */
    public static String installationId;
    /**
     * Shared counter, reduced with % 128 at every update, so after the first update it stays in
     * 0–127.
     */
    public static int cursor;
    /**
     * Second shared counter, updated the same way as cursor; each update of one is derived from
     * the other.
     */
    public static int seed = 1;

    /**
     * Source characters that decodeString indexes by offset and length.
     */
    public static final char[] scrambleTable = {};

    /**
     * Returns true only when a_2.checkSelfPermission yields 0; the permission name and the raw
     * result are logged either way.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        int permissionCheck = a_2.checkSelfPermission(context, permission);
        Logger.log("is Permission Available: " + permission + "; res: " + permissionCheck);
        return permissionCheck == 0;
    }

    /**
     * Digests package details, the install date and now with SHA-256, passes the hex through
     * hashString, writes flag digits at indexes 17 and 27, stamps a digit sum of now at index 7
     * and inserts a checksum at index 23. A decoded fallback string is returned when the install
     * time can't be read or when the hash length is not the expected one.
     */
    public static String buildDeviceHash(Context context, long now) {
        StringBuilder hashSource = new StringBuilder();
        StringBuilder rooted = new StringBuilder();
        StringBuilder dRooted = new StringBuilder();
        int index = 0;

        // Each piece appended to rooted is one of two one-character decoded strings, and rooted is
        // parsed in base 2 further down, so each piece must be a binary digit or parseInt throws.
        rooted.append((isClassAvailable(decodeString(34, 0, '\0').intern())
                ? decodeString(1, 34, '\u6e85') : decodeString(1, 35, '\u475d')).intern());

        StringBuilder pkgInstalled = new StringBuilder();
        String packageName = context.getPackageName();

        // Rearranges the parts of the package name
        String shuffledPackage;
        // When the package name contains the decoded separator, its parts are reordered: last
        // part, then the middle parts, then the first part. For parts [a, b, c, d] on the
        // odd-parity path this gives d, b, c, a, with the separator after each of the first three.
        if (!packageName.contains(decodeString(1, 169, '\0').intern())) {
            shuffledPackage = packageName;
        } else {
            String[] parts = packageName.split(decodeString(2, 170, '\0').intern());
            int partsSize = parts.length;
            StringBuilder builder = new StringBuilder();
            int lastPart = partsSize - 1;
            builder.append(parts[lastPart]);
            builder.append(decodeString(1, 169, '\0').intern());
            int i = 1;
            // cursor does not change inside this loop, so every pass takes the same branch. An odd
            // cursor+67 appends one part with the usual separator and moves on by one. An even
            // value appends a different decoded separator and jumps six parts ahead.
            while (i < lastPart) {
                int localSeed = cursor + 67;
                seed = localSeed % 128;
                if (localSeed % 2 == 0) {
                    builder.append(parts[i]);
                    builder.append(decodeString(1, 17948, '\0').intern());
                    i += 6;
                    continue;
                }
                builder.append(parts[i]);
                builder.append(decodeString(1, 169, '\0').intern());
                i++;
            }
            shuffledPackage = builder.append(parts[0]).toString();
            int packageStep = seed + 55;
            cursor = packageStep % 128;
            if (packageStep % 2 != 0) {
                throw null;
            }
        }

        // This second digit of rooted is appended unconditionally.
        rooted.append(decodeString(1, 34, '\u6e85').intern());
        pkgInstalled.append(shuffledPackage);

        String Md5String = null;
        // Only when the named system property exists is a decoded substring removed from the cache
        // directory path and a decoded regex applied to it. Group 1 of the first match becomes
        // Md5String.
        if (System.getProperties().containsKey(decodeString(14, 172, '\uc3e3').intern())) {
            try {
                String dftp = context.getCacheDir().getPath().replace(decodeString(6, 186, '\0').intern(), "");
                Matcher mc = Pattern.compile(decodeString(10, 192, '\ua924').intern()).matcher(dftp);
                if (mc.find()) {
                    int matchStep = seed + 5;
                    cursor = matchStep % 128;
                    Md5String = mc.group(1);
                    seed = (cursor + 117) % 128;
                }
            } catch (Exception e9) {
                String msg = decodeString(41, 219, '\0').intern() + e9;
                Tracker.getInstance().logEvent(decodeString(17, 202, '\ue01b').intern(), msg);
            }
        }

        // The flag digit records whether a match was found. Both branches append the same package
        // name, so only rooted differs between them.
        if (Md5String == null) {
            seed = (cursor + 55) % 128;
            rooted.append(decodeString(1, 35, '\u475d').intern());
            pkgInstalled.append(packageName);
        } else {
            rooted.append(decodeString(1, 34, '\u6e85').intern());
            pkgInstalled.append(packageName);
        }

        seed = (cursor + 27) % 128;

        // Reads the package name back through PackageManager. NameNotFoundException leaves dV3
        // null, and the check below then falls back to the context's own name.
        String dV3 = null;
        try {
            PackageManager packageManager1 = context.getPackageManager();
            dV3 = packageManager1.getPackageInfo(context.getPackageName(), 0).packageName;
            int infoStep = seed + 123;
            cursor = infoStep % 128;
            if (infoStep % 2 != 0) {
                throw null;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // the package stays unresolved and is handled below
        }
        if (dV3 == null) {
            rooted.append(decodeString(1, 35, '\u475d').intern());
            pkgInstalled.append(packageName);
            seed = (cursor + 71) % 128;
        } else {
            rooted.append(decodeString(1, 34, '\u6e85').intern());
            pkgInstalled.append(dV3);
        }

        PackageManager manager = context.getPackageManager();
        String dpkginstalled = null;

        // Reflectively calls a PackageManager method, named by a decoded string and taking one
        // int, with argument 0. The result is treated as a List of ApplicationInfo and searched
        // for an entry with this app's package name.
        try {
            Iterator iterator = ((List) PackageManager.class
                    .getDeclaredMethod(decodeString(24, 260, '\uf660').intern(), int.class)
                    .invoke(manager, 0)).iterator();
            while (iterator.hasNext()) {
                int listStep = cursor + 93;
                seed = listStep % 128;
                // The parity of cursor+93 does not change during the loop. On the odd path, the
                // first matching entry sets the text "true" and stops the search.
                if (listStep % 2 != 0) {
                    if (((ApplicationInfo) iterator.next()).packageName.equals(packageName)) {
                        dpkginstalled = Boolean.TRUE.toString();
                        break;
                    }
                    continue;
                }
                ((ApplicationInfo) iterator.next()).packageName.equals(packageName);
                throw null;
            }
            if (dpkginstalled == null) {
                seed = (cursor + 107) % 128;
            }
        } catch (IllegalAccessException e) {
            String msg = decodeString(47, 308, '\u394b').intern() + e;
            Tracker.getInstance().logEvent(decodeString(24, 284, '\0').intern(), msg);
        } catch (NoSuchMethodException e) {
            String msg = decodeString(47, 308, '\u394b').intern() + e;
            Tracker.getInstance().logEvent(decodeString(24, 284, '\0').intern(), msg);
        } catch (InvocationTargetException e) {
            String msg = decodeString(47, 308, '\u394b').intern() + e;
            Tracker.getInstance().logEvent(decodeString(24, 284, '\0').intern(), msg);
        }
        if (dpkginstalled == null) {
            dpkginstalled = Boolean.FALSE.toString();
        }

        // hashSource now starts with the reordered package name, two more package-name copies and
        // "true" or "false".
        hashSource.append(pkgInstalled.append(dpkginstalled).toString());

        // The first install time is formatted in UTC with the US locale, so the text does not vary
        // with device settings. If the package can't be found, the fallback is returned before any
        // digest is computed.
        try {
            long firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            String datePattern = decodeString(18, 36, '\0').intern();
            DateFormat simpleDaDFormat = new SimpleDateFormat(datePattern, Locale.US);
            simpleDaDFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            hashSource.append(simpleDaDFormat.format(new Date(firstInstallTime)));
        } catch (PackageManager.NameNotFoundException e) {
            return decodeString(32, 54, '\0').intern();
        }
        hashSource.append(now);

        String mTest;
        // Each flag digit for dRooted comes from isClassAvailable, which returns false whenever
        // cursor+117 is even. Each digit therefore reflects the counters as well as whether the
        // class can be loaded.
        if (isClassAvailable(decodeString(25, 86, '\0').intern())) {
            mTest = decodeString(1, 34, '\u6e85').intern();
        } else {
            mTest = decodeString(1, 35, '\u475d').intern();
            cursor = (seed + 13) % 128;
        }
        dRooted.append(mTest)
                .append(isClassAvailable(decodeString(23, 111, '\0').intern())
                        ? decodeString(1, 34, '\u6e85').intern() : decodeString(1, 35, '\u475d').intern());

        String thirdFlag;
        if (isClassAvailable(decodeString(20, 134, '\uf4a2').intern())) {
            int flagStep = seed + 111;
            cursor = flagStep % 128;
            if (flagStep % 2 != 0) {
                thirdFlag = decodeString(0, 3, '\u6e85').intern();
            } else {
                thirdFlag = decodeString(1, 34, '\u6e85').intern();
            }
        } else {
            thirdFlag = decodeString(1, 35, '\u475d').intern();
        }
        dRooted.append(thirdFlag);

        String fourthFlag;
        if (isClassAvailable(decodeString(15, 154, '\0').intern())) {
            cursor = (seed + 93) % 128;
            fourthFlag = decodeString(1, 34, '\u6e85');
        } else {
            fourthFlag = decodeString(1, 35, '\u475d');
        }
        dRooted.append(fourthFlag.intern());

        // Each SHA-256 byte becomes two lowercase hex digits: (value & 0xff) + 0x100 always has
        // three hex digits, and the leading 1 is dropped. For example, byte -1 gives 511, "1ff",
        // then "ff", and byte 10 gives 266, "10a", then "0a".
        String dv = hashSource.toString();
        String signature;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(dv.getBytes());
            byte[] byteData = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (byte value : byteData) {
                hexString.append(Integer.toString((value & 0xff) + 0x100, 16).substring(1));
            }
            signature = hexString.toString();
        } catch (Exception ex) {
            dv.substring(0, 6);
            Logger.logError(ex);
            signature = null;
        }

        // The SHA-256 hex is digested again by hashString, and the length of that result is what
        // the check further down accepts or rejects.
        String dvHash = hashString(signature);

        StringBuilder res = new StringBuilder(dvHash);

        // rooted holds exactly four binary digits, so its value is 0–15 and its hex form is one
        // character. For example, "1011" gives 11, which becomes 'b' at index 17. setCharAt needs
        // dvHash to be at least 18 characters long.
        int decimal1 = Integer.parseInt(rooted.toString(), 2);
        String hex1 = Integer.toString(decimal1, 16);
        char rootedDigit = hex1.charAt(0);
        res.setCharAt(17, rootedDigit);
        dvHash = res.toString();

        // dRooted is handled the same way, and its first hex digit overwrites index 27.
        int decimal2 = Integer.parseInt(dRooted.toString(), 2);
        String hex2 = Integer.toString(decimal2, 16);
        char dRootedDigit = hex2.charAt(0);
        res = new StringBuilder(dvHash);
        res.setCharAt(27, dRootedDigit);
        dvHash = res.toString();

        int checkStep = seed + 123;
        cursor = checkStep % 128;
        if (checkStep % 2 != 0) {
            int badInt = 75 / 0;
        }
        if (dvHash == null) {
            return decodeString(32, 54, '\0').intern();
        }

        // The accepted length is 40 when cursor+91 is even and 32 when it is odd. Any other length
        // returns the fallback.
        int lengthStep = cursor + 91;
        seed = lengthStep % 128;
        int length = dvHash.length();
        if (lengthStep % 2 == 0 ? length == 40 : length == 32) {
            res = new StringBuilder(dvHash);
            // Sums the decimal digits of now and overwrites from index 7 with that sum in hex.
            // replace covers exactly as many characters as the hex has, so the length is
            // unchanged. For example, now = 1234 gives sum 10, which writes "a" at index 7, and a
            // sum of 40 writes "28" over indexes 7–8.
            String work = Long.toString(now);
            cursor = (seed + 105) % 128;
            int digitTotal = 0;
            for (int i = 0; i < work.length(); i++) {
                cursor = (seed + 49) % 128;
                digitTotal += Character.getNumericValue(work.charAt(i));
            }
            String totalHex = Integer.toHexString(digitTotal);
            res.replace(7, totalHex.length() + 7, totalHex);

            long digitSum = 0L;
            // seed does not change inside this loop, so every pass takes the same branch. On the
            // even path every character is summed, and Character.getNumericValue counts the hex
            // letters a–f as 10–15.
            while (index < res.length()) {
                int sumStep = seed + 71;
                cursor = sumStep % 128;
                if (sumStep % 2 != 0) {
                    digitSum /= (long) Character.getNumericValue(res.charAt(index));
                    index += 30;
                    continue;
                }
                digitSum += (long) Character.getNumericValue(res.charAt(index));
                index++;
            }
            // Keeps only the last two digits once the sum exceeds 100, so 345 becomes 45. Exactly
            // 100 is kept as is.
            while (digitSum > 100L) {
                digitSum %= 100L;
            }
            // Inserts the checksum in decimal at index 23. Sums below 10 get a decoded
            // one-character pad inserted in front of them, so two characters are added. For
            // example, 7 becomes the pad followed by 7.
            res.insert(23, (int) digitSum);
            if (digitSum < 10L) {
                res.insert(23, decodeString(1, 35, '\u475d').intern());
                cursor = (seed + 113) % 128;
            }
            return res.toString();
        }
        return decodeString(32, 54, '\0').intern();
    }

    /**
     * Digests the UTF-8 bytes of dv with the named MessageDigest algorithm and hex-encodes them
     * through bytesToHex. On an exception it logs the error and returns null.
     */
    public static String hashString(String dv) {
        String hashString;
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.reset();
            digest.update(dv.getBytes("UTF-8"));
            hashString = bytesToHex(digest.digest());
        } catch (Exception e) {
            dv.substring(0, 6);
            Logger.logError(e);
            hashString = null;
        }
        return hashString;
    }

    /**
     * Allocates a buffer the size of the file, fills it with readFully and decodes it with the
     * platform default charset. If the file can't be opened, the result is an empty string.
     */
    public static String readFileAsString(File file)
    {
        byte[] buffer = null;

        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(file, "");
            buffer = new byte[(int)f.length()];
           f.readFully(buffer);
            f.close();
        }
        catch(IOException exception) {
            Logger.logError(exception);
        } finally {
            // Closes the file again in finally, so the handle is also released when the read
            // throws; any failure to close is only logged.
            if (null != f) {
                try {
                    f.close();
                } catch (IOException e1) {
                    Logger.logError(e1);
                }
            }
        }
        if (buffer == null) {
            buffer = new byte[0];
        }
        return new String(buffer);
    }

    /**
     * Synchronized so that concurrent first calls can't generate and store two different ids. The
     * lookup order is the in-memory value, then SharedPreferences, then a file in the files
     * directory that is read once and deleted, and finally a new id made of the current millis,
     * "-" and the absolute value of a SecureRandom long.
     */
    public static synchronized String getInstallationId(WeakReference context) {

        // A cleared context reference returns whatever is cached, which may be null.
        if (context.get() == null) {
            return installationId;
        }

        // load or generate the installation id once
        if (installationId == null) {
            String cached = null;
            // The weak reference is checked again before each use because it can be cleared
            // between calls.
            if (null != context.get()) {
                cached = ((Context) context.get()).getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getString("AF_INSTALLATION", null);
            }

            if (cached != null) {
                installationId = cached;
            } else {
                try {
                    File installation = new File(((Context) context.get()).getFilesDir(), "AF_INSTALLATION");
                    if (!installation.exists()) {
                         installationId = System.currentTimeMillis() + "-" + Math.abs(new SecureRandom().nextLong());
                    } else {
                        installationId=readFileAsString(installation);
                        installation.delete();
                    }
                    // A file-read or newly generated id is written back to SharedPreferences with
                    // apply, so later calls take the preferences path.
                    String id = installationId;
                    SharedPreferences.Editor edit = ((Context) context.get()).getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit();
                    edit.putString("AF_INSTALLATION", id);
                    edit.apply();
                }
                catch (Exception e) {
                    Logger.logError(e);
                }
            
            }
            
            // The id, whether from preferences, the file or new, is mirrored into Prefs under
            // "uid".
            if (installationId != null) {
                Prefs.instance.putString("uid", installationId);
            }
        }
        return installationId;
    }

    /**
     * Returns true only when the class loads and cursor+117 is odd; it also sets seed. For
     * example, cursor 0 gives 117, which is odd and returns true if the class is found, while
     * cursor 1 gives 118 and returns false even when the class exists.
     */
    public static boolean isClassAvailable(String str) {
        int x = cursor + 117;
        seed = x % 128;
        try {

            if (x % 2 == 0) {
                Class.forName(str);
                return false;
            } else {
                Class.forName(str);
                return true;
            }

        } catch (ClassNotFoundException e) {
            return false;
        }
    }


    /**
     * Computes SHA-1 over the UTF-8 bytes and hex-encodes the digest through bytesToHex. Any
     * exception is logged and the result is null.
     */
    public static String sha1Hex(String str) {

        String hashString;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.reset();
            md.update(str.getBytes("UTF-8"));
            byte[] digest = md.digest();

            hashString = bytesToHex(digest);
        } catch (Exception e) {
            str.substring(0, 6);
            Logger.logError(e);
            return null;
        }

        return hashString;
    }



    /**
     * Reads pixel size and densities from the default display and the screen size bucket from the
     * configuration masked with SCREENLAYOUT_SIZE_MASK. Any Throwable is logged, and the map
     * filled so far is returned.
     */
    public static HashMap getDisplayMetrics(Context context) {

        HashMap map = new HashMap();

        try {
            DisplayMetrics metrics = new DisplayMetrics();

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

            map.put("" , String.valueOf(metrics.widthPixels));
            map.put("", String.valueOf(metrics.heightPixels));
            map.put("d_dpi", String.valueOf(metrics.densityDpi));
            map.put("size", String.valueOf(size));
            map.put("", String.valueOf(metrics.xdpi));
            map.put("", String.valueOf(metrics.ydpi));
            return map;

        } catch (Throwable e) {
            Logger.logError(e);
            return map;
        }
    }

    /**
     * Passes each byte to one Formatter in order and returns the accumulated text after closing
     * it.
     */
    public static String bytesToHex(byte[] bytes) {

        final Formatter formatter = new Formatter();

        for (byte b : bytes) {
            formatter.format("", b);
        }

        String result = formatter.toString();
        formatter.close();
        return result;
    }



    /**
     * url is a format pattern whose placeholder receives the host. A "custom_host" stored in Prefs
     * overrides the default host.
     */
    public static String formatUrlWithHost(String url) {
        String customHost = Prefs.instance.getString("custom_host");
        String formattedUrl = String.format(url, customHost == null ? "appsflyer.com" : customHost);
        return formattedUrl;
    }

    /**
     * Returns the parsed object, or null when parsing fails. A true "monitor" starts Tracker
     * monitoring. A false or missing value, a parse error or any other Throwable clears Tracker
     * and stops monitoring. If startMonitoring itself throws, the parsed object is still returned
     * with monitoring stopped.
     */
    public static JSONObject parseConfigJson(String cachedJson){

        JSONObject configJson = null;
        boolean monitor = false;
        try {
            configJson = new JSONObject(cachedJson);
            monitor = configJson.optBoolean("monitor", false);
        if (monitor) {
            Tracker.getInstance().startMonitoring();
        } else {
            Tracker.getInstance().clear();
            Tracker.getInstance().stopMonitoring();
        }
        } catch (JSONException e) {
            Tracker.getInstance().clear();
            Tracker.getInstance().stopMonitoring();
        } catch (Throwable th) {
            th.getMessage();
            Logger.logError(th);
            Tracker.getInstance().clear();
            Tracker.getInstance().stopMonitoring();
        }
        return configJson;

    }


    /**
     * Must run off the main thread, and it needs the Play Store package to be installed;
     * getPackageInfo throws NameNotFoundException otherwise. It binds to the Play services
     * advertising-ID service with BIND_AUTO_CREATE (1) and reads the id and the limit-ad-tracking
     * flag through the binder.
     */
    public static AdvertisingIdInfo fetchAdvertisingInfo(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Cannot be called from the main thread");
            }
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            PlayServiceConnection playServiceConnection = new PlayServiceConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            try {
                if (context.bindService(intent, playServiceConnection, 1)) {
                    IBinder binder = playServiceConnection.getBinder();
                    AdvertisingIdClient2 advertisingIdClient2 = new AdvertisingIdClient2();
                    advertisingIdClient2.binder = binder;
                    return new AdvertisingIdInfo(1, advertisingIdClient2.getAdvertisingId(), advertisingIdClient2.isLimitAdTrackingEnabled());
                }
                // A refused bind becomes an IOException. The finally block below unbinds on both
                // success and failure.
                throw new IOException("Google Play connection failed");
            } catch (Exception e) {
                throw e;
            } finally {
                context.unbindService(playServiceConnection);
            }
        } catch (Throwable throwable) {
            // Every Throwable, checked ones included, propagates unchanged. The throw statement
            // lets the method end without a return value, because sneakyThrow never returns
            // normally.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Builds a string from the scramble table, starting at the given offset.
     */
    public static String decodeString(int length, int offset, char key) {
        // The parity of seed+103 picks the path, and seed is not changed inside the loop, so every
        // character takes the same path. That parity matches the cursor's parity at entry: cursor
        // 0 gives seed 23 and step 126, which is even, so the XOR path at offset + i is used. In
        // that path the table holds characters length long starting at offset.
        char[] chars = new char[length];
        seed = (cursor + 23) % 128;
        for (int i = 0; i < length; i++) {
            int step = seed + 103;
            cursor = step % 128;
            int parity = step % 2;

            if (parity != 0) {
                long num = (long) scrambleTable[(offset >>> i)];
                long anl = (long) i % 8000305794244106522L;
                long result = num + anl;
                char o = (char) (key | result);
                chars[i] = o;
            } else {
                int dc = scrambleTable[(offset + i)];
                long lic = (long) i * 8000305794244106522L;
                long result = dc ^ lic;
                char n = (char) (key ^ result);
                chars[i] = n;
            }
        }

        String cc = new String(chars);
        // The cursor is updated once more at the end, so consecutive calls keep shifting the
        // shared counters.
        cursor = (seed + 87) % 128;
        return cc;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
