/*
 * Taps each third-party sign-in button on the splash and reads the toast it shows. None of those
 * apps is installed on the test device.
 */
package com.brasanix.mitao.login;

import static org.junit.Assert.assertEquals;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.newlogin.LoginSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeChat, QQ and Weibo sign-in; the apps are not installed here, and the screen says so. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends StandInTest {

    @Test
    public void eachPlatformSaysItIsNotInstalled() {
        LoginSplashActivity splash = open(LoginSplashActivity.class);
        // The leading space is part of the expected text.
        assertEquals(" 您没有安装微信！", signIn(splash, R.id.img_loginsplash_wechat));
        assertEquals(" 您没有安装QQ！", signIn(splash, R.id.img_loginsplash_qq));
        assertEquals(" 您没有安装微博！", signIn(splash, R.id.img_loginsplash_sina));
    }

    private static String signIn(LoginSplashActivity splash, int button) {
        // Counting before the tap ties the returned toast to this button.
        int shown = toasts();
        tap(splash, button);
        return toastAfter(shown);
    }
}
