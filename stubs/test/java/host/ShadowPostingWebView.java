/*
 * The host's part of a WebView's POST load, which Robolectric's WebView shadow does not take:
 * postUrl is recorded, as loadUrl is.
 */
package host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {
    private String lastPostUrl;
    private byte[] lastPostData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        lastPostUrl = url;
        lastPostData = postData;
    }

    public String getLastPostUrl() {
        return lastPostUrl;
    }

    public byte[] getLastPostData() {
        return lastPostData;
    }
}
