/*
 * Pages between three search lists, the note, topic and know list fragments, each created once in
 * the constructor and returned by index.
 */
package com.brasanix.mitao.adapter.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brasanix.mitao.fragment.home.SearchKnowListFragment;
import com.brasanix.mitao.fragment.home.SearchNoteListFragment;
import com.brasanix.mitao.fragment.home.SearchTopicListFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchFragmentAdapter extends FragmentPagerAdapter{
    /**
     * Titles match fragments by index, so this order must follow the adds below: notes, topics,
     * then the know list.
     */
    private String[] titles = {"笔记","话题","知道"};
    private List<Fragment> fragments;

    public SearchFragmentAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<Fragment>();
        fragments.add(0, new SearchNoteListFragment());
       fragments.add(1,new SearchTopicListFragment());
        fragments.add(2,new SearchKnowListFragment());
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

        // position must be 0 to 2; the count of three fragments keeps the pager within that range.
        return titles[position];

    }
}
