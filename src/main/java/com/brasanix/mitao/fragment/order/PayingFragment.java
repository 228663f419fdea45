/*
 * Lists orders fetched with orderStatus "0" in a paged, pull-to-refresh list, and lets the user
 * contact support, cancel an order, pay for one or open its details. Paying stores the tapped row
 * in selectedPosition, fetches the account balance to show PayModePopup, then routes the chosen
 * channel either through a password check and PayPwdActivity (balance) or straight to payOrder
 * with "WX" or "ALI". payOrder sets paySuccess and passes the order to PayManager. A later
 * EventMessage with status 1 opens PayCompletedActivity only while paySuccess is set, and status 5
 * clears it. Cancelling runs through a confirm dialog whose callback is this fragment's
 * onComplete, then posts status 3, which reloads page 1 and the host's account info.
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
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.MyOrderAllActivity;
import com.brasanix.mitao.activity.center.SettingPayPasswordActivity;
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
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.pay.PayManager;
import com.brasanix.mitao.utils.listener.OnCompleteListener;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.brasanix.mitao.views.popup.PayModePopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PayingFragment extends Fragment implements OnRefreshLoadMoreListener, OnCompleteListener, OnViewClickListener,PayModePopup.PayConfirmListener {
    private View rootView;
    private Context context;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OrderListAdapter adapter;
    /**
     * The same list instance backs the adapter; every step that uses selectedPosition indexes into
     * it.
     */
    private List<OrderListData.resultBean> orders;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private int page = 1;
    /**
     * Assigned only when the balance request succeeds; onPayConfirm and payOrder dismiss it, so
     * the popup must have been shown first.
     */
    private PayModePopup payDialog;
    private PayManager payHelper;

    /**
     * Set once the server accepts the payment channel; it lets a status-1 event open the
     * completion screen only for a payment started here. Statuses 1 and 5 clear it.
     */
    private boolean paySuccess = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // Initialisation runs once per instance; later calls return the cached view, so EventBus
        // registration is not repeated.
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

        DividerItemDecorationSelf mDividerItemDecoration = new DividerItemDecorationSelf(getActivity().getApplicationContext(), 0, ToastUtil.dip2px(getActivity(), 10.0F), getResources().getColor(R.color.color_mainbg));
        recyclerView.addItemDecoration(mDividerItemDecoration);

        // The pay helper is fetched and pointed at the current activity before any payment can
        // start.
        payHelper = PayManager.getInstance(getActivity());
        payHelper.setActivity(getActivity());
    }

    private void loadOrders() {
        ApiRequest<OrderListData> req = new ApiRequest<OrderListData>("api/order/getNotPayOrder.json", false, getActivity(), OrderListData.class) {
            @Override
            public void onSuccess(OrderListData orderListData) {
                // Shared by refresh and load-more, so both spinners are stopped.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (orderListData.getResult() != null && orderListData.getResult().size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    // Page 1 replaces the rows; later pages are appended.
                    if (page == 1) {
                        orders.clear();
                        orders.addAll(orderListData.getResult());
                    } else {
                        orders.addAll(orderListData.getResult());
                    }
                    // A full page of 10 or more keeps load-more on; an empty later page turns it
                    // off.
                    if (orderListData.getResult().size() >= 10) {
                        refreshLayout.setEnableLoadMore(true);
                    }
                    adapter.notifyDataSetChanged();
                } else if (page == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyImage.setBackgroundResource(R.drawable.empty_orderlist);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(false);
            }

            @Override
            public void onError(ErrorRequest errorBean) {
                super.onError(errorBean);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.setEnableLoadMore(false);

                // Only this exact signed-in-elsewhere message opens the login screen.
                if (errorBean.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        // Status "0" selects the orders this tab lists.
        req.addParam("orderStatus", "0");
        req.addParam("page", page);
        req.execute();
    }

    /**
     * Holds -1 until a cancel or pay button is tapped; the popup amount, payOrder, onComplete and
     * the success navigation all index orders with it, so it must still be a valid index when they
     * run.
     */
    private int selectedPosition = -1;

    @Override
    public void onViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.orderbtn_doone:
                AppUtils.contactGuwen(getContext());
                break;
            case R.id.orderbtn_dotwo:
                selectedPosition = position;
                // Passing this as the listener makes an accepted dialog call onComplete, which
                // cancels the order at selectedPosition.
                AppUtils.showConfirmDialog(getActivity(), "确认取消该订单吗?", this);
                break;
            case R.id.orderbtn_dothree:
                selectedPosition =position;
                showPayDialog();
                break;
            case R.id.itemlayout_pay_details:
                SharedPrefs.putString(getActivity(), "order_id", orders.get(position).getOrderId());
                ActivityNavigator.start(getActivity(), OrderDetailsActivity.class, false, true);
                break;
        }
    }

    public void showPayDialog() {
        // The URL is set just before execute. Both the balance and the order's pay amount are
        // parsed with Double.parseDouble, which throws NumberFormatException on non-numeric text.
        ApiRequest<AccountInfoData> req = new ApiRequest<AccountInfoData>("", true, getContext(), AccountInfoData.class) {
            @Override
            public void onSuccess(AccountInfoData accountData) {
                double amount = Double.parseDouble(accountData.getResult().getTotal_amount());
                payDialog = AppUtils.showPopupAt(rootView.findViewById(R.id.layout_root), getActivity(), Double.parseDouble(orders.get(selectedPosition).getPayAmount()), amount, PayingFragment.this);
            }
        };
        req.setUrl("https://prepay.shop.example/api/pay/account/info");
        req.execute();
    }


    @Override
    public void onPayConfirm(String channel) {
        // The popup is closed first. Codes "2", "4" and "5" map to balance, WX and ALI; any other
        // code only closes it.
        payDialog.dismiss();
        Logger.log("channel===" + channel);
        if (channel.equals("2")) {//余额支付
            checkPayPassword();
        } else if (channel.equals("4")) {//微信
            payOrder(selectedPosition, "WX");
        } else if (channel.equals("5")) {//支付宝
            payOrder(selectedPosition, "ALI");
        }
    }

    /**
     * Reads the result as a JSON string and its hasPwd field. "Y" opens PayPwdActivity for result
     * with request code 200; anything else, including a missing field, opens
     * SettingPayPasswordActivity without a result, so no payment follows. Errors and exceptions
     * are ignored with no handling.
     */
    private void checkPayPassword() {
        ApiRequest<ReturnData> req = new ApiRequest<ReturnData>("", true, getActivity(), ReturnData.class) {
            @Override
            public void onSuccess(ReturnData returnData) {
                String jg = returnData.getResult();
                Logger.logWithTag("jg", jg);
                JSONObject json = (JSONObject) JSON.parse(jg);
                String isSetPass = null;
                try {
                    isSetPass = json.getString("hasPwd");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(isSetPass) && isSetPass.equals("Y")) {
                    startActivityForResult(new Intent(getActivity(), PayPwdActivity.class), 200);
                    // A zero transition animation makes the password screen appear without
                    // animation.
                    getActivity().overridePendingTransition(0, 0);
                } else {
                    startActivity(new Intent(getActivity(), SettingPayPasswordActivity.class).putExtra("type", "0"));
                }
            }

            @Override
            public void onError(ErrorRequest errorBean) {

            }

            @Override
            public void onException(Exception e) {

            }
        };
        req.setUrl("https://prepay.shop.example/api/pay/pwd/judge.json");
        req.execute();
    }

    /**
     * Both callers pass selectedPosition, so the position sent here and the one read in onSuccess
     * refer to the same row.
     */
    public void payOrder(final int position, String payChannel) {
        ApiRequest<ReturnTrueData> req = new ApiRequest<ReturnTrueData>("api/order/updOrderPayMent.json", false, getActivity(), ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData trueData) {
                if (trueData.isResult()) {
                    // The flag is set before the order reaches PayManager so that a status-1 event
                    // raised by the payment is accepted.
                    paySuccess = true;
                    SharedPrefs.putBoolean(getActivity(), "is_close", true);
                    payHelper.pay(orders.get(selectedPosition).getOrderId(), orders.get(selectedPosition).getPayPlanCode());
                    payDialog.dismiss();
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
        req.addParam("orderId", orders.get(position).getOrderId());
        req.addParam("payChannel", payChannel);
        req.execute();

    }

    @Override
    public void onComplete() {
        // Called by the cancel confirmation dialog; selectedPosition was set when the cancel
        // button was tapped.
        cancelOrder(orders.get(selectedPosition).getOrderId());
    }

    public void cancelOrder(String orderId) {
        ApiRequest<ReturnTrueData> req = new ApiRequest<ReturnTrueData>("api/order/updCancelOrder.json", true, getActivity(), ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData trueData) {
                // A true result shows a toast and posts status 3, which this fragment answers by
                // reloading page 1 and the host's account info.
                if (trueData.isResult()) {
                    ToastUtil.show(context, "取消成功");
                    EventBus.getDefault().post(new EventMessage(3));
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
        // The cast below requires the host activity to be MyOrderAllActivity.
        if (resultCode == Activity.RESULT_OK && requestCode != 200) {
            // Any RESULT_OK other than the password screen's reloads page 1; the BALANCE
            // payment below uses selectedPosition on the current list.
            onRefresh(null);
            ((MyOrderAllActivity) getActivity()).loadAccountInfo();
        }
        // Request code 200 is the password screen started by checkPayPassword; RESULT_OK from it
        // goes on to pay the selected order from the balance.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            //去支付
            payOrder(selectedPosition,"BALANCE");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in onCreateView.
        EventBus.getDefault().unregister(PayingFragment.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage message) {
        switch (message.getStatus()) {
            case 5:
                Logger.log("付款失败");
                // Clearing the flag stops a later status-1 event from opening the completion
                // screen for this failed attempt.
                if (paySuccess) paySuccess = false;
                break;
            case 1:
                // Channel "2" and the selected order id are written to shared preferences before
                // PayCompletedActivity opens; the flag is then cleared so a repeated event does
                // not open it twice.
                if (paySuccess) {
                    Logger.log("付款成功 PayingFragment");
                    SharedPrefs.putString(getActivity(), "channel", "2");
                    SharedPrefs.putString(getActivity(), "order_id", orders.get(selectedPosition).getOrderId());
                    ActivityNavigator.start(getActivity(), PayCompletedActivity.class, false, true);
                    paySuccess = false;
                }
                break;
            // Statuses 6 and 3 both reload page 1 and refresh the host's account info; 3 is what
            // cancelOrder posts.
            case 6:
                onRefresh(null);
                ((MyOrderAllActivity) getActivity()).loadAccountInfo();
                break;
            case 3:
                onRefresh(null);
                ((MyOrderAllActivity) getActivity()).loadAccountInfo();
                break;
        }
    }

    // load more
    @Override
    public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // The page is advanced before the request, so the next page is fetched and appended.
        page++;
        loadOrders();
    }

    // refresh
    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        // Going back to page 1 makes the success callback clear the list first.
        page = 1;
        loadOrders();
    }
}
