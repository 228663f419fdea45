/*
 * Runs a keyword search with a history of past queries. Pressing the keyboard's search action with
 * text saves the query to a comma-separated history in preferences and redraws the history labels.
 * It also puts the query in the shared AppConfig.searchKeyword, hides the history and shows the
 * result tabs. Tapping a history label does the same without saving. The result area is rebuilt on
 * each search as a ViewPager of three fragments with matching tab titles, and
 * AppConfig.searchKeyword is reset to empty when the screen opens.
 */
package com.brasanix.mitao.activity.home;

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
import com.brasanix.mitao.fragment.home.SearchHomeColumnFragment;
import com.brasanix.mitao.fragment.home.SearchHomeNoteFragment;
import com.brasanix.mitao.fragment.home.SearchHomeTopicFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-搜索
 */
public class HomeSearchActivity extends JGActivityBase implements View.OnClickListener{

	private LayoutInflater inflater;
	private EditText searchInput;
	private TextView cancelView;
	private JGFlowLayout labelFlow;
	private RelativeLayout historyLayout;
	private LinearLayout resultLayout;
	private TabLayout tabLayout;
	private ViewPager resultPager;
	private List<Fragment> fragments;
	/**
	 * Null until loadSearchHistory or saveKeyword fills it; it stays null if nothing was ever
	 * stored.
	 */
	private List<String> historyKeywords = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_h_searchindex);

		initView();
		initData();
	}

	@Override
	protected void initView() {
		labelFlow = (JGFlowLayout) findViewById(R.id.jgFLlabel);
		inflater = LayoutInflater.from(this);
		searchInput = (EditText) findViewById(R.id.jgETsearch);
		cancelView = (TextView) findViewById(R.id.jgTVcancel);
		cancelView.setOnClickListener(this);
		historyLayout = (RelativeLayout) findViewById(R.id.jgRLsearchhistory);
		tabLayout = (TabLayout) findViewById(R.id.jgTLtitle);
		resultPager = (ViewPager) findViewById(R.id.jgVPfrag);
		resultLayout = (LinearLayout) findViewById(R.id.jgLLsearchresult);
	}

	@Override
	protected void initData() {
		AppConfig.searchKeyword = "";
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 按下软键盘的搜索键
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String key = searchInput.getText().toString();
					if(!TextUtils.isEmpty(key)){
						// Saving comes before the redraw so a newly saved query already appears
						// among the labels.
						saveKeyword();
						loadSearchHistory();
						AppConfig.searchKeyword = key;
						historyLayout.setVisibility(View.GONE);
						showSearchResult();
					}
					else{
						ToastUtil.show(getApplicationContext(), "请输入搜索内容");
					}
					Logger.info("搜索");
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});
		loadSearchHistory();
	}

	/**
	 * 初始化标签
	 */
	private void loadSearchHistory() {
		String keyword = PrefsHelper.getString(this, "home_search_history_keyword");
		if(!TextUtils.isEmpty(keyword)){
			List<String> history = new ArrayList<String>();
			// The stored form ends with a comma, and split drops trailing empty strings, so "b,a,"
			// gives [b, a].
			String str[] = keyword.split(",");
			for (int i=0 ;i<str.length; i++){
				history.add(str[i]);
			}
			historyKeywords = history;
		}
		// If nothing is stored, the list from an earlier load or save is drawn again; if there was
		// none, nothing is drawn.
		if(historyKeywords != null){
			// Cleared first so that repeated calls do not duplicate labels.
			labelFlow.removeAllViews();
			for (int i=0; i<historyKeywords.size(); i++){
				TextView tv = (TextView) inflater.inflate(R.layout.item_search_label, labelFlow, false);
				tv.setText(historyKeywords.get(i));
				final String text = tv.getText().toString();
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						historyLayout.setVisibility(View.GONE);
						AppConfig.searchKeyword = text;
						showSearchResult();
						// Setting the text does not start a search, because only the keyboard
						// search action does.
						searchInput.setText(text);
					}
				});
				labelFlow.addView(tv);
			}
		}
	}

	/**
	 * 缓存搜索关键字
	 */
	private void saveKeyword(){
		String keyword = PrefsHelper.getString(this, "home_search_history_keyword");
		Logger.debug("history\n" + keyword);
		String newSearch = searchInput.getText().toString();
		if(!TextUtils.isEmpty(keyword)){
			List<String> history = new ArrayList<String>();
			String str[] = keyword.split(",");
			for (int i=0 ;i<str.length; i++){
				history.add(str[i]);
			}
			historyKeywords = history;
			// The duplicate test searches the whole stored string, so a substring also counts:
			// with "apple," stored, "app" is not saved.
			if(!TextUtils.isEmpty(newSearch) && !keyword.contains(newSearch)){
				// The oldest entries are dropped so the list holds 10 or fewer before a new one.
				if(historyKeywords.size() > 10){
					while (historyKeywords.size() > 10){
						// The list is newest first, so removing from the end drops the oldest; the
						// written history can therefore hold 11 entries, the new query plus 10.
						historyKeywords.remove(historyKeywords.size() - 1);
					}
					keyword = TextUtils.join(",", historyKeywords) + ",";
				}
				PrefsHelper.putString(this, "home_search_history_keyword", newSearch + "," + keyword);
				// This appends to the end of the in-memory list, while the stored string puts the
				// query first; the caller's loadSearchHistory reloads the stored order right
				// after.
				historyKeywords.add(newSearch);
			}
		}
		else{
			// With an empty stored string, query q is written as "q,".
			PrefsHelper.putString(this, "home_search_history_keyword", newSearch + "," + keyword);
			historyKeywords = new ArrayList<>();
			historyKeywords.add(newSearch);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.jgTVcancel:
				finish();
				break;
			default:break;
		}
	}

	/**
	 * 加载搜索结果
	 */
	private void showSearchResult(){
		// Each call makes new fragments and a new adapter; the titles match the fragments by
		// index.
		resultLayout.setVisibility(View.VISIBLE);
		String[] tabsTitle;
		tabsTitle = new String[]{"笔记","话题", "栏目"};
		fragments = new ArrayList<>();
		fragments.add(0, new SearchHomeNoteFragment());
		fragments.add(1, new SearchHomeTopicFragment());
		fragments.add(2, new SearchHomeColumnFragment());
		TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, tabsTitle);
		resultPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(resultPager);
		resultPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int i, float v, int i1) {}
			public void onPageSelected(int i) {}
			public void onPageScrollStateChanged(int i) {}
		});
	}
}
