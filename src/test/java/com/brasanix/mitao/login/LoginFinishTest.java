/*
 * Opens LoginFinishActivity the way LoginSplashActivity does for an unbound third-party account,
 * with openId "wx-open-new" and bind set. The test binds the phone, first with a wrong code and
 * then with the right one. It then completes the profile, first without a gender and then with
 * one. The server-side account is read through MitaoServer.accounts() to check the link and the
 * profile fields.
 */
package com.brasanix.mitao.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.newlogin.LoginFinishActivity;
import com.brasanix.mitao.server.MitaoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The last step of logging in for a WeChat/QQ/Weibo account no phone owns yet (LoginSplashActivity opens
 * LoginFinishActivity with openId and bind): the phone is bound with an SMS code, then the profile
 * is completed and MainActivity opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFinishTest extends StandInTest {

    private static final String PHONE = "13800000002";

    @Test
    public void bindPhoneThenCompleteProfile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginFinishActivity.class)
                .putExtra("openId", "wx-open-new").putExtra("bind", true);
        LoginFinishActivity finish = Robolectric.buildActivity(LoginFinishActivity.class, intent).setup().get();

        type(finish, R.id.edit_loginfinish_phone, PHONE);
        // Counting before the tap ties the sent-code toast to this request.
        int sent = toasts();
        tap(finish, R.id.tv_loginfinish_getcode);
        assertEquals("验证码已发送", toastAfter(sent));
        String code = smsCodeOf(PHONE);
        type(finish, R.id.edit_loginfinish_code, wrongCode(code));
        int shown = toasts();
        tap(finish, R.id.tv_loginfinish_bind);
        assertEquals("验证码错误", toastAfter(shown));

        type(finish, R.id.edit_loginfinish_code, code);
        tap(finish, R.id.tv_loginfinish_bind);
        View profile = finish.findViewById(R.id.layout_loginfinish_profile);
        // The profile part of the screen only becomes visible once the bind has succeeded.
        waitUntil(() -> profile.getVisibility() == View.VISIBLE);
        assertEquals("10002", pref("userID"));
        // After binding, the server maps the openId to the phone's existing user, 10002.
        assertEquals("10002", MitaoServer.accounts().userOfOpenId("wx-open-new"));

        type(finish, R.id.edit_loginfinish_nickname, "杏子");
        type(finish, R.id.edit_loginfinish_birthday, "1990-11-20");
        shown = toasts();
        tap(finish, R.id.tv_loginfinish_done);
        // Nickname and birthday without a gender are refused.
        assertEquals("请选择性别", toastAfter(shown));
        tap(finish, R.id.tv_loginfinish_male);
        tap(finish, R.id.tv_loginfinish_done);
        Intent main = waitForNext(finish);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        JSONObject user = MitaoServer.accounts().user("10002");
        assertEquals("杏子", user.getString("nickName"));
        // Choosing male is stored as sex 1 (RegisterTest's female is 2).
        assertEquals(1, user.getIntValue("sex"));
    }
}
