/*
 * Hosts the pages of MySchemeFragmentAdapter in a ViewPager under a fixed title, with nothing
 * further to load in initData.
 */
package com.brasanix.mitao.activity.custom;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.custom.MySchemeFragmentAdapter;

/**
 * 我的个人方案
 */
public class MySchemeActivity extends JGActivityBase {

    private TabLayout tabLayout;

    private MySchemeFragmentAdapter adapter;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_s_myscheme);
        addFinishBackButton();
        showTitle("我的个人方案");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.jgTLtitle);
        // The tab strip is hidden yet still linked to the pager by setupWithViewPager, so pages
        // change by swiping.
        tabLayout.setVisibility(View.GONE);
        adapter = new MySchemeFragmentAdapter(getSupportFragmentManager()) ;

        viewPager = (ViewPager)findViewById(R.id.jgVPfrag);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Keeps up to two pages on each side of the current one alive instead of recreating them
        // when swiping back.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initData() {

    }
}
