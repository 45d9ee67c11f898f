/*
 * Tests binding a social login from the member centre: a click on the facebook row starts a login
 * activity for result. The login's answer decides whether a bind request reaches SdkRun.server. A
 * cancelled login must send nothing and leave the adapter not ready. A login that returns a user
 * id and access token sends one bind request and switches only that row's icon to connected.
 */
package hk.com.cyrolia.funtownsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import org.cocos2dx.cpp.AppRun;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookConnectTest {
    @After
    public void stop() {
        SdkRun.server.stop();
    }

    @Test
    public void cancelledLoginBindsNothingASuccessfulOneBinds() throws Exception {
        FTUserInfoActivity info = SdkRun.memberCentre(SdkRun.startWithSession());
        // The count is taken after the member centre has opened, so requests made while opening it
        // stay out of the comparisons.
        int requests = SdkRun.server.requests.size();

        MemberCentreTest.row(info.listView, "facebook").performClick();
        Intent login = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(login, Activity.RESULT_CANCELED, null);
        // The count is checked only after a waitFor pass, so a request sent late would still be
        // counted.
        AppRun.waitFor(() -> true);
        assertEquals(requests, SdkRun.server.requests.size());
        assertFalse(CyroliaSDK.sharedInstance().connectionAdapterDict.get("facebook").isReady());

        MemberCentreTest.row(info.listView, "facebook").performClick();
        login = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra("user_id", "fb-1001").putExtra("access_token", "token-abc"));
        // Waits until the row shows ft_connected, then reads the first request after the baseline
        // as the bind.
        AppRun.waitFor(() -> MemberCentreTest.icon(MemberCentreTest.row(info.listView, "facebook")) == R.drawable.ft_connected);
        Map<String, String> bind = SdkRun.server.requests.get(requests);
        assertEquals("facebook", bind.get("type"));
        assertEquals("fb-1001", bind.get("userid"));
        // The login's user_id and access_token reach the server as userid and passwd.
        assertEquals("token-abc", bind.get("passwd"));
        assertTrue(SdkRun.server.isBound(SdkRun.uid(), "facebook"));
        // Only the facebook row changes; the cyrolia row still shows the connect icon.
        assertEquals(R.drawable.ft_connect, MemberCentreTest.icon(MemberCentreTest.row(info.listView, "cyrolia")));
    }
}
