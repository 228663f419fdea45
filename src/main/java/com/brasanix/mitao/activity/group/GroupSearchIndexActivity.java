/*
 * Search start screen. Past keywords are kept in preferences as one comma-joined string, newest
 * first, and shown as tappable labels. A keyboard search action or a tap on a label puts the
 * keyword in the static AppConfig.searchKeyword, hides the history and shows the result tabs in a
 * ViewPager. The keyword reaches the result pages only through that static field, never as an
 * argument. saveSearchHistory rewrites the stored string, and loadSearchHistory then reads it
 * again and rebuilds the labels. Both methods write to the shared searchHistory list.
 */
package com.brasanix.mitao.activity.group;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.view.JGFlowLayout;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.adapter.home.SearchFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *    搜索主页
 */
public class GroupSearchIndexActivity extends JGActivityBase implements View.OnClickListener {
    private EditText searchEdit;

    private RelativeLayout historyLayout;
    private JGFlowLayout labelLayout;
    private LayoutInflater inflater;
    /**
     * Null until a stored history is read or a first keyword is saved. loadSearchHistory draws no
     * labels while it is null.
     */
    private List<String> searchHistory = null;

    private TextView cancelText;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout resultLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_h_searchindex);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        labelLayout = (JGFlowLayout) findViewById(R.id.jgFLlabel);
        inflater = LayoutInflater.from(this);

        searchEdit = (EditText) findViewById(R.id.jgETsearch);

        cancelText = (TextView) findViewById(R.id.jgTVcancel);
        cancelText.setOnClickListener(this);

        historyLayout = (RelativeLayout) findViewById(R.id.jgRLsearchhistory);

        tabLayout = (TabLayout) findViewById(R.id.jgTLtitle);
        viewPager = (ViewPager) findViewById(R.id.jgVPfrag);
        resultLayout = (LinearLayout) findViewById(R.id.jgLLsearchresult);
    }

    @Override
    protected void initData() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning false leaves the event unconsumed,
                // so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        Logger.debug("1111");
                        // Saving happens before loading so the new keyword appears among the
                        // labels at once.
                        saveSearchHistory();
                        loadSearchHistory();
                        // The keyword is stored before the result pager is built.
                        AppConfig.searchKeyword = keyword;
                        historyLayout.setVisibility(View.GONE);
                        showSearchResult();
                    } else {
                        ToastUtil.show(getApplicationContext(), "请输入搜索内容");
                    }
                    Logger.info("搜索");
                }
                return false;
            }
        });
        loadSearchHistory();
    }

    private void loadSearchHistory() {
        // The stored string looks like "c,b,a,". split drops the trailing empty piece, which gives
        // ["c","b","a"], newest first.
        String history = PrefsHelper.getString(this, "key_search_history_keyword");
        if (!TextUtils.isEmpty(history)) {
            List<String> list = new ArrayList<>();
            String[] se = history.split(",");
            for (Object obj : se) {
                list.add((String) obj);
            }
            searchHistory = list;
        }
        if (searchHistory != null) {
            // Old labels are removed first, so repeated calls do not duplicate them.
            labelLayout.removeAllViews();
            for (int i = 0; i < searchHistory.size(); i++) {
                final TextView llBg = (TextView) inflater.inflate(R.layout.item_search_label, labelLayout, false);
                llBg.setText(searchHistory.get(i));
                // The text is captured in a final local so the click listener can use it.
                final String label = llBg.getText().toString();
                llBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a label runs the same steps as a search but saves nothing to
                        // history.
                        AppConfig.searchKeyword = label;
                        searchEdit.setText(label);
                        historyLayout.setVisibility(View.GONE);
                        showSearchResult();
                    }
                });
                labelLayout.addView(llBg);
            }
        }

    }

    private void saveSearchHistory() {
        String history = PrefsHelper.getString(this, "key_search_history_keyword");
        Logger.debug("history\n" + history);
        String search_keyword = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(history)) {
            List<String> list = new ArrayList<>();
            String[] se = history.split(",");
            for (Object obj : se) {
                list.add((String) obj);
            }
            searchHistory = list;
            if (!TextUtils.isEmpty(search_keyword)) {
                // The duplicate check runs on the whole joined string, so a keyword that appears
                // inside any stored entry counts as present and nothing is written.
                if (!history.contains(search_keyword)) {
                    // The oldest entries are dropped so the list holds 10 or fewer before a new one.
                    if (searchHistory.size() > 10) {
                        // Entries are removed from the end, which holds the oldest because new
                        // keywords are prepended. With 11 stored, one is removed and the write
                        // below stores 11 again. With 10 or fewer, nothing is removed.
                        while (searchHistory.size() > 10) {
                            searchHistory.remove(searchHistory.size() - 1);
                        }
                        // The list is joined back with a trailing comma so the prepend below keeps
                        // the "c,b,a," shape.
                        history = TextUtils.join(",", searchHistory) + ",";
                    }
                    // Prepending gives "d," + "c,b,a," = "d,c,b,a,".
                    PrefsHelper.putString(this, "key_search_history_keyword", search_keyword + "," + history);
                    // This appends to the in-memory list, so its order differs from the stored one
                    // until loadSearchHistory reads the stored string again.
                    searchHistory.add(search_keyword);
                }
            }
        } else {
            // No history is stored yet, so the keyword starts both the stored string and a new
            // in-memory list.
            PrefsHelper.putString(this, "key_search_history_keyword", search_keyword + "," + history);

            searchHistory = new ArrayList<>();
            searchHistory.add(search_keyword);

        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text is given this listener.
        switch (v.getId()) {
            case R.id.jgTVcancel:
                finish();
                break;
        }
    }

    /**
     * Each call sets a new SearchFragmentAdapter, links the tabs to it again, and adds one more
     * page listener whose methods are all empty.
     */
    private void showSearchResult() {
        resultLayout.setVisibility(View.VISIBLE);
        Logger.debug("showwwwww");
        SearchFragmentAdapter adapter = new SearchFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
