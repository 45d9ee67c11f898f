package com.zensavio.gpublib;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.cocos2dx.cpp.AppActivity;

public class AdIdUtil {

	private static String adId = "";

	public static String getAdId(){
		// Null is mapped to empty, so callers never get null.
		if( adId == null )return "";
		return adId;
	}

	public static boolean initAdId() {
		if( adId != null && !adId.equals("") ) {
			notifyAdIdUpdated();
			return true;
		}

		AppActivity.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The lookup blocks, so it runs in a background task that is started from the UI
				// thread.
				new AsyncTask<Void, Void, String>() {

					@Override
					public String doInBackground(Void... params) {
						try {
							AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppActivity.getActivity().getApplicationContext());
							adId = adInfo.getId();
						} catch( Exception  e ){
							// Any failure stores this marker, which later calls treat as a real id
							// and do not retry.
							adId = "ExceptionOccurred";
						}
						return adId;
					}

					@Override
					public void onPostExecute(String result) {
						Log.d("", "広告IDの初期化が完了しました");
						notifyAdIdUpdated();
					}

				}.execute( null, null, null );
			}
		});

		// Returns true before the lookup ends; completion arrives through notifyAdIdUpdated.
		return true;
	}

	public static void notifyAdIdUpdated(){
		nativeNotifyAdIdUpdated();
	}

	public static native void nativeNotifyAdIdUpdated();
}
