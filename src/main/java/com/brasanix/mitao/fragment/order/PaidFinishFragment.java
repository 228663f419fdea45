/*
 * Shows a paged, pull-to-refresh list of orders fetched with orderStatus "2"; item clicks only
 * open details or tracking. onRefresh resets pageIndex to 1 and onLoadMore advances it, then
 * loadOrders either replaces or extends orderList, which the adapter shares. The list reloads from
 * page 1 on EventBus statuses 2 and 7 and on any successful activity result. The view and its
 * EventBus registration are built once and kept until onDestroy.
 */
package com.brasanix.mitao.fragment.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.MyOrderAllActivity;
import com.brasanix.mitao.activity.shop.ExpressDetailsActivity;
import com.brasanix.mitao.activity.shop.OrderDetailsActivity;
import com.brasanix.mitao.adapter.center.OrderListAdapter;
import com.brasanix.mitao.entity.center.OrderListData;
import com.brasanix.mitao.entity.eventbus.EventMessage;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaidFinishFragment extends Fragment implements OnRefreshLoadMoreListener, OnViewClickListener {

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private RecyclerView recyclerView;
    private Context context;
    private LinearLayoutManager layoutManager;
    private OrderListAdapter adapter;
    private int pageIndex = 1;
    /**
     * The same instance is given to the adapter, so loads change it in place and then notify.
     */
    private List<OrderListData.resultBean> orderList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the view only once, so the listeners, EventBus registration and first load are
        // not repeated when the view is requested again.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.layout_xscrollview, container, false);
            context = getActivity();
            rootView.findViewById(R.id.layout_topline).setVisibility(View.GONE);

            refreshLayout = rootView.findViewById(R.id.swipe_refresh);
            recyclerView = rootView.findViewById(R.id.base_recycler);
            emptyLayout = rootView.findViewById(R.id.layout_g_knows_empty);
            emptyImage = rootView.findViewById(R.id.img_g_knows_empty);

            MaterialHeader header = new MaterialHeader(getContext());
            header.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));

            refreshLayout.setRefreshHeader(header);
            refreshLayout.setHeaderHeight(50.0F);
            refreshLayout.autoRefresh();
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setOnRefreshLoadMoreListener(this);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_mainbg));

            EventBus.getDefault().register(this);

            initRecyclerView();
            loadOrders();

        }

        return rootView;
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        orderList = new ArrayList<>();
        adapter = new OrderListAdapter(context, orderList);
        adapter.setOnViewClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        DividerItemDecorationSelf dividerItemDecoration = new DividerItemDecorationSelf(
                getActivity().getApplicationContext(), 0,
                ToastUtil.dip2px(getActivity(), 10.0F), getResources().getColor(R.color.color_mainbg));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    private void loadOrders() {
        ApiRequest<OrderListData> apiRequest = new ApiRequest<OrderListData>("api/order/getNotPayOrder.json", false,
                getActivity(), new Class[]{OrderListData.class}) {
            @Override
            public void onSuccess(OrderListData data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                // Non-empty results hide the empty view and show the list. A null or empty result
                // shows the empty image on page 1, or only stops load-more on later pages.
                if (data.getResult() != null && data.getResult().size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    if (pageIndex == 1) {
                        orderList.clear();
                        orderList.addAll(data.getResult());
                    } else {
                        orderList.addAll(data.getResult());
                    }
                    // Load-more follows the page size: a page under 10 ends paging, and 10 or more
                    // keeps it on. For example, page 1 with 10 orders keeps it on; page 2 with 3
                    // orders appends them for 13 in all and turns it off.
                    if (data.getResult().size() < 10) {
                        refreshLayout.setEnableLoadMore(false);
                    }else{
                        refreshLayout.setEnableLoadMore(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (pageIndex == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyImage.setBackgroundResource(R.drawable.empty_orderlist);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        refreshLayout.setEnableLoadMore(false);
                    }
                }
            }

            @Override
            public void onException(Exception error) {
                // Both failure callbacks stop the refresh and load-more animations and disable
                // load-more.
                super.onException(error);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(false);
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(false);
                // Only this exact server message sends the user to the login screen.
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        // Uses the same endpoint as AllOrderFragment, but with orderStatus "2".
        apiRequest.addParam("orderStatus", "2");
        apiRequest.addParam("page", pageIndex);
        apiRequest.execute();

    }

    @Override
    public void onViewClick(View view, int position) {
        // Only the details area and the second button respond here; clicks on other ids from the
        // shared adapter are ignored.
        switch (view.getId()) {
            case R.id.itemlayout_pay_details:
                // Passes the order id through the "order_id" preference for the details screen.
                SharedPrefs.putString(getActivity(), "order_id", orderList.get(position).getOrderId());
                ActivityNavigator.openActivity(getActivity(), OrderDetailsActivity.class, false, true);
                break;

            case R.id.orderbtn_dotwo:
                int two = orderList.get(position).getOrderStatus();
                // Tracking opens only for these two statuses, with the id sent as the "orderId"
                // extra.
                if (two == 22 || two == 30) {//查看物流
                    ActivityNavigator.openActivityWithExtras(getActivity(), ExpressDetailsActivity.class,
                            false, true, "orderId", orderList.get(position).getOrderId());
                }
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to any request code. The cast requires the host activity to be
        // MyOrderAllActivity.
        if (resultCode == Activity.RESULT_OK) {
            onRefresh(null);
            ((MyOrderAllActivity) getActivity()).loadAccountInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the one-time registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode delivers on the main thread, since this triggers a reload that updates views.
     * Status 2 is posted after confirm-receipt succeeds; statuses 2 and 7 both reload from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage message) {
        if(message.getStatus() == 2){
            onRefresh(null);
        }else if(message.getStatus() == 7){
            onRefresh(null);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Raised before loading, so the callback appends the next page.
        pageIndex++;
        loadOrders();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Going back to page 1 makes the callback replace the list. onRefresh ignores its
        // argument, so the null passed from the event and result handlers is accepted.
        pageIndex = 1;
        loadOrders();
    }
}
