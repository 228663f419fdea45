/*
 * Runs the new login screens against seeded accounts: …01 logs in with a password, …03 has an
 * unfinished profile, and …02 logs in by code. splashWith and assertOpensMain are also used by the
 * other login tests. splashWith leaves the next started screen waiting on the splash for next() to
 * pick up. assertOpensMain only peeks, so it leaves the intent in place.
 */
package com.brasanix.mitao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.newlogin.LoginCodeActivity;
import com.brasanix.mitao.activity.newlogin.LoginFinishActivity;
import com.brasanix.mitao.activity.newlogin.LoginNewActivity;
import com.brasanix.mitao.activity.newlogin.LoginSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Log in with the password or with an SMS code; the token and user id are stored, the
 * profile is read, and MainActivity opens, or LoginFinishActivity for an unfinished profile.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StandInTest {

    @Test
    public void passwordLoginRefusesAWrongPasswordThenOpensMain() {
        LoginNewActivity login = next(splashWith("13800000001"), LoginNewActivity.class);
        type(login, R.id.edit_loginregist_input, "wrong12");
        int shown = toasts();
        tap(login, R.id.tv_loginregist_next);
        assertEquals("密码错误", toastAfter(shown));
        // A refused password stores no token.
        assertEquals("", pref("token"));

        type(login, R.id.edit_loginregist_input, "peach123");
        tap(login, R.id.tv_loginregist_next);
        assertOpensMain(login);
        assertEquals("10001", pref("userID"));
        assertFalse(pref("token").isEmpty());
        // The nickname comes from the profile that is read after login.
        assertEquals("小桃", pref("user_nickname"));
    }

    @Test
    public void unfinishedProfileGoesToLoginFinish() {
        // …03's profile is unfinished, so a correct password leads to LoginFinishActivity instead
        // of MainActivity, with the user id already stored.
        LoginNewActivity login = next(splashWith("13800000003"), LoginNewActivity.class);
        type(login, R.id.edit_loginregist_input, "plum4567");
        tap(login, R.id.tv_loginregist_next);
        next(login, LoginFinishActivity.class);
        assertEquals("10003", pref("userID"));
    }

    @Test
    public void codeLoginOpensMain() {
        LoginCodeActivity login = next(splashWith("13800000002"), LoginCodeActivity.class);
        tap(login, R.id.tv_logincode_getcode);
        type(login, R.id.edit_logincode_code, smsCodeOf("13800000002"));
        tap(login, R.id.tv_logincode_next);
        assertOpensMain(login);
        assertEquals("10002", pref("userID"));
        assertEquals("阿杏", pref("user_nickname"));
    }

    /**
     * Returns the splash after submitting; the caller reads the screen that was started from it.
     */
    static LoginSplashActivity splashWith(String phone) {
        LoginSplashActivity splash = open(LoginSplashActivity.class);
        type(splash, R.id.edit_loginsplash_phone, phone);
        tap(splash, R.id.tv_loginsplash_next);
        return splash;
    }

    static void assertOpensMain(Activity from) {
        Intent main = waitForNext(from);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A normal login opens MainActivity with jumptowhere "0".
        assertEquals("0", main.getStringExtra("jumptowhere"));
    }
}
