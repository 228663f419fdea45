/*
 * Fragment with a tab strip and a ViewPager of column pages, plus a search button in the title
 * bar. The view is inflated once and reused across onCreateView calls; on first inflation
 * initViews parses the column tags from a string resource, creates one child page per tag, and
 * binds the tabs to the pager. The search button opens SearchColumnActivity.
 */
package com.brasanix.mitao.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.column.SearchColumnActivity;
import com.brasanix.mitao.adapter.LanmuViewPagerAdapter;
import com.brasanix.mitao.entity.column.ColumnTag;
import com.brasanix.mitao.fragment.column.ColumnChildFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanMuFragment extends Fragment implements View.OnClickListener{

    private View rootView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Map<Integer, String> tabTitles = new HashMap<>();

    /**
     * 搜索按钮
     */
    private ImageButton searchButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // rootView survives while the fragment instance lives, so later calls reuse it instead of
        // inflating again and skip initViews.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_lanmu, container, false);

            ((TextView) rootView.findViewById(R.id.tv_toptitle_center)).setText("栏目");

            // 初始化控件
            initViews();
        } else {
            // A view can have only one parent; detaching it from the old container first prevents
            // an IllegalStateException when the fragment manager adds it to the new one.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }


        return rootView;

    }

    private void initViews() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout_fragmentlanmu);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_fragmentlanmu);
        // One ColumnChildFragment page per column tag.
        ColumnTag columnTag = JSON.parseObject(getString(R.string.column_tags), ColumnTag.class);
        List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < columnTag.getResult().size(); i++) {
            pages.add(new ColumnChildFragment());
        }
        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than the activity.
        viewPager.setAdapter(new LanmuViewPagerAdapter(getChildFragmentManager(), columnTag, pages));
        // Tabs are created from the adapter's pages and follow the pager's current item in both
        // directions.
        tabLayout.setupWithViewPager(viewPager);

        searchButton = (ImageButton) rootView.findViewById(R.id.btn_toptitle_right);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_toptitle_right: // 搜索按钮。跳转到搜索页
                ActivityNavigator.navigate(getActivity(), SearchColumnActivity.class, false, true);
                break;

        }
    }
}
