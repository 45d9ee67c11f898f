package hk.com.cyrolia.yume;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * FTWebView's chrome client: a file chooser request from the page starts the chooser for request
 * code 100, and FTWebView.onActivityResult hands its result to the kept callback.
 */
public final class FTWebChromeClient extends WebChromeClient {
    public final FTWebView activity;

    public FTWebChromeClient(FTWebView activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        activity.filePathCallback = filePathCallback;
        activity.startActivityForResult(fileChooserParams.createIntent(), 100);
        return true;
    }
}
