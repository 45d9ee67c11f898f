/*
 * Launches the FTWebView activity for a URL and passes the page settings as intent extras: the
 * url, member_token under the key title, the redirect link and the HTTP method string. The GET
 * variant adds isCallback; the POST variant adds the request body as postStr and sets
 * refreshWhenBack to false.
 */
package hk.com.cyrolia;

import android.content.Intent;

import hk.com.cyrolia.yume.FTWebView;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

class URLOpener_Android 
{	
	public URLOpener_Android()
	{
	}

	public static void openURLByGet(String url, String member_token, boolean isCallback, String redirectLink)
	{
		Intent intent = new Intent(AppActivity.getActivity(), FTWebView.class);
        // The intent is started from Cocos2dxActivity's context, and the new-task flag allows the
        // launch even when that context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", member_token);
        intent.putExtra("webviewRedirectLinkOpenInBrowser", redirectLink);
        intent.putExtra("isCallback", isCallback);
        intent.putExtra("method", "GET");

        Cocos2dxActivity.getContext().startActivity(intent);
	}
	
	public static void openURLWithPostData(String url, String postStr, String member_token, String redirectLink)
	{
		Intent intent = new Intent(AppActivity.getActivity(), FTWebView.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("postStr", postStr);
        intent.putExtra("title", member_token);
        intent.putExtra("webviewRedirectLinkOpenInBrowser", redirectLink);
        intent.putExtra("refreshWhenBack", false);
        intent.putExtra("method", "POST");

        Cocos2dxActivity.getContext().startActivity(intent);
	}
}
