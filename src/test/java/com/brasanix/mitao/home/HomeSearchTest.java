/*
 * Opens search from the home field and drives it through the keyboard's search action. An empty
 * field is refused with a toast and the result panel stays gone. A keyword shows the panel and the
 * notes found, and it is kept in the static AppConfig.searchKeyword. A second keyword replaces the
 * results, so the list is looked up again inside the wait.
 */
package com.brasanix.mitao.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.home.HomeSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search from the home page; an empty keyword is refused, a keyword shows the notes found, a second one its own. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest extends HomeTest {

    @Test
    public void emptyKeywordRefusedThenNotesFound() {
        MainActivity main = open(MainActivity.class);
        tap(main, R.id.jgETsearch);
        HomeSearchActivity search = next(main, HomeSearchActivity.class);
        EditText input = search.findViewById(R.id.jgETsearch);

        int shown = ShadowToast.shownToastCount();
        // onEditorAction with IME_ACTION_SEARCH triggers the same handler as the keyboard's search
        // key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", toastAfter(shown));
        assertEquals(View.GONE, search.findViewById(R.id.jgLLsearchresult).getVisibility());

        input.setText("断食");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.jgLLsearchresult).getVisibility());
        ListView notes = search.findViewById(R.id.jgJGLVlist);
        // Footer rows are subtracted, so the 1 is the number of notes found.
        waitUntil(() -> notes.getAdapter() != null && notes.getAdapter().getCount() - notes.getFooterViewsCount() == 1);
        assertEquals("断食", com.brasanix.mitao.config.AppConfig.searchKeyword);

        input.setText("沙拉");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        waitUntil(() -> {
            ListView found = search.findViewById(R.id.jgJGLVlist);
            return found.getAdapter() != null && found.getAdapter().getCount() - found.getFooterViewsCount() == 2;
        });
    }
}
