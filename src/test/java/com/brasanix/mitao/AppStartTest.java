/*
 * Runs the app under Robolectric from its launcher intent and checks the first-run flow. The guide
 * screen opens first. Its open button starts MainActivity and stores isFirstRun as false. A second
 * launch then goes straight to MainActivity. StartApp.follow resolves which activity a launch
 * intent leads to.
 */
package com.brasanix.mitao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.once.FirstHelpActivity;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.utils.helper.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The launch intent the package manager reports for this package.
     */
    private static Intent launcher() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void firstRunShowsGuideThenMainActivity() throws Exception {
        // The application object and its static clipboard manager must already be set up when the
        // test starts.
        assertSame(RuntimeEnvironment.getApplication(), JGBaseApplication.getInstance());
        assertNotNull(JGBaseApplication.clipboardManager);

        Activity guide = StartApp.follow(launcher());
        assertEquals(FirstHelpActivity.class, guide.getClass());

        guide.findViewById(R.id.open).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Context app = RuntimeEnvironment.getApplication();
        // The read defaults to true, so false shows the flag was actually written.
        assertFalse(app.getSharedPreferences(SharedPrefs.FILE, Context.MODE_PRIVATE).getBoolean("isFirstRun", true));

        // The same launcher intent now resolves past the guide.
        assertEquals(MainActivity.class, StartApp.follow(launcher()).getClass());
    }
}
