/*
 * Drives the push-notification code from a test by handing VitaminReceiverService a
 * messaging-event intent, then reads back what NotifyRun finds posted under the app-name id. The
 * tests check the custom layout's title, body, colour and image, the inputs that hide the image or
 * post nothing, and token storage. They also cover timed, immediate and unique pushes built by
 * NotificationUtil. Each test calls AppRun.start before any push is received or sent.
 */
package com.zensavio.vitamin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Color;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.cyrolia.yume.R;

import org.cocos2dx.cpp.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pushes as the messaging service receives them, and timed pushes. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * Takes alternating key and value strings and puts each pair as a string extra next to the
     * fixed sender. Arguments must come in pairs: with an odd count the lookup of the last key's
     * value runs past the array and throws. With no arguments the intent carries only the sender.
     */
    static void receive(String... keysAndValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender-1");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // startCommand(0, 1) passes the intent to the service's start with no flags and start id
        // 1, so the message is handled while this call runs.
        Robolectric.buildService(VitaminReceiverService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void pushShowsTheCustomLayout() {
        AppRun.start();
        // The body mixes HTML bold tags with a bracketed code-point marker. The expected text
        // shows the tags stripped and the marker replaced by the surrogate pair for that code
        // point.
        receive("image_id", "2", "title", "Event", "body", "<b>Double</b> drops [U+1F600]");
        Notification push = NotifyRun.posted(R.string.app_name);
        assertEquals(R.layout.notification_style1, push.contentView.getLayoutId());
        View shown = NotifyRun.shown(push);
        TextView title = shown.findViewById(R.id.notification1_txt_title);
        assertEquals("Event", title.getText().toString());
        assertEquals("Double drops \uD83D\uDE00", ((TextView) shown.findViewById(R.id.notification1_txt)).getText().toString());
        assertEquals(Color.parseColor("#4F4F4F"), title.getCurrentTextColor());
        ImageView image = shown.findViewById(R.id.notification1_img);
        // An image_id of 2 expects the drawable notification2, checked through the resource id the
        // shadow drawable was created from.
        assertEquals(R.drawable.notification2, shadowOf(image.getDrawable()).getCreatedFromResId());

        // An image_id of -1 with an empty title hides both the title view and the image with GONE,
        // while the body still shows.
        receive("image_id", "-1", "title", "", "body", "No image");
        View plain = NotifyRun.shown(NotifyRun.posted(R.string.app_name));
        assertEquals(View.GONE, plain.findViewById(R.id.notification1_txt_title).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.notification1_img).getVisibility());
        assertEquals("No image", ((TextView) plain.findViewById(R.id.notification1_txt)).getText().toString());
    }

    @Test
    public void noImageIdShowsNoImageEmptyPostsNothingAndTheTokenIsKept() {
        AppRun.start();
        // A non-numeric image_id is handled like no image: the image view is gone but the text is
        // still set.
        receive("image_id", "two", "title", "Event", "body", "text");
        View shown = NotifyRun.shown(NotifyRun.posted(R.string.app_name));
        assertEquals(View.GONE, shown.findViewById(R.id.notification1_img).getVisibility());
        assertEquals("text", ((TextView) shown.findViewById(R.id.notification1_txt)).getText().toString());

        // Clearing first means the null check below sees only what an empty message would post.
        NotifyRun.manager().cancelAll();
        receive();
        assertNull(NotifyRun.posted(R.string.app_name));

        // onNewToken runs on a plain instance but getToken is static, so the token is kept outside
        // any single service instance.
        new VitaminReceiverService().onNewToken("token-42");
        assertEquals("token-42", VitaminReceiverService.getToken());
    }

    @Test
    public void timedPushByAlarmNowAndUnique() throws Exception {
        AppRun.start();
        // A delay of 30 posts nothing at once; the push appears only after the scheduled alarm is
        // fired.
        NotificationUtil.sendTimePush(NotifyRun.app(), 30, "Come back");
        assertNull(NotifyRun.posted(R.string.app_name));
        NotifyRun.fireNextAlarm();
        View shown = NotifyRun.shown(NotifyRun.posted(R.string.app_name));
        assertEquals("Come back", ((TextView) shown.findViewById(R.id.notification1_txt)).getText().toString());

        NotificationUtil.sendTimePush(NotifyRun.app(), 30, "Later");
        // Cancelling with the same text removes the scheduled alarm, so the alarm list ends empty.
        NotificationUtil.cancelTimePush(NotifyRun.app(), "Later");
        assertTrue(NotifyRun.alarms().getScheduledAlarms().isEmpty());

        NotifyRun.manager().cancelAll();
        // A zero delay posts at once, giving exactly one active notification.
        NotificationUtil.sendTimePush(NotifyRun.app(), 0, "Now");
        assertEquals(1, NotifyRun.manager().getActiveNotifications().length);
        NotificationUtil.sendUniquePush(NotifyRun.app(), "One", true);
        NotificationUtil.sendUniquePush(NotifyRun.app(), "Two", true);
        // Two unique pushes with different text add two more, for three in all, so neither
        // replaces the other or the earlier one.
        assertEquals(3, NotifyRun.manager().getActiveNotifications().length);
        // Each one opens the app when tapped, in any order.
        for (StatusBarNotification each : NotifyRun.manager().getActiveNotifications()) {
            // send() throws PendingIntent.CanceledException if an intent was cancelled, and the
            // throws clause turns that into a test failure.
            each.getNotification().contentIntent.send();
        }
    }
}
