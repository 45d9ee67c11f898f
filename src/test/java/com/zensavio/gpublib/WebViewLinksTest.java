/*
 * Checks how the web view client's shouldOverrideUrlLoading routes a link, on a web view shown
 * through WebViewManagerTest.display. A true result means the app took the link, and the started
 * intent is read from the activity shadow. A false result means the web view loads the link itself
 * and no activity starts. Mailto opens a send-to intent and a URL with _native=true stays in the
 * view. Other URLs open outside the app unless setOpenLinkInWebView(true) is set.
 */
package com.zensavio.gpublib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where a link tapped in the in-game web view goes. */
@RunWith(RobolectricTestRunner.class)
public class WebViewLinksTest {
    @Test
    public void linkRules() {
        AppActivity activity = AppRun.start();
        WebView webView = WebViewManagerTest.display(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help@example.com"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());

        // The _native=true query keeps even an https link inside the web view.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/page?_native=true"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Without that query, an https link leaves the app with ACTION_VIEW on the same URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/out"));
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://example.com/out", external.getDataString());

        ((WebViewManager) WebViewManager.getJavaActivity()).setOpenLinkInWebView(true);
        AppRun.waitFor(() -> true);
        // After setOpenLinkInWebView(true), a plain https link stays in the view.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/in"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // No mail app: the tap is taken and nothing crashes.
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, so a true result without a throw shows the missing mail app is
        // handled.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:help@example.com"));
    }
}
