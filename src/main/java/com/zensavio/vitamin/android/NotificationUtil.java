/*
 * Posts notifications immediately or schedules them through AlarmManager a number of minutes
 * ahead. Immediate posts go to NotificationHelper with R.string.app_name as the id and a fixed
 * default title unless a title is given. Scheduled posts use a broadcast PendingIntent to
 * NotificationBroadcastReceiver built from the message text, so cancelTimePush with the same
 * message matches and cancels that alarm.
 */
package com.zensavio.vitamin.android;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import hk.com.cyrolia.yume.R;

import java.security.SecureRandom;
import java.util.Calendar;

public class NotificationUtil {
    private static final String CHANNEL_ID = "yumeChannel";
    private static final String DEFAULT_TITLE = "夢王國\u00ad與\u00ad沉\u00ad睡\u00ad中\u00ad的\u00ad\uff11\u00ad\uff10\u00ad\uff10\u00ad位\u00ad王子殿下";
    static byte[] seed = {50, 41, 32, 11, 50, 41, 32, 11, 50, 41, 32, 11, 50, 41, 32, 11};

    private NotificationUtil() {
    }

    public static void cancelTimePush(Context context, String message) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(createTimePushPendingIntent(context, message));
        Log.d("push message cancel!", message);
    }

    private static PendingIntent createTimePushPendingIntent(Context context, String message) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("message", message);
        // PendingIntent matching compares the type but not the extras, so using the message as the
        // type keeps alarms for different messages apart, while the same message always matches
        // the same PendingIntent.
        intent.setType(message);
        // Rescheduling a message cancels its existing PendingIntent and makes a new one.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private static void sendPush(Context context, int id, String title, String text, boolean sound) {
        NotificationHelper.sendPush(context, id, title, text, sound);
    }

    public static void sendPush(Context context, String content) {
        sendPush(context, content, true);
    }

    public static void sendPush(Context context, String title, String content) {
        NotificationHelper.sendPush(context, R.string.app_name, title, content, true);
    }

    public static void sendPush(Context context, String content, boolean sound) {
        sendPush(context, R.string.app_name, DEFAULT_TITLE, content, sound);
    }

    @SuppressLint("NewApi")
    public static void sendTimePush(Context context, int minute, String message) {
        // A zero or negative delay posts the message at once instead of scheduling it.
        if (minute <= 0) {
            sendPush(context, message);
            return;
        }
        Log.d("sendTimePush message", message);
        Log.d("sendTimePush minute", String.valueOf(minute));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Example: at 10:55 with minute 10 the trigger is 11:05; Calendar carries the overflow
        // into the hour and date as needed.
        calendar.add(Calendar.MINUTE, minute);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = createTimePushPendingIntent(context, message);
        // From API 23 the alarm may fire during Doze.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }
    }

    public static void sendUniquePush(Context context, String content, boolean sound) {
        // Each call draws a new id from SecureRandom instead of the fixed app-name id used by the
        // other overloads.
        sendPush(context, new SecureRandom(seed).nextInt(), DEFAULT_TITLE, content, sound);
    }
}
