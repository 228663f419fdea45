/*
 * Serves a list of fragments to a ViewPager: page i shows fragments.get(i), titled titles[i].
 */
package com.brasanix.mitao.adapter.group;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 小组首页主页fragment的viewpager适配器
 */
public class GroupNewViewPagerAdapter  extends FragmentPagerAdapter{

    private String[] titles;
    private List<Fragment> fragments;

    protected GroupNewViewPagerAdapter(){
        super(null);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, or a page's title lookup throws.
        return titles[position];
    }
}
