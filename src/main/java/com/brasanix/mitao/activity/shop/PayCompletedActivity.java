/*
 * Shows the screen after an order has been paid. It reads the order id from shared preferences and
 * fetches the paid order's summary for the payment method and amounts. Separately, it fetches
 * random recommended goods into a two-column grid. onCreate sets up the title and a text button,
 * then initView binds the views and initData wires the grid and the view-order link before firing
 * both requests, which fill their own views independently. The back key and the done button both
 * route through onBackPressed, which goes to the main activity instead of returning to the
 * previous screen.
 */
package com.brasanix.mitao.activity.shop;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.adapter.shop.ShopGoodsAdapter;
import com.brasanix.mitao.entity.shop.OrderPayData;
import com.brasanix.mitao.entity.shop.ShopGoodsData;
import com.fensato.www.lib.util.common.DisplayUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;

public class PayCompletedActivity extends JGActivityBase {
    /**
     * Created with the field so that initData can build the adapter over it. The recommendation
     * callback refills this same instance.
     */
    private ArrayList<ShopGoodsData.result> goodsList = new ArrayList<>();
    private TextView payMethodText;
    private TextView payNumText;
    private TextView discountText;
    private TextView viewOrderText;
    private RecyclerView recommendRecycler;
    private ShopGoodsAdapter goodsAdapter;
    private String orderId;
    private String channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_pay_completed);
        // Both values come from preferences rather than the intent, so whatever order id was
        // stored last is the one queried.
        orderId = SharedPrefs.getString2(this,"order_id");
        channel = SharedPrefs.getString2(this, "channel");

        showTitleWithColorAndSize("订单支付成功", getResources().getColor(R.color.color_252122), 1, 18);
        // The done text button calls onBackPressed, so it shares the back key's navigation to the
        // main activity.
        showTextButtonWithColor(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, 4, "完成", getResources().getColor(R.color.color_898989));
        initView();
        initData();
    }

    @Override
    protected void initView() {
        payMethodText = (TextView) findViewById(R.id.tv_pay_method);
        payNumText = (TextView) findViewById(R.id.tv_pay_num);
        discountText = (TextView) findViewById(R.id.tv_discount_num);
        viewOrderText = (TextView) findViewById(R.id.tv_view_order);
        recommendRecycler = (RecyclerView) findViewById(R.id.recycler_more_you_like);

    }

    @Override
    protected void initData() {
        // Two columns, with vertical scrolling turned off on the grid itself.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recommendRecycler.setLayoutManager(gridLayoutManager);
        // The divider is given the same span count of 2 as the grid and a 7 dp gap converted to
        // pixels for the current screen density.
        DividerItemDecorationSelf dividerItem = new DividerItemDecorationSelf(this, 2, DisplayUtil.dpToPx(this, 7f), ContextCompat.getColor(this, R.color.btn_bg_gray));
        recommendRecycler.addItemDecoration(dividerItem);
        goodsAdapter = new ShopGoodsAdapter(this, goodsList);
        recommendRecycler.setAdapter(goodsAdapter);
        // Adds 10 dp of horizontal padding on each side, converted to pixels; top and bottom stay
        // at 0.
        recommendRecycler.setPadding(DisplayUtil.dpToPx(this, 10f), 0, DisplayUtil.dpToPx(this, 10f), 0);
        viewOrderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithFade(OrderDetailsActivity.class, true, false);
            }
        });


        // The two loads start back to back without waiting on each other, so their results may
        // arrive in either order.
        loadPaySummary();
        loadRecommendGoods();
    }

    private void loadPaySummary() {
        // Only the first result entry of the paid order summary is shown.
        ApiRequest<OrderPayData> request = new ApiRequest<OrderPayData>("api/order/getOrderPaySuccess.json", true, this, OrderPayData.class) {
            @Override
            public void onSuccess(OrderPayData orderPayData) {
                // A null or empty result list leaves the summary views untouched.
                if (orderPayData.getResult() != null && orderPayData.getResult().size() > 0) {
                    OrderPayData.result payData = orderPayData.getResult().get(0);
                    payMethodText.setText(payData.getPayChannel());
                    // The discount field shows the entry's amount and the paid field shows its
                    // orderAmount, each prefixed with the yuan sign; for example, an amount of 5
                    // shows as "¥5".
                    discountText.setText("¥" + payData.getAmount());
                    payNumText.setText("¥" + payData.getOrderAmount());
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onError(ErrorRequest failure) {
                super.onError(failure);
                // After the base handling, a message equal to the signed-in-on-another-device text
                // opens the login entry. Any other message is left to the base class alone.
                if(failure.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(PayCompletedActivity.this);
                }
            }
        };
        request.addParam("orderId", orderId);
        request.execute();
    }

    private void loadRecommendGoods() {
        ApiRequest<ShopGoodsData> request = new ApiRequest<ShopGoodsData>("api/goods/randomRecommendGoods", true, this, ShopGoodsData.class) {
            @Override
            public void onSuccess(ShopGoodsData goodsData) {
                // Only a non-empty result replaces the shown goods, so an empty reply keeps what
                // is already on screen.
                if (goodsData.getResult() != null && goodsData.getResult().size() > 0) {
                    goodsList.clear();
                    goodsList.addAll(goodsData.getResult());
                    goodsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onError(ErrorRequest failure) {
                super.onError(failure);
                if(failure.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(PayCompletedActivity.this);
                }
            }
        };
        request.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Goes to MainActivity with jumptowhere set to "1" instead of popping this screen off the
        // stack.
        startActivityWithExtras(MainActivity.class, true, true, "jumptowhere", "1");

    }
}
