/*
 * Follows one WebViewManager web view from display to removal. display() calls displayWebView and
 * waits for a WebView to appear under the activity's decor view; WebViewLinksTest reuses it. The
 * test then moves and reloads the view, fires the JSI interface's events, loads an HTML string,
 * checks the geolocation prompt and removes the view. After each manager call it waits before
 * reading the effect.
 */
package com.zensavio.gpublib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.LinearLayout;

import natives.NativeSide;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-game web view from display to removal (WebViewLinksTest has the link rules). */
@RunWith(RobolectricTestRunner.class)
public class WebViewManagerTest {
    /**
     * The first four arguments become the left and top margins, the width and the height that the
     * test checks below.
     */
    static WebView display(AppActivity activity) {
        ((WebViewManager) WebViewManager.getJavaActivity()).displayWebView(10, 20, 300, 400, 1);
        AppRun.waitFor(() -> AppRun.find(activity.getWindow().getDecorView(), WebView.class) != null);
        return AppRun.find(activity.getWindow().getDecorView(), WebView.class);
    }

    @Test
    public void displayLoadEventsAndRemove() {
        AppActivity activity = AppRun.start();
        WebViewManager manager = (WebViewManager) WebViewManager.getJavaActivity();
        WebView webView = display(activity);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(400, params.height);
        // Text zoom starts at 50 and becomes 100 once chatbot mode is set.
        assertEquals(50, webView.getSettings().getTextZoom());
        assertTrue(webView.getSettings().getBuiltInZoomControls());

        manager.moveWindow(0, 0, 200, 100);
        manager.updateURL("https://example.com/news");
        manager.setChatbotMode(true);
        AppRun.waitFor(() -> true);
        assertEquals(200, webView.getLayoutParams().width);
        assertEquals("https://example.com/news", shadowOf(webView).getLastLoadedUrl());
        assertEquals(100, webView.getSettings().getTextZoom());

        // The page-facing object is registered under the name JSI, the same name the javascript:
        // URL below calls.
        WebViewManager.JavaScriptInterface jsi = (WebViewManager.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("JSI");
        jsi.event("closeNews");
        // A finished page makes the view load a javascript: URL that hands the page's markup back
        // through window.JSI.webViewDidFinishLoad.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://example.com/news");
        AppRun.waitFor(() -> true);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:window.JSI.webViewDidFinishLoad("));
        // Plays the page's answer to that call.
        jsi.webViewDidFinishLoad("<head><title>News</title></head>");
        AppRun.waitFor(() -> NativeSide.callsOf("dispatchEvent").size() == 2);
        // The JS event and the finished load reach native code as two dispatchEvent calls, in that
        // order.
        assertEquals("[dispatchEvent(closeNews), dispatchEvent(webViewDidFinishLoad)]", NativeSide.callsOf("dispatchEvent").toString());
        // getHtml returns the markup that was handed back, and getUrl returns the last loaded URL.
        assertEquals("<head><title>News</title></head>", manager.getHtml());
        assertEquals("https://example.com/news", manager.getUrl());

        manager.loadHTMLString("<p>hi</p>", "https://example.com/");
        AppRun.waitFor(() -> true);
        assertEquals("<p>hi</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);

        boolean[] allowed = {true};
        // allowed starts true, so the assertion fails if the callback is never called; it passes
        // only when the prompt answers with allow set to false.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> allowed[0] = allow);
        assertFalse("no page gets the location", allowed[0]);

        manager.removeWebView();
        AppRun.waitFor(() -> true);
        // Removal both detaches the view from its parent and destroys it.
        assertNull(webView.getParent());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }
}
