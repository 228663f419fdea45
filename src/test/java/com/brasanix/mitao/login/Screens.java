package com.brasanix.mitao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brasanix.mitao.utils.helper.SharedPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Drives the real screens as a user would: types, taps, and waits for what the request tasks
 * (real AsyncTasks over the local socket to the stand-in) bring back on the main looper.
 */
final class Screens {

    private static final long TIMEOUT_MS = 30000;

    private Screens() {
    }

    static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen this one started (waiting for it), checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = waitForNext(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The intent of the next screen this one starts, once it has. */
    static Intent waitForNext(final Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).peekNextStartedActivity();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        idle();
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Waits for a new toast and returns its text. */
    static String toastAfter(int shownBefore) {
        waitUntil(() -> ShadowToast.shownToastCount() > shownBefore);
        return ShadowToast.getTextOfLatestToast();
    }

    static int toasts() {
        return ShadowToast.shownToastCount();
    }

    static String pref(String key) {
        Context app = RuntimeEnvironment.getApplication();
        return SharedPrefs.getString(app, key);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the background tasks run on their own threads). */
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

    static <T> T notNull(T value) {
        assertNotNull(value);
        return value;
    }
}
