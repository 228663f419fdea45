/*
 * Backs a ViewPager with pages built once in the constructor: a single MySchemeFragment given
 * scheme type 0, titled by the matching entry of titles. getCount follows the fragment list while
 * getPageTitle indexes the title array, so both must grow together when a page is added.
 */
package com.brasanix.mitao.adapter.custom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brasanix.mitao.fragment.custom.MySchemeFragment;

import java.util.ArrayList;
import java.util.List;

public class MySchemeFragmentAdapter extends FragmentPagerAdapter{
    private String[] titles=new String[]{"全部"};
    private List<Fragment> fragments=new ArrayList<>();
    public MySchemeFragmentAdapter(FragmentManager fm) {
        super(fm);

        MySchemeFragment allFragment=(MySchemeFragment)new MySchemeFragment();
        allFragment.setSchemeType(0);
        // Index 0 here must match index 0 of titles.
        fragments.add(0,allFragment);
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
