/*
 * Maps a target package to the request code TwitterActivity uses: the Twitter package gives
 * 100004, and any other gives 0.
 */
package com.zensavio.vitamin.android;

// startActivityForResult에 사용할 requestCode
public class requestCodeUtil {
    private static final String TWITTER_APP_ID = "com.twitter.android";
    private static final int RC_REQUEST_TWITTER = 100004;

    public static int getRequestCode(String pkg){
        switch(pkg){
            case TWITTER_APP_ID: return RC_REQUEST_TWITTER;
            default: return 0;
        }
    }
}
