/*
 * Serves a fixed list of fragments to a ViewPager, with tab titles taken from a parallel array at
 * the same index. The titles array must have at least as many entries as the fragment list,
 * because getPageTitle indexes it by page position.
 */
package com.brasanix.mitao.adapter.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    /** Fragment列表 */
    private List<Fragment> fragments;
    /** tab名的列表 */
    private String[] titles;

    public TabFragmentAdapter(FragmentManager fm , List<Fragment> fragments , String[] titles) {
        super(fm);
        // Both are kept by reference; the page count follows the fragment list's size.
        this.fragments = fragments;
        this.titles = titles;
    }


    @Override
    public Fragment getItem(int arg0) {
        return fragments.get(arg0);
    }

    /** Each fragment instance is its own item, so a new adapter's fragments replace the old ones. */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // 生成ViewPager的Tab标签
        return titles[position];
    }
}
