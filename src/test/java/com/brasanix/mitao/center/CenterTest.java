/*
 * Base for the "me" tests. Before each test the parent's setup runs, then the app logs in as
 * 13800000001, whose record id is ME. It adds accessors for the server's user records and its
 * MeApi area. It also adds lookups that find and tap a visible view by its exact text, and that
 * reach the newest dialog.
 */
package com.brasanix.mitao.center;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanix.mitao.AppTestSupport;
import com.alibaba.fastjson.JSONObject;
import com.brasanix.mitao.server.LoginApi;
import com.brasanix.mitao.server.MeApi;

import org.junit.Before;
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
        // The parent's setup must run first so the server is up when logIn signs in.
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

    /** Taps the visible view showing this text (a title bar button, a dialog's row). */
    static void tapText(View root, String text) {
        // Matching is exact and depth first: the first visible match in child order wins, and no
        // match fails the test.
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
        // contentEquals compares against any CharSequence, so styled or spanned text matches on
        // its characters alone.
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
        // getLatestDialog returns null when no dialog has been shown, so this must follow a tap
        // that opens one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }
}
