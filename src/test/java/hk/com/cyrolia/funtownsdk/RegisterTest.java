/*
 * Drives member-account registration end to end. It reaches the login screen through SdkRun's
 * member centre and clicks its third button. It then builds the register activity from the intent
 * that click started and fills the form with submit. It checks that the account is bound on the
 * server and in the SDK, and that the login screen closes once it gets the result.
 */
package hk.com.cyrolia.funtownsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

import org.cocos2dx.cpp.AppRun;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @After
    public void stop() {
        SdkRun.server.stop();
    }

    /**
     * Relies on the order of the view tree. The first four EditTexts are taken as user id,
     * password, confirmation and email, and the last Button as submit. A screen with fewer than
     * four fields throws IndexOutOfBoundsException.
     */
    static void submit(FTRegisterActivity register, String userid, String passwd, String confirm, String email) {
        List<EditText> fields = AppRun.findAll(register.getWindow().getDecorView(), EditText.class);
        fields.get(0).setText(userid);
        fields.get(1).setText(passwd);
        fields.get(2).setText(confirm);
        fields.get(3).setText(email);
        List<Button> buttons = AppRun.findAll(register.getWindow().getDecorView(), Button.class);
        buttons.get(buttons.size() - 1).performClick();
    }

    @Test
    public void registeringClosesTheRegisterAndLoginScreens() throws Exception {
        FTUserLoginActivity login = SdkRun.loginScreen(SdkRun.startWithSession());
        AppRun.findAll(login.getWindow().getDecorView(), Button.class).get(2).performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        FTRegisterActivity register = Robolectric.buildActivity(FTRegisterActivity.class, intent).setup().get();

        submit(register, "newplayer", "secret1", "secret1", "new.player@example.com");
        AppRun.waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertTrue(SdkRun.server.isBound(SdkRun.uid(), "cyrolia"));
        assertTrue(CyroliaSDK.sharedInstance().isConnectedPlatform("cyrolia"));

        // The two activities were built separately, so the register screen's RESULT_OK is handed
        // to the login screen by hand, under the same intent that started it.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }
}
