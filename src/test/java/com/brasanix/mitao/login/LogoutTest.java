/*
 * Logs in with a password, then logs out from SettingActivity by confirming its dialog. The logout
 * starts LoginSplashActivity with type "setting". It also clears the token, the user id and the
 * isLogin flag.
 */
package com.brasanix.mitao.login;

import static com.brasanix.mitao.login.LoginTest.assertOpensMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.SettingActivity;
import com.brasanix.mitao.activity.newlogin.LoginNewActivity;
import com.brasanix.mitao.activity.newlogin.LoginSplashActivity;
import com.brasanix.mitao.utils.helper.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A logged-in user logs out from SettingActivity and lands on LoginSplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends StandInTest {

    @Test
    public void logoutClearsTheSessionAndOpensLoginSplash() {
        // The splash is skipped by opening the password screen directly with the phone extra.
        LoginNewActivity login = open(LoginNewActivity.class, "phone", "13800000001");
        type(login, R.id.edit_loginregist_input, "peach123");
        tap(login, R.id.tv_loginregist_next);
        assertOpensMain(login);
        // The login must have stored a token, or the cleared token checked below would prove
        // nothing.
        assertFalse(pref("token").isEmpty());

        SettingActivity setting = open(SettingActivity.class);
        tap(setting, R.id.jgTVout);
        // The logout button only opens a confirmation dialog; its positive button does the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Read straight away with no wait, so the splash has already been started when the click
        // returns.
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginSplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("setting", next.getStringExtra("type"));
        assertEquals("", pref("token"));
        assertEquals("", pref("userID"));
        Context app = RuntimeEnvironment.getApplication();
        // isLogin is read with getBoolean2, not through pref, because it is a boolean flag.
        assertFalse(SharedPrefs.getBoolean2(app, "isLogin"));
    }
}
