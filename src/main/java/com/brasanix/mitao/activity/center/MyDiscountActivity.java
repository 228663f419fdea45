/*
 * Shows the user's coupons as two swipeable pages, order coupons and single-item coupons, each a
 * DiscountDetailsFragment created with type "1" or "2". The ViewPager and two clickable tab
 * headers are kept in step through currentTab: swiping updates it in onPageSelected, clicking a
 * header moves the pager, and updateTabState then recolours the headers and shows the matching
 * underline.
 */
package com.brasanix.mitao.activity.center;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.center.PaymentsViewPagerAdapter;
import com.brasanix.mitao.fragment.center.DiscountDetailsFragment;

import java.util.ArrayList;
import java.util.List;

public class MyDiscountActivity extends JGActivityBase implements View.OnClickListener {
    private LinearLayout orderDiscountLayout, singleDiscountLayout;
    private TextView orderDiscountText, singleDiscountText;
    private View singleDiscountIndicator, orderDiscountIndicator;

    private ViewPager viewPager;
    private PaymentsViewPagerAdapter pagerAdapter;
    /**
     * Selected tab as a string that is always the pager index plus one: "1" for order coupons at
     * index 0, "2" for single-item coupons at index 1.
     */
    private String currentTab = "1";
    /**
     * The order of this list fixes the page order, so the tab numbers in currentTab depend on it.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_payments_details);
        this.addFinishBackButton();
        showTitleWithColorAndSize("我的优惠券", getResources().getColor(R.color.black), Typeface.BOLD, 18);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        this.orderDiscountLayout = (LinearLayout) this.findViewById(R.id.my_order_discount_layout);
        this.singleDiscountLayout = (LinearLayout) this.findViewById(R.id.my_single_discount_layout);
        this.orderDiscountText = (TextView) this.findViewById(R.id.tv_order_discount);
        this.singleDiscountText = (TextView) this.findViewById(R.id.tv_single_discount);
        this.singleDiscountIndicator = this.findViewById(R.id.single_discount_indicator);
        this.orderDiscountIndicator = this.findViewById(R.id.order_discount_indicator);
        this.viewPager = (ViewPager) this.findViewById(R.id.vp_details);

        // Fragments must be in the list before the adapter is built on it; updateTabState then
        // marks tab "1" because the pager starts at index 0.
        addDiscountFragments();
        pagerAdapter = new PaymentsViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        updateTabState();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Turns the zero-based page index into the tab string, so page 1 becomes "2".
                currentTab = (i + 1) + "";
                updateTabState();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initData() {
        this.orderDiscountText.setText("订单优惠券");
        this.singleDiscountText.setText("单品优惠券");
        this.orderDiscountLayout.setOnClickListener(this);
        this.singleDiscountLayout.setOnClickListener(this);
    }

    /**
     * Index 0 holds type "1" and index 1 holds type "2", matching the mapping used in onClick and
     * onPageSelected.
     */
    private void addDiscountFragments() {
        fragments.add(DiscountDetailsFragment.newInstance("1"));
        fragments.add(DiscountDetailsFragment.newInstance("2"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_order_discount_layout: {
                // A click on the tab already shown does nothing; otherwise the pager moves to
                // index 0 and the headers are redrawn.
                if (!currentTab.equals("1")) {
                    currentTab = "1";
                    viewPager.setCurrentItem(0);
                    updateTabState();
                }
                break;
            }
            case R.id.my_single_discount_layout: {
                if (!currentTab.equals("2")) {
                    viewPager.setCurrentItem(1);
                    currentTab = "2";
                    updateTabState();
                }
                break;
            }
        }
    }

    private void updateTabState() {
        // Only "1" selects the order tab; any other value highlights the single-item tab and its
        // indicator.
        if (currentTab.equals("1")) {
            orderDiscountText.setTextColor(getResources().getColor(R.color.color_31D2D0));
            orderDiscountIndicator.setVisibility(View.VISIBLE);

            singleDiscountText.setTextColor(getResources().getColor(R.color.black));
            singleDiscountIndicator.setVisibility(View.INVISIBLE);
        } else {
            orderDiscountText.setTextColor(getResources().getColor(R.color.black));
            orderDiscountIndicator.setVisibility(View.INVISIBLE);

            singleDiscountText.setTextColor(getResources().getColor(R.color.color_31D2D0));
            singleDiscountIndicator.setVisibility(View.VISIBLE);
        }

    }
}
