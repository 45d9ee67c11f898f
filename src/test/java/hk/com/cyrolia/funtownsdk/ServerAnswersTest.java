/*
 * Checks how the member SDK reacts to answers that are malformed, fail at the HTTP level or never
 * come. The test switches the server's canned answer with answerAll in three rounds and collects
 * every callback result in one list. It waits on the list's size, since callbacks arrive through
 * the main looper, and reads each alert text through SdkRun.alert.
 */
package hk.com.cyrolia.funtownsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ProgressBar;

import hk.com.cyrolia.CyroliaSDKHelper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppRun;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the SDK reads answers that are not what it asked for. */
@RunWith(RobolectricTestRunner.class)
public class ServerAnswersTest {
    @After
    public void stop() {
        SdkRun.server.stop();
    }

    @Test
    public void jsonWithoutReturnCodeHttpErrorsAndNoConnectionFail() throws Exception {
        AppActivity activity = SdkRun.startWithSession();
        CyroliaSDK sdk = CyroliaSDK.sharedInstance();
        List<Object> results = new ArrayList<>();

        SdkRun.server.answerAll(200, "{\"UID\":\"x\"}");
        sdk.fetchConnectedInfo(results::add);
        assertEquals("返回Json格式有誤", SdkRun.alert());
        sdk.verifyInAppPayment("GPA.9", "{}", "sig", "gem", (ok, result) -> results.add(result));
        AppRun.waitFor(() -> results.size() == 2);

        SdkRun.server.answerAll(404, "not found");
        sdk.registerCyroliaAccount("player2", "secret2", "p2@example.com", results::add);
        assertEquals("請聯絡客戶服務中心回報錯誤。", SdkRun.alert());
        sdk.verifyInAppPayment("GPA.9", "{}", "sig", "gem", (ok, result) -> results.add(result));
        AppRun.waitFor(() -> results.size() == 4);

        SdkRun.server.answerAll(200, "not json");
        sdk.verifyInAppPayment("GPA.9", "{}", "sig", "gem", (ok, result) -> results.add(result));
        AppRun.waitFor(() -> results.size() == 5);
        // Here is how the list fills. The JSON without a return code gives false from
        // fetchConnectedInfo and VIAP_ERROR from the payment check. The 404 gives false from
        // registration and VIAP_NETWORK_ERROR. The non-JSON 200 also gives VIAP_NETWORK_ERROR, so
        // an unparsable body counts as a network failure for payments.
        assertEquals("[false, VIAP_ERROR, false, VIAP_NETWORK_ERROR, VIAP_NETWORK_ERROR]", results.toString());
        assertFalse(sdk.isFetchedConnectedInfo());

        // No server to reach: the member centre shows the alert and stops its spinner.
        System.setProperty("cyrolia.api.base", "http://127.0.0.1:1");
        CyroliaSDKHelper.openCyroliaUserInfo();
        FTUserInfoActivity info = SdkRun.opened(activity, FTUserInfoActivity.class);
        assertEquals("無法連接", SdkRun.alert());
        AppRun.waitFor(() -> AppRun.find(info.getWindow().getDecorView(), ProgressBar.class).getVisibility() == View.GONE);
    }
}
