/*
 * Runs the column search screen. A stored comma-separated keyword history is drawn as tappable
 * labels. A search typed in the box, or a tapped label, sets the shared AppConfig.searchKeyword,
 * hides the history and opens a two-tab pager of result fragments. The history lives in
 * preferences under "column_search_history_keyword", newest keyword first with a trailing comma.
 */
package com.brasanix.mitao.activity.column;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.view.JGFlowLayout;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.home.TabFragmentAdapter;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.fragment.column.ColumnSearchUserFragment;
import com.brasanix.mitao.fragment.column.ColumnSearchVideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 专栏搜索页
 */
public class SearchColumnActivity extends JGActivityBase implements View.OnClickListener {
    private JGFlowLayout labelLayout;
    private LayoutInflater inflater;
    private EditText searchEditText;
    private TextView cancelText;
    private RelativeLayout historyLayout;
    private LinearLayout resultLayout;
    /**
     * Stays null until a stored history exists or a keyword is saved, and loadSearchHistory skips
     * drawing labels while it is null.
     */
    private List<String> historyKeywords = null;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_c_searchcolumn);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        labelLayout = (JGFlowLayout)findViewById(R.id.jgFLlabel);
        inflater = LayoutInflater.from(this);
        searchEditText = (EditText)findViewById(R.id.jgETsearch);
        searchEditText.setHint("搜索视频/主播");
        cancelText = (TextView)findViewById(R.id.jgTVcancel);
        cancelText.setOnClickListener(this);
        historyLayout = (RelativeLayout)findViewById(R.id.jgRLsearchhistory);
        tabLayout = (TabLayout)findViewById(R.id.jgTLtitle);
        viewPager = (ViewPager)findViewById(R.id.jgVPfrag);
        resultLayout = (LinearLayout)findViewById(R.id.jgLLsearchresult);

    }

    @Override
    protected void initData() {
        // Static field shared through AppConfig; it is emptied each time this screen opens and set
        // again before each showSearchResult call.
        AppConfig.searchKeyword ="";
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search; returning false below
                // leaves the editor action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    String keyword = searchEditText.getText().toString();

                    if (!TextUtils.isEmpty(keyword)) {
                        //保存输入的关键字，并显示
                        saveSearchKeyword();
                        loadSearchHistory();
                        // Set before showSearchResult builds its new fragments, so they are
                        // created after the keyword is in place.
                        AppConfig.searchKeyword = keyword;
                        historyLayout.setVisibility(View.GONE);
                        showSearchResult();

                    }else {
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
        String history = PrefsHelper.getString(this,"column_search_history_keyword");
        if(!TextUtils.isEmpty(history)){
            List<String> keywordList = new ArrayList<>();
            // String.split drops trailing empty strings, so the stored "tea,milk," gives two
            // keywords, not three.
            String[] keywords = history.split(",");
            for (String keyword : keywords) {
                keywordList.add(keyword);
            }
            historyKeywords = keywordList;
        }

        // When the stored string is empty, this still draws whatever list saveSearchKeyword last
        // left in historyKeywords.
        if(historyKeywords != null){
            // Cleared first because every call inflates one label per keyword; without it each
            // search would add a second copy of the whole history.
            labelLayout.removeAllViews();
            for (int i =0 ;i<historyKeywords.size(); i++){
                final TextView label = (TextView) inflater.inflate(R.layout.item_search_label, labelLayout, false);
                label.setText(historyKeywords.get(i));
                // Copied into a final local so the click listener keeps this label's own text.
                final String finalLabel = label.getText().toString();
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A tapped label searches directly and is not saved again, so its place in
                        // the history stays the same.
                        historyLayout.setVisibility(View.GONE);
                        AppConfig.searchKeyword = finalLabel;
                        showSearchResult();
                        searchEditText.setText(finalLabel);
                    }
                });
                labelLayout.addView(label);

            }
        }




    }

    /**
     * Prepends the text in the search box to the stored history; e.g. with "tea," stored,
     * searching "milk" writes "milk,tea,".
     */
    private void saveSearchKeyword() {
        String history = PrefsHelper.getString(this,"column_search_history_keyword");
        Logger.debug("history\n" + history);

        String searchKeyword = searchEditText.getText().toString();
        if(!TextUtils.isEmpty(history)){
            List<String> keywordList = new ArrayList<>();
            String[] keywords = history.split(",");
            for (String keyword : keywords) {
                keywordList.add(keyword);
            }
            historyKeywords = keywordList;
            // contains() checks the whole stored string, so a keyword that is a substring of an
            // earlier one, e.g. "ab" after "abc", is never saved. The oldest entries are dropped so
            // the list holds 10 or fewer items before a new one is added.
            if(!TextUtils.isEmpty(searchKeyword) && !history.contains(searchKeyword)){
                // Entries are removed from the end, the oldest side. With 12 stored, two are
                // dropped and 10 remain, then the write below stores 11, so the stored history
                // settles at 11 keywords.
                if (historyKeywords.size() > 10) {
                    while (historyKeywords.size() > 10) {
                        historyKeywords.remove(historyKeywords.size() - 1);
                    }
                    history = TextUtils.join(",", historyKeywords) + ",";
                }
                PrefsHelper.putString(this,"column_search_history_keyword",searchKeyword + "," + history);
                // The in-memory list gets the keyword at its end, the reverse of the stored order;
                // the search action reloads the list from preferences right after this call.
                historyKeywords.add(searchKeyword);
            }
        }else{
            // No stored history yet, so the keyword starts a new list both in preferences and in
            // memory.
            PrefsHelper.putString(this,"column_search_history_keyword",searchKeyword + "," + history);
            historyKeywords = new ArrayList<>();
            historyKeywords.add(searchKeyword);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.jgTVcancel:
                finish();
                break;

        }
    }

    /**
     * Each call makes new fragments and a new adapter, so every search replaces the pager content
     * instead of updating the earlier fragments.
     */
    private void showSearchResult() {
        resultLayout.setVisibility(View.VISIBLE);
        fragments = new ArrayList<>();
        fragments.add(0,new ColumnSearchVideoFragment());
        fragments.add(1,new ColumnSearchUserFragment());
        // The titles follow the list order: "视频" for ColumnSearchVideoFragment at index 0 and "主播"
        // for ColumnSearchUserFragment at index 1.
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, new String[]{"视频", "主播"});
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
