/* Stand-in for the game's native side: a Robolectric shadow answering the natives of AppBillingUtil. */
package natives;

import com.zensavio.gpublib.AppBillingUtil;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppBillingUtil.class)
public class ShadowAppBillingUtil {
    @Implementation
    protected static String[] getNativeSkuIdList() {
        return NativeSide.skuIds;
    }

    @Implementation
    protected static int[] getNativeErrorStatusList() {
        return NativeSide.errorStatuses;
    }

    @Implementation
    protected static Map<String, Integer> getNativePaymentStatusList() {
        return NativeSide.paymentStatuses;
    }

    @Implementation
    protected static String getNativeAdvertising() {
        return NativeSide.advertising;
    }

    @Implementation
    protected static String getNativeUserId() {
        return NativeSide.userId;
    }

    @Implementation
    protected static int nativeStoreCallback(int isSuccess) {
        NativeSide.record("nativeStoreCallback", isSuccess);
        return 0;
    }

    @Implementation
    protected static void notifyNativeError(String error) {
        NativeSide.record("notifyNativeError", error);
    }
}
