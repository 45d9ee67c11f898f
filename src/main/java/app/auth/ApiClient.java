/*
 * Holds app-wide state in one eagerly created singleton, INSTANCE. That state is the app and
 * current activities used as dialog hosts, a state value starting at 1, and the pending and
 * results maps that AccountListAdapter and CancelClickListener read. registerAccount builds a
 * signed form POST and runs it on a new thread through HttpRequestRunnable. showMessage lets any
 * thread raise an error dialog on the main thread.
 */
package app.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import callbacks.RegisterCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.cocos2dx.cpp.AppActivity;

public final class ApiClient {
    public static final ApiClient INSTANCE;
    public AppActivity appActivity;
    public Activity currentActivity;
    public int state;
    public HashMap pending;
    public HashMap results;

    static {
        ApiClient apiClient = new ApiClient();
        INSTANCE = apiClient;
        apiClient.appActivity = null;
        apiClient.currentActivity = null;
        apiClient.state = 1;
        apiClient.pending = new HashMap();
        apiClient.results = new HashMap();
    }

    public static void logError() {
        ApiClient.INSTANCE.getClass();
    }

    /**
     * Encodes s as a form value, e.g. "a b&c" becomes "a+b%26c". If UTF-8 were unsupported, the
     * input is returned unchanged.
     */
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.toString();
            logError();
            return s;
        }
    }

    public final void registerAccount(String account, String password, String email, RegisterCallback holder) {
        // Whole seconds, e.g. 12345678 ms gives 12345; the same value feeds both the checksum and
        // the ts field.
        long timeInSeconds = System.currentTimeMillis() / 1000;

        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("gametype", ""));
        params.add(new BasicNameValuePair("userid", account));
        params.add(new BasicNameValuePair("passwd", password));
        params.add(new BasicNameValuePair("uid", ""));
        params.add(new BasicNameValuePair("platform", "Android"));

        // Checksum: MD5 over the prefix, account, password and the hashed timestamp
        String secret = "mobileapi_param:" + account + password;
        String signature = HashUtil.md5Hex(secret + HashUtil.md5Hex(Long.toString(timeInSeconds)));

        params.add(new BasicNameValuePair("cs", signature));
        params.add(new BasicNameValuePair("ts", Long.toString(timeInSeconds)));
        params.add(new BasicNameValuePair("nickname", ""));
        params.add(new BasicNameValuePair("email", email));
        params.toString();

        logError();
        HttpCallback callback = new HttpCallback(0, this, holder);
        logError();
        HttpPost request = new HttpPost("https://mobileapi.example/register.php");
        try {
            // If the entity cannot be encoded, the error is only logged and the request is still
            // sent.
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.toString();
            logError();
        }

        // The POST runs on its own thread, so the response is handled off the main thread.
        new Thread(new HttpRequestRunnable(request, callback)).start();
    }

    public final void showMessage(int code, String message) {
        // Posting to the main looper lets callers on worker threads raise a dialog. A code of 0
        // shows the message with no code suffix.
        new Handler(Looper.getMainLooper()).post(new DispatchTask(this, message, code));
    }

    public final void cancelPending(String key) {
        // Does nothing when key is not in pending.
        if (this.pending.containsKey(key)) {
            this.pending.get(key).getClass();
            throw new ClassCastException();
        }
    }
}
