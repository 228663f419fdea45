package com.brasanix.mitao.groups;

import android.app.Activity;
import android.content.Context;

import com.brasanix.mitao.AppTestSupport;
import com.brasanix.mitao.entity.login.SuccessLoginData;
import com.brasanix.mitao.server.GroupApi;
import com.brasanix.mitao.utils.helper.LoginHelper;
import com.brasanix.mitao.utils.helper.SharedPrefs;

import org.robolectric.RuntimeEnvironment;

/**
 * The groups tests' base: a fresh stand-in per test, a user logged in through the app's own login
 * (LoginHelper over the stand-in), and the screens driven as a user does: open, tap, type, wait.
 */
public abstract class GroupsTest extends AppTestSupport {

    protected GroupApi groups() {
        return server.area(GroupApi.class);
    }

    /** Logs in with the phone and password (10001 小桃: 13800000001 / peach123) as the login screen does. */
    protected static void logIn(String phone, String password) {
        final Context app = RuntimeEnvironment.getApplication();
        final SuccessLoginData[] answer = new SuccessLoginData[1];
        LoginHelper helper = LoginHelper.getInstance();
        helper.setPhone(phone);
        helper.setLoginType("3");
        helper.setPassword(helper.encodePassword(password));
        helper.login(app, data -> answer[0] = data);
        waitUntil(() -> answer[0] != null);
        SharedPrefs.putBoolean(app, "isLogin", true);
        SharedPrefs.putString(app, "token", answer[0].getResult().getData().getAccess_token());
        SharedPrefs.putString(app, "userID", answer[0].getResult().getData().getUniqueCode());
    }

    /** Opens the screen this one started. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        return open(expected, started(from, expected));
    }
}
