package com.brasanix.mitao.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brasanix.mitao.AppTestSupport;
import com.brasanix.mitao.server.MitaoServer;
import com.brasanix.mitao.utils.helper.SharedPrefs;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Each test gets a fresh stand-in with the seed data, and the app's setting pointing at it. */
public abstract class StandInTest extends AppTestSupport {

    @Before
    @Override
    public void startStandIn() throws Exception {
        super.startStandIn();
        // the user has already allowed what the login screen asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    /** The SMS code the stand-in sent to this phone, once it has. */
    protected static String smsCodeOf(String phone) {
        waitUntil(() -> MitaoServer.lastSmsCode(phone) != null);
        // Null until a code has been sent to this phone; the wait above makes sure it is set.
        return MitaoServer.lastSmsCode(phone);
    }

    /** The intent of the next screen this one starts, once it has. */
    protected static Intent waitForNext(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Peeked, not popped, so repeated calls return the same intent until something pops it.
        return shadowOf(from).peekNextStartedActivity();
    }

    /** A setting as the app keeps it. */
    protected static String pref(String key) {
        return SharedPrefs.getString(RuntimeEnvironment.getApplication(), key);
    }

    /** A 6-digit code that is not this one. */
    protected static String wrongCode(String code) {
        // Returns "222222" for "111111" and "111111" for anything else, so the result is always
        // six digits and never equal to the code.
        return code.equals("111111") ? "222222" : "111111";
    }
}
