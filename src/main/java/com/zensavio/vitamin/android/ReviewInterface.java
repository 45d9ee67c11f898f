/*
 * Static helpers that act through the current AppActivity: copy text to the clipboard, open the
 * app's store page or any URL in a viewer, and percent-escape a string. Each helper catches and
 * prints its own exceptions except the escaping one, which throws for an unknown charset.
 */
package com.zensavio.vitamin.android;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.cocos2dx.cpp.AppActivity;

public class ReviewInterface {

    private static ReviewInterface instance = new ReviewInterface();
    static final String TAG = "ReviewInterface";
    static String _msg;

    @SuppressLint("NewApi")
    public static void copyToClipBorad(String msg) {
        // The runnable copies this call's own text, even when a second call comes before it runs.
        Log.e("", "copyToClipBorad");
        try {

            // The clipboard is set on the UI thread, so this call returns before the copy happens.
            AppActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    android.content.ClipboardManager clipBorad = (android.content.ClipboardManager) AppActivity.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipBorad.setPrimaryClip( ClipData.newPlainText("CopiedText", msg) );
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openReviewPage(){
        Log.e("", "openReviewPage");
        try{
            String appPackageName = AppActivity.getActivity().getPackageName();
            // The market: scheme is opened by a store app; with none installed startActivity
            // throws and the error is only printed.
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            AppActivity.getActivity().startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openWebView(String url){
        Log.e("", "openReviewPage");
        try{
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            AppActivity.getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the string to bytes in the named charset and writes each byte either as itself or as
     * %XX. E.g. "a b" gives "a%20b", and in UTF-8 "é" gives "%C3%A9".
     */
    public static String stringByAddingPercentEscapesUsingEncoding(String removePercentEscapesunescaped, String charSetName)
            throws UnsupportedEncodingException {
        byte[] bytes = removePercentEscapesunescaped.getBytes(charSetName);
        StringBuilder out = new StringBuilder(bytes.length);

        int val;

        for (int i = 0; i < bytes.length; i++) {
            val = bytes[i];
            // Bytes are signed, so 256 is added to get 0 to 255 before the checks.
            if (val < 0) {
                val += 256;
            }
            // Control bytes, space, 0x7F and above, and the listed symbols are escaped; letters,
            // digits and characters such as '/', '?', '&' and '=' pass through.
            if ((val <= 0x20)
                    || (val >= 0x7f)
                    || (val == '\\')
                    || (val == '`')
                    || (val == '|')
                    || (val == '>')
                    || (val == '<')
                    || (val == ' ')
                    || (val == '[')
                    || (val == ']')
                    || (val == '"')
                    || (val == '%')
                    || (val == '^')
                    || (val == '{')
                    || (val == '}')
                    || (val == '\"')
                    ) {
                out.append(String.format("%%%02X", val));
            } else {
                out.append((char) val);
            }
        }
        return out.toString();
    }
}
