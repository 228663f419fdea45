package com.brasanix.mitao.login;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brasanix.mitao.AppTestSupport;
import com.brasanix.mitao.utils.helper.SharedPrefs;

import org.robolectric.RuntimeEnvironment;

/**
 * Drives the real screens as a user would: types, taps, and waits for what the request tasks
 * (real AsyncTasks over the local socket to the stand-in) bring back on the main looper.
 */
final class Screens extends AppTestSupport {

    private Screens() {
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
