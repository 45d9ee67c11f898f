/*
 * Handles two buttons on the login screen: mode 0 closes it, and any other mode opens
 * FTRegisterActivity for a result.
 */
package app.auth;

import android.content.Intent;
import android.view.View;

import hk.com.cyrolia.funtownsdk.FTRegisterActivity;
import hk.com.cyrolia.funtownsdk.FTUserLoginActivity;

public final class NavigationClickListener implements View.OnClickListener {
    public final int mode;
    public final FTUserLoginActivity activity;

    public NavigationClickListener(FTUserLoginActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                this.activity.finish();
                break;
            default:
                // The registration screen's outcome returns to this activity's onActivityResult
                // under request code 10001; on success, RegisterResultRunnable sets RESULT_OK.
                this.activity.startActivityForResult(new Intent(this.activity, FTRegisterActivity.class), 10001);
                break;
        }
    }
}
