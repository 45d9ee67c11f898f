/*
 * Validates the registration form. Only when every check passes does it lock the back button, show
 * the progress bar and call ApiClient.registerAccount with a RegisterCallback holding this
 * listener. The checks run in a fixed order and stop at the first failure. That failure goes
 * through ApiClient.showMessage with code 0, so the dialog has no code suffix.
 */
package app.auth;

import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import callbacks.RegisterCallback;

import hk.com.cyrolia.funtownsdk.FTRegisterActivity;

public final class RegisterSubmitListener implements View.OnClickListener {
    public final FTRegisterActivity activity;
    public final EditText accountField;
    public final EditText passwordField;
    public final EditText confirmField;
    public final EditText emailField;
    public final ProgressBar progressBar;

    public RegisterSubmitListener(FTRegisterActivity activity, EditText accField, EditText pwField, EditText confField, EditText emailField, ProgressBar pb) {
        this.activity = activity;
        this.accountField = accField;
        this.passwordField = pwField;
        this.confirmField = confField;
        this.emailField = emailField;
        this.progressBar = pb;
    }

    @Override
    public final void onClick(View v) {
        String account = accountField.getEditableText().toString();
        String password = passwordField.getEditableText().toString();
        String confirm = confirmField.getEditableText().toString();
        String email = emailField.getEditableText().toString();

        // All four fields must be nonempty before any other rule is tried.
        if (account.isEmpty() || password.isEmpty() || confirm.isEmpty() || email.isEmpty()) {
            ApiClient.INSTANCE.showMessage(0, "\u672a\u80fd\u6210\u529f\u8a3b\u518a\uff01\n\u8acb\u6aa2\u67e5\u4e26\u78ba\u5b9a\u5df2\u586b\u5beb\u6240\u6709\u9805\u76ee\u3002");
        } else if (account.contains(" ") || password.contains(" ") || confirm.contains(" ")) {
            // Spaces are rejected in the account and both password fields; the email is left to
            // the pattern check.
            ApiClient.INSTANCE.showMessage(0, "\u5e33\u6236\u53ca\u5bc6\u78bc\u4e0d\u53ef\u5305\u542b\u7a7a\u683c");
        } else if (account.length() > 12 || !account.matches("[A-Za-z].*")) {
            // Accounts may have at most 12 characters and must start with an ASCII letter, e.g.
            // "1abc" fails while "abc1" passes.
            ApiClient.INSTANCE.showMessage(0, "\u5e33\u865f\u9650\u4ee5\u82f1\u6587\u5b57\u6bcd\u70ba\u9996, \u8acb\u586b\u5beb12\u500b\u5b57\u5143\u4ee5\u5167\u82f1\u6587\u6216\u6578\u5b57\u7d44\u5408\u800c\u6210\u7684\u5e33\u865f");
        } else if (password.length() < 6 || password.length() > 8) {
            // Only the length is checked here, 6 to 8 inclusive, e.g. "12345" fails and "123456"
            // passes.
            ApiClient.INSTANCE.showMessage(0, "\u8acb\u586b\u5beb 6\uff5e8 \u500b\u5b57\u5143\u4ee5\u5167\u82f1\u6587\u6216\u6578\u5b57\u7d44\u5408\u800c\u6210\u7684\u5bc6\u78bc");
        } else if (!password.equals(confirm)) {
            ApiClient.INSTANCE.showMessage(0, "\u300c\u78ba\u8a8d\u5bc6\u78bc\u300d\u4e0d\u6b63\u78ba");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ApiClient.INSTANCE.showMessage(0, "\u8acb\u8f38\u5165\u6b63\u78ba\u7684\u96fb\u90f5\u5730\u5740");
        } else {
            // RegisterResultRunnable undoes these two steps: it hides the progress bar and, on
            // failure, re-enables the back button.
            activity.backButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            ApiClient.INSTANCE.registerAccount(account, password, email, new RegisterCallback(this));
        }
    }
}
