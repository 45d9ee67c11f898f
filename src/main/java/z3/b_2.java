package z3;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import hk.com.cyrolia.yume.FTWebView;

/**
 * FTWebView's chrome client: a file chooser request from the page starts the chooser for request
 * code 100, and FTWebView.onActivityResult hands its result to the kept callback.
 */
public final class b_2 extends WebChromeClient {
    public final FTWebView activity;

    public b_2(FTWebView activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        activity.filePathCallback = filePathCallback;
        activity.startActivityForResult(fileChooserParams.createIntent(), 100);
        return true;
    }
}
