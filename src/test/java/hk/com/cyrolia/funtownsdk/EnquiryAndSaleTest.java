/*
 * Tests the customer enquiry and sale channel screens that CyroliaSDKHelper opens once SdkRun has
 * started a session. The enquiry page must load its login path with the user id, a timestamp and a
 * checksum, which the test recomputes from the same inputs. It must close on a link carrying
 * ftCdAccept. The sale page loads its entry path in sandbox mode, takes over openpay links, and
 * injects a script redirect when a page naming the ftpayres protocol finishes. SdkRun.server is
 * stopped after the test.
 */
package hk.com.cyrolia.funtownsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hk.com.cyrolia.CyroliaSDKHelper;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppRun;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The customer enquiry and sale channel screens. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryAndSaleTest {
    @After
    public void stop() {
        SdkRun.server.stop();
    }

    @Test
    public void enquiryLoadsItsSignedPageAndCloses() throws Exception {
        AppActivity activity = SdkRun.startWithSession();
        CyroliaSDKHelper.openCyroliaCustomerEnquiry();
        FTCSEnquiryActivity enquiry = SdkRun.opened(activity, FTCSEnquiryActivity.class);
        WebView webView = AppRun.find(enquiry.getWindow().getDecorView(), WebView.class);
        Uri page = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("/mobile_login.php", page.getPath());
        assertEquals(SdkRun.uid(), page.getQueryParameter("fdUID"));
        // The checksum is recomputed from the uid, s1, the platform name, a version string and the
        // ts the page carried. Any change to those inputs or their order shows up as a mismatch.
        assertEquals(ApiCheckSum.getCSEnquiryCheckSum(SdkRun.uid(), "s1", "Android", "5.3.0.1",
                Long.parseLong(page.getQueryParameter("ts"))), page.getQueryParameter("cs"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/next"));
        assertFalse(enquiry.isFinishing());
        // A link carrying ftCdAccept, here with the value fail, is taken over and closes the
        // screen.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/done?ftCdAccept=fail"));
        assertTrue(enquiry.isFinishing());

        CyroliaSDKHelper.openCyroliaSaleChannel();
        FTSaleChannelActivity sale = SdkRun.opened(activity, FTSaleChannelActivity.class);
        WebView saleView = AppRun.find(sale.getWindow().getDecorView(), WebView.class);
        Uri gate = Uri.parse(shadowOf(saleView).getLastLoadedUrl());
        assertEquals("/entry.php", gate.getPath());
        assertEquals(SdkRun.uid(), gate.getQueryParameter("uid"));
        assertEquals("true", gate.getQueryParameter("sandbox"));
        WebViewClient saleClient = shadowOf(saleView).getWebViewClient();
        // The openpay link is caught even with its '=' escaped as %3D, while an https link is left
        // to the WebView.
        assertTrue(saleClient.shouldOverrideUrlLoading(saleView, "openpay://paymentStatus%3DCaptured"));
        assertFalse(saleClient.shouldOverrideUrlLoading(saleView, "https://example.com/pay"));
        // onPageFinished is called directly with a result URL; the view then loads a javascript:
        // URL that sets window.location to an openpay link.
        saleClient.onPageFinished(saleView, "https://example.com/result?protocol=ftpayres");
        assertTrue(shadowOf(saleView).getLastLoadedUrl().startsWith("javascript:window.location = 'openpay://'"));
    }
}
