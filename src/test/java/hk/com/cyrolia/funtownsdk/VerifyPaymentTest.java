/*
 * Checks payment verification as the game calls it through CyroliaSDKHelper, reading the results
 * the SDK passes to the native side from NativeSide's record. The same order is verified twice and
 * passes both times, while an empty order id is expected to fail.
 */
package hk.com.cyrolia.funtownsdk;

import static org.junit.Assert.assertEquals;

import hk.com.cyrolia.CyroliaSDKHelper;

import java.util.Arrays;

import natives.NativeSide;

import org.cocos2dx.cpp.AppRun;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerifyPaymentTest {
    @After
    public void stop() {
        SdkRun.server.stop();
    }

    /**
     * calls is the running total of nativeVerifyInAppPaymentCallback calls, not this call's share,
     * so each verify in a test must pass one more than the last.
     */
    static void verify(String orderID, int calls) {
        CyroliaSDKHelper.verifyInAppPayment("sig", "{\"orderId\":\"" + orderID + "\"}", orderID, "gem");
        AppRun.waitFor(() -> NativeSide.callsOf("nativeVerifyInAppPaymentCallback").size() == calls);
    }

    @Test
    public void newAndRepeatedOrdersPassARefusedOneFails() throws Exception {
        SdkRun.startWithSession();
        verify("GPA.7", 1);
        assertEquals("GPA.7", SdkRun.server.requests.get(SdkRun.server.requests.size() - 1).get("oid"));
        assertEquals("sig", SdkRun.server.requests.get(SdkRun.server.requests.size() - 1).get("signature"));
        verify("GPA.7", 2);
        verify("", 3);
        assertEquals(Arrays.asList("nativeVerifyInAppPaymentCallback(true)", "nativeVerifyInAppPaymentCallback(true)",
                "nativeVerifyInAppPaymentCallback(false)"), NativeSide.callsOf("nativeVerifyInAppPaymentCallback"));
    }
}
