/*
 * Tests the tweet share path: TwitterInterface.openTweetDialog either opens the client's store
 * page or starts TwitterActivity with the text and a content URI for the photo. That relay
 * activity starts a send intent for result, then finishes once the answer comes back. The answer
 * is reported to the native side as a single dispatchEvent call recorded in NativeSide.calls. A
 * relay started with its package cleared finishes at once and reports an error event.
 */
package com.zensavio.vitamin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import device.MediaStoreProvider;

import java.io.File;
import java.nio.file.Files;

import natives.NativeSide;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
    static Intent tweet(AppActivity activity) throws Exception {
        // The media provider is set up on each call so the photo path can be turned into the
        // content URI the relay receives.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File photo = new File(activity.getFilesDir(), "photo1.jpg");
        // Three bytes are enough because the file's content is never checked.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        TwitterInterface.openTweetDialog("New record!", photo.getPath());
        return shadowOf(activity).getNextStartedActivity();
    }

    static String shareAnswered(Intent start, int resultCode) {
        // Clearing first makes the returned list hold only this relay's events.
        NativeSide.calls.clear();
        TwitterActivity relay = Robolectric.buildActivity(TwitterActivity.class, start).setup().get();
        ShadowActivity.IntentForResult share = shadowOf(relay).getNextStartedActivityForResult();
        // receiveResult is given the intent the relay itself started, taken from the recorded
        // start, with null result data.
        shadowOf(relay).receiveResult(share.intent, resultCode, null);
        assertTrue(relay.isFinishing());
        return NativeSide.callsOf("dispatchEvent").toString();
    }

    @Test
    public void tweetGoesThroughTheRelayOrToTheStore() throws Exception {
        AppActivity activity = AppRun.start();
        // The client is not installed yet, so the next start is its store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.twitter.android", tweet(activity).getDataString());

        ShareAndReviewTest.install(activity, "com.twitter.android");
        Intent start = tweet(activity);
        assertEquals(TwitterActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("New record!", start.getStringExtra(Intent.EXTRA_TEXT));
        // The photo travels in the string extra exPath, already turned into the content URI rather
        // than the file path.
        assertEquals("content://hk.com.cyrolia.yume/pictures/photo1.jpg", start.getStringExtra("exPath"));

        TwitterActivity relay = Robolectric.buildActivity(TwitterActivity.class, start).setup().get();
        ShadowActivity.IntentForResult share = shadowOf(relay).getNextStartedActivityForResult();
        // The share starts for result with request code 100004. It is addressed to the client's
        // package and carries the same URI, parsed, as a parcelable EXTRA_STREAM.
        assertEquals(100004, share.requestCode);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals("com.twitter.android", share.intent.getPackage());
        assertEquals(Uri.parse("content://hk.com.cyrolia.yume/pictures/photo1.jpg"), share.intent.getParcelableExtra(Intent.EXTRA_STREAM));

        // RESULT_OK maps to the completion event and RESULT_CANCELED to the cancel event, one call
        // each.
        assertEquals("[dispatchEvent(COMP_TWITTER_SHARE)]", shareAnswered(start, Activity.RESULT_OK));
        assertEquals("[dispatchEvent(CANCEL_TWITTER_SHARE)]", shareAnswered(start, Activity.RESULT_CANCELED));

        NativeSide.calls.clear();
        // A copy of the start intent with its package cleared makes the relay finish during setup
        // and report the error event instead of starting a share.
        TwitterActivity broken = Robolectric.buildActivity(TwitterActivity.class, new Intent(start).setPackage(null)).setup().get();
        assertTrue(broken.isFinishing());
        assertEquals("[dispatchEvent(ERROR_TWITTER_SHARE)]", NativeSide.callsOf("dispatchEvent").toString());
    }
}
