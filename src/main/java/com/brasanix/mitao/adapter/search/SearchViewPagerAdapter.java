/*
 * Pager with two fixed pages, diary search then product search, both created once in the
 * constructor and titled from the parallel titles array.
 */
package com.brasanix.mitao.adapter.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.brasanix.mitao.fragment.search.SearchDiaryFragment;
import com.brasanix.mitao.fragment.search.SearchProductFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexes must match the fragments list order: 0 is diary, 1 is product; a third fragment
     * without a third title would throw in getPageTitle.
     */
    private String[] titles = {"日记","商品"};
    private List<Fragment> fragments = new ArrayList<>();

    public SearchViewPagerAdapter(FragmentManager fm) {
        super(fm);
        //添加两个Fragment
        fragments.add(0, new SearchDiaryFragment());
        fragments.add(1, new SearchProductFragment());
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance each time rather than creating a fresh fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // 空实现：不销毁页面
    }
}
