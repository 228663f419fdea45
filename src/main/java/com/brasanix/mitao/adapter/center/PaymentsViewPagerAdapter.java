/*
 * Serves caller-supplied fragments to a ViewPager, with a title for each page and two wallet
 * titles by default.
 */
package com.brasanix.mitao.adapter.center;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的钱包ViewPager适配器
 */

public class PaymentsViewPagerAdapter extends FragmentPagerAdapter{

    private String[] titles= new String[]{"现金零钱", "储蓄余额"};

    private List<Fragment> fragments;

    public PaymentsViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragments = fragmentList;
    }

    /**
     * Neither setter calls notifyDataSetChanged. titles needs at least as many entries as the
     * fragment list, because getPageTitle indexes it by page position.
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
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
        return titles[position];
    }
}
