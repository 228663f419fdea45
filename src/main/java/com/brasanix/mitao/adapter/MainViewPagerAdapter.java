/*
 * Serves a given fragment list as pager pages with state-saving turned off, and has every page
 * rebuilt whenever the data set changes. The titles come from a two-entry array, or a single fixed
 * title when there is only one fragment.
 */
package com.brasanix.mitao.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class MainViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private String[] titles = {"关注", "日记"};

    public MainViewPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager saves no fragment state to restore later.
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged, so
        // replacing fragments in the list takes effect.
        return POSITION_NONE;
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
        // With two or more fragments the title is read from the two-entry array, so this works
        // only when there are at most two pages.
        return fragments.size() == 1 ? "发现日记" : titles[position];
    }
}
