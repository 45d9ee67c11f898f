/*
 * Builds and posts remote push notifications with a custom layout. sendPush expands [U+hex] emoji
 * tokens in the message and parses the result as HTML. It then picks layout text colors from the
 * theme probe in isDarkNotificationTheme and shows the image chosen by
 * VitaminReceiverService.imageID. The static CHANNEL_ID is shared state: the six-argument sendPush
 * overwrites it, and every later call on API 26 or above uses it.
 */
package com.zensavio.vitamin.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import platform.NotificationChannelFactory;

import hk.com.cyrolia.yume.R;

import java.util.ArrayList;
import java.util.LinkedList;

import compat.NotificationBuilder;

public class NotificationHelper {
    private static String CHANNEL_ID = "yumeChannel";

    /**
     * The channel id stays set after this call, so later five-argument calls use it too.
     */
    public static void sendPush(Context context, int notificationId, String title, String message, String channelId,boolean isRing) {
        CHANNEL_ID = channelId;
        sendPush(context, notificationId, title, message, isRing);
    }

    /**
     * Every failure inside is logged and the notification is dropped; nothing is thrown to the
     * caller.
     */
    public static void sendPush(Context context, int notificationId, String title, String message, boolean isRing) {

        try {
            // A null message becomes empty so the emoji scan and the HTML parse still run.
            if (message == null) {
                message = "";
            }

            // Emoji tokens are expanded before HTML parsing. A token with digits that are not hex
            // throws, and the outer catch drops the whole notification.
            message = decodeEmojiAppenMessage(message);
            // The image getter returns null, so no image is loaded for <img> tags.
            Spanned htmlText = Html.fromHtml(message, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String s) {
                    return null;
                }
            }, null);
            // FLAG_ONE_SHOT lets the tap intent be sent only once. The notification id as request
            // code gives each shown notification its own tap intent.
            PendingIntent activityIntent = PendingIntent.getActivity(context, notificationId, new Intent(context, org.cocos2dx.cpp.AppActivity.class), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE );

            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

