/*
 * Answers the ConnectionAdapter questions for the SDK's own account platform from the shared
 * FTLoginAccessToken. The platform is ready only when both the user ID and the password are set,
 * and prepare() opens FTUserLoginActivity to collect them. The account, email, nickname and
 * password getters return an empty string in place of a null field.
 */
package hk.com.cyrolia.funtownsdk;

import android.content.Intent;

public class CyroliaConnectionAdapter extends ConnectionAdapter {

	@Override
	public boolean isReady() {
		// Both fields are required, so a token with a user ID but a null password is not ready.
		if (FTLoginAccessToken.currentAccessToken().userID != null 
				&& FTLoginAccessToken.currentAccessToken().password != null) {
			return true;
		}
		return false;
	}
	
	@Override
	public void prepare() {
		Intent intent = CyroliaSDK.sharedInstance().getIntent(FTUserLoginActivity.class);
		CyroliaSDK.sharedInstance().startActivity(intent);
	}

	@Override
	public String getPlatformName() {
		return "戲谷";
	}

	@Override
	public String getPlatformTypeID() {
		// FTUserLoginActivity connects with this exact type ID.
		return "cyrolia";
	}

	@Override
	public String getPlatformAccountID() {
		if (FTLoginAccessToken.currentAccessToken().userID != null) {
			return FTLoginAccessToken.currentAccessToken().userID;
		}
		return "";
	}

	@Override
	public String getPlatformEmail() {
		if (FTLoginAccessToken.currentAccessToken().email != null) {
			return FTLoginAccessToken.currentAccessToken().email;
		}
		return "";
	}

	@Override
	public String getPlatformNickname() {
		if (FTLoginAccessToken.currentAccessToken().nickname != null) {
			return FTLoginAccessToken.currentAccessToken().nickname;
		}
		return "";
	}
	
	@Override
	public String getPlatformPassword() {
		if (FTLoginAccessToken.currentAccessToken().password != null) {
			return FTLoginAccessToken.currentAccessToken().password;
		}
		return "";
	}

}
