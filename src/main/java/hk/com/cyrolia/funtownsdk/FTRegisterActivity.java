/*
 * Builds a four-field account registration form in code, checks the input on the device, and then
 * hands the account name, password and email to the SDK singleton's registerCyroliaAccount. The
 * submit flow goes validation chain, then lock the UI, then the asynchronous request, then a
 * callback posted through the Handler that either finishes with RESULT_OK or unlocks the form.
 * While a request is in flight, backButton's enabled state blocks both the on-screen back button
 * and the system back key. The lifecycle methods publish this activity as the SDK's
 * activityContext only while it is in the foreground.
 */
package hk.com.cyrolia.funtownsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Registration screen built entirely in code. Input is checked on the device before the account is
 * sent through CyroliaSDK.registerCyroliaAccount.
 */
public class FTRegisterActivity extends Activity {
	/**
	 * Kept as a field so onBackPressed and the registration callback can both read and toggle it.
	 * Its enabled state is the only thing that marks a request as not in flight.
	 */
	Button backButton;
	/**
	 * Created when the activity is instantiated, so it posts to that thread. The registration
	 * callback sends all its view changes through it.
	 */
	private Handler handler = new Handler();

	/**
	 * Between sending a registration and getting its result, backButton is disabled, so the system
	 * back key is ignored too and the screen cannot close mid-request.
	 */
	@Override
	public void onBackPressed() {
		if (backButton.isEnabled()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Converts dp to pixels for every size below. On a density-2.0 screen the 50dp header
		// becomes 100 px, the row margin i becomes 6 px and the field offset becomes 46 px.
		float density = getResources().getDisplayMetrics().density;

		LinearLayout parentLayout = new LinearLayout(this);
		parentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		parentLayout.setOrientation(LinearLayout.VERTICAL);

		// Header
		RelativeLayout headerLayout = new RelativeLayout(this);
		headerLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				(int) (50.0f * density)));
		headerLayout.setBackgroundColor(0xffe64b3d);
		parentLayout.addView(headerLayout);

		LinearLayout backButtonLayout = new LinearLayout(this);
		backButtonLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		headerLayout.addView(backButtonLayout);

