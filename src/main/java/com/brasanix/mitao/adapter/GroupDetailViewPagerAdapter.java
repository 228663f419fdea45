/*
 * Supplies a view pager with three fixed tabs whose fragments are created once in the constructor
 * and then reused for as long as the adapter lives. Tab titles come from a separate array that is
 * indexed in step with the fragment list, so the title at index i labels fragment i.
 */
package com.brasanix.mitao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brasanix.mitao.fragment.group.GroupDetailsIndexFragment;
import com.brasanix.mitao.fragment.group.GroupDetailsKnowsFragment;
import com.brasanix.mitao.fragment.group.GroupDetailsTopicFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Keep this array the same length and order as the fragments list; getPageTitle throws for any
     * position above 2.
     */
    private String[] titles = new String[]{"真实案例", "话题", "蜜桃知道"};

    public GroupDetailViewPagerAdapter(FragmentManager fm) {
        super(fm);
        // Explicit indices fix the tab order, and getItem returns these same instances on every
        // call rather than building new ones.
        fragments.add(0, new GroupDetailsIndexFragment());
        fragments.add(1, new GroupDetailsTopicFragment());
        fragments.add(2, new GroupDetailsKnowsFragment());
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
