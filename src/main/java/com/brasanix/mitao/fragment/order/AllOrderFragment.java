/*
 * Shows a paged, pull-to-refresh list of orders fetched with orderStatus "3" and handles the
 * actions on each order: opening details or tracking, cancelling, confirming receipt and paying.
 * onRefresh sets pageIndex back to 1 and onLoadMore advances it, then loadOrders either replaces
 * or extends orderList, which the adapter shares. Actions that need the order later store its
 * index in clickedPosition. Payment runs in this order: account lookup, mode popup, an optional
 * password check, a server update, and then the hand-off to PayManager. Results come back as
 * EventBus messages that reload the list or open the completion page.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.MyOrderAllActivity;
import com.brasanix.mitao.activity.center.SettingPayPasswordActivity;
import com.brasanix.mitao.activity.shop.ExpressDetailsActivity;
import com.brasanix.mitao.activity.shop.OrderDetailsActivity;
import com.brasanix.mitao.activity.shop.PayCompletedActivity;
import com.brasanix.mitao.activity.shop.PayPwdActivity;
import com.brasanix.mitao.adapter.center.OrderListAdapter;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.AccountInfoData;
import com.brasanix.mitao.entity.center.OrderListData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.eventbus.EventMessage;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.pay.PayManager;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnCompleteListener;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.brasanix.mitao.views.popup.PayModePopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as four listeners at once: for the refresh layout, for the adapter's clicks, as the cancel
 * dialog's completion callback and as the pay popup's confirm callback.
 */
public class AllOrderFragment extends Fragment implements OnRefreshLoadMoreListener, OnCompleteListener, OnViewClickListener, PayModePopup.PayConfirmListener {

    private View rootView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Context context;
    private LinearLayoutManager layoutManager;
    private OrderListAdapter adapter;
    /**
     * A 1-based page number sent as "page"; onRefresh resets it to 1 and onLoadMore raises it
     * before each load.
     */
    private int pageIndex = 1;
    /**
     * The same instance is handed to the adapter in initRecyclerView, so it is changed in place
     * and followed by notifyDataSetChanged rather than replaced.
     */
    private List<OrderListData.resultBean> orderList;
    private PayManager payManager;

    /**
     * Index into orderList of the order whose cancel or payment is in progress, and -1 until the
     * first such click. onComplete, showPayDialog, the payment success callback and the status-1
     * event all read it later, so it must still point at the same order when they run.
     */
    private int clickedPosition = -1;
    /**
     * True only between a payment update the server accepted and the next status 1 or 5 event, so
     * a status 1 event opens the completion page only for a payment started here.
     */
    private boolean payPending = false;//付款等待
    /**
     * Holds the popup returned by showPopupAt; it is dismissed when a channel is picked and again
     * after a successful payment update.
     */
    private PayModePopup payDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Builds the view only once and returns the cached rootView on later calls, so the
        // listeners, EventBus registration and first load are not repeated when the view is
        // requested again.
        if (rootView == null) {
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

            // Must run before loadOrders, because the success callback writes into the orderList
            // and adapter created there.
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
        // Gets the shared PayManager and points it at the current activity; confirmPayment's
        // success path uses it to start the payment.
        payManager = PayManager.getInstance(getActivity());
        payManager.setActivity(getActivity());
    }