		backButton = new Button(this);
		backButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ft_back,
				0, 0, 0);
		backButton.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		backButton.setBackgroundColor(0xffe64b3d);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		backButtonLayout.addView(backButton);

		// Sits next to the back button and stays GONE until a valid form is submitted.
		final ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		progressBar.setVisibility(View.GONE);
		backButtonLayout.addView(progressBar);

		TextView registerTextView = new TextView(this);
		registerTextView.setText("香港戲谷會員註冊");
		RelativeLayout.LayoutParams registerTextViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		registerTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		registerTextView.setLayoutParams(registerTextViewParams);
		registerTextView.setTextColor(Color.WHITE);
		registerTextView.setTextSize(20.0f);
		headerLayout.addView(registerTextView);

		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.ft_logo);
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// The logo is pinned to the header's right edge, while the title stays centred over the
		// full width.
		imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		imageView.setLayoutParams(imageViewParams);
		headerLayout.addView(imageView);

		// Body
		RelativeLayout bodyLayout = new RelativeLayout(this);
		bodyLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		parentLayout.addView(bodyLayout);

		// Stacks the four input rows and the register button vertically, and is centred in the
		// body as one block.
		LinearLayout loginGroup = new LinearLayout(this);
		RelativeLayout.LayoutParams loginGroupParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		loginGroupParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		loginGroup.setLayoutParams(loginGroupParams);
		loginGroup.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.addView(loginGroup);

		RelativeLayout acc_pan = new RelativeLayout(this);
		LinearLayout.LayoutParams acc_pan_param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Computed once and reused as the margin of all four rows. The int cast truncates, so
		// density 1.5 gives 4.5, which becomes 4 px.
		int i =  (int) (3.0f * density);
        acc_pan_param.setMargins(i, i, i, i);
		acc_pan.setLayoutParams(acc_pan_param);
		loginGroup.addView(acc_pan);

		RelativeLayout acc_icon = new RelativeLayout(this);
		RelativeLayout.LayoutParams acc_icon_param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		acc_icon_param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		acc_icon.setLayoutParams(acc_icon_param);
		// The icon drawable is the background of the container that holds the EditText. The field
		// starts 23dp in from that container's left edge, so typed text begins past the left part
		// of the image.
		acc_icon.setBackgroundResource(R.drawable.ft_acc);
		acc_pan.addView(acc_icon);

		final EditText accountEditText = new EditText(this);
		RelativeLayout.LayoutParams accountEditTextParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		accountEditTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		accountEditTextParams.setMargins((int) (23.0f * density), 0, 0, 0);
		accountEditText.setLayoutParams(accountEditTextParams);
		accountEditText.setBackgroundColor(Color.TRANSPARENT);
		accountEditText.setTextSize(15.0f);
		accountEditText.setHint("輸入帳號");
		// Typing stops at 15 characters, but the submit check rejects anything over 12, so a 13–15
		// character account is accepted here and refused on submit.
		accountEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		accountEditText.setSingleLine();
		acc_icon.addView(accountEditText);

		RelativeLayout pwd_pan = new RelativeLayout(this);
		LinearLayout.LayoutParams pwd_pan_param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
        pwd_pan_param.setMargins(i, i, i, i);
		pwd_pan.setLayoutParams(pwd_pan_param);
		loginGroup.addView(pwd_pan);

		RelativeLayout pwd_icon = new RelativeLayout(this);
		RelativeLayout.LayoutParams pwd_icon_param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pwd_icon_param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		pwd_icon.setLayoutParams(pwd_icon_param);
		pwd_icon.setBackgroundResource(R.drawable.ft_pwd);
		pwd_pan.addView(pwd_icon);

		final EditText pwdEditText = new EditText(this);
		pwdEditText.setHint("輸入密碼");
		RelativeLayout.LayoutParams pwdEditTextParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pwdEditTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		pwdEditTextParams.setMargins((int) (23.0f * density), 0, 0, 0);
		pwdEditText.setLayoutParams(pwdEditTextParams);
		pwdEditText.setBackgroundColor(Color.TRANSPARENT);
		pwdEditText.setTextSize(15.0f);
		// The filter caps the password at 8 characters; the 6-character minimum is enforced only
		// on submit.
		pwdEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		pwdEditText.setSingleLine();
		// The input type and the transformation method together mask the typed characters.
		pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwd_icon.addView(pwdEditText);

		RelativeLayout conf_pwd_pan = new RelativeLayout(this);
		LinearLayout.LayoutParams conf_pwd_pan_param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
        conf_pwd_pan_param.setMargins(i, i, i, i);
		conf_pwd_pan.setLayoutParams(conf_pwd_pan_param);
		loginGroup.addView(conf_pwd_pan);

		RelativeLayout conf_pwd_icon = new RelativeLayout(this);
		RelativeLayout.LayoutParams conf_pwd_icon_param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		conf_pwd_icon_param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		conf_pwd_icon.setLayoutParams(conf_pwd_icon_param);
		conf_pwd_icon.setBackgroundResource(R.drawable.ft_pwd);
		conf_pwd_pan.addView(conf_pwd_icon);

		final EditText conf_pwdEditText = new EditText(this);
		// Uses the same hint and icon as the password field, so only its position marks it as the
		// confirmation.
		conf_pwdEditText.setHint("輸入密碼");
		RelativeLayout.LayoutParams conf_pwdEditTextParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		conf_pwdEditTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		conf_pwdEditTextParams.setMargins((int) (23.0f * density), 0, 0, 0);
		conf_pwdEditText.setLayoutParams(conf_pwdEditTextParams);
		conf_pwdEditText.setBackgroundColor(Color.TRANSPARENT);
		conf_pwdEditText.setTextSize(15.0f);
		conf_pwdEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		conf_pwdEditText.setSingleLine();
		conf_pwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		conf_pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		conf_pwd_icon.addView(conf_pwdEditText);

		RelativeLayout mail_pan = new RelativeLayout(this);
		LinearLayout.LayoutParams mail_pan_param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
        mail_pan_param.setMargins(i, i, i, i);
		mail_pan.setLayoutParams(mail_pan_param);
		loginGroup.addView(mail_pan);

		RelativeLayout mail_icon = new RelativeLayout(this);
		RelativeLayout.LayoutParams mail_icon_param = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mail_icon_param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mail_icon.setLayoutParams(mail_icon_param);
		mail_icon.setBackgroundResource(R.drawable.ft_email);
		mail_pan.addView(mail_icon);

		final EditText mailEditText = new EditText(this);
		RelativeLayout.LayoutParams mailEditTextParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mailEditTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mailEditTextParams.setMargins((int) (23.0f * density), 0, 0, 0);
		mailEditText.setLayoutParams(mailEditTextParams);
		mailEditText.setBackgroundColor(Color.TRANSPARENT);
		mailEditText.setTextSize(15.0f);
		mailEditText.setHint("輸入電郵");
		// Caps the email at 254 characters. The address format is checked only on submit.
		mailEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(254) });
		mailEditText.setSingleLine();
		mail_icon.addView(mailEditText);

		RelativeLayout registerLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams registerLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		registerLayout.setLayoutParams(registerLayoutParams);
		loginGroup.addView(registerLayout);

		Button registerButton = new Button(this);
		registerButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_register, 0, 0, 0);
		RelativeLayout.LayoutParams loginButtonParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		loginButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		registerButton.setLayoutParams(loginButtonParams);
		registerButton.setBackgroundColor(Color.TRANSPARENT);
		// The checks form one else-if chain, so at most one alert is shown per tap, and the
		// request is sent only when every check passes.
		registerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Editable accountEditable = accountEditText.getEditableText();
				String acc = accountEditable.toString();
				Editable pwdEditable = pwdEditText.getEditableText();
				String pwd = pwdEditable.toString();
				Editable conf_pwdEditable = conf_pwdEditText.getEditableText();
				String conf_pwd = conf_pwdEditable.toString();

                // Runs first, so no later check sees an empty string. A field holding only spaces
                // is not empty: for the account and passwords the space check catches it, and for
                // the email the address pattern does.
                if (acc.isEmpty() || pwd.isEmpty() || conf_pwd.isEmpty() || mailEditText.getEditableText().toString().isEmpty()) {
                    CyroliaSDK.sharedInstance().showAlertView("未能成功註冊！\n請檢查並確定已填寫所有項目。", 0);

                } else if (acc.contains(" ") || pwd.contains(" ") || conf_pwd.contains(" ")) {
                    // Only the account and the two passwords are checked for spaces; the email is
                    // not.
                    CyroliaSDK.sharedInstance().showAlertView("帳戶及密碼不可包含空格", 0);

				} else if ((acc.length() > 12) || !acc.matches("[A-Za-z].*")) {
					// matches() must cover the whole string, and "[A-Za-z].*" requires only that
					// the first character is a letter. For example, "1player" is rejected here,
					// while "player_1" passes as long as it is 12 characters or fewer.
					CyroliaSDK.sharedInstance().showAlertView("帳號限以英文字母為首, 請填寫12個字元以內英文或數字組合而成的帳號", 0);

				} else if (pwd.length() < 6 || pwd.length() > 8) {
					// The password must be 6–8 characters, so "abc12" (5 characters) stops here.
					// The confirmation is compared only after the length passes.
					CyroliaSDK.sharedInstance().showAlertView("請填寫 6～8 個字元以內英文或數字組合而成的密碼", 0);

                } else if (!(pwd.equals(conf_pwd))) {
					// Uses exact, case-sensitive equality, so "abc123" and "ABC123" do not match.
					CyroliaSDK.sharedInstance().showAlertView("「確認密碼」不正確", 0);

				} else if (!Patterns.EMAIL_ADDRESS.matcher(mailEditText.getEditableText().toString()).matches()) {
					// The pattern must match the whole text, so leading or trailing spaces fail.
					CyroliaSDK.sharedInstance().showAlertView("請輸入正確的電郵地址", 0);

				} else {
					// Both exits and the register button are blocked and the spinner is shown
					// before the request starts, so the screen cannot close or send again
					// mid-request.
					backButton.setEnabled(false);
					v.setEnabled(false);
					progressBar.setVisibility(View.VISIBLE);

					// The values are read from the fields again, and they equal the ones just
					// validated. The confirmation password is not sent.
					CyroliaSDK.sharedInstance().registerCyroliaAccount(accountEditText.getEditableText().toString(), pwdEditText.getEditableText().toString(), mailEditText.getEditableText().toString(), new RegisterAccountListener() {
						public void onComplete(final boolean success) {
							// onComplete may run on any thread; posting through the handler makes
							// the view updates run on the activity's thread.
							FTRegisterActivity.this.handler.post(new Runnable() {
								public void run() {
									progressBar.setVisibility(View.GONE);

									// Only success returns RESULT_OK and closes the screen.
									// Otherwise the form stays open with the spinner hidden and
									// back and register enabled again.
									if (success) {
										// Returns RESULT_OK with no data Intent. Leaving through
										// the back button calls finish() without setResult, so the
										// caller gets the default RESULT_CANCELED.
										setResult(RESULT_OK, null);
										finish();
									} else {
										backButton.setEnabled(true);
										// v is the register button captured from onClick.
										// Re-enabling it lets the user correct the form and submit
										// again.
										v.setEnabled(true);
									}
								}
							});
						}
					});
				}
			}
		});
		registerLayout.addView(registerButton);

		setContentView(parentLayout);
		// The orientation comes from the SDK's screenOrientation, so it matches what the SDK was
		// configured with.
		setRequestedOrientation(CyroliaSDK.sharedInstance().screenOrientation);

		// Set here as well as in onResume, so the SDK sees this screen as soon as it is created.
		CyroliaSDK.sharedInstance().activityContext = this;
	}

	@Override
	public void onPause() {
		// Cleared on pause so the SDK field does not point at this screen while it is in the
		// background.
		CyroliaSDK.sharedInstance().activityContext = null;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restored on each return to the foreground, for example after a dialog or another
		// activity covered this screen.
		CyroliaSDK.sharedInstance().activityContext = this;
	}
}
