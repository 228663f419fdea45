/*
 * Registers the unknown number …09 end to end. The code is refused while wrong, then a password is
 * set and the new account is logged in. It then completes its profile and reaches MainActivity.
 * The server record is checked for the password, id, nickname and sex. A fresh password login at
 * the end proves the account works.
 */
package com.brasanix.mitao.login;

import static com.brasanix.mitao.login.LoginTest.assertOpensMain;
import static com.brasanix.mitao.login.LoginTest.splashWith;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.newlogin.LoginFinishActivity;
import com.brasanix.mitao.activity.newlogin.LoginNewActivity;
import com.brasanix.mitao.activity.newlogin.LoginSplashActivity;
import com.brasanix.mitao.activity.newlogin.RegistNewActivity;
import com.brasanix.mitao.activity.newlogin.RegistSetPwdActivity;
import com.brasanix.mitao.server.MitaoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An unknown number registers (SMS code, password), is logged in and completes its profile. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends StandInTest {

    private static final String PHONE = "13800000009";

    @Test
    public void registerThenCompleteProfile() {
        LoginSplashActivity splash = open(LoginSplashActivity.class);
        type(splash, R.id.edit_loginsplash_phone, PHONE);
        tap(splash, R.id.tv_loginsplash_next);
        RegistNewActivity regist = next(splash, RegistNewActivity.class);

        tap(regist, R.id.tv_registnew_getcode);
        String code = smsCodeOf(PHONE);
        // A wrong code first, so the refusal toast is checked before the real code is used.
        type(regist, R.id.edit_loginregist_input, wrongCode(code));
        int shown = toasts();
        tap(regist, R.id.tv_loginregist_next);
        assertEquals("验证码错误", toastAfter(shown));

        type(regist, R.id.edit_loginregist_input, code);
        tap(regist, R.id.tv_loginregist_next);
        RegistSetPwdActivity setPwd = next(regist, RegistSetPwdActivity.class);
        type(setPwd, R.id.edit_loginregist_input, "berry789");
        tap(setPwd, R.id.tv_loginregist_next);
        // A new account has no profile yet, so setting the password leads to LoginFinishActivity.
        LoginFinishActivity finish = next(setPwd, LoginFinishActivity.class);

        // The record is read once here; the checks after the profile step read the same object and
        // find the new values.
        JSONObject user = MitaoServer.accounts().userByPhone(PHONE);
        assertEquals("berry789", user.getString("password"));
        // The id stored in the app is the server's uniqueCode for the new account.
        assertEquals(user.getString("uniqueCode"), pref("userID"));

        type(finish, R.id.edit_loginfinish_nickname, "新桃");
        tap(finish, R.id.tv_loginfinish_female);
        type(finish, R.id.edit_loginfinish_birthday, "1999-09-09");
        tap(finish, R.id.tv_loginfinish_done);
        Intent main = waitForNext(finish);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("0", main.getStringExtra("jumptowhere"));
        assertEquals("新桃", user.getString("nickName"));
        // Choosing female is stored as sex 2.
        assertEquals(2, user.getIntValue("sex"));

        // Without this, the MainActivity start from the first login could be found by the later
        // waits instead of the new one.
        shadowOf(finish).clearNextStartedActivities(); // the first login's MainActivity
        LoginNewActivity again = next(splashWith(PHONE), LoginNewActivity.class);
        type(again, R.id.edit_loginregist_input, "berry789");
        tap(again, R.id.tv_loginregist_next);
        assertOpensMain(again);
    }
}
