/*
 * Opens any URL string with an ACTION_VIEW intent from the current activity; a parse or launch
 * error is printed and ignored.
 */
package com.zensavio.vitamin.android;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.cocos2dx.cpp.AppActivity;

public class LobiInterface {
    static final String TAG = "LobiInterface";
    
	private static LobiInterface instance = new LobiInterface();

	public static void showOfficialChat(String url) {
 		Log.e("", "showOfficialChat");
 		try {
 			// Uri.parse does not check the string, so a bad URL usually fails at startActivity and
 			// is caught below.
 			Uri uri = Uri.parse(url);
 			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
 			AppActivity.getActivity().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
 	}
}
