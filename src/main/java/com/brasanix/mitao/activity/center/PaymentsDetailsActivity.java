/*
 * Shows balance details as PaymentsDetailFragment pages under a TabLayout. The "hasCartAccount"
 * extra decides the pages: "N" gives one page built with "1", and any other value gives two pages
 * built with "1" and "2". initView builds fragments and titles before handing the adapter to the
 * pager and linking the tabs. initData only wires the back button.
 */
package com.brasanix.mitao.activity.center;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.center.PaymentsViewPagerAdapter;
import com.brasanix.mitao.fragment.center.PaymentsDetailFragment;
import com.brasanix.mitao.views.BannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 零钱明细管理，里面包含现金零钱和储蓄余额
 */
public class PaymentsDetailsActivity extends JGActivityBase implements View.OnClickListener {

    private ImageView backButton;
    private ImageButton rightButton;
    private TabLayout tabLayout;
    private BannerView viewPager;

    private String hasCartAccount;
    private List<Fragment> fragments;
    private PaymentsViewPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_payments_detail);

        // The extra must be present, since initView calls hasCartAccount.equals on it.
        hasCartAccount = getIntent().getStringExtra("hasCartAccount");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.imgbtn_top_left);
        rightButton = (ImageButton) findViewById(R.id.imgbtn_top_right);
        tabLayout = (TabLayout) findViewById(R.id.tablayout_top_center);
        viewPager = (BannerView) findViewById(R.id.vp_payments_details);

        viewPager.setNoScroll(true);
        fragments = new ArrayList<>();
        pagerAdapter = new PaymentsViewPagerAdapter(getSupportFragmentManager(), fragments);
        // Titles and fragments are added in the same order so each tab title matches its page.
        // Both are in place before setAdapter and setupWithViewPager, which build the tabs from
        // the adapter.
        if (hasCartAccount.equals("N")) {
            String[] titles = {"现金零钱"};
            pagerAdapter.setTitles(titles);
            fragments.add(PaymentsDetailFragment.newInstance("1"));
        } else {
            String[] titles = {"现金零钱", "储蓄余额"};
            pagerAdapter.setTitles(titles);
            fragments.add(PaymentsDetailFragment.newInstance("1"));
            fragments.add(PaymentsDetailFragment.newInstance("2"));
        }
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button gets this listener, so it is the single case handled.
        switch (v.getId()) {
            case R.id.imgbtn_top_left:
                finish();
                break;
        }
    }
}
