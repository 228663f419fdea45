package com.brasanix.mitao.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanix.mitao.AppTestSupport;
import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.entity.login.SuccessLoginData;
import com.brasanix.mitao.server.LoginApi;
import com.brasanix.mitao.server.MeApi;
import com.brasanix.mitao.utils.helper.LoginHelper;
import com.brasanix.mitao.utils.helper.SharedPrefs;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The "me" tests' base: a fresh stand-in per test, 小桃 (10001, 13800000001) logged in through the
 * app's own login (LoginHelper), and the screens driven as a user does: open, tap, type, wait for
 * what the request tasks bring back.
 */
public abstract class CenterTest extends AppTestSupport {

    static final String ME = "10001";
    @Before
    @Override
    public void startStandIn() throws Exception {
        super.startStandIn();
        logIn("13800000001", "peach123");
    }

    protected MeApi me() {
        return server.area(MeApi.class);
    }

    /** A user's record as the stand-in holds it. */
    protected JSONObject user(String id) {
        return server.area(LoginApi.class).user(id);
    }

    static void logIn(String phone, String password) {
        Context app = RuntimeEnvironment.getApplication();
        SuccessLoginData[] answer = new SuccessLoginData[1];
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
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        return open(expected, started(from, expected));
    }

    /** Taps the visible view showing this text (a title bar button, a dialog's row). */
    static void tapText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no view shows " + text);
        }
        tap(found);
    }

    static void tapText(Activity screen, String text) {
        tapText(screen.getWindow().getDecorView(), text);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog shown last, its views. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }
}
