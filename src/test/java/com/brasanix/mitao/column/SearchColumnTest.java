/*
 * Drives the column search screen through its search box and checks its two result lists, the
 * stored history and the page numbers asked of the server. A search starts the way a keyboard's
 * search key starts it, and results arrive in two fragments whose lists are taken only once both
 * views and adapters exist. Load-more is called on a fragment directly, then the main looper's
 * clock is moved ahead so delayed posted work runs before the test waits for the answer. One test
 * swaps the search route for one that records each host page it is asked for.
 */
package com.brasanix.mitao.column;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.ExpertActivity;
import com.brasanix.mitao.activity.column.SearchColumnActivity;
import com.brasanix.mitao.activity.play.LiveVodPlayActivity;
import com.brasanix.mitao.fragment.column.ColumnSearchUserFragment;
import com.brasanix.mitao.fragment.column.ColumnSearchVideoFragment;
import com.brasanix.mitao.utils.helper.SharedPrefs;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The column search finds videos (the parts of columns first, single videos on the next
 * page) and hosts; a video opens the player, a host the expert's page; more hosts after leaving
 * and coming back are the next page; the word is kept in the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchColumnTest extends ColumnTest {

    @Test
    public void searchVideosAndHosts() {
        SearchColumnActivity search = open(SearchColumnActivity.class, new Intent());
        EditText word = search.findViewById(R.id.jgETsearch);
        word.setText("减脂");
        // A keyboard's search key sends IME_ACTION_SEARCH, so this reaches the screen's editor
        // listener, which starts the search and saves the word.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // History is a single string of words, each followed by a comma, newest first.
        assertEquals("减脂,", SharedPrefs.getString(search, "column_search_history_keyword"));

        ListView[] lists = new ListView[2];
        // The fragments get their views and adapters at different times; the lists are kept only
        // once both views exist and both adapters are set. Slot 0 holds the video fragment's list,
        // slot 1 the other fragment's list.
        waitUntil(() -> {
            int found = 0;
            for (android.support.v4.app.Fragment page : search.getSupportFragmentManager().getFragments()) {
                if (page.getView() != null) {
                    lists[page instanceof ColumnSearchVideoFragment ? 0 : 1] = page.getView().findViewById(R.id.jgJGLVlist);
                    found++;
                }
            }
            return found == 2 && lists[0].getAdapter() != null && lists[1].getAdapter() != null;
        });
        ListView videos = lists[0];
        // Footer views are counted by the adapter, so they are subtracted to get result rows: two
        // column parts on the first page.
        assertEquals(2, videos.getAdapter().getCount() - videos.getFooterViewsCount());
        for (android.support.v4.app.Fragment page : search.getSupportFragmentManager().getFragments()) {
            if (page instanceof ColumnSearchVideoFragment) {
                ((ColumnSearchVideoFragment) page).onLoadMore();
            }
        }
        // idleFor moves the main looper's clock 150 ms ahead and runs delayed work due by then,
        // which idle() alone leaves waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        waitUntil(() -> videos.getAdapter().getCount() - videos.getFooterViewsCount() == 3);
        // Position 2 is the third row, the single video from the second page; the player gets its
        // id as an int extra.
        videos.performItemClick(null, 2, 2);
        assertEquals(701, started(search, LiveVodPlayActivity.class).getIntExtra("id", 0));

        ListView hosts = lists[1];
        assertEquals(1, hosts.getAdapter().getCount() - hosts.getFooterViewsCount());
        hosts.performItemClick(null, 0, 0);
        assertEquals("10002", started(search, ExpertActivity.class).getStringExtra("uid"));
    }

    @Test
    public void aNewWordIsKeptAfterElevenEarlierSearches() {
        StringBuilder earlier = new StringBuilder();
        // Eleven comma-terminated earlier words, oldest last.
        for (int i = 1; i <= 11; i++) {
            earlier.append("词").append(i).append(",");
        }
        SharedPrefs.putString(RuntimeEnvironment.getApplication(), "column_search_history_keyword", earlier.toString());
        SearchColumnActivity search = open(SearchColumnActivity.class, new Intent());
        EditText word = search.findViewById(R.id.jgETsearch);
        word.setText("减脂");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // The new word goes first and only the first ten earlier words stay: the eleventh is
        // dropped, so the history holds eleven words.
        assertEquals("减脂,词1,词2,词3,词4,词5,词6,词7,词8,词9,词10,",
                SharedPrefs.getString(search, "column_search_history_keyword"));
    }

    @Test
    public void moreHostsAfterLeavingAndComingBackAskForTheNextPage() {
        // The route may answer off the test thread while waitUntil reads this list, so a
        // copy-on-write list is used.
        List<String> userPages = new java.util.concurrent.CopyOnWriteArrayList<>();
        server.routes().on("api.shop.example", "api/videoColumn/queryVideoByTag", call -> {
            List<Object> rows = new ArrayList<>();
            // Only host queries return rows and record their page; each answer has ten copies of
            // the same host.
            if ("userQuery".equals(call.param("queryStatus"))) {
                userPages.add(call.param("userPage"));
                for (int i = 0; i < 10; i++) {
                    Map<String, Object> host = new HashMap<>();
                    host.put("userId", "10002");
                    host.put("nickName", "营养师小李");
                    host.put("headImageUrl", "");
                    host.put("motto", "");
                    rows.add(host);
                }
            }
            Map<String, Object> result = new HashMap<>();
            result.put("userList", rows);
            // The same rows also fill videoList, so a host query answers both lists; every other
            // query gets two empty lists.
            result.put("videoList", rows);
            return java.util.Collections.singletonMap("result", result);
        });
        SearchColumnActivity search = open(SearchColumnActivity.class, new Intent());
        EditText word = search.findViewById(R.id.jgETsearch);
        word.setText("减脂");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        waitUntil(() -> userPages.size() == 1);
        ColumnSearchUserFragment hosts = null;
        for (android.support.v4.app.Fragment page : search.getSupportFragmentManager().getFragments()) {
            if (page instanceof ColumnSearchUserFragment) {
                hosts = (ColumnSearchUserFragment) page;
            }
        }
        hosts.onLoadMore();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        waitUntil(() -> userPages.size() == 2);

        // Pausing and resuming must not reset the host paging: the next load-more has to ask for
        // page 3, not start again at 1.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(search);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(search);
        hosts.onLoadMore();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        waitUntil(() -> userPages.size() == 3);
        assertEquals("[1, 2, 3]", userPages.toString());
    }
}
