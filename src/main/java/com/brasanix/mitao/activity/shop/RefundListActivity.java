/*
 * Shows the user's refund and after-sales orders as a paged list, loaded from getRefundOrder with
 * orderStatus "3". pageNo is the shared state: pull-to-refresh and status-7 EventBus messages
 * reset it to 1, and loading more increments it. The success handler replaces the list for page 1
 * and appends to it for later pages. An empty first page swaps in the empty-state view, and an
 * empty later page turns off loading more. Tapping a row opens its refund details by order id.
 */
package com.brasanix.mitao.activity.shop;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.center.OrderListAdapter;
import com.brasanix.mitao.entity.center.OrderListData;
import com.brasanix.mitao.entity.eventbus.EventMessage;
import com.fensato.www.lib.util.common.DisplayUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：退款-售后单列表
 **/

public class RefundListActivity extends JGActivityBase implements OnRefreshLoadMoreListener, OnViewClickListener {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OrderListAdapter orderAdapter;
    /**
     * Page sent by the next loadRefundOrders call; starts at 1 and is set by onRefresh and
     * onLoadMore before each load.
     */
    private int pageNo = 1;
    private List<OrderListData.resultBean> orderList;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_xscrollview);
        showTitle("退款/售后");
        addFinishBackButton();
        initView();
        initData();
        // Registered once the views and adapter exist, so a refresh event can be handled;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout)findViewById( R.id.swipe_refresh);
        recyclerView = (RecyclerView)findViewById(R.id.base_recycler);
        emptyLayout = (LinearLayout)findViewById( R.id.layout_g_knows_empty);
        emptyImage = (ImageView)findViewById(R.id.img_g_knows_empty);
        MaterialHeader header = new MaterialHeader(this);
        header.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0),
                getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setHeaderHeight(50.0F);
        refreshLayout.autoRefresh();
        //设置是否开启加载
        refreshLayout.setEnableLoadMore(true);
        //设置刷新
        refreshLayout.setOnRefreshLoadMoreListener(this);
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_mainbg));
    }

    @Override
    protected void initData() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        orderList = new ArrayList<>();
        orderAdapter = new OrderListAdapter(this, orderList);
        orderAdapter.setOnViewClickListener(this);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Adds a 10dp gap in the page background color between order cards.
        DividerItemDecorationSelf dividerLine = new DividerItemDecorationSelf(getApplicationContext(), 0, DisplayUtil.dp2px(this,10.0F),getResources().getColor(R.color.color_mainbg));
        recyclerView.addItemDecoration(dividerLine);
        loadRefundOrders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    private void loadRefundOrders() {
        ApiRequest<OrderListData> request = new ApiRequest<OrderListData>("api/order/getRefundOrder.json?", false, this, new Class[]{OrderListData.class}) {
            @Override
            public void onSuccess(OrderListData orderListData) {
                // Both finish calls run on every success, so neither the refresh nor the load-more
                // indicator stays running, whichever gesture started the load.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (orderListData.getResult() != null && orderListData.getResult().size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Page 1 replaces the list so a refresh drops stale rows; later pages append
                    // to it.
                    if (pageNo == 1) {
                        orderList.clear();
                        orderList.addAll(orderListData.getResult());
                    } else {
                        orderList.addAll(orderListData.getResult());
                    }
                    // A page of 10 or more rows turns loading more back on after an earlier empty
                    // page or error switched it off; a shorter non-empty page leaves the setting
                    // as it was.
                    if (orderListData.getResult().size() >= 10) {
                        refreshLayout.setEnableLoadMore(true);
                    }
                    orderAdapter.notifyDataSetChanged();
                }else if (pageNo == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyImage.setBackgroundResource(R.drawable.empty_orderlist);
                    refreshLayout.setVisibility(View.GONE);
                }else {
                    refreshLayout.setEnableLoadMore(false);
                }
            }
            @Override
            public void onException(Exception e) {
                super.onException(e);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A failure turns off loading more until a later page of 10 or more rows turns it
                // back on.
                refreshLayout.setEnableLoadMore(false);
            }
            @Override
            public void onError(ErrorRequest error) {
                super.onError(error);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(false);
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(RefundListActivity.this);
                }
            }
        };
        // The orderStatus filter is the same fixed value for every page.
        request.addParam("orderStatus","3");
        request.addParam("page", pageNo);
        request.execute();
    }

    @Override
    public void onViewClick(View view, int position) {
        // position indexes orderList, the same list the adapter displays.
        ActivityNavigator.navigate(this, RefundDetailsActivity.class, false, true, "orderId", orderList.get(position).getOrderId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage event) {
        // Status 7 is posted by RefundExpressActivity after a shipping submission succeeds, and it
        // reloads the list from page 1. onRefresh ignores its argument, so null is passed.
        if (event.getStatus()== 7) {
            Logger.debug("退款列表刷新");
            onRefresh(null);
        }
    }

    @Override
    public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // The page number moves forward before the request is sent.
        pageNo += 1;
        loadRefundOrders();
    }

    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        pageNo = 1;
        loadRefundOrders();
    }
}
