/*
 * Adapts a WebView to one of two screens chosen by mode. In mode 0, target is a ProgressBar, shown
 * when a page starts loading and hidden when it finishes, fails or hits an SSL error. Also in mode
 * 0, a link containing ftCdAccept=fail closes the activity. In mode 1, target is a Bundle naming a
 * URL fragment; a matching link opens in an outside browser and the activity closes. Any other
 * mode simply defers to WebViewClient.
 */
package app.auth;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import hk.com.cyrolia.yume.FTWebView;

public final class EnquiryWebViewClient extends WebViewClient {
    public final int mode;
    public final Activity activity;
    public final Object target;

    public EnquiryWebViewClient(Activity activity, Object target, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        switch (mode) {
            case 0:
                super.onPageFinished(webView, url);
                ((ProgressBar) target).setVisibility(View.GONE);
                break;
            default:
                super.onPageFinished(webView, url);
                break;
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        switch (mode) {
            case 0:
                super.onPageStarted(webView, url, bitmap);
                ((ProgressBar) target).setVisibility(View.VISIBLE);
                break;
            default:
                super.onPageStarted(webView, url, bitmap);
                break;
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        switch (mode) {
            case 0:
                super.onReceivedError(webView, errorCode, description, failingUrl);
                ((ProgressBar) target).setVisibility(View.GONE);
                break;
            default:
                super.onReceivedError(webView, errorCode, description, failingUrl);
                break;
        }
    }

    /**
     * The base handler cancels the load, so the progress bar is hidden just as for any other
     * failure.
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (mode) {
            case 0:
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                ((ProgressBar) target).setVisibility(View.GONE);
                break;
            default:
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                break;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        switch (mode) {
            case 0:
                // Returning true keeps the WebView from loading the fail link once the activity is
                // finishing.
                if (url.contains("ftCdAccept=fail")) {
                    activity.finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            default:
                return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    /**
     * On newer platforms WebView calls this overload. In mode 0 the base implementation passes the
     * URL string to the overload above, so the fail check still applies there.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (mode) {
            case 1:
                String url = webResourceRequest.getUrl().toString();
                // The Bundle must hold a string under this key, since contains rejects null.
                // Returning true keeps a matched link out of the WebView; false lets it load as
                // usual.
                boolean opensInBrowser = url.contains(((Bundle) target).getString("webviewRedirectLinkOpenInBrowser"));
                if (opensInBrowser) {
                    FTWebView.launchBrowser(url);
                    activity.finish();
                }
                return opensInBrowser;
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }
}
