/*
 * Gives the shop tests their shared helpers on top of AppTestSupport: handles on the server's
 * shop, order and pay areas, login of the seeded users, and waiting for screens the app starts.
 * Views are read and tapped as a user would. Helpers that start or feed something idle the looper,
 * and the others poll with waitUntil until the request tasks have answered, so tests never read a
 * screen before its data arrives.
 */
package com.brasanix.mitao.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brasanix.mitao.AppTestSupport;
import com.brasanix.mitao.server.OrderApi;
import com.brasanix.mitao.server.PayApi;
import com.brasanix.mitao.server.ShopApi;
import com.fensato.www.lib.util.common.PrefsHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's tests: a fresh stand-in for each, a user logged in through the app's own login
 * (LoginHelper over the user centre), and the screens driven as a user would, waiting for what
 * the request tasks bring back on the main looper.
 */
public abstract class ShopTest extends AppTestSupport {

    /** Seed users (login.json, shop.json): 10001 has a balance of 500 and pay password 123456. */
    static final String PEACH = "13800000001";
    /** 10003: no balance, no pay password, nothing in the shop yet. */
    static final String PLUM = "13800000003";

    /**
     * Each of these three returns the server's area for one API, so tests can seed or change state
     * and read it back.
     */
    ShopApi shop() {
        return server.area(ShopApi.class);
    }

    OrderApi orders() {
        return server.area(OrderApi.class);
    }

    PayApi pay() {
        return server.area(PayApi.class);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in with the user's password, as LoginNewActivity does (LoginHelper over the user centre). */
    static void logIn(String phone) {
        // PEACH logs in with peach123 and every other phone with plum4567, so only the two seeded
        // users can log in.
        logIn(phone, PEACH.equals(phone) ? "peach123" : "plum4567");
        // The phone is also stored under user_tel after login.
        PrefsHelper.putString(app(), "user_tel", phone);
    }

    /** The screen of that class this one started (waiting for it; earlier starts are passed over), shown. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // The started intent is turned into a shown screen with open, so the returned activity has
        // been set up.
        return open(expected, nextIntent(from, expected));
    }

    static Intent nextIntent(final Activity from, Class<?> expected) {
        final Intent[] got = new Intent[1];
        waitUntil(() -> {
            Intent started = shadowOf(from).getNextStartedActivity();
            // getNextStartedActivity removes each start it returns, so starts of other screens are
            // dropped while the test waits for this one.
            if (started != null && started.getComponent().getClassName().equals(expected.getName())) {
                got[0] = started;
            }
            // Once a match is held, the poll returns true at once and reads no further starts.
            return got[0] != null;
        });
        return got[0];
    }

    /** The next screen of that class started for a result (earlier starts are passed over). */
    static ShadowActivity.IntentForResult waitForResultRequest(Activity from, Class<?> type) {
        final ShadowActivity.IntentForResult[] got = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> {
            // Each poll overwrites the held request, so a request for another screen is dropped
            // and only a matching one ends the wait.
            got[0] = shadowOf(from).getNextStartedActivityForResult();
            return got[0] != null && got[0].intent.getComponent().getClassName().equals(type.getName());
        });
        return got[0];
    }

    /** Hands the result of a screen back to the one that asked for it. */
    static void returnResult(Activity to, Intent request, int resultCode, Intent data) {
        shadowOf(to).receiveResult(request, resultCode, data);
        // The looper is idled so the screen handles the result before the caller goes on.
        idle();
    }

    /** Taps the view showing exactly this text (title-bar buttons have no id). */
    static void tapText(Activity screen, String label) {
        View found = withText(screen.getWindow().getDecorView(), label);
        // withText returns null when no view shows the label, which fails the test with that
        // label.
        if (found == null) {
            throw new AssertionError("no \"" + label + "\" on screen");
        }
        tap(found);
    }

    static void type(TextView view, String text) {
        view.setText(text);
        // Idling lets the listeners the text change triggers run before the test reads the screen.
        idle();
    }

    static String text(View root, int id) {
        // A missing id or a view that is not a TextView throws here and fails the test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown under a view (rows of a list, the content of a popup). */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        // Invisible and gone views are skipped with their whole subtree, so hidden rows add no
        // text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // The bar keeps one view's text from running into the next.
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    /** The row views a RecyclerView shows, laid out. */
    static List<View> rows(RecyclerView list) {
        // Measuring 1080 wide and at most 20000 high before layout makes the RecyclerView bind its
        // rows; rows beyond that height are not laid out and do not appear in the list returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The popup window shown last, once one shows. */
    static PopupWindow latestPopup() {
        // Waiting for isShowing skips a popup window that was created but is not shown yet.
        waitUntil(() -> shadowOf(app()).getLatestPopupWindow() != null && shadowOf(app()).getLatestPopupWindow().isShowing());
        return shadowOf(app()).getLatestPopupWindow();
    }
}
