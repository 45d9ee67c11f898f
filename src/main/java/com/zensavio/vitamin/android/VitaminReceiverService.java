/*
 * Receives push messages and push tokens. onMessageReceived copies the data payload into a Bundle
 * and stores image_id in the static imageID that NotificationHelper.sendPush reads. It then posts
 * the title and body, while onNewToken keeps the latest token in a static field for getToken.
 * imageID must be set before sendPush, since it is shared state, not a parameter.
 */
package com.zensavio.vitamin.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hk.com.cyrolia.yume.R;

import java.util.Map;

public class VitaminReceiverService extends FirebaseMessagingService {

    private final static String TAG = "VitaminReceiverService";
    public static int imageID;

    private static String s_PushNotificationToken = "";

    public static String getToken() {
        return s_PushNotificationToken;
    }

    public static void setToken(String newToken){
        s_PushNotificationToken = newToken;
    }

    public static final String PROPERTY_REG_ID = "registration_id_fcm";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Reset first so a message without a usable image_id does not reuse the last one.
        imageID = -1;
        String from = message.getFrom();
        Map<String, String> mapData = message.getData();

        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : mapData.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        Intent intent = new Intent();
        intent.putExtras(bundle);

        int size = bundle.size();
        // An empty data payload posts nothing.
        if (size > 0) {
            try {
                String type = bundle.getString("image_id");
                // A missing or non-numeric image_id leaves imageID at -1: the push shows no image.
                try {
                    imageID = Integer.valueOf(type);
                } catch (NumberFormatException ex) {
                    Log.d("waycheck","Error change type:"+type);
                }
                // The notification id is the app_name resource id, a fixed value, so each push
                // replaces the previous one on screen.
                NotificationHelper.sendPush(getApplicationContext(),
                        R.string.app_name,
                        bundle.getString("title"),
                        bundle.getString("body"),
                        true);
            }
            catch (Exception ex){
                Log.d("waycheck","Error change type:"+bundle.getString("image_id"));
            }
        } else {
            Log.d(TAG, "Receive Data is empty.");
        }
    }

    @Override
    public void onNewToken(String newToken) {
        Log.d(TAG, "Refreshed token");
        setToken(newToken);
    }
}
