/*
 * Builds one HotVideoFragment per home-data result when constructed and pages them in a ViewPager,
 * using each result's category name as its tab title. Fragments and titles share the result index,
 * so the result list must not shrink after construction.
 */
package com.brasanix.mitao.adapter.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brasanix.mitao.entity.home.HomeData;
import com.brasanix.mitao.fragment.home.HotVideoFragment;

import java.util.ArrayList;
import java.util.List;

public class TabLabelsAdapter extends FragmentPagerAdapter {

    /** Fragment列表 */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private HomeData homeData;

    public TabLabelsAdapter(FragmentManager fm , HomeData homeData) {
        super(fm);
        this.homeData = homeData;

        // An empty result list gives an adapter with no pages.
        for(int i = 0; i < homeData.getResult().size(); i++){

            HotVideoFragment hotVideoFragment = new HotVideoFragment();
            hotVideoFragment.setHomeResult(homeData.getResult().get(i));
            fragments.add(i, hotVideoFragment);
        }
    }


    @Override
    public Fragment getItem(int arg0) {
        return fragments.get(arg0);
    }

    @Override
    public int getCount() {

        return fragments.size();
    }

    /**
     * Reads the title from homeData on each call rather than from the fragment.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // 生成ViewPager的Tab标签
        return homeData.getResult().get(position).getCategoryName();
    }
}
