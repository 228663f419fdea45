/*
 * Serves a given list of fragments as pager pages and takes each page title from the tag name at
 * the same index in the ColumnTag result. The tag list must be at least as long as the fragment
 * list.
 */
package com.brasanix.mitao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brasanix.mitao.entity.column.ColumnTag;

import java.util.List;

public class LanmuViewPagerAdapter extends FragmentPagerAdapter {
    private ColumnTag columnTag;
    private List<Fragment> fragments;
    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title at index i belongs to fragment i, so both lists must be kept in the same
        // order.
        return columnTag.getResult().get(position).getTagName();
    }

    public LanmuViewPagerAdapter(FragmentManager fm, ColumnTag columnTag, List<Fragment> fragments) {
        super(fm);
        this.columnTag = columnTag;
        this.fragments = fragments;
    }
}
