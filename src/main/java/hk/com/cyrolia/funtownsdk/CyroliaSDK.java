/*
 * Keeps one shared SDK object that links a game's players to a remote account service:
 * sdkInitialize stores the application context and fetches an advertising ID, startSession trades
 * game type, server and in-game ID for an account UID, and later calls use that UID to bind
 * platform accounts, register accounts, build signed web URLs and verify in-app purchases. Each
 * server call carries a checksum built with a seconds timestamp, goes out through sendRequest on a
 * new thread, and is answered in a ResponseHandler that parses return_code and, where one is
 * given, calls a listener. Platform binding state lives in a synchronized map read by
 * isConnectedPlatform. Unverified purchases wait in shared preferences until the server accepts
 * them. sdkInitialize must run before anything that uses the context, and startSession must have
 * succeeded before the methods that check isSessionStarted will act.
 */
package hk.com.cyrolia.funtownsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Covers the Apache HTTP client classes and android.text.format.Time, both deprecated on Android.
 */
@SuppressWarnings("deprecation")
public class CyroliaSDK {
    /**
     * Session fields: gameType, gameServer and userInGameID are written only by startSession once
     * its guard passes. userCyroliaID is filled asynchronously from the session reply, and an
     * empty or null value means no session.
     */
    String gameType = "";
    String gameServer = "";
    String userInGameID = "";
    String userCyroliaID = "";
    /**
     * Advertising ID filled by sdkInitialize's background task, or empty if unavailable;
     * startSession sends whatever value it holds at call time.
     */
    String deviceID = "";
    /**
     * Registered adapters keyed by their platform type ID; addConnectionAdapter writes it,
     * connectPlatform looks adapters up and fetchConnectedInfo iterates them.
     */
    HashMap<String, ConnectionAdapter> connectionAdapterDict;
    /**
     * Binding status per platform type ID. Response handlers write it from request threads and
     * callers read it from their own threads, so it is wrapped in a synchronized map; an absent
     * key counts as not connected.
     */
    Map<String, Boolean> connectionAdapterStatusDict;
    private Context context = null;
    /**
     * Preferred by getContext for dialogs and preferences when set; it is package-visible and not
     * assigned in this class.
     */
    Context activityContext = null;
    int screenOrientation = 1;

    /**
     * Chooses test versus production hosts and gates ftlog; set by startSession, so it stays false
     * until a session request is made.
     */
    private  boolean developmentMode = false;

    /**
     * Created eagerly when the class loads; static code such as ftlog reads it, and
     * sdkInitialize's callback writes the advertising ID to it rather than to this.
     */
    private static CyroliaSDK instance = new CyroliaSDK();

    public static CyroliaSDK sharedInstance()
    {
        return instance;
    }

