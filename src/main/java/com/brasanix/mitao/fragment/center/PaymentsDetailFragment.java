/*
 * Hosts two IncomePayFragment pages in a ViewPager under a two-tab header, the first page showing
 * an income type and the second an expense type. The "type" argument picks the APP or the CARD
 * pair of record types when the pages are built. Page swipes and tab clicks keep the type field at
 * "1" or "2" in step with the visible page, and updateTabStyle colors the selected tab and shows
 * its indicator.
 */
package com.brasanix.mitao.fragment.center;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.center.PaymentsViewPagerAdapter;
import com.brasanix.mitao.entity.center.PaymentDetailsData;

import java.util.ArrayList;
import java.util.List;

public class PaymentsDetailFragment extends Fragment implements View.OnClickListener {

    private LinearLayout orderDiscountLayout, singleDiscountLayout;
    private TextView orderDiscountText, singleDiscountText;
    private View singleDiscountIndicator, orderDiscountIndicator;
    private ViewPager viewPager;
    /**
     * Record type strings passed to IncomePayFragment, which sends them as its request type.
     */
    private final String incomeType = "APP_INCOME";
    private final String expensesType = "APP_EXPENSES";
    private final String frozenType = "APP_FROZEN ";
    private final String cardIncomeType = "CARD_INCOME";
    private final String cardExpensesType = "CARD_EXPENSES";

    private List<Fragment> fragments = new ArrayList<>();
    private PaymentsViewPagerAdapter pagerAdapter;
    private String type = "1";//1:APP记录，2：CARD记录

    private List<PaymentDetailsData> payments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before inflating. "1" selects the APP record types, and any other value selects the
        // card types.
        type = getArguments().getString("type");
        return inflater.inflate(R.layout.layout_payments_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        orderDiscountLayout = (LinearLayout) view.findViewById(R.id.my_order_discount_layout);
        singleDiscountLayout = (LinearLayout) view.findViewById(R.id.my_single_discount_layout);
        orderDiscountText = (TextView) view.findViewById(R.id.tv_order_discount);
        singleDiscountText = (TextView) view.findViewById(R.id.tv_single_discount);
        singleDiscountIndicator = (View) view.findViewById(R.id.single_discount_indicator);
        orderDiscountIndicator = (View) view.findViewById(R.id.order_discount_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.vp_details);
        orderDiscountText.setText("收入");
        singleDiscountText.setText("支出");
        orderDiscountLayout.setOnClickListener(this);
        singleDiscountLayout.setOnClickListener(this);
        // Cleared first because fields outlive the view. A view rebuilt for the same fragment
        // instance would otherwise hold four pages.
        fragments.clear();
        if (type.equals("1")) {
            fragments.add(IncomePayFragment.newInstance(incomeType));
            fragments.add(IncomePayFragment.newInstance(expensesType));
        } else {
            fragments.add(IncomePayFragment.newInstance(cardIncomeType));
            fragments.add(IncomePayFragment.newInstance(cardExpensesType));
        }
        // from here on the field tracks the selected tab, which starts at the first page
        type = "1";
        // The child fragment manager nests the two list pages under this fragment.
        pagerAdapter = new PaymentsViewPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Paints the initial state, with the first tab highlighted to match page 0.
        updateTabStyle();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 becomes "1" and position 1 becomes "2", the same values onClick sets.
                type = (position + 1) + "";
                updateTabStyle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_order_discount_layout:
                // A tap on the already selected tab does nothing.
                if (!type.equals("1")) {
                    type = "1";
                    viewPager.setCurrentItem(0);
                    updateTabStyle();
                }
                break;
            case R.id.my_single_discount_layout:
                if (!type.equals("2")) {
                    // Changing pages through setCurrentItem also fires onPageSelected, which sets
                    // type to the same value.
                    viewPager.setCurrentItem(1);
                    type = "2";
                    updateTabStyle();
                }
                break;
        }
    }

    /**
     * Any type other than "1" highlights the second tab.
     */
    private void updateTabStyle() {
        if (type.equals("1")) {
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

    /**
     * Factory that stores the record-family value under the "type" key read in onCreateView.
     */
    public static Fragment newInstance(String type) {
        Fragment fragment = new PaymentsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }
}
