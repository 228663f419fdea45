/*
 * Shows the user's orders as tab pages in a ViewPager bound to a TabLayout, with a title-bar text
 * button that opens the refund list. onCreate reads an optional "position" extra into
 * selectedPosition before initView, so the pager opens on that page and highlightTab marks the
 * matching one of four TextViews. The tab listener then keeps selectedPosition and the highlight
 * in step with later tab changes. initData fires two independent requests: one stores the customer
 * service phone in preferences under "service_phone", the other stores the account total through
 * setTotalAmount.
 */
package com.brasanix.mitao.activity.center;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.shop.RefundListActivity;
import com.brasanix.mitao.adapter.center.OrderViewPagerAdapter;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.AccountInfoData;
import com.brasanix.mitao.utils.pay.PayManager;

public class MyOrderAllActivity extends JGActivityBase {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private OrderViewPagerAdapter adapter;

    private TextView tabTextOne;
    private TextView tabTextTwo;
    private TextView tabTextThree;
    private TextView tabTextFour;
    private TextView[] tabTexts;
    /**
     * Last account total from loadAccountInfo; it stays 0 until that request succeeds, and is 0
     * when the server sends an empty total.
     */
    private double totalAmount;
    /**
     * Indexes tabTexts, so 0 to 3 highlight a tab; for any other value highlightTab leaves every
     * tab without a background.
     */
    private int selectedPosition = 0; //选中tab的位置;用于上一个页面跳转过来；

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_c_myorder);
        addFinishBackButton();
        showTitle("我的订单");
        showTextButtonFull(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(MyOrderAllActivity.this, RefundListActivity.class, false, true);
            }
        }, 48, "退款/售后", 0, 15, ((getResources().getColor(R.color.color_text_content))));

        // The default is the field's current value, 0, so a missing extra opens the first page.
        selectedPosition = getIntent().getIntExtra("position", selectedPosition);
        initView();
        initData();
    }

    /**
     * Called from the account request callback; the value is only stored here.
     */
    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout_order);
        viewPager = (ViewPager) findViewById(R.id.viewpager_order);
        adapter = new OrderViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so the adapter has to be
        // set on the line before.
        tabLayout.setupWithViewPager(viewPager);

        tabTextOne = (TextView) findViewById(R.id.tv_tablin1);
        tabTextTwo = (TextView) findViewById(R.id.tv_tablin2);
        tabTextThree = (TextView) findViewById(R.id.tv_tablin3);
        tabTextFour = (TextView) findViewById(R.id.tv_tablin4);
        // Tab i in the TabLayout must match index i here, because highlightTab uses the tab
        // position to index this array; the array also has to exist before the highlightTab call
        // below.
        tabTexts = new TextView[]{tabTextOne, tabTextTwo, tabTextThree, tabTextFour};

        // This runs before the listener below is added, so onTabSelected does not fire for the
        // initial page and the explicit highlightTab call on the next line is needed.
        viewPager.setCurrentItem(selectedPosition);
        highlightTab(selectedPosition); //对当前选中的tab设置背景样式；

        //监听碎片改变
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Example: moving to the third page selects tab 2, so selectedPosition becomes 2
                // and only tv_tablin3 gets the colored background.
                selectedPosition = tab.getPosition();
                highlightTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void initData() {
        loadAccountInfo();
        loadServicePhone();

        // Keeps up to four pages on either side of the current one in memory instead of recreating
        // them when the user switches tabs.
        viewPager.setOffscreenPageLimit(4);//可以预先加载的上、下几页数据
    }


    /**
     * 获取客服电话
     */

    private void loadServicePhone() {
        // The result is converted with toString and written to shared preferences under
        // "service_phone"; nothing is shown on this screen.
        ApiRequest<ReturnData> apiRequest = new ApiRequest<ReturnData>("api/personal/queryCustomerServicePhone", this,
                ReturnData.class) {
            @Override
            public void onSuccess(ReturnData entity) {
                Logger.debug("phone  ==" + entity.getResult().toString());
                PrefsHelper.putString(MyOrderAllActivity.this, "service_phone", entity.getResult().toString());
            }
        };
        apiRequest.execute();
    }

    public void loadAccountInfo() {

        // Built with an empty path; the full address is given through setUrl below before execute.
        ApiRequest<AccountInfoData> apiRequest =
                new ApiRequest<AccountInfoData>("", this, AccountInfoData.class) {

                    @Override
                    public void onSuccess(AccountInfoData entity) {

                        double app_amount = 0;
                        double card_amount = 0;
                        double total_amount = 0;
                        // Each amount is parsed only when non-empty; a non-numeric string makes
                        // parseDouble throw NumberFormatException inside this callback.
                        if (!TextUtils.isEmpty(entity.getResult().getApp_amount())) {
                            app_amount = Double.parseDouble(entity.getResult().getApp_amount());
                        }
                        if (!TextUtils.isEmpty(entity.getResult().getCard_amount())) {
                            card_amount = Double.parseDouble(entity.getResult().getCard_amount());
                        }

                        // Like the two fields above, total_amount is parsed only when not empty.
                        // Only the total reaches setTotalAmount.
                        if (!TextUtils.isEmpty(entity.getResult().getTotal_amount())) {
                            total_amount = Double.parseDouble(entity.getResult().getTotal_amount());
                        }

                        // Example: a total of "12.50" stores 12.5, an empty total stores 0.
                        setTotalAmount(total_amount);
                    }
                };
        apiRequest.setUrl("https://prepay.store.example/api/pay/account/info");
        apiRequest.execute();
    }

    /**
     * 高亮相应的tab
     */
    public void highlightTab(int position) {
        // One pass both sets the new highlight and clears every other tab; resource 0 removes the
        // background.
        for (int i = 0; i < tabTexts.length; i++) {
            if (i == position) {
                tabTexts[i].setBackgroundResource(R.color.color_31D2D0);
            } else {
                tabTexts[i].setBackgroundResource(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayManager.finishActivity(this);
    }


}
