/*
 * Base for the column tests. It routes AsyncTask work to a cached thread pool, can hold that work
 * while a screen is being built, and offers helpers that tap, lay out and wait as a user would.
 * open turns holding on, builds the activity with setup, then releases the held tasks and idles
 * the main looper. waitUntil and toastAfter poll by idling the looper, since request threads post
 * their results back to it. The held list and the holding flag are static and shared by all tests,
 * guarded by the held list's lock.
 */
package com.brasanix.mitao.column;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brasanix.mitao.AppTestSupport;
import com.brasanix.mitao.server.MitaoServer;
import com.brasanix.mitao.utils.helper.SharedPrefs;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The column tests' base: a fresh stand-in per test, a user logged in through the app's own login,
 * and the screens driven as a user does: open, tap, type, wait for what the requests bring back.
 */
public abstract class ColumnTest extends AppTestSupport {

    /**
     * A cached pool gives each request a thread, so no request waits behind another.
     */
    private static final ExecutorService requests = Executors.newCachedThreadPool();
    private static final List<Runnable> held = new ArrayList<>();
    private static boolean holding;

    @Before
    @Override
    public void startStandIn() throws Exception {
        super.startStandIn();
        // From here on, every AsyncTask's work goes through this executor; while holding, commands
        // are queued instead of run.
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            // The flag is read under the same lock holdRequests sets it under, so no command can
            // slip between a release and the draining of the queue.
            synchronized (held) {
                if (holding) {
                    held.add(command);
                    return;
                }
            }
            requests.execute(command);
        });
    }

    /**
     * While a screen is built, Robolectric runs the main looper dry; a request answered by then
     * could start the VOD player, whose replay loop never runs dry. So the screen's requests wait
     * until it is built, and then run as a user's do.
     */
    private static void holdRequests(boolean hold) {
        synchronized (held) {
            holding = hold;
            if (!hold) {
                // Held commands are released in the order they were posted, then the list is
                // emptied, all under the lock.
                for (Runnable command : held) {
                    requests.execute(command);
                }
                held.clear();
            }
        }
    }

    /** 10001 小桃 (13800000001 / peach123), logged in as the login screen does it. */
    protected static void logIn() {
        logIn("13800000001", "peach123");
        // Also stores the nickname in shared prefs under user_nickname, next to what logIn saves.
        SharedPrefs.putString(RuntimeEnvironment.getApplication(), "user_nickname", "小桃");
    }

    /** Whether 10001 follows the user now (the stand-in keeps it on the login record). */
    protected static boolean followed(String user) {
        // A missing following array means the user follows no one.
        com.alibaba.fastjson.JSONArray following = MitaoServer.accounts().user("10001").getJSONArray("following");
        return following != null && following.contains(user);
    }

    /** What a follow button shows for that state. */
    protected static String followText(boolean followed) {
        return followed ? "已关注" : "+ 关注";
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The class is set on the caller's own intent, so a bare new Intent() or one carrying
        // extras both work.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        holdRequests(true);
        T screen;
        try {
            screen = Robolectric.buildActivity(type, intent).setup().get();
        } finally {
            holdRequests(false);
        }
        // Idles after the release so results already posted by the released requests get handled.
        idle();
        return screen;
    }

    /** The intent of the next screen this one starts, once it has, checked for its class. */
    public static Intent started(Activity from, Class<?> expected) {
        // peek leaves the intent in place until it has appeared; get then consumes it, so a later
        // call sees the next started screen.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static void tap(View view) {
        view.performClick();
        idle();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The row at position of a laid out list. */
    protected static View row(RecyclerView list, int position) {
        // The root is laid out first so the holder at that position is bound. A position outside
        // the laid-out rows has no holder.
        layOut(list.getRootView());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void layOut(View root) {
        // A fixed exact size of 1080 by 1920 keeps layout independent of the configured display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    public static String toastAfter(int shownBefore) {
        // Counts are compared rather than texts, so a toast repeating an earlier text still counts
        // as new.
        waitUntil(() -> ShadowToast.shownToastCount() > shownBefore);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs what is due on the main looper. Bounded: the VOD player starts a video again when it
     * ends, and the player stand-in ends a remote video at once, so that loop never runs dry.
     */
    public static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 500 tasks per call, so a looper that never runs dry stops here instead of
        // hanging.
        for (int i = 0; i < 500 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /** Runs the main looper until the condition holds (request tasks run on their own threads). */
    public static void waitUntil(Callable<Boolean> condition) {
        // idle is passed as the step run between checks, so callbacks posted from request threads
        // are delivered while polling.
        AppTestSupport.waitUntil(ColumnTest::idle, condition);
    }
}