    private void loadOrders() {
        ApiRequest<OrderListData> apiRequest = new ApiRequest<OrderListData>("api/order/getNotPayOrder.json", true,
                getActivity().getApplicationContext(), new Class[]{OrderListData.class}) {
            @Override
            public void onSuccess(OrderListData data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                // A non-empty result hides the empty view. A null or empty result shows the empty
                // image on page 1; on later pages it only turns off load-more, since nothing is
                // left to fetch.
                if (data.getResult() != null && data.getResult().size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);

                    // Page 1 replaces the list; later pages append to it.
                    if (pageIndex == 1) {
                        orderList.clear();
                        orderList.addAll(data.getResult());
                    } else {
                        orderList.addAll(data.getResult());
                    }
                    // A full page of 10 or more turns load-more back on, and a shorter page leaves
                    // the setting as it was. For example, page 1 with 4 orders keeps the setting
                    // from onCreateView; the next pull then returns an empty page 2, which
                    // disables it.
                    if (data.getResult().size() >= 10) {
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
                // This exact server message sends the user to the login screen; any other error
                // gets only the superclass handling.
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        apiRequest.addParam("orderStatus", "3");
        apiRequest.addParam("page", pageIndex);
        apiRequest.execute();

    }

    @Override
    public void onViewClick(View view, final int position) {
        // Items report clicks by view id together with their adapter position, which indexes
        // orderList directly because the adapter shows that list.
        switch (view.getId()) {
            case R.id.itemlayout_pay_details:
                openOrderDetails(orderList.get(position).getOrderId());
                break;
            case R.id.orderbtn_doone:
                AppUtils.contactGuwen(getContext());
                break;
            case R.id.orderbtn_dotwo:
                int status = orderList.get(position).getOrderStatus();
                // What the button does depends on the order's status; any status not matched here
                // does nothing.
                if (status == 10) {//取消订单
                    // Stored because the confirm dialog calls back onComplete without a position.
                    clickedPosition = position;
                    AppUtils.showConfirmDialog(getActivity(), "确认取消该订单吗?", this);
                } else if (status == 22 || status == 30) {//查看物流
                    openExpressDetails(orderList.get(position).getOrderId());
                }
                break;

            case R.id.orderbtn_dothree:
                Logger.log("付款付款付款");
                int three = orderList.get(position).getOrderStatus();
                if (three == 10) {//付款
                    clickedPosition = position;
                    showPayDialog();
                } else if (three == 22) {//确认收货
                    // This dialog uses its own listener, which captures the final position, so
                    // receipt confirmation does not depend on clickedPosition.
                    AppUtils.showConfirmDialog(getActivity(), "是否确认收货?", new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            confirmReceipt(orderList.get(position).getOrderId());
                        }
                    });
                }
                break;
        }
    }

    public void showPayDialog() {
        // Fetches the account first so the popup can show the account total next to the order's
        // pay amount; both values arrive as strings and are parsed with Double.parseDouble. The
        // path is empty, and setUrl supplies the full address before execute.
        ApiRequest<AccountInfoData> accountReq = new ApiRequest<AccountInfoData>("", true,
                getContext(), new Class[]{AccountInfoData.class}) {
            @Override
            public void onSuccess(AccountInfoData data) {
                double totalAmount = Double.parseDouble(data.getResult().getTotal_amount());
                payDialog = AppUtils.showPopupAt(
                        rootView.findViewById(R.id.layout_root),
                        getActivity(),
                        Double.parseDouble(orderList.get(clickedPosition).getPayAmount()),
                        totalAmount,
                        AllOrderFragment.this);
            }
        };
        accountReq.setUrl("https://prepay.store.example/api/pay/account/info");
        accountReq.execute();
    }

    /**
     * 打开订单详情
     */
    public void openOrderDetails(String orderId) {
        // Passes the order id by storing it in shared preferences under "order_id", not as an
        // intent extra.
        SharedPrefs.putString(getActivity(), "order_id", orderId);
        ActivityNavigator.openActivity(getActivity(), OrderDetailsActivity.class, false, true);
    }

    /**
     * 打开物流详情
     */
    public void openExpressDetails(String orderId) {
        // Here the id is sent as the intent extra "orderId".
        ActivityNavigator.openActivityWithExtras(getActivity(), ExpressDetailsActivity.class,
                false, true, "orderId", orderId);
    }

    /**
     * 确认付款
     */
    public void confirmPayment(final int index, String payChannel) {

        // Server-side step before the actual payment: it records the chosen channel for the order,
        // and only a true result goes on to PayManager.
        ApiRequest<ReturnTrueData> req = new ApiRequest<ReturnTrueData>
                ("api/order/updOrderPayMent.json", false, getActivity(),
                        new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                if (data.isResult()) {
                    // Set before the payment starts, so the status 1 event that follows a
                    // successful payment is recognised.
                    payPending = true;//支付等待
                    SharedPrefs.putBoolean(getActivity(), "is_close", true);
                    // Uses clickedPosition rather than index; every caller in this class passes
                    // clickedPosition, so both refer to the same order.
                    payManager.pay(orderList.get(clickedPosition).getOrderId(), orderList.get(clickedPosition).getPayPlanCode());
                    payDialog.dismissWithAnimation();
                }
            }
            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        req.addParam("orderId", orderList.get(index).getOrderId());
        req.addParam("payChannel", payChannel);
        req.execute();
    }

    /**
     * 确认收货
     */
    public void confirmReceipt(String orderId) {
        ApiRequest<ReturnTrueData> req = new ApiRequest<ReturnTrueData>
                ("api/order/updOrederConfirmGoods.json",
                        false, getActivity(),
                        new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                if (data.isResult()) {
                    Logger.log("确认收货成功");
                    // Status 2 reaches the last branch of onEventMessage, which reloads this list.
                    EventBus.getDefault().post(new EventMessage(2));
                }
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        req.addParam("orderId", orderId);
        req.execute();
    }

    /**
     * Called by the cancel confirm dialog, which got this fragment as its listener in onViewClick;
     * clickedPosition was set just before the dialog was shown.
     */
    @Override
    public void onComplete() {
        //取消订单
        cancelOrder(orderList.get(clickedPosition).getOrderId());
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String id) {
        ApiRequest<ReturnTrueData> req = new ApiRequest<ReturnTrueData>
                ("api/order/updCancelOrder.json",
                        true, getActivity(),
                        new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                if (data.isResult()) {
                    ToastUtil.showToast(context, "取消成功");
                    // Status 3 makes onEventMessage reload this list and refresh the host
                    // activity's account info.
                    EventBus.getDefault().post(new EventMessage(3));
                }
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        req.addParam("orderId", id);
        req.execute();
    }

    @Override
    public void onPayConfirm(String channel) {
        // The popup closes before the branch, so an unmatched channel simply closes it.
        payDialog.dismissWithAnimation();
        Logger.log("channel===" + channel);
        // Balance payment needs a password first, so it goes through checkPayPassword and comes
        // back via onActivityResult; the other two channels update the order at once.
        if (channel.equals("2")) {
            checkPayPassword();//余额支付
        } else if (channel.equals("4")) {
            confirmPayment(clickedPosition, "WX");//微信支付
        } else if (channel.equals("5")) {
            confirmPayment(clickedPosition, "ALI");//支付宝支付
        }
    }

    /**
     * 查询是否设置支付密码
     */
    private void checkPayPassword() {
        ApiRequest<ReturnData> req = new ApiRequest<ReturnData>("", true,
                getActivity(), new Class[]{ReturnData.class}) {
            @Override
            public void onSuccess(ReturnData data) {
                // The result is itself a JSON string parsed with fastjson. If the "hasPwd" lookup
                // throws, hasPwd stays null and the user is sent to set a password.
                String jg = data.getResult();
                Logger.logWithTag("jg", jg);
                JSONObject jsonObject = (JSONObject) JSON.parse(jg);
                String hasPwd = null;
                try {
                    hasPwd = jsonObject.getString("hasPwd");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(hasPwd) && hasPwd.equals("Y")) {
                    // Request code 200 ties this screen to onActivityResult, which finishes a
                    // balance payment when it returns RESULT_OK; overridePendingTransition(0, 0)
                    // removes the switch animation.
                    startActivityForResult(new Intent(getActivity(), PayPwdActivity.class), 200);
                    getActivity().overridePendingTransition(0, 0);
                } else {
                    // No password is set yet, so this opens the setup screen with type "0"; it
                    // returns no result here, so the payment does not resume on its own.
                    startActivity(new Intent(getActivity(), SettingPayPasswordActivity.class).putExtra("type", "0"));
                }
            }

            @Override
            public void onException(Exception error) {
            }

            @Override
            public void onRequestError(ErrorRequest error) {
            }
        };
        req.setUrl("https://prepay.store.example/api/pay/pwd/judge.json");
        req.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the one-time registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode runs this on the main thread, where it starts activities and reloads lists.
     * Status 1 means payment succeeded, 5 ends a pending payment, 3 follows a cancel and
     * also calls the host activity, and anything else reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage message) {
        if (message.getStatus() == 1) {
            if (payPending) {//如果是支付成功
                Logger.log("付款成功  AllOrderFragment");
                //支付成功跳转到支付完成页面
                SharedPrefs.putString(getActivity(), "channel", "2");//余额支付
                // Stores channel "2" and the order id for the completion page. clickedPosition
                // still points at the paid order, because only another cancel or pay click changes
                // it.
                SharedPrefs.putString(getActivity(), "order_id", orderList.get(clickedPosition).getOrderId());
                ActivityNavigator.openActivity(getActivity(), PayCompletedActivity.class, false, true);
                payPending = false;
            }
        } else if (message.getStatus() == 5) {
            if (payPending) {
                payPending = false;
            }
        } else if (message.getStatus() == 3) {
            // onRefresh ignores its argument, so null is accepted. The cast requires the host
            // activity to be MyOrderAllActivity.
            onRefresh(null);
            ((MyOrderAllActivity) getActivity()).loadAccountInfo();
        } else {
            Logger.log("确认收货or删除订单");
            onRefresh(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the password screen (request 200) finishes a balance
        // payment; cancelling that screen leaves the order unpaid and payPending unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 200) {
                confirmPayment(clickedPosition, "BALANCE");//余额支付
            }
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Raised before loading so the request asks for the next page; the success callback then
        // appends, because pageIndex is no longer 1.
        pageIndex++;
        loadOrders();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Resetting to 1 makes the success callback replace orderList instead of appending to it.
        pageIndex = 1;
        loadOrders();
    }
}
