/*
 * Covers a password reset started from the password-login screen, then logs in again to prove the
 * old password is refused and the new one works. The reset ends logged in and opens MainActivity.
 * The second login is opened directly with the phone extra instead of going through the splash.
 */
package com.brasanix.mitao.login;

import static com.brasanix.mitao.login.LoginTest.assertOpensMain;
import static com.brasanix.mitao.login.LoginTest.splashWith;
import static org.junit.Assert.assertEquals;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.newlogin.FindPwdActivity;
import com.brasanix.mitao.activity.newlogin.FindPwdSetActivity;
import com.brasanix.mitao.activity.newlogin.LoginNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A forgotten password is reset with an SMS code; the old one stops working. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest extends StandInTest {

    private static final String PHONE = "13800000001";

    @Test
    public void resetPasswordThenLogInWithIt() {
        // …01 has a password, so the splash leads to LoginNewActivity.
        LoginNewActivity login = next(splashWith(PHONE), LoginNewActivity.class);
        tap(login, R.id.tv_loginnew_forgetpwd);
        FindPwdActivity find = next(login, FindPwdActivity.class);
        tap(find, R.id.tv_registnew_getcode);
        type(find, R.id.edit_loginregist_input, smsCodeOf(PHONE));
        tap(find, R.id.tv_loginregist_next);
        FindPwdSetActivity set = next(find, FindPwdSetActivity.class);
        type(set, R.id.edit_loginregist_input, "newpeach1");
        tap(set, R.id.tv_loginregist_next);
        // A successful reset logs the user in and opens MainActivity.
        assertOpensMain(set);

        LoginNewActivity again = open(LoginNewActivity.class, "phone", PHONE);
        type(again, R.id.edit_loginregist_input, "peach123");
        int shown = toasts();
        tap(again, R.id.tv_loginregist_next);
        // The old password is refused and the new one below is accepted.
        assertEquals("密码错误", toastAfter(shown));
        type(again, R.id.edit_loginregist_input, "newpeach1");
        tap(again, R.id.tv_loginregist_next);
        assertOpensMain(again);
    }
}
