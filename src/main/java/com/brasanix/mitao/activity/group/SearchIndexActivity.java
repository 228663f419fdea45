/*
 * Shows a search box with past keywords as tappable labels. When the keyboard search action is
 * used, it saves the keyword, rebuilds the labels, hides the history panel and shows tabbed
 * results. History is kept in preferences as one comma-joined string with the newest entry first.
 * saveSearchHistory and loadSearchHistory both parse that string into historyList, which is the
 * list the labels are built from. Tapping the cancel text closes the screen.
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
import com.brasanix.mitao.adapter.home.SearchFragmentAdapter;
import com.brasanix.mitao.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class SearchIndexActivity extends JGActivityBase implements View.OnClickListener{

    private JGFlowLayout flowLabelLayout;
    private LayoutInflater inflater;
    private EditText searchEdit;
    private TextView cancelView;
    private RelativeLayout historyLayout;//搜索历史语句
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout resultLayout;

    /**
     * historyList stays null until history is read or saved, and while it is null
     * loadSearchHistory leaves the label area as it is.
     */
    private List<String> historyList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_h_searchindex);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        flowLabelLayout = (JGFlowLayout) findViewById(R.id.jgFLlabel);
        inflater = LayoutInflater.from(this);
        searchEdit = (EditText) findViewById(R.id.jgETsearch);
        cancelView = (TextView) findViewById(R.id.jgTVcancel);
        cancelView.setOnClickListener(this);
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
                // Only the search action is handled, and returning false leaves the action
                // unconsumed so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchContent = searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(searchContent)) {
                        // History is saved before loadSearchHistory so that the label list rebuilt
                        // next already includes this search.
                        saveSearchHistory();
                        loadSearchHistory();
                        // The keyword goes into the shared static field before showSearchResult
                        // builds the pager.
                        AppConfig.searchKeyword = searchContent;
                        historyLayout.setVisibility(View.GONE);
                        showSearchResult();
                    } else {
                        ToastUtil.show(getApplicationContext(),"请输入搜索内容");
                    }
                    Logger.info("搜索");
                }
                return false;
            }
        });

        loadSearchHistory();
    }

    private void loadSearchHistory() {
        String history = PrefsHelper.getString(this, "key_search_history_keyword");
        if (!TextUtils.isEmpty(history)) {
            List<String> historyKeyword = new ArrayList<>();
            // String.split drops trailing empty strings, so the stored "b,a," gives ["b","a"], and
            // the labels appear newest first.
            String[] split = history.split(",");
            for (String s : split) {
                historyKeyword.add(s);
            }
            historyList = historyKeyword;
        }

        // If storage is empty but a list is already in memory, that earlier list is still redrawn.
        if (historyList != null) {
            // Old labels are cleared first, so rebuilding after each search does not add
            // duplicates.
            flowLabelLayout.removeAllViews();
            for (int i = 0; i < historyList.size(); i++) {
                TextView label = (TextView) inflater.inflate(R.layout.item_search_label, flowLabelLayout, false);
                label.setText(historyList.get(i));
                // The text is copied into a final local so the click listener can capture it.
                final String text = label.getText().toString();
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show(getApplicationContext(),text);
                    }
                });
                flowLabelLayout.addView(label);
            }
        }
    }

    private void saveSearchHistory() {
        //get
        String history = PrefsHelper.getString(this, "key_search_history_keyword");
        Logger.debug("history\n" + history);
        //set
        String searchContent = searchEdit.getText().toString();
        // With existing history, the new keyword is prefixed to the stored string, so "a," becomes
        // "b,a,".
        if (!TextUtils.isEmpty(history)) {
            List<String> historyKeyword = new ArrayList<>();
            String[] split = history.split(",");
            for (String s : split) {
                historyKeyword.add(s);
            }
            historyList = historyKeyword;

            if (!TextUtils.isEmpty(searchContent)) {
                // The duplicate test is a substring check on the whole joined string. For example,
                // "ab" already stored blocks saving "a". The oldest entries are dropped so the list
                // holds 10 or fewer before a new one is added, so storage holds at most 11.
                if (!history.contains(searchContent)) {
                    if (historyList.size() > 10) {
                        while (historyList.size() > 10) {
                            historyList.remove(historyList.size() - 1);
                        }
                        history = TextUtils.join(",", historyList) + ",";
                    }
                    PrefsHelper.putString(this, "key_search_history_keyword", searchContent + "," + history);
                    // The in-memory list gets the keyword at its end, but loadSearchHistory
                    // re-reads storage right after this, so the labels follow the stored order.
                    historyList.add(searchContent);
                }
            }
        } else {
            // With nothing stored yet, a new list holding just this keyword is started.
            PrefsHelper.putString(this, "key_search_history_keyword", searchContent + "," + history);
            historyList = new ArrayList<>();
            historyList.add(searchContent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jgTVcancel:
                //退出界面
                finish();
                break;
        }
    }

    /**
     * Each search creates a new adapter that replaces the pager's previous one, and
     * setupWithViewPager rebuilds the tabs from it.
     */
    private void showSearchResult() {
        resultLayout.setVisibility(View.VISIBLE);
        Logger.debug("showwwwww");
        SearchFragmentAdapter adapter = new SearchFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // All three callbacks are empty, so page changes cause no extra work.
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
