package com.brasanix.mitao.plans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.mitao.entity.login.SuccessLoginData;
import com.brasanix.mitao.server.MitaoServer;
import com.brasanix.mitao.utils.helper.LoginHelper;
import com.fensato.www.config.ServerUrls;
import com.fensato.www.lib.util.common.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A fresh stand-in per test with user 10001 (小桃) logged in through the app's own password login;
 * helpers to drive the screens and to fetch an H5 page as the web view would.
 */
public abstract class PlansTestBase {

    static final String USER = "10001";
    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startAndLogIn() throws Exception {
        MitaoServer.start();
        final SuccessLoginData[] session = new SuccessLoginData[1];
        LoginHelper login = LoginHelper.getInstance();
        login.setPhone("13800000001");
        login.setPassword(login.encodePassword("peach123"));
        login.login(app, data -> session[0] = data);
        waitUntil(() -> session[0] != null);
        PrefsHelper.put(app, "token", session[0].getResult().getData().getAccess_token());
        PrefsHelper.put(app, "userID", session[0].getResult().getData().getUniqueCode());
    }

    @After
    public void stopStandIn() {
        MitaoServer.stop();
    }

    static String token() {
        return PrefsHelper.getString(RuntimeEnvironment.getApplication(), "token");
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen this one started, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = started(from, expected);
        return open(expected, intent);
    }

    /** The intent of the screen this one started (waiting for it), checking its class. */
    static Intent started(Activity from, Class<?> expected) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits until the list shows rows, then returns it. */
    static ListView rows(View root, int listId, int count) {
        waitUntil(() -> {
            ListView list = root.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == count;
        });
        return root.findViewById(listId);
    }

    /** The text of the row's view named (tagged) name. */
    static String field(ListView list, int position, String name) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewWithTag(name)).getText().toString();
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** GETs (or, with form pairs, POSTs) an address as the app's web view would, through the stand-in. */
    static String fetch(String url, String... form) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ServerUrls.route()).build();
        Request.Builder request = new Request.Builder().url(url);
        if (form.length > 0) {
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i + 1 < form.length; i += 2) {
                body.add(form[i], form[i + 1]);
            }
            request.post(body.build());
        }
        try (Response response = client.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (requests answer on their own threads). */
    static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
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
