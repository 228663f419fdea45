package com.brasanix.mitao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brasanix.mitao.AppTestSupport;
import com.brasanix.mitao.utils.helper.SharedPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the real screens as a user would: types, taps, and waits for what the request tasks
 * (real AsyncTasks over the local socket to the stand-in) bring back on the main looper.
 */
final class Screens extends AppTestSupport {

    private Screens() {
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

    static String pref(String key) {
        Context app = RuntimeEnvironment.getApplication();
        return SharedPrefs.getString(app, key);
    }

    static <T> T notNull(T value) {
        assertNotNull(value);
        return value;
    }
}