    /**
     * Encodes for form and query use, so spaces become '+' and '/' becomes %2F; UTF-8 is always
     * supported by Java, and if encoding failed the raw string would be returned.
     */
    private static String urlEncodeUTF8(String s) {
        try {
            return URLEncoder.encode(s,"UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            ftlog(e.toString());
        }
        return s;
    }

    /**
     * Reads developmentMode from the shared instance, so nothing is logged before a startSession
     * call with isDevel true has set it.
     */
    public static void ftlog(String msg) {
        if(sharedInstance().developmentMode == true) {
            Log.d("CyroliaSDK", msg);
        }
    }

    /**
     * Picks the base in priority order: the system property, then the test host when
     * developmentMode is true, then the production host. For example, with the property set to a
     * base B, getAPIURL("register.php") returns B followed by "/register.php".
     */
    private String getAPIURL(String filePath) {
        String urlPath;
        // A base URL such as http://127.0.0.1:8080 set here replaces the host of both modes.
        String apiBase = System.getProperty("cyrolia.api.base");
        if( apiBase != null ) {
            urlPath = apiBase + "/" + filePath;
        } else if( developmentMode == true ) {
            urlPath = "https://" + "mobileapitest.gamesdk.example" + "/" + filePath;
        } else {
            urlPath = "https://" + "mobileapi.gamesdk.example" + "/" + filePath;
        }
        return urlPath;
    }

    /**
     * Re-sends the session request with the stored fields and no unbind. If startSession has never
     * passed its guard those fields are empty, so the guard fails again and no request goes out.
     */
    private void retryStartSession() {
        startSession(gameType, gameServer, userInGameID, developmentMode, false);
    }

    /**
     * Uri.Builder percent-encodes each name and value as it appends them to the query string,
     * keeping the list's order.
     */
    private void sendGetRequest(String url, List<NameValuePair> params , final ResponseHandler responseHandler) {
        ftlog("get url : " + url);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (NameValuePair self : params) {
            builder.appendQueryParameter(self.getName(), self.getValue());
        }
        HttpGet request = new HttpGet(builder.build().toString());
        sendRequest(request, responseHandler);
    }

    /**
     * Sends the pairs as a UTF-8 form-encoded body; if the encoding failed, the request would
     * still be sent with no body.
     */
    private void sendPostRequest(String url, List<NameValuePair> params , final ResponseHandler responseHandler) {
        ftlog("post url : " + url);
        HttpPost request = new HttpPost(url);
        try {
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        }
        catch (UnsupportedEncodingException e) {
            ftlog(e.toString());
        }
        sendRequest(request, responseHandler);
    }

    /**
     * Runs each request on its own new thread with a fresh client, so the handler is called on
     * that background thread and never on the main one; any UI work in handlers must be posted to
     * the main looper, as showAlertView does.
     */
    private void sendRequest(final HttpUriRequest httpRequest, final ResponseHandler responseHandler) {
        Thread requestThread =
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            HttpClient httpclient = new DefaultHttpClient();
                            HttpResponse httpResponse = httpclient.execute(httpRequest);
                            // Only status 200 counts as success: its body is read as a string and
                            // passed with a null error. Any other status passes null plus a
                            // message such as "Error Code:404".
                            if(httpResponse.getStatusLine().getStatusCode() == 200) {
                                if(responseHandler != null) {
                                    responseHandler.onResponsed(EntityUtils.toString(httpResponse.getEntity()), null);
                                }
                            }else {
                                if(responseHandler != null) {
                                    responseHandler.onResponsed(null, "Error Code:"+ httpResponse.getStatusLine().getStatusCode());
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions other than IOException, including runtime errors thrown
                            // inside the handler itself, are only logged and the handler is not
                            // called, so a listener waiting on it gets no callback.
                            CyroliaSDK.ftlog(e.toString());
                            // A failed connection or read reaches the handler as an error.
                            if(responseHandler != null && e instanceof IOException) {
                                responseHandler.onResponsed(null, e.toString());
                            }
                        }
                    }
                });
        requestThread.start();
    }

    /**
     * Posts the dialog to the main looper because callers may be on any thread; the OK listener is
     * empty, so pressing it only dismisses the dialog.
     */
    private void showRetryAlert() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(getContext())
                        .setTitle("無法連接")
                        .setMessage("請確認設備網絡狀態良好後重試。")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Public, so extra instances can be created, but the static methods and sdkInitialize's
     * callback act on the shared instance.
     */
    public CyroliaSDK()
    {
        super();
        connectionAdapterDict = new HashMap<String, ConnectionAdapter>();
        connectionAdapterStatusDict = Collections.synchronizedMap(new HashMap<String, Boolean>());
    }

    /**
     * Registers by getPlatformTypeID; a second adapter with the same ID replaces the first.
     */
    public void addConnectionAdapter(ConnectionAdapter connectionAdapter)
    {
        connectionAdapterDict.put(connectionAdapter.getPlatformTypeID(), connectionAdapter);
    }

    /**
     * Does nothing for an unregistered platform type, and for an adapter that is not ready it only
     * calls prepare(). In both cases the listener is not called.
     */
    public void connectPlatform(String platformType, final ConnectionAdapterListener connectionAdapterListener)
    {
        if (connectionAdapterDict.containsKey(platformType))
        {
            final ConnectionAdapter connectionAdapter = connectionAdapterDict.get(platformType);
            if (connectionAdapter.isReady())
            {
                final String platformTypeID = platformType;
                // Seconds since the epoch; the same value goes into the checksum and the ts field,
                // so both must come from this one read.
                final long ts = System.currentTimeMillis() / 1000;
                final String userid = connectionAdapter.getPlatformAccountID();
                final String passwd = connectionAdapter.getPlatformPassword();

                List<NameValuePair> postData = new ArrayList<NameValuePair>();
                postData.add(new BasicNameValuePair("type", connectionAdapter.getPlatformTypeID()));
                postData.add(new BasicNameValuePair("gametype", gameType));
                postData.add(new BasicNameValuePair("userid", userid));
                postData.add(new BasicNameValuePair("passwd", passwd));
                postData.add(new BasicNameValuePair("uid", userCyroliaID));
                postData.add(new BasicNameValuePair("platform", "Android"));
                // The checksum covers game type, platform account ID, password and account UID
                // with two empty slots, in ApiCheckSum's argument order.
                postData.add(new BasicNameValuePair("cs", ApiCheckSum.getAPICheckSum(gameType, userid, passwd, userCyroliaID, "", "", ts)));
                postData.add(new BasicNameValuePair("ts", Long.toString(ts)));
                postData.add(new BasicNameValuePair("nickname", ""));
                postData.add(new BasicNameValuePair("email", ""));
                postData.add(new BasicNameValuePair("access_token", ""));
                postData.add(new BasicNameValuePair("gamedata", ""));
                postData.add(new BasicNameValuePair("logintype", ""));

                String bindingAPIURL = getAPIURL("bindingAccount.php");

                ResponseHandler responseHandler = new ResponseHandler()
                {
                    public void onResponsed(String jsonString, String error)
                    {
                        if(error == null)
                        {
                            ftlog(jsonString);
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);

                                // Any return_code other than 0 is shown in an alert with the code
                                // appended, and then the listener gets false.
                                if (jsonObject.has("return_code")) {
                                    int errorCode = jsonObject.getInt("return_code");
                                    if (errorCode != 0) {
                                        ftlog(jsonObject.getString("error_message"));
                                        showAlertView("請聯絡客戶服務中心回報錯誤。", errorCode);
                                        if (connectionAdapterListener != null) {
                                            connectionAdapterListener.onComplete(false);
                                        }
                                    } else {
                                        // Success marks this platform as bound and refreshes the
                                        // user-info list if that activity is present, before
                                        // telling the listener.
                                        connectionAdapterStatusDict.put(platformTypeID, true);
                                        if (FTUserInfoActivity.userInfoActivity.get() != null) {
                                            FTUserInfoActivity.userInfoActivity.get().refreshListView();
                                        }
                                        if (connectionAdapterListener != null) {
                                            connectionAdapterListener.onComplete(true);
                                        }
                                    }

                                } else {
                                    ftlog("返回Json格式有誤");
                                    showAlertView("返回Json格式有誤", 0);
                                    if (connectionAdapterListener != null) {
                                        connectionAdapterListener.onComplete(false);
                                    }
                                }


                            } catch (JSONException e) {
                                // Malformed JSON, or a missing error_message on a failure code,
                                // lands here and reports false.
                                ftlog(e.toString());
                                showAlertView("返回Json格式有誤", 0);
                                    if (connectionAdapterListener != null) {
                                        connectionAdapterListener.onComplete(false);
                                    }
                            }

                        }
                        else
                        {
                            // Transport failures from sendRequest, either a status other than 200
                            // or an IOException, show the connection alert.
                            ftlog(error);
                            showAlertView("無法連接", 0);
                                if (connectionAdapterListener != null) {
                                    connectionAdapterListener.onComplete(false);
                                }
                        }

                    }
                };
                sendPostRequest(bindingAPIURL, postData , responseHandler);
            }
            else
            {
                connectionAdapter.prepare();
            }
        }
    }

    /**
     * Does nothing and calls no listener unless a session has started.
     */
    public void fetchConnectedInfo(final FetchConnectedInfoListener fetchConnectedInfoListener) {
        if (isSessionStarted()) {
            final long ts = System.currentTimeMillis() / 1000;
            final String type = "authentication";
            final String userid = "";
            final String passwd = "";

            List<NameValuePair> postData = new ArrayList<NameValuePair>();
            postData.add(new BasicNameValuePair("type", type));
            postData.add(new BasicNameValuePair("gametype", gameType));
            postData.add(new BasicNameValuePair("userid", userid));
            postData.add(new BasicNameValuePair("passwd", passwd));
            postData.add(new BasicNameValuePair("uid", userCyroliaID));
            postData.add(new BasicNameValuePair("platform", "web"));
            // Unlike connectPlatform, the checksum's UID slot is empty here while the uid field
            // still carries the account UID, and platform is sent as web.
            postData.add(new BasicNameValuePair("cs", ApiCheckSum.getAPICheckSum(gameType, userid, passwd, "", "", "", ts)));
            postData.add(new BasicNameValuePair("ts", Long.toString(ts)));
            postData.add(new BasicNameValuePair("nickname", ""));
            postData.add(new BasicNameValuePair("email", ""));
            postData.add(new BasicNameValuePair("access_token", ""));
            postData.add(new BasicNameValuePair("gamedata", ""));
            postData.add(new BasicNameValuePair("logintype", ""));

            String bindingAPIURL = getAPIURL("bindingAccount.php");

            ResponseHandler responseHandler = new ResponseHandler() {
                public void onResponsed(String jsonString, String error) {
                    if (error == null) {
                        ftlog(jsonString);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);

                            if (jsonObject.has("return_code")) {
                                int errorCode = jsonObject.getInt("return_code");
                                if (errorCode != 0) {
                                    ftlog(jsonObject.getString("error_message"));
                                    showAlertView("請聯絡客戶服務中心回報錯誤。", errorCode);
                                    if (fetchConnectedInfoListener != null) {
                                        fetchConnectedInfoListener.onComplete(false);
                                    }
                                } else {
                                    // binding_account must hold an integer for every registered
                                    // adapter's type ID, with 1 meaning bound. A missing key
                                    // throws into the catch below, and entries already written in
                                    // this loop stay updated.
                                    JSONObject jsonObjectBindingAccount = jsonObject.getJSONObject("binding_account");
                                    for(ConnectionAdapter connectionAdapter : sharedInstance().connectionAdapterDict.values()) {
                                        connectionAdapterStatusDict.put(connectionAdapter.getPlatformTypeID(), jsonObjectBindingAccount.getInt(connectionAdapter.getPlatformTypeID()) == 1);
                                    }
                                    if (fetchConnectedInfoListener != null) {
                                        fetchConnectedInfoListener.onComplete(true);
                                    }
                                }
                            } else {
                                ftlog("返回Json格式有誤");
                                showAlertView("返回Json格式有誤", 0);
                                if (fetchConnectedInfoListener != null) {
                                    fetchConnectedInfoListener.onComplete(false);
                                }
                            }
                        } catch (JSONException e) {
                            ftlog(e.toString());
                            showAlertView("返回Json格式有誤", 0);
                            if (fetchConnectedInfoListener != null) {
                                fetchConnectedInfoListener.onComplete(false);
                            }
                        }
                    } else {
                        ftlog(error);
                        showAlertView("無法連接", 0);
                        if (fetchConnectedInfoListener != null) {
                            fetchConnectedInfoListener.onComplete(false);
                        }
                    }
                }
            };
            sendPostRequest(bindingAPIURL, postData, responseHandler);
        }
    }

    /**
     * Needs sdkInitialize to have set context; the version falls back to UNKNOWN if the package
     * lookup fails.
     */
    public String getCSEnquiryUrl()
    {
        String versionName = "UNKNOWN";
        try
        {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            ftlog(e.toString());
        }
        String sbCSEQURL;
        long ts = System.currentTimeMillis() / 1000;
        String platform = "Android";

        // A HashMap gives no fixed parameter order, so the server must read fields by name; each
        // key and value is URL-encoded before they are joined with &.
        Map<String, Object> query = new HashMap<String, Object>();
        query.put("fdUID", userCyroliaID);
        query.put("gametype", gameType);
        query.put("server", gameServer);
        query.put("gameversion", versionName);
        query.put("platform", platform);
        query.put("ts", Long.toString(ts));
        query.put("cs", ApiCheckSum.getCSEnquiryCheckSum(userCyroliaID, gameServer, platform, versionName, ts));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> self : query.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(urlEncodeUTF8(self.getKey().toString())  + "=" +  urlEncodeUTF8(self.getValue().toString()));
        }

        sbCSEQURL = "https://enquirytools.gamesdk.example/mobile_login.php?" + sb.toString();
        ftlog(sbCSEQURL);
        return sbCSEQURL;

    }

    /**
     * Dialogs and preferences use the activity context when one has been set, and otherwise the
     * context from sdkInitialize.
     */
    public Context getContext() {
        if (activityContext != null) {
            return activityContext;
        }
        else {
            return context;
        }
    }

    /**
     * Builds an explicit intent on the stored context, so it needs sdkInitialize first.
     */
    public Intent getIntent(Class<?> cls) {
        return new Intent(context, cls);
    }

    /**
     * Builds the link on each call; the timestamp is in seconds, so two calls in the same second
     * give the same cs.
     */
    public String getPaymentGatewayUrl()
    {
        String sbPayURL;

        String timezone = Time.getCurrentTimezone();
        long ts = System.currentTimeMillis() / 1000;
        String appName = "openpaygate";
        String platform = "web";

        Map<String, Object> query = new HashMap<String, Object>();
        query.put("platform", platform);
        query.put("uid", userCyroliaID);
        query.put("ts", Long.toString(ts));
        // cs is the MD5 of openpaygate, UID, server, ts and the URL-encoded timezone, joined with
        // no separators. With timezone Asia/Hong_Kong the hashed part is Asia%2FHong_Kong, while
        // the query field itself is encoded once by the loop below.
        query.put("cs", ApiCrypt.getMD5(appName + userCyroliaID + gameServer + Long.toString(ts) + urlEncodeUTF8(timezone)));
        query.put("server", gameServer);
        // The Boolean becomes true or false through toString in the loop.
        query.put("sandbox", developmentMode);
        query.put("timezone", timezone);
        query.put("gametype", gameType);

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> self : query.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(urlEncodeUTF8(self.getKey().toString())  + "=" +  urlEncodeUTF8(self.getValue().toString()));
        }

        sbPayURL = "https://";
        // Unlike getAPIURL, the system property override does not apply to this host.
        if(developmentMode) {
            sbPayURL += "opgtest.gamesdk.example";
        }
        else {
            sbPayURL += "openpaygate.gamesdk.example";
        }
        sbPayURL += "/entry.php?";
        sbPayURL += sb.toString();
        ftlog(sbPayURL);

        return sbPayURL;
    }

    /**
     * Reads the FTPRQ preference, a Base64-encoded JSON array of records. An empty or unset value
     * gives an empty vector, and on a JSON error the records parsed before it are still returned.
     */
    public Vector<PaymentRecord> getPaymentRecordFromPreference() {
        Vector<PaymentRecord> paymentRecordQueue = new Vector<PaymentRecord>();
        SharedPreferences pref = getContext().getSharedPreferences("FTPRQ", Context.MODE_PRIVATE);
        String encodejson = pref.getString("FTPRQ", "");
        if(!encodejson.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(new String(Base64.decode(encodejson, Base64.DEFAULT)));

                for( int i = 0 ; i < jsonArray.length() ; i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i) ;
                    PaymentRecord paymentRecord = new PaymentRecord(
                            jsonObject.getString("orderID"),
                            jsonObject.getString("payload"),
                            jsonObject.getString("signature"),
                            jsonObject.getString("sku"),
                            jsonObject.getString("cyroliaID"),
                            jsonObject.getString("inGameID"),
                            jsonObject.getString("gameServer")
                    );
                    paymentRecordQueue.add(paymentRecord);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return paymentRecordQueue;
    }

    /**
     * True only when a status entry exists and is true; an unknown platform is false.
     */
    public boolean isConnectedPlatform(String platform) {
        return (connectionAdapterStatusDict.containsKey(platform) && connectionAdapterStatusDict.get(platform));
    }

    /**
     * True once any status entry exists, which successes in connectPlatform and
     * registerCyroliaAccount also create, not only fetchConnectedInfo.
     */
    public boolean isFetchedConnectedInfo() {
        return connectionAdapterStatusDict.size() > 0;
    }

    /**
     * The UID arrives asynchronously from startSession's reply, so this stays false until that
     * request returns with return_code 0.
     */
    public boolean isSessionStarted()
    {
        return userCyroliaID != null && !userCyroliaID.isEmpty();
    }

    /**
     * Without a session, it fires a new session request and shows the connection alert instead of
     * opening the screen; the caller has to try again after the UID arrives.
     */
    public void openCyroliaCustomerEnquiry()
    {
        if (isSessionStarted() == false)
        {
            retryStartSession();
            showRetryAlert();
            return;
        }
        Intent intent = new Intent(context, FTCSEnquiryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same session gate as openCyroliaCustomerEnquiry, applied before opening the sale channel
     * screen.
     */
    public void openCyroliaSaleChannel()
    {
        if (isSessionStarted() == false)
        {
            retryStartSession();
            showRetryAlert();
            return;
        }
        Intent intent = new Intent(context, FTSaleChannelActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same session gate, applied before opening the user-info screen whose list connectPlatform
     * refreshes.
     */
    public void openCyroliaUserInfo()
    {
        if (isSessionStarted() == false)
        {
            retryStartSession();
            showRetryAlert();
            return;
        }
        Intent intent = new Intent(context, FTUserInfoActivity.class);
        context.startActivity(intent);
    }

    public void printSDKInfo()
    {
        // Prints to standard output rather than through ftlog, so it appears whatever
        // developmentMode is.
        System.out.println("版本名稱:2.0");
    }

    /**
     * Registers a new account. Unlike the binding calls it sends no type field and checksums only
     * user ID, password and ts, though gametype and uid are still posted.
     */
    public void registerCyroliaAccount(String userid, String passwd, String email, final RegisterAccountListener registerAccountListener)
    {
        final long ts = System.currentTimeMillis() / 1000;

        List<NameValuePair> postData = new ArrayList<NameValuePair>();
        postData.add(new BasicNameValuePair("gametype", gameType));
        postData.add(new BasicNameValuePair("userid", userid));
        postData.add(new BasicNameValuePair("passwd", passwd));
        postData.add(new BasicNameValuePair("uid", userCyroliaID));
        postData.add(new BasicNameValuePair("platform", "Android"));
        postData.add(new BasicNameValuePair("cs", ApiCheckSum.getAPICheckSum("", userid, passwd, "", "", "", ts)));
        postData.add(new BasicNameValuePair("ts", Long.toString(ts)));
        postData.add(new BasicNameValuePair("nickname", ""));
        postData.add(new BasicNameValuePair("email", email));

        String sessionAPIURL = getAPIURL("register.php");
        ResponseHandler responseHandler = new ResponseHandler()
        {
            public void onResponsed(String jsonString, String error)
            {
                if(error == null)
                {
                    ftlog(jsonString);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);

                        if(jsonObject.has("return_code"))
                        {
                            int errorCode = jsonObject.getInt("return_code");
                            if(errorCode != 0)
                            {
                                ftlog(jsonObject.getString("error_message"));
                                showAlertView("請聯絡客戶服務中心回報錯誤。", errorCode);
                                if( registerAccountListener != null) {
                                    registerAccountListener.onComplete(false);
                                }
                            }
                            else {
                                // Success marks the platform key cyrolia as bound, which also
                                // makes isFetchedConnectedInfo true.
                                connectionAdapterStatusDict.put("cyrolia", true);
                                if( registerAccountListener != null) {
                                    registerAccountListener.onComplete(true);
                                }
                            }

                        }
                        else
                        {
                            ftlog("返回Json格式有誤");
                            showAlertView("返回Json格式有誤", 0);
                            if( registerAccountListener != null) {
                                registerAccountListener.onComplete(false);
                            }
                        }

                    } catch (JSONException e) {
                        ftlog(e.toString());
                        showAlertView("返回Json格式有誤", 0);
                        if( registerAccountListener != null) {
                            registerAccountListener.onComplete(false);
                        }
                    }

                }
                else
                {
                    ftlog(error);
                    // A transport failure here shows the customer-service message rather than the
                    // connection message used elsewhere.
                    showAlertView("請聯絡客戶服務中心回報錯誤。", 0);
                    if( registerAccountListener != null) {
                        registerAccountListener.onComplete(false);
                    }
                }

            }
        };
        sendPostRequest(sessionAPIURL, postData , responseHandler);
    }

    /**
     * Copies the current session's UID, in-game ID and server into the record, so later session
     * changes do not alter what is reported for it.
     */
    public void reportInAppPayment(String orderID, String payload, String signature, String sku) {
        reportInAppPayment(
                new PaymentRecord(
                        orderID,
                        payload,
                        signature,
                        sku,
                        userCyroliaID,
                        userInGameID,
                        gameServer));
    }

    /**
     * Passing null skips the append and only resends whatever is already stored.
     */
    public void reportOldInAppPayment() {
        reportInAppPayment(null);
    }

    /**
     * Only the first call takes effect; later calls return at once, so the context and orientation
     * cannot be replaced.
     */
    public void sdkInitialize(final Context context, int screenOrientation) {
        if(this.context != null) {
            return;
        }
        this.context = context;
        this.screenOrientation = screenOrientation;

        AsyncTask<Void, Void, String> asyncTask =  new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                // Runs the advertising ID lookup off the main thread; any failure, or a null ID,
                // yields an empty string.
                String gpsAdId = null;
                try {
                    gpsAdId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (GooglePlayServicesNotAvailableException e) {
                    CyroliaSDK.ftlog(e.toString());
                } catch (GooglePlayServicesRepairableException e) {
                    CyroliaSDK.ftlog(e.toString());
                } catch (IOException e) {
                    CyroliaSDK.ftlog(e.toString());
                } catch (Exception e) {
                    CyroliaSDK.ftlog(e.toString());
                }
                return (gpsAdId == null)? "" : gpsAdId;
            }

            @Override
            protected void onPostExecute(String gpsAdId) {
                // Runs on the main thread after the lookup; a startSession call made before this
                // point sends the empty initial deviceID.
                instance.deviceID = gpsAdId;
            }
        };

        asyncTask.execute();
    }

    /**
     * A code of 0 means no code is shown; otherwise it is appended, so message M with code -3
     * reads "M (-3)".
     */
    public void showAlertView(final String message, final int code)
    {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(getContext())
                    .setTitle("發生錯誤")
                    .setMessage(message + ((code==0) ? "" :  " (" + code + ")"))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Starts the intent from the context stored by sdkInitialize.
     */
    public void startActivity(Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Sends one session request only if no UID is held and all three IDs are non-empty; passing
     * bUnbind true clears the UID first so a new session can replace it. There is no listener, so
     * callers learn of success through isSessionStarted.
     */
    public void startSession(String gameType, String gameId, String userInGameId, boolean isDevel, boolean bUnbind)
    {
        if (bUnbind)
        {
            userCyroliaID = null;
        }
        if (isSessionStarted() == false && gameType != null && !gameType.isEmpty() && gameId != null && !gameId.isEmpty() && userInGameId != null && !userInGameId.isEmpty())
        {
            this.gameType = gameType;
            this.gameServer = gameId;
            this.userInGameID = userInGameId;
            // These fields are stored before the request is sent, which is what lets
            // retryStartSession repeat it later.
            this.developmentMode = isDevel;

            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // For manufacturer X, model "X 100" is kept while "100" becomes empty.
            if (model.startsWith(manufacturer)) {
                // The model is only sent when it begins with the manufacturer
            } else {
                model = "";
            }

            JSONObject jsonObjectGameData = new JSONObject();

            String jsonStringGameData;
            try {
                jsonObjectGameData.put("gid", userInGameId);
                jsonObjectGameData.put("server", gameId);
                jsonStringGameData = jsonObjectGameData.toString();

            } catch (JSONException e) {
                ftlog(e.toString());
                return;
            }


            // Key and IV are the first and second 16 characters of the MD5 of the game type, so
            // getMD5 must return at least 32 characters or substring throws.
            String secret = ApiCrypt.getMD5(gameType);
            String key = secret.substring(0,16);
            String IV = secret.substring(16,32);
            String gamedata = ApiCrypt.encryptDataByAES128(jsonStringGameData, key, IV);

            final long ts = System.currentTimeMillis() / 1000;

            String type = "GETUIDBYGID";

            List<NameValuePair> postData = new ArrayList<NameValuePair>();
            postData.add(new BasicNameValuePair("type", type));
            postData.add(new BasicNameValuePair("platform", "Android"));
            postData.add(new BasicNameValuePair("gametype", gameType));
            postData.add(new BasicNameValuePair("userid", ""));
            postData.add(new BasicNameValuePair("passwd", ""));
            postData.add(new BasicNameValuePair("uid", ""));
            // The checksum covers the plain JSON game data, not the encrypted gamedata field, and
            // ts is not sent as a separate field in this request.
            postData.add(new BasicNameValuePair("cs", ApiCheckSum.getAPICheckSum(gameType, "", "", "", type, jsonStringGameData, ts)));
            postData.add(new BasicNameValuePair("nickname", ""));
            postData.add(new BasicNameValuePair("email", ""));
            // access_token carries the request type string in this call.
            postData.add(new BasicNameValuePair("access_token", type));
            postData.add(new BasicNameValuePair("gamedata", gamedata));
            postData.add(new BasicNameValuePair("logintype", ""));
            postData.add(new BasicNameValuePair("device_token", deviceID));
            postData.add(new BasicNameValuePair("device_type", model));

            ftlog("Start Session Parameter : " + postData.toString());
            String sessionAPIURL = getAPIURL("bindingAccount.php");


            ResponseHandler responseHandler = new ResponseHandler() {
                public void onResponsed(String jsonString, String error) {
                    if(error == null)
                    {
                        ftlog(jsonString);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);

                            if(jsonObject.has("return_code"))
                            {
                                int errorCode = jsonObject.getInt("return_code");
                                // Failures here are only logged: no alert appears, no callback
                                // runs and userCyroliaID stays unset.
                                if(errorCode != 0)
                                {
                                    ftlog("[Result Code:" + errorCode + "] " + jsonObject.getString("error_message"));
                                }
                                else {
                                    userCyroliaID = jsonObject.getString("UID");
                                }

                            }
                            else
                            {
                                ftlog("返回Json格式有誤");
                            }

                        } catch (JSONException e) {
                            ftlog(e.toString());
                        }

                    }
                    else
                    {
                        ftlog(error);
                    }

                }
            };
            // Sent as a GET, so every field, gamedata included, travels in the query string.
            sendGetRequest(sessionAPIURL, postData , responseHandler);
        }
    }

    /**
     * Serializes the whole vector and replaces the stored queue; commit writes synchronously on
     * the calling thread.
     */
    public void storePaymentRecordToPreference(Vector<PaymentRecord> paymentRecordVect) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("FTPRQ", Context.MODE_PRIVATE).edit();
        String encodejson = "";
        try {
            JSONArray jsonArray = new JSONArray();
            for( int i = 0 ; i < paymentRecordVect.size() ; i++) {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("orderID",paymentRecordVect.elementAt(i).orderID);
                jsonObject.put("payload",paymentRecordVect.elementAt(i).payload);
                jsonObject.put("signature",paymentRecordVect.elementAt(i).signature);
                jsonObject.put("sku",paymentRecordVect.elementAt(i).sku);
                jsonObject.put("cyroliaID",paymentRecordVect.elementAt(i).cyroliaID);
                jsonObject.put("inGameID",paymentRecordVect.elementAt(i).inGameID);
                jsonObject.put("gameServer",paymentRecordVect.elementAt(i).gameServer);
                jsonArray.put(jsonObject);
            }
            encodejson = Base64.encodeToString(jsonArray.toString().getBytes(), Base64.DEFAULT);
        } catch (JSONException e) {
            // On a JSON error encodejson stays empty, so the commit below clears the stored queue.
            e.printStackTrace();
        }
        editor.putString("FTPRQ", encodejson);
        editor.commit();
    }

    /**
     * Verifies one purchase for the current session as a first send, without queuing it.
     */
    public void verifyInAppPayment(String orderID, String payload, String signature, String sku, final VerifyInAppPaymentListenter listener) {
        verifyInAppPayment(orderID, payload, signature, sku, userCyroliaID, userInGameID, false, gameServer, listener);
    }

    /**
     * Appends pq, if given, to the stored queue under the lock and then verifies every queued
     * record. Each success removes that record from a freshly read queue, so records that fail
     * stay stored for the next call.
     */
    private void reportInAppPayment(PaymentRecord pq)
    {
        final Vector<PaymentRecord> paymentRecordQueue;
        synchronized (this) {
            paymentRecordQueue = getPaymentRecordFromPreference();
            if (pq != null) {
                paymentRecordQueue.add(pq);
                storePaymentRecordToPreference(paymentRecordQueue);
            }
        }
        for(int i = 0; i < paymentRecordQueue.size(); ++i) {

            PaymentRecord pqi = paymentRecordQueue.elementAt(i);
            final String orderID = pqi.orderID;
            final String payload = pqi.payload;
            final String signature = pqi.signature;
            final String sku = pqi.sku;
            final String userCyroliaID = pqi.cyroliaID;
            final String userInGameID = pqi.inGameID;
            // Only the last entry goes as a first send: with three records, indices 0 and 1 send
            // resend=1 and index 2 sends 0. With pq null, the newest stored record is the one sent
            // as 0.
            final boolean isResend = (i != paymentRecordQueue.size() -1);
            final String gameServer = pqi.gameServer;
            final PaymentRecord paymentRecord = pqi;
            verifyInAppPayment(orderID, payload, signature, sku, userCyroliaID, userInGameID, isResend, gameServer, new VerifyInAppPaymentListenter() {
                @Override
                public void onComplete(boolean isSuccess, VerifyInAppPaymentResult verifyInAppPaymentResult) {
                    // Locks the same object as the append above, so reading, removing and storing
                    // the queue cannot interleave with another update.
                    synchronized (CyroliaSDK.this) {
                        // VIAP_SUCCESS and VIAP_SUCCESS_DUPLICATE both remove the record;
                        // Vector.remove matches by PaymentRecord's equals against the copy parsed
                        // here.
                        if (verifyInAppPaymentResult != VerifyInAppPaymentResult.VIAP_NETWORK_ERROR && isSuccess == true) {
                            Vector<PaymentRecord> queueToBeRemove = getPaymentRecordFromPreference();
                            queueToBeRemove.remove(paymentRecord);
                            storePaymentRecordToPreference(queueToBeRemove);
                        }
                    }
                }
            });
        }
    }
    /**
     * Needs context from sdkInitialize; if the package lookup fails nothing is sent and the
     * listener is never called.
     */
    public void verifyInAppPayment(String orderID, String payload, String signature, String sku, String userCyroliaID, String userGameID, boolean isResend, String gameServer, final VerifyInAppPaymentListenter listener)
    {
        String verifyInAppPaymentURL = getAPIURL("payloadValidationKit.php");
        final long ts = System.currentTimeMillis() / 1000;

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);


            List<NameValuePair> postData = new ArrayList<NameValuePair>();
            postData.add(new BasicNameValuePair("appid", context.getPackageName()));
            postData.add(new BasicNameValuePair("oid", orderID));
            // Base64.DEFAULT wraps lines every 76 characters and ends with a newline. trim removes
            // only leading and trailing whitespace, so inner line breaks remain.
            String base64Payload = new String(Base64.encode(payload.getBytes(), Base64.DEFAULT)).trim();
            postData.add(new BasicNameValuePair("payload", base64Payload));
            postData.add(new BasicNameValuePair("signature", signature));
            postData.add(new BasicNameValuePair("sku", sku));
            postData.add(new BasicNameValuePair("uid", userCyroliaID));
            postData.add(new BasicNameValuePair("platform", "ANDROID"));
            postData.add(new BasicNameValuePair("appver", packageInfo.versionName));
            postData.add(new BasicNameValuePair("ts", Long.toString(ts)));
            postData.add(new BasicNameValuePair("gametype", gameType));
            postData.add(new BasicNameValuePair("gid", userGameID));
            postData.add(new BasicNameValuePair("resend", (isResend)? "1" : "0"));
            postData.add(new BasicNameValuePair("server", gameServer));
            // Sorting by name fixes the checksum order: appid, appver, gametype, gid, oid,
            // payload, platform, resend, server, signature, sku, ts, uid.
            Collections.sort(postData, new Comparator<NameValuePair>() {
                @Override
                public int compare(NameValuePair a, NameValuePair b) {
                    return a.getName().compareTo(b.getName());
                }

            });

            // The string is the package name followed by each sorted value, with ts replaced by
            // its MD5, and its SHA-256 becomes cs. cs is added after the loop, so it is not part
            // of its own input.
            StringBuilder serializedString = new StringBuilder();
            serializedString.append(context.getPackageName());
            for (NameValuePair signatureData : postData) {
                if (signatureData.getName().equals("ts"))
                {
                    serializedString.append(ApiCrypt.getMD5(signatureData.getValue()));
                }
                else {
                    serializedString.append(signatureData.getValue());
                }
            }
            postData.add(new BasicNameValuePair("cs",  ApiCrypt.getSHA256(serializedString.toString())));

            ResponseHandler responseHandler = new ResponseHandler() {
                public void onResponsed(String jsonString, String error) {
                    if (error == null) {
                        ftlog(jsonString);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);

                            if (jsonObject.has("return_code")) {
                                int errorCode = jsonObject.getInt("return_code");
                                // return_code -502 counts as success with VIAP_SUCCESS_DUPLICATE,
                                // so the queue drops the record just as it would for 0.
                                if (errorCode == -502)
                                {
                                    if (listener != null) {
                                        listener.onComplete(true, VerifyInAppPaymentResult.VIAP_SUCCESS_DUPLICATE);
                                    }
                                }
                                else if (errorCode != 0) {
                                    ftlog(jsonObject.getString("error_message"));

                                    if (listener != null) {
                                        listener.onComplete(false, VerifyInAppPaymentResult.VIAP_ERROR);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onComplete(true, VerifyInAppPaymentResult.VIAP_SUCCESS);
                                    }
                                }

                            } else {
                                ftlog("返回Json格式有誤");
                                if(listener != null) {
                                    listener.onComplete(false, VerifyInAppPaymentResult.VIAP_ERROR);
                                }
                            }

                        } catch (JSONException e) {
                            // An unparsable reply is reported as VIAP_NETWORK_ERROR, the same
                            // result as a transport failure, rather than VIAP_ERROR.
                            ftlog(e.toString());
                            if(listener != null){
                                listener.onComplete(false, VerifyInAppPaymentResult.VIAP_NETWORK_ERROR);
                            }
                        }

                    } else {
                        ftlog(error);
                        if(listener != null){
                            listener.onComplete(false, VerifyInAppPaymentResult.VIAP_NETWORK_ERROR);
                        }
                    }

                }
            };
            sendPostRequest(verifyInAppPaymentURL, postData, responseHandler);

        } catch (PackageManager.NameNotFoundException e) {
            ftlog(e.toString());
        }

    }
}
