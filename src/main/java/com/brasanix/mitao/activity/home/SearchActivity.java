/*
 * Runs the search screen: a keyword box, history labels stored in shared preferences as one
 * comma-separated string, hot keyword labels fetched from the server, and a tabbed result area
 * holding two fragments. Pressing the keyboard's search key, or tapping a label, writes the
 * keyword to AppConfig.searchKeyword, records it in history and swaps the suggestion panels for
 * the results, where both fragments are asked to reload. Emptying the box while results are shown
 * swaps the suggestions back in. historyList, hotList and the two flow layouts are the state these
 * methods pass between them.
 */
package com.brasanix.mitao.activity.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.adapter.search.SearchViewPagerAdapter;
import com.brasanix.mitao.entity.home.SearchHotInfo;
import com.brasanix.mitao.fragment.search.SearchDiaryFragment;
import com.brasanix.mitao.fragment.search.SearchProductFragment;
import com.brasanix.mitao.tencent.widget.TabLayoutHelper;
import com.brasanix.mitao.utils.listener.OnCompleteListener;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.views.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends JGActivityBase implements View.OnClickListener, TextView.OnEditorActionListener {
    private EditText searchInput;
    private ImageButton clearButton;
    private LinearLayout resultLayout;
    private RelativeLayout historyLayout, hotLayout;
    private FlowLayout historyFlow, hotFlow;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SearchViewPagerAdapter pagerAdapter;

    /**
     * historyList stays null until history is first loaded or saved; hotList starts empty and is
     * refilled only when the server returns at least one keyword.
     */
    private List<String> historyList = null, hotList = new ArrayList<>();
    /**
     * Loop counter used by addLabels. Each label's click handler captures its own final label
     * string, not this counter.
     */
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_search);

        initView();
        initData();
        // Reset once setup is done; it is set again each time a search runs from the box or from a
        // label.
        AppConfig.searchKeyword = "";
    }

    @Override
    protected void initView() {
        setTitleBar((RelativeLayout) findViewById(R.id.layout_search_top));
        findViewById(R.id.imgbtn_search_delete).setOnClickListener(this);

        historyLayout = (RelativeLayout) findViewById(R.id.layout_search_history);
        hotLayout = (RelativeLayout) findViewById(R.id.layout_search_hot);

        historyFlow = (FlowLayout) findViewById(R.id.flowlayout_search_history);
        hotFlow = (FlowLayout) findViewById(R.id.flowlayout_search_hot);

        searchInput = (EditText) findViewById(R.id.edit_search);
        searchInput.setOnEditorActionListener(this);

        findViewById(R.id.tv_search_cancle).setOnClickListener(this);
        clearButton = (ImageButton) findViewById(R.id.imgbtn_search_clear);
        clearButton.setOnClickListener(this);
        // The watcher is registered before resultLayout is looked up below. Its callbacks run only
        // on later edits, and by then the field is set.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);

                } else {
                    clearButton.setVisibility(View.GONE);
                    // Emptying the box while results are on screen hides the keyboard and brings
                    // back the history and hot panels. Emptying it while the suggestions are
                    // showing only hides the clear button.
                    if (resultLayout.getVisibility() == View.VISIBLE) {
                        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0); //强制隐藏键盘
                        showSuggestions();
                    }
                }
            }
        });

        resultLayout = (LinearLayout) findViewById(R.id.layout_search_result);
        tabLayout = (TabLayout) findViewById(R.id.tablayout_search);
        viewPager = (ViewPager) findViewById(R.id.viewpager_search);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        // Reads the stored history and shows or hides its panel before the pager is built.
        loadHistory();
        pagerAdapter = new SearchViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Posted so the tab customisation runs after the TabLayout has been laid out with the tabs
        // that setupWithViewPager created.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutHelper.setupTabs(tabLayout, SearchActivity.this);
            }
        });
        // Keeps up to two pages on each side of the current one alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        loadHotKeywords();
        //待页面所有控件就绪后，设置焦点,且弹出键盘
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        inputMethodManager.showSoftInput(searchInput, 0);
    }

    /**
     * Fetches hot keywords. When the result is non-empty, each keyword is copied into hotList in
     * order and added as a label, with the first one highlighted. Errors go to the base handlers.
     * Any exception while filling is ignored, and the hot panel keeps its previous contents.
     */
    public void loadHotKeywords() {
        //获取热门搜索
        new ApiRequest<SearchHotInfo>("api/sys/common/query_meetao_search_keywords_wzh", this, new Class[]{
                SearchHotInfo.class}) {
            @Override
            public void onSuccess(SearchHotInfo result) {
                try {
                    //网络请求成功，自定义操作
                    if (result.getResult().size() > 0) {
                        hotList.clear();
                        for (int i = 0; i < result.getResult().size(); i++) {
                            hotList.add(i, result.getResult().get(i).getKeyWord());
                        }
                        addLabels(hotList, hotFlow, false);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onErrorRequest(ErrorRequest error) {
                super.onErrorRequest(error);
            }

            @Override
            public void onException(Exception ex) {
                super.onException(ex);
            }
        }.execute();
    }

    /**
     * Inflates one label per list entry and appends it to layout. For example, hot keywords [a, b]
     * give two labels with a highlighted, and history [x] gives one plain label. Tapping a label
     * fills the box, moves the cursor to the end and shows results; a hot label is also saved to
     * history.
     */
    private void addLabels(List<String> list, FlowLayout layout, final boolean isHistory) {
        for (index = 0; index < list.size(); index++) {
            final TextView textView = (TextView) layoutInflater.inflate(R.layout.item_search_label, historyFlow, false);
            textView.setText(list.get(index).toString());
            final String label = textView.getText().toString();
            if (!isHistory && index == 0) {
                highlightLabel(textView);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppConfig.searchKeyword = label;
                    searchInput.setText(label);
                    searchInput.setSelection(label.length());
                    showResults();

                    // loadHistory can make the history panel visible again, so it is hidden
                    // afterwards to leave the results alone on screen.
                    if (!isHistory) {
                        saveHistory();
                        loadHistory();
                        historyLayout.setVisibility(View.GONE);
                    }
                }
            });
            layout.addView(textView);
        }
    }

    @SuppressLint("RestrictedApi")
    private void showResults() {
        historyLayout.setVisibility(View.GONE);
        hotLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        // Positions 0 and 1 of the fragment manager's list are cast to the diary and product
        // fragments. Any exception, for example when fewer than two fragments exist yet, is
        // ignored, so the panels still switch.
        try {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            ((SearchDiaryFragment) list.get(0)).reload();
            ((SearchProductFragment) list.get(1)).reload();
        } catch (Exception e) {
        }
    }

    private void showSuggestions() {
        historyLayout.setVisibility(View.VISIBLE);
        hotLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
    }

    /**
     * Splits the stored string on commas. Java's split drops trailing empty parts, so 'c,b,' gives
     * [c, b]. If nothing is stored, historyList keeps whatever it held before. The flow layout is
     * emptied before labels are re-added, so a reload does not duplicate them.
     */
    private void loadHistory() {
        String history = PrefsHelper.getString(this, "key_search_history_keyword");

        if (!TextUtils.isEmpty(history)) {
            List<String> hists;
            hists = new ArrayList<>();
            String[] arr = history.split(",");
            for (String str : arr) {
                hists.add(str);
            }
            historyList = hists;
        }

        if (null != historyList && historyList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            historyFlow.removeAllViews();
            addLabels(historyList, historyFlow, true);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    public void highlightLabel(TextView textView) {
        textView.setTextColor(getResources().getColor(R.color.color_ff74a2));
    }

    /**
     * Prepends the trimmed box text to the stored string. If it matches any stored entry, the
     * method returns without changing anything, so a repeated keyword keeps its old position.
     */
    private void saveHistory() {
        String oldHist = PrefsHelper.getString(this, "key_search_history_keyword");
        Logger.info("history\n" + oldHist);
        String newHist = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(oldHist)) {
            List<String> histList = new ArrayList<>();
            String[] arr = oldHist.split(",");
            String history;
            for (String str : arr) {
                histList.add(str);
                history = str;
                if (newHist.equals(history)) return;
            }
            historyList = histList;
            if (!TextUtils.isEmpty(newHist)) {
                PrefsHelper.putString(this, "key_search_history_keyword", newHist
                        + ","
                        + oldHist);
                historyList.add(newHist);
                // Once the in-memory list reaches 20 entries, the last stored entry is cut. For a
                // stored 'c,b,a,', the first substring gives 'c,b,a' and the second cuts at the
                // last comma, leaving 'c,b'.
                if (historyList.size() >= 20) {
                    historyList.remove(historyList.size() - 1);
                    String str = PrefsHelper.getString(this, "key_search_history_keyword");
                    str = str.substring(0, str.length() - 1);
                    str = str.substring(0, str.lastIndexOf(","));
                    PrefsHelper.putString(this, "key_search_history_keyword", str);
                }
            }
        } else {
            // With no stored history, the keyword becomes the only entry and historyList starts
            // over.
            PrefsHelper.putString(this, "key_search_history_keyword", newHist
                    + ","
                    + oldHist);
            historyList = new ArrayList<>();
            historyList.add(newHist);
        }
    }

    /**
     * Handles only the keyboard's search action and returns true to consume it. Other actions
     * return false so their default handling runs. An empty box shows a toast and leaves the
     * panels as they are.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String str = searchInput.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0); //强制隐藏键盘
                // The keyword is published and saved before showResults triggers the fragment
                // reloads.
                AppConfig.searchKeyword = str;
                saveHistory();
                loadHistory();
                showResults();
            } else {
                ToastUtil.show(getApplicationContext(), "请输入搜索内容");
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_search_delete:
                // The stored history is removed and its panel hidden only after the user confirms.
                AppUtils.showConfirmDialog(this, "确定删除全部历史记录?", new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        PrefsHelper.remove(SearchActivity.this, "key_search_history_keyword");
                        historyLayout.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.imgbtn_search_clear:
                // Clearing fires afterTextChanged, which hides the clear button and, if results
                // are showing, returns to the suggestions.
                searchInput.getText().clear();
                break;
            case R.id.tv_search_cancle:
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0); //强制隐藏键盘
                finish();
                break;
        }
    }
}