            NotificationBuilder notificationBuilder;
            // Below API 26 no channel is used; from 26 the channel named by CHANNEL_ID is looked
            // up or created.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notificationBuilder = new NotificationBuilder(context, null);
            } else {
                notificationBuilder = builderWithNotificationChannel(context);
            }

            notificationBuilder.notification.icon = R.drawable.s_icon;
            notificationBuilder.setLargeIcon(largeIcon);
            notificationBuilder.contentTitle = NotificationBuilder.limitCharSequenceLength(title);

            // One RemoteViews serves as both the collapsed and the expanded view.
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_style1);

            // The theme probe has its own catch, so if it fails the layout keeps its own colors
            // and the push is still posted.
            try {
                boolean isDark = isDarkNotificationTheme(context);

                if (isDark) {
                    contentView.setTextColor(R.id.notification1_title, Color.parseColor("#FFFFFF"));
                    contentView.setTextColor(R.id.notification1_txt_title, Color.parseColor("#FCFCFC"));
                    contentView.setTextColor(R.id.notification1_txt, Color.parseColor("#BEBEBE"));
                } else {
                    contentView.setTextColor(R.id.notification1_title, Color.parseColor("#000000"));
                    contentView.setTextColor(R.id.notification1_txt_title, Color.parseColor("#4F4F4F"));
                    contentView.setTextColor(R.id.notification1_txt, Color.parseColor("#6C6C6C"));
                }

            }
            catch (Exception  ex)
            {
                Log.d("waycheck","Catch:"+ex);
            }
            // imageID is static and set by the push receiver before this call; -1 hides the image
            // view, and 0 to 3 pick fixed drawables.
            int imageResource = getDrawableImage(VitaminReceiverService.imageID);
            if(imageResource == -1)
            {
                contentView.setViewVisibility(R.id.notification1_img,View.GONE);
            }
            else
            {
                contentView.setImageViewResource(R.id.notification1_img, imageResource);
            }

            // A null or empty title hides the title row in the custom view.
            if(title != null && !title.equals("")) {
                contentView.setTextViewText(R.id.notification1_txt_title, title);
            }
            else
            {
                contentView.setViewVisibility(R.id.notification1_txt_title, View.GONE);
            }

            contentView.setTextViewText(R.id.notification1_txt, htmlText);
            notificationBuilder.bigContentView = contentView;
            notificationBuilder.contentView = contentView;
            notificationBuilder.contentIntent = activityIntent;
            notificationBuilder.setAutoCancel(true);

            Notification notification = notificationBuilder.build();

            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with an id already on screen replaces that notification.
            notificationManager.notify(notificationId, notification);
        }
        catch (Exception ex)
        {
            Log.d("waycheck", "NotificationHelper Error:" + ex);
        }
    }



    /**
     * Values 0 to 3 map to the notificationN drawables; any other value, including -1, comes back
     * unchanged.
     */
    private static int getDrawableImage(int type){
        switch(type){
            case 0 : return R.drawable.notification0;
            case 1 : return R.drawable.notification1;
            case 2 : return R.drawable.notification2;
            case 3 : return R.drawable.notification3;
            default : return type;
        }
    }

    /**
     * Builds a bare notification, inflates its default content layout and returns the color of
     * android.R.id.title. When that view is absent it falls back to a search of the view tree.
     */
    public static int getNotificationColor(Context context){
        Notification notification = new NotificationBuilder(context, null).build();

        int layoutId = notification.contentView.getLayoutId();
        ViewGroup notificationLayout = (ViewGroup)LayoutInflater.from(context).inflate(layoutId, null, false);
        if(notificationLayout.findViewById(android.R.id.title) != null){
            TextView title= (TextView)notificationLayout.findViewById(android.R.id.title);
            return title.getCurrentTextColor();
        }else{
            return findColor(notificationLayout);
        }
    }

    /**
     * Walks the view tree breadth first and returns the text color of the last TextView met whose
     * color is not white, or 0 when there is none.
     */
    private static int findColor(ViewGroup viewGroup) {
        int color=0;
        LinkedList<ViewGroup> queue=new LinkedList<ViewGroup>();
        queue.add(viewGroup);
        while(queue.size()>0){
            viewGroup=queue.getFirst();
            for(int index=0;index<viewGroup.getChildCount();index++){
                if(viewGroup.getChildAt(index) instanceof ViewGroup) queue.add((ViewGroup)viewGroup.getChildAt(index));
                else if(viewGroup.getChildAt(index) instanceof TextView){
                    if( ((TextView)viewGroup.getChildAt(index)).getCurrentTextColor() != Color.WHITE) color=((TextView)viewGroup.getChildAt(index)).getCurrentTextColor();
                }
            }
            // The head is removed only after its children are scanned, so the walk ends once every
            // group has been visited.
            queue.remove(viewGroup);
        }
        return color;
    }

    /**
     * The theme counts as dark when the probed text color is not near black. E.g. 0x6C6C6C is
     * about 187 from black, not similar, so dark; 0x606060 is about 166, similar, so light; a
     * probe result of 0 reads as black, so light.
     */
    public static boolean isDarkNotificationTheme(Context context){
        return !isSimilarColor(Color.BLACK, getNotificationColor(context));
    }

    /**
     * Reuses the stored channel when present, otherwise builds and configures a new one;
     * createNotificationChannel is called in both cases before the builder is returned.
     */
    private static NotificationBuilder builderWithNotificationChannel(Context context) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel = manager.getNotificationChannel(CHANNEL_ID);

        if (channel == null) {
            NotificationChannelFactory.prepare();
            channel = NotificationChannelFactory.createChannel(CHANNEL_ID);
            NotificationChannelFactory.configureLights(channel);
            NotificationChannelFactory.configureVibration(channel);
            NotificationChannelFactory.configureSound(channel);
            NotificationChannelFactory.configureAudioAttributes(channel);
        }

        manager.createNotificationChannel(channel);

        return new NotificationBuilder(context, CHANNEL_ID);
    }

    /**
     * Alpha is forced to opaque and the colors are compared by straight-line distance in RGB,
     * where similar means below 180. Black against white gives about 441.
     */
    private static boolean isSimilarColor(int baseColor, int color) {
        int simillarity = 180;
        int baseRed = Color.red(baseColor | 0xFF000000);
        int baseGreen = Color.green(baseColor | 0xFF000000);
        int baseBlue = Color.blue(baseColor | 0xFF000000);
        int curRed = Color.red(color | 0xFF000000);
        int curGreen = Color.green(color | 0xFF000000);
        int curBlue = Color.blue(color | 0xFF000000);
        return  Math.sqrt(
                (baseRed - curRed) * (baseRed - curRed)
                        + (baseGreen - curGreen) * (baseGreen - curGreen)
                        + (baseBlue - curBlue) * (baseBlue - curBlue)
        ) < simillarity;
    }

    /**
     * Replaces each [U+hex] token with its code point. E.g. "Hi[U+1F600]" gives the pair
     * "[U+1F600]", "1F600"; 0x1F600 is 128512, which toChars turns into a surrogate pair.
     */
    public static String decodeEmojiAppenMessage(String strEIMessage){
        ArrayList<String> listTmp = getEmojiUnicode(strEIMessage);
        if(listTmp.size() == 0){
            return strEIMessage;
        }
        // The list holds token and hex pairs, so the loop steps by two.
        for (int j = 0; j < listTmp.size(); j+=2) {
            String tmpStr 		= listTmp.get(j);
            String unicodeStr 	= listTmp.get(j+1);
            // A code point above 0x10FFFF makes toChars throw, which also drops the push in
            // sendPush.
            String unicodeTostr = String.copyValueOf(Character.toChars(Integer.parseInt(unicodeStr, 16)));
            strEIMessage = strEIMessage.replace(tmpStr, unicodeTostr);
        }
        return strEIMessage;
    }
    /**
     * Returns a flat list of pairs: the full token, then its hex digits. Only tokens starting with
     * "[U+" count, and a token with no closing bracket ends the scan.
     */
    public static ArrayList<String> getEmojiUnicode(String strEIMessage){
        ArrayList<String> listUnicode = new ArrayList<String>();
        for (int i = 0; i < strEIMessage.length(); i++) {
            if(strEIMessage.charAt(i) == '['){
                if(i + 2 < strEIMessage.length() && strEIMessage.charAt(i+1) == 'U' && strEIMessage.charAt(i+2) == '+'){
                    String tmp = "";
                    // Collects every character up to the closing bracket except '[', 'U' and '+'.
                    while (i < strEIMessage.length() && strEIMessage.charAt(i) != ']') {
                        if(strEIMessage.charAt(i) != '[' &&
                                strEIMessage.charAt(i) != 'U' &&
                                strEIMessage.charAt(i) != '+' ){
                            tmp = tmp+strEIMessage.charAt(i);
                        }
                        i++;
                    }
                    // A token with no closing bracket is left as text.
                    if (i == strEIMessage.length()) {
                        break;
                    }
                    tmp = "[U+"+tmp+strEIMessage.charAt(i);
                    // Each token is kept once, since replace in decodeEmojiAppenMessage already
                    // swaps all its occurrences.
                    if(!listUnicode.contains(tmp) && !listUnicode.contains(tmp.substring(3, tmp.length()-1))){
                        listUnicode.add(tmp);
                        listUnicode.add(tmp.substring(3, tmp.length()-1));
                    }else{
                        Log.d("waycheck","Element is exist.");
                    }
                }
            }
        }
        return listUnicode;
    }

}
