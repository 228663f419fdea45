package com.brasanix.mitao.groups;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasanix.mitao.entity.login.SuccessLoginData;
import com.brasanix.mitao.server.GroupApi;
import com.brasanix.mitao.server.MitaoServer;
import com.brasanix.mitao.utils.helper.LoginHelper;
import com.brasanix.mitao.utils.helper.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The groups tests' base: a fresh stand-in per test, a user logged in through the app's own login
 * (LoginHelper over the stand-in), and the screens driven as a user does: open, tap, type, wait.
 */
public abstract class GroupsTest {

    private static final long TIMEOUT_MS = 15000;

    protected MitaoServer server;

    @Before
    public void startStandIn() throws Exception {
        server = MitaoServer.start();
    }

    @After
    public void stopStandIn() {
        MitaoServer.stop();
    }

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

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(type, intent);
    }

    /** The intent of the next screen this one starts, once it has, checked for its class. */
    protected static Intent started(Activity from, Class<? extends Activity> expected) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen this one started. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        return open(expected, started(from, expected));
    }

    protected static void tap(View view) {
        view.performClick();
        idle();
    }

    protected static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        idle();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static int rows(View list) {
        RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Lays the screen out so that lists bind their rows. */
    protected static void layOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    protected static int toasts() {
        return ShadowToast.shownToastCount();
    }

    protected static String toastAfter(int shownBefore) {
        waitUntil(() -> ShadowToast.shownToastCount() > shownBefore);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (request tasks run on their own threads). */
    protected static void waitUntil(Callable<Boolean> condition) {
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
