/*
 * Provides shared setup and helpers for the plans tests. Before each test, a password login stores
 * the session, and token() reads its token back from preferences. Tests that need another user
 * call logIn again. rows() polls until a list holds an exact number of data rows, field() and
 * tapRow() work on row views built fresh from the adapter, and fetch() sends requests through the
 * same routing interceptor the app uses.
 */
package com.brasanix.mitao.plans;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.mitao.AppTestSupport;
import com.fensato.www.config.ServerUrls;
import com.fensato.www.lib.util.common.PrefsHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A fresh stand-in per test with user 10001 (小桃) logged in through the app's own password login;
 * helpers to drive the screens and to fetch an H5 page as the web view would.
 */
public abstract class PlansTestBase extends AppTestSupport {

    static final String USER = "10001";
    protected final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void logInPeach() {
        logIn("13800000001", "peach123");
    }

    /**
     * Reads preferences on each call, so it always reflects whichever login ran last in the test.
     */
    static String token() {
        return PrefsHelper.getString(RuntimeEnvironment.getApplication(), "token");
    }

    /** Waits until the list shows rows, then returns it. */
    static ListView rows(View root, int listId, int count) {
        waitUntil(() -> {
            ListView list = root.findViewById(listId);
            // Footer views such as a loading row are not counted, and the count must match
            // exactly, so a list with more rows than asked keeps the wait going.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == count;
        });
        // Looked up again because the list found inside the lambda is not visible here.
        return root.findViewById(listId);
    }

    /** The text of the row's view named (tagged) name. */
    static String field(ListView list, int position, String name) {
        // Builds a new row view with nothing to reuse, so the text comes from the adapter's data
        // even for rows that are not on screen.
        View row = list.getAdapter().getView(position, null, list);
        // Views are found by tag, not id; a row with no view tagged name makes this throw a
        // NullPointerException.
        return ((TextView) row.findViewWithTag(name)).getText().toString();
    }

    static void tapRow(ListView list, int position) {
        // The position is passed as the row id too, and the freshly built view, not the one on
        // screen, is handed to the click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** GETs (or, with form pairs, POSTs) an address as the app's web view would, through the stand-in. */
    static String fetch(String url, String... form) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ServerUrls.route()).build();
        Request.Builder request = new Request.Builder().url(url);
        if (form.length > 0) {
            FormBody.Builder body = new FormBody.Builder();
            // Entries are read as name, value pairs; with an odd count the last entry is dropped,
            // because i + 1 must stay in range.
            for (int i = 0; i + 1 < form.length; i += 2) {
                body.add(form[i], form[i + 1]);
            }
            request.post(body.build());
        }
        // try-with-resources closes the response once its body has been read into a string.
        try (Response response = client.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
