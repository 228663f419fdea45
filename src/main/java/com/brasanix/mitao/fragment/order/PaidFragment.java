/*
 * Shows a paged, pull-to-refresh list of orders fetched with orderStatus "1", from which the user
 * can open delivery tracking, confirm receipt or open an order's details. onCreateView builds the
 * view once and caches it in rootView; it wires the refresh layout, registers with EventBus, sets
 * up the recycler and requests page 1. The page field is shared state: onRefresh resets it to 1
 * and onLoadMore increments it before calling loadOrders. loadOrders' success callback then either
 * replaces or appends to the orders list behind the adapter. Confirming receipt posts an
 * EventMessage with status 2, which this fragment's own subscriber answers by reloading page 1.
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
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.MyOrderAllActivity;
import com.brasanix.mitao.activity.shop.ExpressDetailsActivity;
import com.brasanix.mitao.activity.shop.OrderDetailsActivity;
import com.brasanix.mitao.adapter.center.OrderListAdapter;
import com.brasanix.mitao.entity.center.OrderListData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.eventbus.EventMessage;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnCompleteListener;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PaidFragment extends Fragment implements OnRefreshLoadMoreListener, OnViewClickListener {
    private View rootView;
    private Context context;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OrderListAdapter adapter;
    /**
     * The same list instance is handed to the adapter in setupRecycler; loadOrders mutates it in
     * place and then notifies the adapter, so it must not be reassigned.
     */
    private List<OrderListData.resultBean> orders;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    /**
     * One-based page number sent to the server; the success callback also reads it to choose
     * between replacing and appending.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // The body runs only the first time; later calls return the cached view, so registration
        // and the first load happen once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_xscrollview, parent, false);
            context = getActivity();

            rootView.findViewById(R.id.layout_topline).setVisibility(View.GONE);
            refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.base_recycler);
            emptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_g_knows_empty);
            emptyImage = (ImageView) rootView.findViewById(R.id.img_g_knows_empty);

            MaterialHeader header = new MaterialHeader(getContext());
            header.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));
            refreshLayout.setRefreshHeader(header);
            refreshLayout.setHeaderHeight(50.0F);
            refreshLayout.autoRefresh();
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setOnRefreshLoadMoreListener(this);
            refreshLayout.setBackgroundColor(getResources().getColor(R.color.color_mainbg));

            // Paired with the unregister in onDestroy; because this block runs once, the fragment
            // is never registered twice, which EventBus would reject with an exception.
            EventBus.getDefault().register(this);

            setupRecycler();
            loadOrders();
        }
        return rootView;
    }

    private void setupRecycler() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        orders = new ArrayList<>();
        adapter = new OrderListAdapter(context, orders);
        adapter.setOnViewClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        // Adds a 10 dp gap (converted to pixels) between rows, drawn in the page background
        // colour.
        DividerItemDecorationSelf mDividerItemDecoration = new DividerItemDecorationSelf(getActivity().getApplicationContext(), 0, ToastUtil.dip2px(getActivity(), 10.0F), getResources().getColor(R.color.color_mainbg));
        recyclerView.addItemDecoration(mDividerItemDecoration);
    }

    private void loadOrders() {
        ApiRequest<OrderListData> req = new ApiRequest<OrderListData>("api/order/getNotPayOrder.json", false, getActivity(), OrderListData.class) {
            @Override
            public void onSuccess(OrderListData orderListData) {
                // The same callback serves both refresh and load-more, so both are finished to
                // stop whichever spinner started this request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (orderListData.getResult() != null && orderListData.getResult().size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Page 1 replaces the list and later pages append; e.g. after pages 1 to 3
                    // show 30 rows, a refresh that returns 10 rows leaves 10.
                    if (page == 1) {
                        orders.clear();
                        orders.addAll(orderListData.getResult());
                    } else {
                        orders.addAll(orderListData.getResult());
                    }
                    // Only a page of 10 or more rows re-enables load-more; a shorter non-empty
                    // page leaves the flag as it was, so load-more is switched off by a later
                    // empty page. E.g. page 2 returns 4 rows and load-more stays on; page 3
                    // returns none and it is disabled.
                    if (orderListData.getResult().size() >= 10) {
                        refreshLayout.setEnableLoadMore(true);
                    }
                    adapter.notifyDataSetChanged();
                } else if (page == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyImage.setBackgroundResource(R.drawable.empty_orderlist);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    // An empty later page means there is nothing more to load; page keeps its
                    // advanced value until the next refresh resets it.
                    refreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // After a failure, load-more stays off until a successful page of 10 or more rows
                // turns it back on.
                refreshLayout.setEnableLoadMore(false);
            }

            @Override
            public void onError(ErrorRequest errorBean) {
                super.onError(errorBean);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(false);
                // Only this exact server message (signed in on another device) sends the user to
                // the login screen; any other error just stops the spinners.
                if (errorBean.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        // Status "1" selects the orders this tab lists; page is read at send time, so onLoadMore
        // and onRefresh must set it first.
        req.addParam("orderStatus", "1");
        req.addParam("page", page);
        req.execute();
    }

    @Override
    public void onViewClick(View view, final int position) {
        // position comes from the adapter and indexes orders directly.
        switch (view.getId()) {
            case R.id.orderbtn_dotwo:
                ActivityNavigator.startWithExtra(getActivity(), ExpressDetailsActivity.class, false, true, "orderId", orders.get(position).getOrderId());
                break;
            case R.id.orderbtn_dothree:
                // Receipt is confirmed only after the user accepts the dialog; position is final
                // so the callback can read it later.
                AppUtils.showConfirmDialog(getActivity(), "是否确认收货?", new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        confirmReceipt(orders.get(position).getOrderId());
                    }
                });
                break;
            case R.id.itemlayout_pay_details:
                // The order id is handed to the details screen through shared preferences under
                // "order_id" rather than an intent extra.
                SharedPrefs.putString(getActivity(), "order_id", orders.get(position).getOrderId());
                ActivityNavigator.start(getActivity(), OrderDetailsActivity.class, false, true);
                break;
        }
    }

    /**
     * Sends the order id to the confirm-goods endpoint; on a true result it posts status 2, which
     * reloads this list. A false result does nothing.
     */
    public void confirmReceipt(final String orderId) {
        ApiRequest<ReturnTrueData> req = new ApiRequest<ReturnTrueData>("api/order/updOrederConfirmGoods.json", false, getActivity(), ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData trueData) {
                if (trueData.isResult()) {
                    EventBus.getDefault().post(new EventMessage(2));
                }
            }

            @Override
            public void onError(ErrorRequest errorBean) {
                super.onError(errorBean);
                if (errorBean.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        req.addParam("orderId", orderId);
        req.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads page 1 and asks the host to reload account info; the cast requires
        // the host activity to be MyOrderAllActivity.
        if (resultCode == Activity.RESULT_OK) {
            // onRefresh ignores its argument, so passing null is enough to reset the page and
            // reload.
            onRefresh(null);
            ((MyOrderAllActivity) getActivity()).loadAccountInfo();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy rather than onDestroyView matches the once-per-instance
        // registration in onCreateView.
        EventBus.getDefault().unregister(PaidFragment.this);
    }

    /**
     * MAIN mode runs this handler on the main thread, so the reload it starts and the host view
     * calls it makes begin there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage message) {
        // Statuses 2, 3, 6 and 7 all reload page 1; only 3 also calls loadAccountInfo on the host
        // activity.
        switch (message.getStatus()) {
            // Status 2 is what confirmReceipt posts.
            case 2:
                Logger.log("确认收货");
                onRefresh(null);
                break;
            case 6:
                onRefresh(null);
                break;
            case 3:
                onRefresh(null);
                ((MyOrderAllActivity) getActivity()).loadAccountInfo();
                break;
            case 7:
                onRefresh(null);
                break;
        }
    }


    // load more
    @Override
    public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Incremented before the request so loadOrders asks for the next page and appends it.
        page++;
        loadOrders();
    }

    // refresh
    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Resetting to 1 makes the success callback clear the list before adding rows.
        page = 1;
        loadOrders();
    }
}
