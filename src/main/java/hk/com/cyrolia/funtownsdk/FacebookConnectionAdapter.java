package hk.com.cyrolia.funtownsdk;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.FacebookLoginManager;
import hk.com.cyrolia.FBHelper;

/**
 * Connects a Facebook account. The Facebook login gives a user id and an access token, which are
 * sent as the account id and the password.
 */
public class FacebookConnectionAdapter extends ConnectionAdapter {
	String userID;
	String accessToken;

	/**
	 * Hands an activity result to the Facebook callback manager, which ignores codes it did not
	 * start.
	 */
	public static void callbackOnActivityResult(int requestCode, int resultCode, Intent data) {
		FBHelper.instance.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean isReady() {
		return userID != null && accessToken != null;
	}

	@Override
	public void prepare() {
		// Starts the login from the SDK's current activity; a successful login binds at once.
		FBHelper.instance.logIn((Activity) CyroliaSDK.sharedInstance().getContext(), new FacebookLoginManager.LoginCallback() {
			@Override
			public void onSuccess(String userId, String token) {
				userID = userId;
				accessToken = token;
				CyroliaSDK.sharedInstance().connectPlatform(getPlatformTypeID(), null);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	@Override
	public String getPlatformName() {
		return "Facebook";
	}

	@Override
	public String getPlatformTypeID() {
		return "facebook";
	}

	@Override
	public String getPlatformAccountID() {
		return userID != null ? userID : "";
	}

	@Override
	public String getPlatformEmail() {
		return "";
	}

	@Override
	public String getPlatformNickname() {
		return "";
	}

	@Override
	public String getPlatformPassword() {
		return accessToken != null ? accessToken : "";
	}
}
