package com.brasanix.mitao.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.entity.login.SuccessLoginData;
import com.brasanix.mitao.server.LoginApi;
import com.brasanix.mitao.server.MeApi;
import com.brasanix.mitao.server.MitaoServer;
import com.brasanix.mitao.utils.helper.LoginHelper;
import com.brasanix.mitao.utils.helper.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The "me" tests' base: a fresh stand-in per test, 小桃 (10001, 13800000001) logged in through the
 * app's own login (LoginHelper), and the screens driven as a user does: open, tap, type, wait for
 * what the request tasks bring back.
 */
public abstract class CenterTest {

    static final String ME = "10001";
    private static final long TIMEOUT_MS = 15000;

    protected MitaoServer server;

    @Before
    public void startStandIn() throws Exception {
        server = MitaoServer.start();
        logIn("13800000001", "peach123");
    }

    @After
    public void stopStandIn() {
        MitaoServer.stop();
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

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(type, intent);
    }

    /** The intent of the next screen this one starts, once it has, checked for its class. */
    static Intent started(Activity from, Class<? extends Activity> expected) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen this one started. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        return open(expected, started(from, expected));
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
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

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int rows(View list) {
        RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Lays the screen out so that lists bind their rows. */
    static void layOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    static int toasts() {
        return ShadowToast.shownToastCount();
    }

    static String toastAfter(int shownBefore) {
        waitUntil(() -> ShadowToast.shownToastCount() > shownBefore);
        return ShadowToast.getTextOfLatestToast();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (request tasks run on their own threads). */
    static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
