/*
 * Sends text to a messaging app. If that app's package is installed, its text-share URI is opened
 * with the message URL-encoded as UTF-8; if the package is missing, or the launch throws, the
 * app's store page is opened instead. Launch errors are printed and ignored, but a URI that cannot
 * be parsed makes postMsg throw URISyntaxException to its caller.
 */
package com.zensavio.vitamin.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.cocos2dx.cpp.AppActivity;

public class LineInterface {
    static final String TAG = "LineInterface";
    
	private static LineInterface instance = new LineInterface();

    /**
     * Any installed package is found by getPackageInfo; NameNotFoundException means it is not
     * installed, and this returns false.
     */
    public static boolean appInstalled(Context context, String packageName){
        PackageManager pm = context.getPackageManager();
        try{
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        }catch (PackageManager.NameNotFoundException e){
            return false;
        }
    }

 	public static void postMsg(String msg) throws URISyntaxException{
 		Log.e("", "postMsg");
 		
         //LINEのインストール状態を確認
 		if(appInstalled(AppActivity.getActivity(), "jp.naver.line.android")){
 			//文字列のエンコード
 	        String url = "line://msg/text/";
 	        try{
 	            // URLEncoder turns spaces into "+"; if encoding fails, the URL stays without any
 	            // message text.
 	            url = "line://msg/text/" + URLEncoder.encode(msg, "UTF-8");
 	        } catch (UnsupportedEncodingException e) {
 	            e.printStackTrace();
 	        }
 	        // A parse failure is not caught here and reaches the caller as the declared
 	        // URISyntaxException.
 	        Intent intent_line = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
 	        try {
				// A launch failure falls back to the store page, whose own failure is only
				// printed.
				AppActivity.getActivity().startActivity(intent_line);
			} catch (Exception e) {
				e.printStackTrace();
				
				// 起動できなかった場合は playストアへ飛ばす
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=jp.naver.line.android"));
		 		try {
					AppActivity.getActivity().startActivity(intent);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
 		} else {
 	 		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=jp.naver.line.android"));
 	 		try {
				AppActivity.getActivity().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
 		}
 	}
}
