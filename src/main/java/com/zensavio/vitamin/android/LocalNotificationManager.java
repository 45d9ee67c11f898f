/*
 * Posts local notifications either at once or after a delay. reserveLocalNotification posts
 * directly when the delay is zero or negative; otherwise it arms a one-shot alarm whose broadcast
 * comes back to onReceive, which reads the id, title and body from the intent and posts the same
 * way. The identifier serves as intent type, pending-intent request code and notification id, so a
 * later reservation or cancel with the same id addresses the same alarm and notification.
 * Scheduling and cancelling take their context from AppActivity.getActivity().
 */
package com.zensavio.vitamin.android;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import platform.NotificationChannelFactory;

import hk.com.cyrolia.yume.R;

import java.util.Calendar;

import compat.BigTextStyle;
import compat.NotificationBuilder;
import compat.NotificationChannelCreator;
import compat.NotificationManagerWrapper;
import compat.NotifyTask;
import compat.SideChannelManager;

import androidx.core.content.ContextCompat;

public class LocalNotificationManager extends BroadcastReceiver {
	private static final String TAG = "LocalNotification";
	public static final String CHANNEL_ID = "com.zensavio.vitamin.android.local_notification";
	private static final CharSequence CHANNEL_NAME = "ローカルプッシュ通知";

	public static void reserveLocalNotification(int identifier, String title, String body, int repeatSecond) {
		Context context = org.cocos2dx.cpp.AppActivity.getActivity();

		// A delay of 0 or less skips the alarm and posts at once on the calling thread.
		if (repeatSecond <= 0) {
			sendLocalNotification(context, identifier, title, body);
			return;
		}

		Intent intent = new Intent(context, LocalNotificationManager.class);
		// The identifier goes in the type, which takes part in intent matching, and onReceive
		// parses it back into the notification id.
		intent.setType("" + identifier);
		intent.putExtra("title", title);
		intent.putExtra("body", body);
		
		final int immutable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.FLAG_IMMUTABLE : 0;
		// FLAG_CANCEL_CURRENT drops any earlier pending intent for the same id, so a new
		// reservation replaces the older alarm along with its title and body. FLAG_IMMUTABLE is
		// added only from API 31, where a mutability flag must be given.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, identifier, intent, PendingIntent.FLAG_CANCEL_CURRENT | immutable);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, repeatSecond);  // 未来時刻でなければならない
		Log.d(TAG, "calendar set next time: " + calendar.getTime() + " (" + calendar.getTimeInMillis() + ")");

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The alarm fires once at now plus repeatSecond, e.g. 3600 gives one hour from now, and
		// may fire while the device is idle; nothing in onReceive arms it again.
		alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

		Log.d(TAG, "set alarm after " + repeatSecond + "seconds, [" + identifier + "] " + title + ": " + body);
	}

	public static void cancelAllLocalNotifications() {
	}

	public static void cancelLocalNotification(int identifier){
	    Log.d(TAG, "cancel notification alarm. identifier: " + identifier);
	    
	    Context context = org.cocos2dx.cpp.AppActivity.getActivity();
		// The cancel only finds the alarm when the component, type, request code and flags such as
		// FLAG_IMMUTABLE match those in reserveLocalNotification.
		Intent intent = new Intent(context, LocalNotificationManager.class);
		intent.setType("" + identifier);

		final int immutable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.FLAG_IMMUTABLE : 0;
		// Without FLAG_NO_CREATE this returns the matching pending intent or a new one, never
		// null, so both cancel calls below always run.
		PendingIntent pending_intent = PendingIntent.getBroadcast(context, identifier, intent, immutable);
	    AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    pending_intent.cancel();
	    am.cancel(pending_intent);

	    Log.d(TAG, "cancelled notification alarm. identifier: " + identifier);
	}

	/**
	 * Builds and posts one notification under the given id, and a tap opens AppActivity. The
	 * notification is built first, then dropped without posting if the notification permission is
	 * not granted.
	 */
	private static void sendLocalNotification(Context context, int identifier, String title, String body) {
		NotificationManagerWrapper notificationManager = new NotificationManagerWrapper(context);

		// From API 26 a channel must exist before posting, so it is created on each call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannelFactory.prepare();
			NotificationChannel channel = NotificationChannelFactory.createLocalChannel(CHANNEL_NAME);
			NotificationChannelCreator.createNotificationChannel(notificationManager.manager,channel);
		}

		Intent resultIntent = new Intent(context, org.cocos2dx.cpp.AppActivity.class);
		final int immutable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? PendingIntent.FLAG_IMMUTABLE : 0;
		// Request code 0 with FLAG_UPDATE_CURRENT makes every local notification share one tap
		// intent.
		PendingIntent activityIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | immutable);

		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

		NotificationBuilder notificationBuilder = new NotificationBuilder(context, CHANNEL_ID);
		notificationBuilder.notification.icon = R.drawable.s_icon;
		notificationBuilder.setLargeIcon(largeIcon);
		notificationBuilder.contentTitle = NotificationBuilder.limitCharSequenceLength(title);
		notificationBuilder.contentText = NotificationBuilder.limitCharSequenceLength(body);
		notificationBuilder.contentIntent = activityIntent;

		BigTextStyle bigTextStyle = new BigTextStyle();
		bigTextStyle.bigText = NotificationBuilder.limitCharSequenceLength(body);
		notificationBuilder.setStyle(bigTextStyle);

		notificationBuilder.setAutoCancel(true);

		if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			Log.w(TAG, "Notification permission not granted. Skipping notify.");
			return;
		}

		Notification notification = notificationBuilder.build();
		BaseBundle extras = notification.extras;
		// When the built extras ask for the side channel, the notification is queued as a
		// NotifyTask on SideChannelManager's handler and the id is then cancelled in the platform
		// manager; otherwise it is posted directly.
		if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
			NotifyTask task = new NotifyTask(context.getPackageName(), identifier, notification);
			SideChannelManager sideChannelManager;
			// The lock keeps the shared SideChannelManager to a single instance, created lazily
			// with the application context.
			synchronized (NotificationManagerWrapper.sideChannelLock) {
				if (NotificationManagerWrapper.sideChannelManager == null) {
					NotificationManagerWrapper.sideChannelManager = new SideChannelManager(context.getApplicationContext());
				}
				sideChannelManager = NotificationManagerWrapper.sideChannelManager;
				Handler handler = sideChannelManager.handler;
				Message msg = handler.obtainMessage(0, task);
				msg.sendToTarget();
			}
			notificationManager.manager.cancel(null, identifier);
		}
		else {
			notificationManager.manager.notify(null, identifier, notification);
		}

		Log.d(TAG, "notify[" +identifier + "] " + title + ": " + body);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The type holds the identifier set by reserveLocalNotification; a missing or non-numeric
		// type throws here.
		int id = Integer.parseInt(intent.getType());
		String title = intent.getStringExtra("title");
		String body = intent.getStringExtra("body");
		
		sendLocalNotification(context, id, title, body);
	}

}
