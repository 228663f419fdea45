/*
 * Pages two UserPlanFragment instances in a ViewPager under two fixed tab titles, matched by
 * index. Both fragments are created once in the constructor, so the page count is always two.
 */
package com.brasanix.mitao.adapter.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brasanix.mitao.fragment.home.UserPlanFragment;

import java.util.ArrayList;
import java.util.List;

public class UserAnliPlanAdapter extends FragmentPagerAdapter {

    /** 用于生成tab标签 */
    private String[] titles = {"真实案例", "减脂计划"};
    /** Fragment列表 */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public UserAnliPlanAdapter(FragmentManager fm) {
        super(fm);

        // Two separate instances, one for each tab.
        fragments.add(0, new UserPlanFragment());
        fragments.add(1, new UserPlanFragment());

    }


    @Override
    public Fragment getItem(int arg0) {
        return fragments.get(arg0);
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
