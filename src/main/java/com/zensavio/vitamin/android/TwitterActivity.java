/*
 * Relays a share to another app and turns its result into an event. onCreate sends text and one
 * JPEG URI, taken from the starting intent, to the package named in it via startActivityForResult.
 * onActivityResult then dispatches a completion or cancel event and finishes, while a failure to
 * start dispatches an error event and finishes at once.
 */
package com.zensavio.vitamin.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.zensavio.gpublib.EventDispatcherUtil;

public class TwitterActivity extends Activity {
    static final String TAG = "TwitterActivity";

    private static int mRequestCode;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        // A result for another request code is ignored and the activity stays open.
        if(requestCode != mRequestCode){
            return;
        }

        // Cancel sends its event and then, not being RESULT_OK, also finishes below; other non-OK
        // codes finish with no event.
        if(resultCode == RESULT_CANCELED){
            EventDispatcherUtil.dispatchEvent("CANCEL_TWITTER_SHARE");
        }

        if(resultCode != RESULT_OK){
            finish();
            return;
        }

        EventDispatcherUtil.dispatchEvent("COMP_TWITTER_SHARE");
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        String pkg = intent.getPackage();
        String path = intent.getStringExtra("exPath");

        Intent sendIntent = new Intent();
        sendIntent.setPackage(pkg);

        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("image/jpeg");
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        try {
            // A null package makes the string switch throw, which lands in this catch.
            mRequestCode = requestCodeUtil.getRequestCode(pkg);
            startActivityForResult(sendIntent, mRequestCode);
        }catch(Exception e) {
            e.printStackTrace();
            EventDispatcherUtil.dispatchEvent("ERROR_TWITTER_SHARE");
            finish();
        }
    }
}
