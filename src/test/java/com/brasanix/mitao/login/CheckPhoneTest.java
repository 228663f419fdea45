/*
 * Checks where the app sends a phone number typed on LoginSplashActivity. An incomplete number
 * cannot be submitted. Each seeded number is routed to its own next screen, and the number is
 * passed on as the "phone" extra.
 */
package com.brasanix.mitao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.newlogin.LoginCodeActivity;
import com.brasanix.mitao.activity.newlogin.LoginNewActivity;
import com.brasanix.mitao.activity.newlogin.LoginSplashActivity;
import com.brasanix.mitao.activity.newlogin.RegistNewActivity;
import com.brasanix.mitao.utils.helper.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The number typed on LoginSplashActivity leads to registration, code login or password login. */
@RunWith(RobolectricTestRunner.class)
public class CheckPhoneTest extends StandInTest {

    @Test
    public void notLoggedInLandsOnLoginSplash() {
        MainActivity main = open(MainActivity.class);
        // openLoginSplash starts the splash from the given activity, so the started intent is read
        // from main's shadow.
        AppUtils.openLoginSplash(main);
        assertEquals(LoginSplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachKindOfNumberGoesToItsScreen() {
        LoginSplashActivity splash = open(LoginSplashActivity.class);

        type(splash, R.id.edit_loginsplash_phone, "1380000");
        // Seven digits are not a full number, so the next button must not be clickable yet.
        assertFalse("an incomplete number can't go on", splash.findViewById(R.id.tv_loginsplash_next).isClickable());

        // From the seed data: …09 has no account, …02 logs in by code and …01 logs in by password.
        assertEquals(RegistNewActivity.class.getName(), goOn(splash, "13800000009"));
        assertEquals(LoginCodeActivity.class.getName(), goOn(splash, "13800000002"));
        assertEquals(LoginNewActivity.class.getName(), goOn(splash, "13800000001"));
    }

    private static String goOn(LoginSplashActivity splash, String phone) {
        type(splash, R.id.edit_loginsplash_phone, phone);
        tap(splash, R.id.tv_loginsplash_next);
        Intent next = waitForNext(splash);
        // waitForNext only peeks, so the intent is popped here; otherwise the next goOn would find
        // this same intent again.
        shadowOf(splash).getNextStartedActivity();
        assertEquals(phone, next.getStringExtra("phone"));
        return next.getComponent().getClassName();
    }
}
