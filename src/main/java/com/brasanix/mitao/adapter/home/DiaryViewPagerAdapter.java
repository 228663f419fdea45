/*
 * Builds one DiaryItemFragment for each diary type, creating them all up front in the constructor
 * from each type's code. It then pages through them, taking tab titles from the types' names.
 * Fragments and types share indices, so position i shows the fragment and title of types.get(i).
 */
package com.brasanix.mitao.adapter.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brasanix.mitao.entity.diary.diaryTypeInfo;
import com.brasanix.mitao.fragment.home.DiaryItemFragment;

import java.util.ArrayList;
import java.util.List;

public class DiaryViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<diaryTypeInfo.ResultBean> types;


    public DiaryViewPagerAdapter(FragmentManager fm,List<diaryTypeInfo.ResultBean> types) {
        super(fm);
        this.types = types;
        fragments = new ArrayList<Fragment>();
        // The fragments are built once, so later changes to the types list change titles but not
        // the page count.
        for (int i=0;i<types.size();i++) {
            fragments.add(i, DiaryItemFragment.newInstance(types.get(i).getCode()));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return  fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return types.get(position).getName();
    }
}
