/*
 * Checks that a failed session start is retried and that screens wait for a session. The first
 * start meets a 503, and opening the member centre then shows a network alert and starts no
 * screen. The retried request, the second one the server records, starts the session. Starting
 * again with the same game data is expected to keep the UID.
 */
package hk.com.cyrolia.funtownsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import hk.com.cyrolia.CyroliaSDKHelper;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppRun;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @After
    public void stop() {
        SdkRun.server.stop();
    }

    @Test
    public void screensWaitForASessionThatTheRetryStarts() throws Exception {
        AppActivity activity = SdkRun.start();
        SdkRun.server.answerAll(503, "busy");
        CyroliaSDKHelper.startSession("yume", "s1", "gid1", true, false);
        // Waiting on the request count makes sure the 503 has been served before the answer is
        // changed below.
        AppRun.waitFor(() -> SdkRun.server.requests.size() == 1);
        assertFalse(CyroliaSDKHelper.isSessionStarted());

        SdkRun.server.answerAll(0, null);
        CyroliaSDKHelper.openCyroliaUserInfo();
        assertEquals("請確認設備網絡狀態良好後重試。", SdkRun.alert());
        assertNull("no screen before a session", shadowOf(activity).getNextStartedActivity());
        AppRun.waitFor(CyroliaSDKHelper::isSessionStarted);
        assertEquals("GETUIDBYGID", SdkRun.server.requests.get(1).get("type"));
        String uid = SdkRun.uid();

        // The same game data keeps its UID.
        CyroliaSDKHelper.startSession("yume", "s1", "gid1", true, true);
        AppRun.waitFor(() -> SdkRun.server.requests.size() == 3 && CyroliaSDKHelper.isSessionStarted());
        assertEquals(uid, SdkRun.uid());
    }
}
