/*
 * Tests the FTWebView screen that URLOpener_Android opens, either by GET or with POST data. opened
 * checks that the started intent names FTWebView and builds the screen from it. webView finds the
 * screen's WebView, and request builds a main-frame GET request for calling the client's URL
 * override directly. The tests cover the title and loaded URL, the back button's reload call,
 * links carrying the marker that hands off to the browser, and the file chooser's single answer.
 * NativeSide records the native calls, cumulatively within a test.
 */
package hk.com.cyrolia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import hk.com.cyrolia.yume.FTWebView;
import host.ShadowPostingWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import natives.NativeSide;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web page screen the game opens through URLOpener_Android. */
@RunWith(RobolectricTestRunner.class)
public class WebPageScreenTest {
    /**
     * Consumes the activity's next started intent, so each open is read once, in order.
     */
    static FTWebView opened(AppActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FTWebView.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FTWebView.class, intent).setup().get();
    }

    static WebView webView(FTWebView screen) {
        return AppRun.find(screen.getWindow().getDecorView(), WebView.class);
    }

    static WebResourceRequest request(String url) {
        // Builds a main-frame GET with a user gesture, not a redirect, and no headers, so only the
        // URL differs between requests.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void getPageWithTitleBackReloadsOnlyWhenAsked() {
        AppActivity activity = AppRun.start();
        // The flag true here is what makes closing the screen call onReloadLayer. The last
        // argument is the marker later links are checked for.
        URLOpener_Android.openURLByGet("https://example.com/notice", "Notice", true, "openInBrowser=1");
        FTWebView screen = opened(activity);
        // The title is the second TextView found in the window, not the first.
        assertEquals("Notice", AppRun.findAll(screen.getWindow().getDecorView(), TextView.class).get(1).getText().toString());
        assertEquals("https://example.com/notice", shadowOf(webView(screen)).getLastLoadedUrl());
        AppRun.find(screen.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(screen.isFinishing());
        // One onReloadLayer call after the back button, because this open passed true.
        assertEquals(1, NativeSide.callsOf("onReloadLayer").size());

        URLOpener_Android.openURLWithPostData("https://example.com/form", "a=1&b=2", "Form", "openInBrowser=1");
        FTWebView posted = opened(activity);
        // The web view's shadow is ShadowPostingWebView, which keeps the last POST URL and body
        // for the checks below.
        ShadowPostingWebView post = (ShadowPostingWebView) shadowOf(webView(posted));
        assertEquals("https://example.com/form", post.getLastPostUrl());
        assertEquals("a=1&b=2", new String(post.getLastPostData()));
        AppRun.find(posted.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(posted.isFinishing());
        // Still one: NativeSide is not cleared, and closing the posted page adds no reload call.
        assertEquals(1, NativeSide.callsOf("onReloadLayer").size());
    }

    @Test
    public void redirectLinkOpensTheBrowserOthersStay() {
        AppActivity activity = AppRun.start();
        URLOpener_Android.openURLByGet("https://example.com/notice", "Notice", false, "openInBrowser=1");
        FTWebView screen = opened(activity);
        WebView view = webView(screen);
        // An ordinary link returns false, so the WebView loads it itself and the screen stays
        // open.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request("https://example.com/next")));
        assertFalse(screen.isFinishing());
        // A URL containing openInBrowser=1, the marker passed when opening, returns true. The
        // screen closes and the full URL goes to launchBrowser exactly once.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request("https://example.com/shop?openInBrowser=1")));
        assertTrue(screen.isFinishing());
        assertEquals("[launchBrowser(https://example.com/shop?openInBrowser=1)]", NativeSide.callsOf("launchBrowser").toString());
    }

    @Test
    public void fileChooserAnswersThePageOnce() {
        AppActivity activity = AppRun.start();
        URLOpener_Android.openURLByGet("https://example.com/upload", "Upload", false, "openInBrowser=1");
        FTWebView screen = opened(activity);
        WebView view = webView(screen);
        List<Uri[]> answers = new ArrayList<>();
        Intent chooser = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // answers::add stands in for the page's callback. Returning true means the screen took the
        // request and started the chooser.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return chooser; }
        }));
        // The chooser intent is started for result with request code 100.
        assertEquals(100, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        Intent picked = new Intent().setData(Uri.parse("content://media/picked/1"));
        // The same result is delivered twice, yet only one answer is recorded and filePathCallback
        // ends null, so the callback is answered once and then dropped.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, picked);
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, picked);
        assertEquals(1, answers.size());
        // The single answer is an array holding just the URI from the result's data.
        assertArrayEquals(new Uri[] {Uri.parse("content://media/picked/1")}, answers.get(0));
        assertNull(screen.filePathCallback);
    }
}
