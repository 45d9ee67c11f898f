/* Stand-in for the game's native side: a Robolectric shadow answering the natives of CyroliaSDKHelper. */
package natives;

import hk.com.cyrolia.CyroliaSDKHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CyroliaSDKHelper.class)
public class ShadowCyroliaSDKHelper {
    @Implementation
    protected static void nativeVerifyInAppPaymentCallback(boolean result) {
        NativeSide.record("nativeVerifyInAppPaymentCallback", result);
    }
}
