/*
 * Runs the register form through invalid inputs in a fixed order and expects each to raise its
 * alert without sending a request. It then submits an account SdkRun.server already holds and
 * expects the server's error code -301. Each case is id, password, confirmation, email and
 * expected alert, submitted through RegisterTest.submit.
 */
package hk.com.cyrolia.funtownsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.cpp.AppRun;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The register form's checks, in their order, and the server refusing a taken account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterChecksTest {
    @After
    public void stop() {
        SdkRun.server.stop();
    }

    @Test
    public void eachCheckShowsItsAlertAndSendsNothing() throws Exception {
        SdkRun.startWithSession();
        SdkRun.server.addAccount("taken1", "secret1", "t@example.com");
        int requests = SdkRun.server.requests.size();
        FTRegisterActivity register = Robolectric.buildActivity(FTRegisterActivity.class).setup().get();
        // Each case breaks one rule while the others hold. In order: an empty id, a space, an id
        // starting with a digit, a 14-character id, a 5-character password, a mismatched
        // confirmation, and an email without an @.
        String[][] cases = {
            {"", "secret1", "secret1", "a@example.com", "未能成功註冊！\n請檢查並確定已填寫所有項目。"},
            {"player one", "secret1", "secret1", "a@example.com", "帳戶及密碼不可包含空格"},
            {"1player", "secret1", "secret1", "a@example.com", "帳號限以英文字母為首, 請填寫12個字元以內英文或數字組合而成的帳號"},
            {"playerplayer13", "secret1", "secret1", "a@example.com", "帳號限以英文字母為首, 請填寫12個字元以內英文或數字組合而成的帳號"},
            {"player1", "abc12", "abc12", "a@example.com", "請填寫 6～8 個字元以內英文或數字組合而成的密碼"},
            {"player1", "secret1", "secret2", "a@example.com", "「確認密碼」不正確"},
            {"player1", "secret1", "secret1", "not-an-email", "請輸入正確的電郵地址"},
        };
        for (String[] c : cases) {
            RegisterTest.submit(register, c[0], c[1], c[2], c[3]);
            assertEquals(c[4], SdkRun.alert());
        }
        // The request count is unchanged, so every check ran before anything was sent, and back
        // stays enabled.
        assertEquals(requests, SdkRun.server.requests.size());
        assertTrue(register.backButton.isEnabled());

        RegisterTest.submit(register, "taken1", "secret1", "secret1", "a@example.com");
        assertEquals("請聯絡客戶服務中心回報錯誤。 (-301)", SdkRun.alert());
        // A refused account keeps the form open, and back is enabled again once the reply has been
        // handled.
        assertFalse(register.isFinishing());
        AppRun.waitFor(register.backButton::isEnabled);
    }
}
