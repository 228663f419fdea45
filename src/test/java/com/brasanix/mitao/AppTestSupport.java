package com.brasanix.mitao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanix.mitao.entity.login.SuccessLoginData;
import com.brasanix.mitao.server.MitaoServer;
import com.brasanix.mitao.utils.helper.LoginHelper;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.fensato.www.lib.util.common.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * What the area tests share: a fresh stand-in per test, and the screens driven as a user does
 * (open, tap, type, wait for what the request tasks bring back on the main looper).
 */
public abstract class AppTestSupport {

    /** The longest wait any area asked for. */
    private static final long TIMEOUT_MS = 30000;

    protected MitaoServer server;

    @Before
    public void startStandIn() throws Exception {
        server = MitaoServer.start();
        // a fresh process has a fresh EventBus: screens left open by an earlier test no longer subscribe
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void stopStandIn() {
        // requests still under way end within this test, so their answers don't reach the next one
        awaitRequests();
        MitaoServer.stop();
    }

    /**
     * Waits until the requests started so far have been answered and their answers posted to the
     * main looper: first those still queued one after another (execute()), then those running.
     */
    public static void awaitRequests() {
        java.util.concurrent.CountDownLatch queued = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        try {
            queued.await(10, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * Logs in with phone and password as LoginNewActivity does (LoginHelper over the user centre)
     * and keeps the session as it does; returns the user's id.
     */
    public static String logIn(String phone, String password) {
        final SuccessLoginData[] answer = new SuccessLoginData[1];
        LoginHelper helper = LoginHelper.getInstance();
        helper.setPhone(phone);
        helper.setLoginType("3");
        helper.setPassword(helper.encodePassword(password));
        helper.login(RuntimeEnvironment.getApplication(), data -> answer[0] = data);
        waitUntil(() -> answer[0] != null);
        String userId = answer[0].getResult().getData().getUniqueCode();
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "isLogin", true);
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "token", answer[0].getResult().getData().getAccess_token());
        PrefsHelper.put(RuntimeEnvironment.getApplication(), "userID", userId);
        return userId;
    }

    /** Calls the main API as the screens do: the answer's data, or the ErrorRequest it was refused with. */
    public static <T> Object call(String path, Class<T> type, Object... params) {
        final Object[] outcome = new Object[1];
        ApiRequest<T> request = new ApiRequest<T>(path, RuntimeEnvironment.getApplication(), type) {
            @Override
            public void onSuccess(T result) {
                outcome[0] = result;
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                outcome[0] = error;
            }

            @Override
            public void onException(Exception exception) {
                outcome[0] = exception;
            }
        };
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.addParam(params[i].toString(), params[i + 1]);
        }
        request.execute();
        waitUntil(() -> outcome[0] != null);
        return outcome[0];
    }

    /** The same, for a call that must be answered: the answer's data. */
    public static <T> T ok(String path, Class<T> type, Object... params) {
        Object outcome = call(path, type, params);
        if (outcome instanceof Exception) {
            throw new AssertionError(path + ": " + outcome, (Exception) outcome);
        }
        return type.cast(outcome);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(type, intent);
    }

    /** The intent of the next screen this one starts, once it has, checked for its class. */
    public static Intent started(Activity from, Class<?> expected) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen this one started, once it has, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        return open(expected, started(from, expected));
    }

    public static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        idle();
    }

    public static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        idle();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The first view showing exactly this text (title bar buttons and dialog rows have no id). */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static int rows(View list) {
        RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Lays the screen out so that lists bind their rows. */
    public static void layOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    public static int toasts() {
        return ShadowToast.shownToastCount();
    }

    /** Waits for a new toast and returns its text. */
    public static String toastAfter(int shownBefore) {
        waitUntil(() -> ShadowToast.shownToastCount() > shownBefore);
        return ShadowToast.getTextOfLatestToast();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (request tasks run on their own threads). */
    public static void waitUntil(Callable<Boolean> condition) {
        waitUntil(AppTestSupport::idle, condition);
    }

    /** The same, running what is due on the main looper with that step. */
    public static void waitUntil(Runnable step, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            while (true) {
                step.run();
                if (Boolean.TRUE.equals(condition.call())) {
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
