/*
 * Drives the older LoginActivity through three attempts. An empty number is refused, a wrong SMS
 * code is refused, and the right code logs in as user 10002.
 */
package com.brasanix.mitao.login;

import static com.brasanix.mitao.login.LoginTest.assertOpensMain;
import static org.junit.Assert.assertEquals;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.login.LoginActivity;
import com.brasanix.mitao.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older LoginActivity logs in with an SMS code, after a wrong one too (BindPhoneTest: its phone binding). */
@RunWith(RobolectricTestRunner.class)
public class LegacyLoginTest extends StandInTest {

    @Test
    public void codeLoginRefusesAnEmptyNumberThenOpensMain() {
        LoginActivity login = open(LoginActivity.class);
        // The screen fills AppConfig.authCode once it has opened; the steps below only start after
        // that.
        waitUntil(() -> !AppConfig.authCode.isEmpty());
        // The number field is cleared explicitly, so the first tap really has no number.
        type(login, R.id.jgETtel, "");
        int shown = toasts();
        tap(login, R.id.jgTVlogin);
        assertEquals("请输入手机号", toastAfter(shown));

        type(login, R.id.jgETtel, "13800000002");
        tap(login, R.id.jgTVgetcode);
        // wrongCode always differs from the code that was sent, so this tap must be refused.
        type(login, R.id.jgETcode, wrongCode(smsCodeOf("13800000002")));
        shown = toasts();
        tap(login, R.id.jgTVlogin);
        assertEquals("验证码错误", toastAfter(shown));
        type(login, R.id.jgETcode, smsCodeOf("13800000002"));
        tap(login, R.id.jgTVlogin);
        assertOpensMain(login);
        // …02 is seeded as user 10002.
        assertEquals("10002", pref("userID"));
    }
}
