/*
 * Builds a login form in code under the same red header layout as the member screen: an account
 * field, a password field, a login button and a register button, centred in the remaining space.
 * Login writes the typed values into the token and then waits for the connectPlatform listener,
 * whose outcome is applied on the main thread through handler. While the request is pending the
 * back button is disabled, and onBackPressed treats that as a busy flag as well. Register opens
 * FTRegisterActivity for a result, and this form closes when it returns RESULT_OK. activityContext
 * names this activity while it is resumed.
 */
package hk.com.cyrolia.funtownsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Login form for this SDK's own accounts. The typed credentials are written into the shared access
 * token, then the SDK is asked to connect the "cyrolia" platform. On success the screen closes; on
 * failure the token is reset.
 */
public class FTUserLoginActivity extends Activity {

	/**
	 * Created on the main thread with the activity, so the login listener can post its view
	 * changes here.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Request code for the register screen; onActivityResult matches it to close this form.
	 */
	final int REQUEST_EXIT = 10001;
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other code or result, for example RESULT_CANCELED from backing out of registration,
		// leaves the form open.
		if (requestCode == REQUEST_EXIT && resultCode == Activity.RESULT_OK){
		    finish(); 
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back button's enabled state is the busy flag, so the system back key is also ignored
		// while a login is pending.
		if (backButton.isEnabled()) {
			super.onBackPressed();
		}
	}

	/**
	 * A field so that onBackPressed and the login listener can read it after onCreate has built
	 * it.
	 */
	Button backButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// dp to pixel factor; the 3 dp margins below become 6 px at density 2.0.
		float scale = this.getResources().getDisplayMetrics().density;
		
