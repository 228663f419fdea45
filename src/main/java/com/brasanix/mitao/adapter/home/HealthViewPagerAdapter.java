/*
 * Pages between a health report fragment and an optional history fragment. Both are created once
 * in the constructor and returned by index.
 */
package com.brasanix.mitao.adapter.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.fragment.home.HealthHistoryFragment;
import com.brasanix.mitao.fragment.home.HealthReportFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The history tab exists only when AppConfig.healthReportCode is "000". Otherwise there is a single
 * report tab.
 */
public class HealthViewPagerAdapter extends FragmentPagerAdapter {
    private String[] titles = {"健康报告","历史分析"};
    private String[] altTitles = {"健康报告","历史分析"};
    private List<Fragment> fragments;

    public HealthViewPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<Fragment>();
        fragments.add(0,new HealthReportFragment());
        // Fragments are built at construction, so the tab count is fixed by the config value at
        // that moment.
        if (AppConfig.healthReportCode.equals("000")) {
            //1历史记录
            fragments.add(1, new HealthHistoryFragment());
        }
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
        // The config is read again on every call. Both arrays hold the same two titles, and with a
        // single tab the pager only asks for index 0.
        if (AppConfig.healthReportCode.equals("000")) {
            return titles[position];
        }
        else return altTitles[position];
    }
}
