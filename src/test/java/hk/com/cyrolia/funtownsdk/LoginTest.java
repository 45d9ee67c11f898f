/*
 * Tests the account login screen against SdkRun.server; logIn fills the first two text fields and
 * clicks the second button. A wrong password must block back while the request is out and show the
 * server's alert with code -201. Back must then come back on, with nothing bound. The right
 * password then closes the screen and binds the cyrolia platform.
 */
package hk.com.cyrolia.funtownsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

import org.cocos2dx.cpp.AppRun;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @After
    public void stop() {
        SdkRun.server.stop();
    }

    /**
     * This relies on layout order: the id field first, the password second, and the submit as the
     * second Button.
     */
    static void logIn(FTUserLoginActivity login, String userid, String passwd) {
        List<EditText> fields = AppRun.findAll(login.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText(userid);
        fields.get(1).setText(passwd);
        AppRun.findAll(login.getWindow().getDecorView(), Button.class).get(1).performClick();
    }

    @Test
    public void wrongPasswordKeepsTheFormThenTheRightOneBinds() throws Exception {
        FTUserLoginActivity login = SdkRun.loginScreen(SdkRun.startWithSession());
        SdkRun.server.addAccount("player1", "secret1", "p@example.com");
        // The password field's input type must be exactly the text class plus the password
        // variation, with no other flags.
        assertEquals("a text password to the keyboard", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                AppRun.findAll(login.getWindow().getDecorView(), EditText.class).get(1).getInputType());

        logIn(login, "player1", "wrong1");
        // Checked right after the click, while the request is still out.
        assertFalse(login.backButton.isEnabled());
        login.onBackPressed();
        assertFalse("back is blocked while the request is out", login.isFinishing());
        assertEquals("請聯絡客戶服務中心回報錯誤。 (-201)", SdkRun.alert());
        // Back is enabled again only once the failed request has finished.
        AppRun.waitFor(() -> login.backButton.isEnabled());
        assertFalse(login.isFinishing());
        // The failed login leaves the current access token with no user id.
        assertNull(FTLoginAccessToken.currentAccessToken().userID);
        assertFalse(SdkRun.server.isBound(SdkRun.uid(), "cyrolia"));

        logIn(login, "player1", "secret1");
        AppRun.waitFor(login::isFinishing);
        assertTrue(SdkRun.server.isBound(SdkRun.uid(), "cyrolia"));
        assertTrue(CyroliaSDK.sharedInstance().isConnectedPlatform("cyrolia"));
    }
}
