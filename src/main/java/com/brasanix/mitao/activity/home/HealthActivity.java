/*
 * Hosts health pages in a ViewPager with matching tabs and a share button that is shown only on
 * the first page. A tap on share is forwarded to whatever ShareListener was registered through
 * setShareListener. This class registers none itself, so a page must register one before share is
 * tapped.
 */
package com.brasanix.mitao.activity.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.home.HealthViewPagerAdapter;

public class HealthActivity extends JGActivityBase implements View.OnClickListener {

    private ImageButton shareButton;
    private ShareListener shareListener;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health);

        // Any exception while building the views or the pager is caught and dropped, leaving the
        // screen partly set up.
        try {
            initView();
            initData();
        } catch (Exception e) {
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.imgbtn_health_back).setOnClickListener(this);
        shareButton = (ImageButton) findViewById(R.id.imgbtn_health_share);
        tabLayout = (TabLayout) findViewById(R.id.tablayout_health);
        viewPager = (ViewPager) findViewById(R.id.viewpager_health);
        shareButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        HealthViewPagerAdapter adapter = new HealthViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Share is visible on page 0 and hidden on every other page. This runs when the
                // page changes, not for the page shown when the adapter is first set.
                if (position != 0) {
                    shareButton.setVisibility(View.GONE);
                } else {
                    shareButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_health_back:
                finish();
                break;
            case R.id.imgbtn_health_share:
                // Relies on setShareListener having been called, because the field starts out
                // null.
                shareListener.onShare();
                break;
        }
    }

    public interface ShareListener {
        void onShare();
    }

    /**
     * The last registered listener replaces any earlier one.
     */
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }
}
