/*
 * Shares text and an image through the app with package appId when it is installed. It starts
 * TwitterActivity with the text, the target package and the path from
 * ImageUtilInterface.saveToExternalStorage. When the app is missing or the start throws, it opens
 * the app's store page URL instead.
 */
package com.zensavio.vitamin.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import org.cocos2dx.cpp.AppActivity;

public class TwitterInterface {
    private static String appId = "com.twitter.android";

    public static void openTweetDialog(String text, String imagePath)
    {
        if(LineInterface.appInstalled(AppActivity.getActivity(), appId)) {
            Context context = AppActivity.getActivity().getApplicationContext();

            Intent intent = new Intent(context, TwitterActivity.class);
            intent.setPackage(appId);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setType("image/jpeg");
            // TwitterActivity reads this path back under the same "exPath" key and takes the
            // target from setPackage.
            intent.putExtra("exPath", ImageUtilInterface.saveToExternalStorage(imagePath));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            try {
                AppActivity.getActivity().startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
        try {
            AppActivity.getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
