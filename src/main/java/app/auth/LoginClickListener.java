/*
 * Handles the login button. It locks the activity's back button, shows the progress bar, makes
 * sure the shared InstanceHolder exists and then calls cancelPending on ApiClient.INSTANCE with a
 * fixed key.
 */
package app.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import common.InstanceHolder;

import hk.com.cyrolia.funtownsdk.FTUserLoginActivity;

public final class LoginClickListener implements View.OnClickListener {
    public final FTUserLoginActivity activity;
    public final ProgressBar progressBar;
    public final EditText userField;
    public final EditText passwordField;

    public LoginClickListener(FTUserLoginActivity activity, ProgressBar progressBar, EditText userField, EditText passwordField) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.userField = userField;
        this.passwordField = passwordField;
    }

    @Override
    public final void onClick(View v) {
        activity.backButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        // The holder is created on first use, so the second check below finds it already set.
        if (InstanceHolder.instance == null) {
            InstanceHolder.instance = new InstanceHolder(1);
        }
        userField.getText().toString();

        if (InstanceHolder.instance == null) {
            InstanceHolder.instance = new InstanceHolder(1);
        }
        passwordField.getText().toString();

        // cancelPending does nothing unless this key is already in pending.
        ApiClient.INSTANCE.cancelPending("cyrolia");
    }
}
