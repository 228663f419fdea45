package com.brasanix.mitao.login;

import com.brasanix.mitao.AppTestSupport;
import com.brasanix.mitao.server.MitaoServer;

import org.junit.Before;

/** Each test gets a fresh stand-in with the seed data, and the app's setting pointing at it. */
public abstract class StandInTest extends AppTestSupport {

    @Before
    @Override
    public void startStandIn() throws Exception {
        super.startStandIn();
        // the user has already allowed what the login screen asks for
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
    }

    /** The SMS code the stand-in sent to this phone, once it has. */
    protected static String smsCodeOf(String phone) {
        Screens.waitUntil(() -> MitaoServer.lastSmsCode(phone) != null);
        return MitaoServer.lastSmsCode(phone);
    }

    /** A 6-digit code that is not this one. */
    protected static String wrongCode(String code) {
        return code.equals("111111") ? "222222" : "111111";
    }
}
