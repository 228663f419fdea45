/*
 * Supplies four fixed question tabs to a ViewPager: the fragments are created once in the
 * constructor, and each tab's title is read from tabTitles at the same index. getCount follows the
 * fragment list, so any fragment added without a matching title makes getPageTitle go past the end
 * of the array.
 */
package com.brasanix.mitao.adapter.group;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brasanix.mitao.fragment.group.KnowsAnswerFragment;
import com.brasanix.mitao.fragment.group.KnowsCareFragment;
import com.brasanix.mitao.fragment.group.KnowsHotFragment;
import com.brasanix.mitao.fragment.group.KnowsQuestionFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupKnowsViewPagerAdapter extends FragmentPagerAdapter{

    private String[] tabTitles={"热门知道", "我的关注", "我的提问", "我的解答"};

    private List<Fragment> fragments=new ArrayList<>();

    public GroupKnowsViewPagerAdapter(FragmentManager fm) {
        super(fm);
        // Insertion order must match tabTitles, since both are read by the same position.
        fragments.add(0, new KnowsHotFragment());
        fragments.add(1, new KnowsCareFragment());
        fragments.add(2, new KnowsQuestionFragment());
        fragments.add(3, new KnowsAnswerFragment());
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
        return tabTitles[position];
    }
}