		LinearLayout mainLayout = new LinearLayout(this); 
		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT)); 
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout headerLayout = new RelativeLayout(this);
		headerLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				(int)(50*scale)));
		headerLayout.setBackgroundColor(0xffe64b3d);
		mainLayout.addView(headerLayout);
		
		LinearLayout backButtonLayout = new LinearLayout(this);
		backButtonLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.MATCH_PARENT));
		headerLayout.addView(backButtonLayout);
		
		backButton = new Button(this);
		backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_back, 0, 0, 0); // left,top,right, bottom
		backButton.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.MATCH_PARENT));
		backButton.setBackgroundColor(0xffe64b3d);
		backButton.setOnClickListener(new OnClickListener() { 
			@Override 
			public void onClick(View v) { 
				finish();
			} 
		});
		backButtonLayout.addView(backButton);
		
		// Final so the login click and its listener can show and hide it.
		final ProgressBar progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleSmall);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		progressBar.setVisibility(View.GONE);
		backButtonLayout.addView(progressBar);
		
		TextView headerText = new TextView(this);
		headerText.setText("香港戲谷會員登入");
		RelativeLayout.LayoutParams headerTextParams =new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		headerTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
	    headerText.setLayoutParams(headerTextParams);
		headerText.setTextColor(0xffffffff);
		headerText.setTextSize(20.0f);
		headerLayout.addView(headerText);
		
		ImageView cyroliaLogo = new ImageView(this);
		cyroliaLogo.setImageResource(R.drawable.ft_logo);
		RelativeLayout.LayoutParams logoParams =new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		cyroliaLogo.setLayoutParams(logoParams);
		headerLayout.addView(cyroliaLogo);
		
		RelativeLayout contentLayout = new RelativeLayout(this);
		contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT));
		mainLayout.addView(contentLayout);
		
		LinearLayout loginInputLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams loginInputParams =new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centres the whole form block both vertically and horizontally in the content area.
		loginInputParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
	    loginInputLayout.setLayoutParams(loginInputParams);
	    loginInputLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(loginInputLayout);
		
		RelativeLayout accountInputContainer = new RelativeLayout(this);
		LinearLayout.LayoutParams accountInputContainerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The same margin is reused on every side of both input rows.
		int eachMargin = (int)(3*scale);
		accountInputContainerParams.setMargins(eachMargin, eachMargin, eachMargin, eachMargin);
		accountInputContainer.setLayoutParams(accountInputContainerParams);
		loginInputLayout.addView(accountInputContainer);
		
		RelativeLayout accountContainer = new RelativeLayout(this);
		RelativeLayout.LayoutParams accountContainerParams =new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		accountContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
	    accountContainer.setLayoutParams(accountContainerParams);
	    // The container draws the field's background image, and the EditText inside stays
	    // transparent so that image shows through.
	    accountContainer.setBackgroundResource(R.drawable.ft_acc);
	    accountInputContainer.addView(accountContainer);
		
		final EditText accountEditText = new EditText(this);
		RelativeLayout.LayoutParams accountEditTextParams =new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		accountEditTextParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		// A 23 dp left inset places the typed text inside the container's background.
		accountEditTextParams.setMargins((int)(23*scale), 0, 0, 0);
		accountEditText.setLayoutParams(accountEditTextParams);
		accountEditText.setBackgroundColor(0x00000000);
		accountEditText.setTextSize(15);
		accountEditText.setHint("輸入帳號");
		// Account input is capped at 15 characters; pasting 20 keeps only the first 15.
		accountEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});
		accountEditText.setSingleLine();
		accountContainer.addView(accountEditText);

		RelativeLayout pwdInputContainer = new RelativeLayout(this);
		LinearLayout.LayoutParams pwdInputContainerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pwdInputContainerParams.setMargins(eachMargin, eachMargin, eachMargin, eachMargin);
		pwdInputContainer.setLayoutParams(pwdInputContainerParams);
		loginInputLayout.addView(pwdInputContainer);
		
		RelativeLayout pwdContainer = new RelativeLayout(this);
		RelativeLayout.LayoutParams pwdContainerParams =new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pwdContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		pwdContainer.setLayoutParams(pwdContainerParams);
		pwdContainer.setBackgroundResource(R.drawable.ft_pwd);
		pwdInputContainer.addView(pwdContainer);
		
		final EditText passwordEditText = new EditText(this);
		passwordEditText.setHint("輸入密碼");
		RelativeLayout.LayoutParams passwordEditTextParams =new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		passwordEditTextParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		passwordEditTextParams.setMargins((int)(23*scale), 0, 0, 0);
		passwordEditText.setLayoutParams(passwordEditTextParams);
		passwordEditText.setBackgroundColor(0x00000000);
		passwordEditText.setTextSize(15);
		// Password input is capped at 8 characters by the same kind of filter.
		passwordEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
		passwordEditText.setSingleLine();
		passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	    // Applied last, after setSingleLine and setInputType, so no earlier call leaves a
	    // non-masking transformation on the field.
	    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdContainer.addView(passwordEditText);
		
		RelativeLayout loginButtonContainer = new RelativeLayout(this);
		LinearLayout.LayoutParams loginButtonContainerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		loginButtonContainer.setLayoutParams(loginButtonContainerParams);
		loginInputLayout.addView(loginButtonContainer);
		
		Button loginButton = new Button(this);
		loginButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_login, 0, 0, 0); // left,top,right, bottom
		RelativeLayout.LayoutParams loginButtonParams =new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		loginButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
	    loginButton.setLayoutParams(loginButtonParams);
	    loginButton.setBackgroundColor(0x00000000); // transparent
		loginButton.setOnClickListener(new OnClickListener() { 
			@Override 
			public void onClick(View v) { 
				// Back and login are disabled before the request starts, so the form cannot be left
				// or sent again while it is pending.
				backButton.setEnabled(false);
				v.setEnabled(false);
				progressBar.setVisibility(View.VISIBLE);
				
				// Empty fields give empty strings, not null, so CyroliaConnectionAdapter.isReady,
				// which reads exactly these two fields, reports ready even for a blank form.
				FTLoginAccessToken.currentAccessToken().userID = accountEditText.getText().toString();
				FTLoginAccessToken.currentAccessToken().password = passwordEditText.getText().toString();
				// The listener's thread is not assumed; everything it changes goes through
				// handler.
				CyroliaSDK.sharedInstance().connectPlatform("cyrolia", new ConnectionAdapterListener() {

					@Override
					public void onComplete(final boolean success) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Hidden for both outcomes.
								progressBar.setVisibility(View.GONE);
								if (success) {
									finish();
								} else {
									// With both fields null, the adapter's isReady is false again
									// and its getters return empty strings until the next attempt.
									FTLoginAccessToken.currentAccessToken().userID = null;
									FTLoginAccessToken.currentAccessToken().password = null;
									backButton.setEnabled(true);
									// v is the login button captured from onClick, so re-enabling
									// it allows a retry.
									v.setEnabled(true);
								}
							}
						});
					}
				});
			}
		});
		loginButtonContainer.addView(loginButton);
		
		RelativeLayout registerButtonContainer = new RelativeLayout(this);
		LinearLayout.LayoutParams registerButtonContainerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		registerButtonContainer.setLayoutParams(registerButtonContainerParams);
		loginInputLayout.addView(registerButtonContainer);
		
		Button registerButton = new Button(this);
		registerButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_register, 0, 0, 0); // left,top,right, bottom
		RelativeLayout.LayoutParams registerButtonParams =new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		registerButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
	    registerButton.setLayoutParams(registerButtonParams);
	    registerButton.setBackgroundColor(0x00000000); // transparent
		registerButton.setOnClickListener(new OnClickListener() { 
			@Override 
			public void onClick(View v) { 
				Intent intent = new Intent(FTUserLoginActivity.this, FTRegisterActivity.class);
				// The result comes back to onActivityResult under REQUEST_EXIT.
				startActivityForResult(intent , REQUEST_EXIT);
			} 
		});
		registerButtonContainer.addView(registerButton);
		
		
		setContentView(mainLayout);
		// The orientation comes from the SDK, as on the member screen.
		this.setRequestedOrientation(CyroliaSDK.sharedInstance().screenOrientation);
		// Set here for the first showing; onPause clears it and onResume restores it.
		CyroliaSDK.sharedInstance().activityContext = this;
	}

	@Override
	public void onPause() {
		// Cleared before super.onPause, so the shared field stops naming this activity once it
		// starts pausing.
		CyroliaSDK.sharedInstance().activityContext = null;
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		CyroliaSDK.sharedInstance().activityContext = this;
	}

}
