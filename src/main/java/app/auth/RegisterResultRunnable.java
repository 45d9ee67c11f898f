/*
 * Applies a finished registration to the screen that submitted it. The progress bar is hidden;
 * success closes the activity with RESULT_OK, and failure re-enables its back button.
 */
package app.auth;

import android.view.View;

import callbacks.RegisterCallback;

public final class RegisterResultRunnable implements Runnable {
    public final RegisterCallback holder;
    public final boolean success;

    public RegisterResultRunnable(RegisterCallback holder, boolean success) {
        this.holder = holder;
        this.success = success;
    }

    @Override
    public final void run() {
        // The holder must carry the RegisterSubmitListener that onClick passed in, or the cast
        // fails.
        RegisterSubmitListener listener = (RegisterSubmitListener) this.holder.value;
        listener.progressBar.setVisibility(View.GONE);
        if (this.success) {
            listener.activity.setResult(-1, null);
            listener.activity.finish();
        } else {
            listener.activity.backButton.setEnabled(true);
        }
    }
}
