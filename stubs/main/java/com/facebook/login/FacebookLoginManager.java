/*
 * Stand-in for Facebook's login and callback manager (a sign-in service, not rebuilt here).
 * logIn starts the login screen for a result; onActivityResult reads the user id and the access
 * token from that result's extras ("user_id", "access_token").
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

public class FacebookLoginManager {
    public static final int REQUEST_CODE = 64206;

    public interface LoginCallback {
        void onSuccess(String userId, String accessToken);

        void onCancel();
    }

    private LoginCallback callback;

    public void logIn(Activity activity, LoginCallback callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE);
    }

    /** Answers only the login's own request code; returns whether it did. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return false;
        }
        LoginCallback loginCallback = callback;
        callback = null;
        String userId = data == null ? null : data.getStringExtra("user_id");
        String accessToken = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_OK && userId != null && accessToken != null) {
            loginCallback.onSuccess(userId, accessToken);
        } else {
            loginCallback.onCancel();
        }
        return true;
    }
}
