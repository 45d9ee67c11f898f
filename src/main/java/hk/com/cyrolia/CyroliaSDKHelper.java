/*
 * Static bridge from native game code to the CyroliaSDK singleton: it forwards session, screen and
 * payment calls, and sends verification results back through the native callback. Payment reports
 * made before a session starts are stored as a JSON array in SharedPreferences. reportInAppPayment
 * queues them, retries the session with the last remembered startSession arguments, and has
 * scheduleFlush post FlushTask on the main thread every 3 seconds. Once a session runs,
 * flushPendingPayments reports the queued records that belong to the current user. The
 * synchronized methods share the class lock, so their reads and rewrites of the queue do not
 * interleave.
 */
package hk.com.cyrolia;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import hk.com.cyrolia.funtownsdk.FacebookConnectionAdapter;
import hk.com.cyrolia.funtownsdk.CyroliaConnectionAdapter;
import hk.com.cyrolia.funtownsdk.CyroliaSDK;
import hk.com.cyrolia.funtownsdk.VerifyInAppPaymentListenter;
import hk.com.cyrolia.funtownsdk.VerifyInAppPaymentResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CyroliaSDKHelper
{
    public static native void nativeVerifyInAppPaymentCallback(boolean paramBoolean);

    /**
     * Type 0 adds the SDK's own adapter and type 1 the Facebook adapter; any other value adds
     * nothing.
     */
    public static void addConnectionAdapter(int type)
    {
        switch (type)
        {
        case 0:
            CyroliaSDK.sharedInstance().addConnectionAdapter(new CyroliaConnectionAdapter());
            break;
        case 1:
            CyroliaSDK.sharedInstance().addConnectionAdapter(new FacebookConnectionAdapter());
        }
    }

    public static boolean isSessionStarted()
    {
        return CyroliaSDK.sharedInstance().isSessionStarted();
    }

    public static void openCyroliaCustomerEnquiry()
    {
        CyroliaSDK.sharedInstance().openCyroliaCustomerEnquiry();
    }

    public static void openCyroliaSaleChannel()
    {
        CyroliaSDK.sharedInstance().openCyroliaSaleChannel();
    }

    public static void openCyroliaUserInfo()
    {
        CyroliaSDK.sharedInstance().openCyroliaUserInfo();
    }

    public static void printSDKInfo()
    {
        CyroliaSDK.sharedInstance().printSDKInfo();
    }

    public static synchronized void reportInAppPayment(String orderID, String purchaseData, String signature, String productID)
    {
        // A payment with any null field is logged and dropped without being queued.
        if ((orderID == null) || (purchaseData == null) || (signature == null) || (productID == null))
        {
            android.util.Log.w("CyroliaSDKHelper", "report payment skipped: missing value, sku=" + productID);
            return;
        }
        if (CyroliaSDK.sharedInstance().isSessionStarted())
        {
            // Queued reports are sent before the new one, so older purchases go out first.
            flushPendingPayments();
            CyroliaSDK.sharedInstance().reportInAppPayment(orderID, purchaseData, signature, productID);
        }
        else
        {
            android.util.Log.w("CyroliaSDKHelper", "session not ready, payment queued: sku=" + productID);
            queuePayment(orderID, purchaseData, signature, productID);
            // The session is retried only if an earlier startSession stored a user; the retry
            // reuses the remembered arguments with isForceStart false.
            if (lastUserInGameID != null)
                CyroliaSDK.sharedInstance().startSession(lastGameType, lastGameServer, lastUserInGameID, lastDevelopment, false);
            scheduleFlush();
        }
    }

    public static synchronized void reportInPendingAppPayment()
    {
        // Same split as reportInAppPayment: with a session, queued reports go first and then the
        // SDK's old-payment report; without one, only a flush is scheduled.
        if (CyroliaSDK.sharedInstance().isSessionStarted())
        {
            flushPendingPayments();
            CyroliaSDK.sharedInstance().reportOldInAppPayment();
        }
        else
        {
            scheduleFlush();
        }
    }

    public static synchronized void startSession(String gameType, String gameServer, String userInGameID, boolean isDevelopment, boolean isForceStart)
    {
        // Arguments are remembered only when the call is forced or no session is running, so a
        // non-forced call during a running session keeps the stored user that flushPendingPayments
        // matches records against.
        if ((isForceStart) || (!CyroliaSDK.sharedInstance().isSessionStarted()))
        {
            lastGameType = gameType;
            lastGameServer = gameServer;
            lastUserInGameID = userInGameID;
            lastDevelopment = isDevelopment;
        }
        CyroliaSDK.sharedInstance().startSession(gameType, gameServer, userInGameID, isDevelopment, isForceStart);
        // A flush is scheduled after every call, so queued records go out once the session is up.
        scheduleFlush();
    }

    public static void verifyInAppPayment(String signature, String purchaseData, String orderID, String sku)
    {
        // The helper takes signature first while the SDK call takes orderID first; the result
        // reaches native code through VerifyCallback.
        CyroliaSDK.sharedInstance().verifyInAppPayment(orderID, purchaseData, signature, sku, new VerifyCallback());
    }

    /**
     * Arguments of the last remembered startSession; lastUserInGameID also tags queued records,
     * and while it is null both the session retry and flushing are skipped.
     */
    private static String lastGameType;
    private static String lastGameServer;
    private static String lastUserInGameID;
    private static boolean lastDevelopment;
    private static final String PENDING_PREF = "FTPRQ_HELPER";
    private static final String PENDING_KEY = "records";
    private static final String TAG = "CyroliaSDKHelper";
    /**
     * These match the 3000 ms delay and the countdown of 10 that scheduleFlush and FlushTask use.
     */
    private static final long FLUSH_INTERVAL_MS = 3000L;
    private static final int FLUSH_RETRY_MAX = 10;
    /**
     * One shared Runnable, so removeCallbacks in scheduleFlush can cancel an earlier posting of
     * it.
     */
    private static final Runnable flushTask = new FlushTask();

    static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Count of remaining FlushTask attempts, reset by scheduleFlush and decremented by FlushTask
     * on the main thread.
     */
    static int flushRetry = 0;

    private static void queuePayment(String orderID, String purchaseData, String signature, String productID)
    {
        try
        {
            JSONObject record = new JSONObject();
            record.put("orderID", orderID);
            record.put("payload", purchaseData);
            record.put("signature", signature);
            record.put("sku", productID);
            // An empty inGameID marks a record queued before any user was known;
            // flushPendingPayments reports such records for whichever user is current.
            record.put("inGameID", lastUserInGameID == null ? "" : lastUserInGameID);

            JSONArray pending = loadPendingPayments();

            // Deduplication is by purchase payload: if an equal payload is already queued, the
            // method returns without saving.
            for (int i = 0; i < pending.length(); i++)
            {
                if (purchaseData.equals(pending.getJSONObject(i).optString("payload")))
                    return;
            }

            pending.put(record);
            savePendingPayments(pending);
        }
        catch (JSONException e)
        {
            // On a JSON error the record is not stored.
            android.util.Log.e("CyroliaSDKHelper", "failed to queue payment", e);
        }
    }

    private static void scheduleFlush()
    {
        // Cancelling first keeps at most one pending post. Example: the counter is reset to 10,
        // and attempts run at 3, 6, … 30 s; the tenth attempt decrements it to 0 and stops
        // reposting.
        handler.removeCallbacks(flushTask);
        flushRetry = 10;
        handler.postDelayed(flushTask, 3000L);
    }

    static synchronized void flushPendingPayments()
    {
        // Nothing is sent until a session runs and a user is known, because records are matched
        // against lastUserInGameID.
        if ((!CyroliaSDK.sharedInstance().isSessionStarted()) || (lastUserInGameID == null))
            return;

        JSONArray pending = loadPendingPayments();
        if (pending.length() == 0)
            return;

        JSONArray remaining = new JSONArray();
        for (int i = 0; i < pending.length(); i++)
        {
            JSONObject record = pending.optJSONObject(i);
            // Entries that are not objects never reach remaining, so they are dropped when the
            // queue is saved.
            if (record == null)
                continue;

            String recordInGameID = record.optString("inGameID");
            // Records tagged with another user stay queued. Example: with user1 current, the queue
            // [A user1, B untagged, C user2] reports A and B and saves [C].
            if (recordInGameID.length() > 0 && !recordInGameID.equals(lastUserInGameID))
            {
                remaining.put(record);
                continue;
            }

            CyroliaSDK.sharedInstance().reportInAppPayment(
                record.optString("orderID"),
                record.optString("payload"),
                record.optString("signature"),
                record.optString("sku"));
        }

        // Reported records are left out, so after this save the queue holds only the kept ones.
        savePendingPayments(remaining);
    }

    private static JSONArray loadPendingPayments()
    {
        try
        {
            return new JSONArray(pendingPreferences().getString("records", "[]"));
        }
        catch (JSONException e)
        {
            android.util.Log.e("CyroliaSDKHelper", "broken pending payments", e);
            // Unparsable content is treated as an empty queue, so the next save replaces it.
            return new JSONArray();
        }
    }

    private static void savePendingPayments(JSONArray records)
    {
        pendingPreferences().edit().putString("records", records.toString()).commit();
    }

    private static SharedPreferences pendingPreferences()
    {
        // Mode 0 is Context.MODE_PRIVATE; the file is opened through the Cocos2dx activity
        // context.
        return org.cocos2dx.lib.Cocos2dxActivity.getContext()
            .getSharedPreferences("FTPRQ_HELPER", 0);
    }

    // Forwards the verification result to native code.
    static final class VerifyCallback
        implements VerifyInAppPaymentListenter
    {
        /**
         * Only the boolean is passed to native code; the result object is ignored.
         */
        public void onComplete(boolean result, VerifyInAppPaymentResult verifyInAppPaymentResult)
        {
            CyroliaSDKHelper.nativeVerifyInAppPaymentCallback(result);
        }
    }
}
