/*
 * Tests the share, review and clipboard entry points through the intents they start on the
 * activity from AppRun.start. install registers a package with the shadow package manager, letting
 * a test move from the not-installed case to the installed one. nextView pops the next started
 * activity and requires it to be a view intent. The last test checks the percent-escaping helper
 * on its own.
 */
package com.zensavio.vitamin.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LINE, Lobi, the review page and the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndReviewTest {
    /**
     * Only the package name is filled in; that is all the later checks need for the package to
     * count as installed.
     */
    static void install(AppActivity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    static String nextView(AppActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the following
        // start. If nothing was started it gives null, and the action check then throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void lineMessageOrStorePage() throws Exception {
        AppActivity activity = AppRun.start();
        LineInterface.postMsg("Join me & play!");
        // Without the messaging app installed, the message is dropped and the app's store page is
        // opened instead.
        assertEquals("https://play.google.com/store/apps/details?id=jp.naver.line.android", nextView(activity));

        install(activity, "jp.naver.line.android");
        LineInterface.postMsg("Join me & play!");
        // Once the app is installed, the text is form-encoded into the message URI: spaces become
        // '+', and '&' and '!' become %26 and %21.
        assertEquals("line://msg/text/Join+me+%26+play%21", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void lobiReviewAndClipboard() {
        AppActivity activity = AppRun.start();
        LobiInterface.showOfficialChat("https://example.com/chat");
        assertEquals("https://example.com/chat", nextView(activity));
        ReviewInterface.openReviewPage();
        assertEquals("market://details?id=hk.com.cyrolia.yume", nextView(activity));
        ReviewInterface.openWebView("https://example.com/faq");
        assertEquals("https://example.com/faq", nextView(activity));

        ReviewInterface.copyToClipBorad("FRIEND-CODE-123");
        // waitFor with a condition that is already true serves as a pause before the clipboard is
        // read.
        AppRun.waitFor(() -> true);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FRIEND-CODE-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void percentEscapes() throws Exception {
        // The space becomes %20, not '+', and é becomes its two UTF-8 bytes, C3 A9.
        assertEquals("a%20%C3%A9", ReviewInterface.stringByAddingPercentEscapesUsingEncoding("a é", "UTF-8"));
        // Quote, percent, angle and square brackets, backslash, caret, backtick, braces and pipe
        // are escaped. Tilde and the reserved characters / ? : @ & = + $ , # pass through
        // unchanged.
        assertEquals("%22%25%3C%3E%5B%5D%5C%5E%60%7B%7C%7D~/?:@&=+$,#",
                ReviewInterface.stringByAddingPercentEscapesUsingEncoding("\"%<>[]\\^`{|}~/?:@&=+$,#", "UTF-8"));
    }
}
