/* Stand-in for the game's native side: a Robolectric shadow answering the natives of FTWebView. */
package natives;

import hk.com.cyrolia.yume.FTWebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(FTWebView.class)
public class ShadowFTWebView extends ShadowActivity {
    @Implementation
    protected static void onReloadLayer() {
        NativeSide.record("onReloadLayer");
    }

    @Implementation
    protected static void launchBrowser(String url) {
        NativeSide.record("launchBrowser", url);
    }
}
