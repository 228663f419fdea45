/*
 * Shows the after-sale refund details of one order, fetched by the order id passed in the
 * launching intent. onCreate binds the views, then initData sets up the product list and starts
 * loadRefundDetail, whose success callback fills the text views through showRefundInfo and refills
 * the list the adapter shares. The refund status from the server picks the hint texts, the
 * optional address or express panels and the label of one action button. onClick routes by that
 * label to reapplying, cancelling through a confirm dialog and onComplete, or entering return
 * shipping. An EventBus message with status 7 scrolls the screen to the top and reloads it.
 */
package com.brasanix.mitao.activity.shop;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.shop.RefundProductAdapter;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.eventbus.EventMessage;
import com.brasanix.mitao.entity.shop.RefundData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.listener.OnCompleteListener;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.views.DividerItemDecorationSelf;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//售后退款 详情
public class RefundDetailsActivity extends JGActivityBase implements View.OnClickListener, OnCompleteListener {

    /**
     * Read from the intent in onCreate and sent with both the detail request and the cancel
     * request.
     */
    private String orderId;     //订单号
    /**
     * Empty until the first successful detail load, which fills it in showRefundInfo; the cancel
     * request and the express screen both need it.
     */
    private String refundOrderId;       //退款订单号

    //订单和支付方式
    private TextView refundStatusText, hintPrimaryText, hintSecondaryText;  //退款状态  退款提示主行 次行
    private TextView typeText, accountStatusText, accountText, moneyText;    //退款类型  退回状态  退款方式  退款金额
    private TextView reasonText, timeText;  //申请原因  申请时间
    private RecyclerView productList;
    /**
     * This same list instance is handed to the adapter, so each reload clears and refills it in
     * place instead of replacing it.
     */
    private List<RefundData.ResultBean.GoodsDetailBean> goodsDetails;
    private RefundProductAdapter productAdapter;
    private TextView actionButton;
    private ScrollView scrollView;

    //如果是官方同意退货 才会有退货地址
    private LinearLayout addressLayout, expressLayout;  //退货地址  快递信息
    private TextView addressText, personNameText, phoneText, messageText;   //退货详情
    //如果是自主填写快递才会有快递

    private TextView expressCompanyText, expressNumText, expressMessageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_refunddetails);
        showTitle("退款/售后详情");
        addFinishBackButton();
        // Read before initData runs, because initData starts the request that sends this id.
        orderId = getIntent().getStringExtra("orderId");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollview_refunddetails);
        refundStatusText = (TextView) findViewById(R.id.tv_refund_Status);
        hintPrimaryText = (TextView) findViewById(R.id.tv_refund_Hint1);
        hintSecondaryText = (TextView) findViewById(R.id.tv_refund_Hint2);

        addressLayout = (LinearLayout) findViewById(R.id.layout_refund_addressinfo);
        addressText = (TextView) findViewById(R.id.tv_refund_address);
        personNameText = (TextView) findViewById(R.id.tv_refund_personName);
        phoneText = (TextView) findViewById(R.id.tv_refund_phone);
        messageText = (TextView) findViewById(R.id.tv_refund_message);

        typeText = (TextView) findViewById(R.id.tv_refund_type);
        moneyText = (TextView) findViewById(R.id.tv_refund_money);
        accountStatusText = (TextView) findViewById(R.id.tv_refund_accountstatus);
        accountText = (TextView) findViewById(R.id.tv_refund_account);

        productList = (RecyclerView) findViewById(R.id.recycler_refund_product);

        reasonText = (TextView) findViewById(R.id.tv_refund_reason);
        timeText = (TextView) findViewById(R.id.tv_refund_time);
        actionButton = (TextView) findViewById(R.id.tv_refund_result);
        actionButton.setOnClickListener(this);

        expressLayout = (LinearLayout) findViewById(R.id.layout_refund_express);
        expressCompanyText = (TextView) findViewById(R.id.tv_refund_expresscompany);
        expressNumText = (TextView) findViewById(R.id.tv_refund_expressnum);
        expressMessageText = (TextView) findViewById(R.id.tv_refund_expressmessage);
    }

    @Override
    protected void initData() {
        goodsDetails = new ArrayList<>();
        productAdapter = new RefundProductAdapter(this, goodsDetails);
        productList.setLayoutManager(new LinearLayoutManager(this));
        // Turning nested scrolling off lets the list scroll together with the outer ScrollView
        // instead of on its own.
        productList.setNestedScrollingEnabled(false);
        productList.setAdapter(productAdapter);
        productList.setNestedScrollingEnabled(false);
        // The 10 dp spacing is converted to pixels for the current screen density before being
        // given to the divider.
        DividerItemDecorationSelf decorationSelf = new DividerItemDecorationSelf(getApplicationContext(), LinearLayout.HORIZONTAL, ToastUtil.dp2px(this, 10.0F), 0);
        productList.addItemDecoration(decorationSelf);
        loadRefundDetail();
        // Registered after the first load starts and unregistered in onDestroy, so status 7
        // messages reach onEventMessage for the activity's lifetime.
        EventBus.getDefault().register(this);
    }

    public void loadRefundDetail() {
        ApiRequest<RefundData> request = new ApiRequest<RefundData>("api/shop/getRefundDetail.json", this, new Class[]{RefundData.class}) {
            @Override
            public void onSuccess(RefundData refundData) {
                // A null body hides the whole scroll view rather than showing empty fields.
                if (refundData != null) {
                    scrollView.setVisibility(View.VISIBLE);
                    Logger.log("result  ==" + refundData.getResult().toString());
                    // Text fields are filled before the product rows, and the adapter is then told
                    // the whole list changed.
                    showRefundInfo(refundData.getResult());
                    goodsDetails.clear();
                    goodsDetails.addAll(refundData.getResult().getGoodsDetail());
                    productAdapter.notifyDataSetChanged();
                } else {
                    scrollView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onException(Exception error) {
                super.onException(error);
                // On an exception or an error response the details stay hidden after the base
                // class has handled it.
                scrollView.setVisibility(View.GONE);
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
                scrollView.setVisibility(View.GONE);
            }
        };
        request.addParam("orderId", orderId);
        request.execute();
    }

    private void showRefundInfo(RefundData.ResultBean resultBean) {
        refundOrderId = resultBean.getRefundOrderId();
        int refundStatus = resultBean.getRefundStatus();
        typeText.setText(resultBean.getRefundTypeName());   //申请类型
        // Status 46 is handled apart from all other codes: the account label reads as already
        // returned and the second hint shows the refund time. Each branch sets only the views it
        // names, so other views keep the state left by the layout or by an earlier load.
        if (refundStatus == 46) {
            accountStatusText.setText("已退回:");
            hintPrimaryText.setText(getResources().getString(R.string.refund_success_hint));
            hintSecondaryText.setVisibility(View.VISIBLE);
            hintSecondaryText.setText(resultBean.getRefundTime());
        } else {
            accountStatusText.setText("将退回:");
            if (refundStatus == 40) {
                // Refund type "1" gets a colored HTML hint plus a second hint line; any other type
                // gets a single string resource.
                if (resultBean.getRefundType().equals("1")) {
                    hintPrimaryText.setText(Html.fromHtml("<font  color=\"#898989\">官方同意退货:请您在</font><font color=\"#ff3b7b\">7</font><font color=\"#898989\">天之内及时退货给官方</font>"));
                    hintSecondaryText.setVisibility(View.VISIBLE);
                    hintSecondaryText.setText(getResources().getString(R.string.refund_applying_hint2));
                } else {
                    hintPrimaryText.setText(getResources().getString(R.string.refund_applying_hint));
                }
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("取消申请");
            } else if (refundStatus == 41) {
                hintSecondaryText.setVisibility(View.GONE);
                hintPrimaryText.setText("拒绝理由:" + resultBean.getRefuseReason());
                // The reapply button appears only when this flag is the string "0"; otherwise it
                // keeps its earlier visibility.
                if (resultBean.getIsFefund().equals("0")) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("重新申请");
                }
            } else if (refundStatus == 42) {
                if (resultBean.getRefundType().equals("1")) {
                    hintSecondaryText.setVisibility(View.VISIBLE);
                    hintPrimaryText.setText("请您在" + resultBean.getDay() + "之内及时退货给官方");
                    hintSecondaryText.setText(getResources().getString(R.string.refund_applysuccess_hint));
                    addressLayout.setVisibility(View.VISIBLE);

                    // Takes the first official return address, so the response must carry at least
                    // one entry for this status and type.
                    RefundData.ResultBean.RetOfficialAddressBean retOfficialAddressBean = resultBean.getRetOfficialAddress().get(0);
                    addressText.setText("退货地址:" + retOfficialAddressBean.getAddress());
                    personNameText.setText("收件人:" + retOfficialAddressBean.getConsignee());
                    phoneText.setText("联系电话:" + retOfficialAddressBean.getPhone());
                    messageText.setText("官方留言:" + retOfficialAddressBean.getRemark());
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("填写退货信息");
                } else {
                    hintSecondaryText.setVisibility(View.GONE);
                    hintPrimaryText.setText(getResources().getString(R.string.refund_success_hint));
                }
            } else if (refundStatus == 43) {
                expressLayout.setVisibility(View.VISIBLE);
                expressCompanyText.setText("快递公司:" + resultBean.getShippingName());
                expressNumText.setText("快递单号:" + resultBean.getShippingNo());
                // An empty return message hides its line instead of showing a bare label.
                if (resultBean.getShippingDesc().isEmpty()){
                    expressMessageText.setVisibility(View.GONE);
                }else{
                    expressMessageText.setVisibility(View.VISIBLE);
                    expressMessageText.setText("退货留言:" + resultBean.getShippingDesc());
                }

                hintPrimaryText.setText(getResources().getString(R.string.refund_applyexpress));
                hintSecondaryText.setVisibility(View.VISIBLE);
                hintSecondaryText.setText(getResources().getString(R.string.refund_applyexpress_hint2));
                addressLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
            } else if (refundStatus == 45) {
                hintPrimaryText.setText("您已取消申请");
                if (resultBean.getIsFefund().equals("0")) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("重新申请");
                }
            } else {
                // Unlisted status codes clear and hide the main hint.
                hintPrimaryText.setText("");
                hintPrimaryText.setVisibility(View.GONE);
            }
        }
        // The payment text is built by appending each channel whose amount is not the string
        // "0.00". For example, WeChat "12.00", Alipay "0.00" and wallet "3.00" give "微信￥12.00
        // 钱包￥3.00"; if WeChat is zero the text starts with a space. The check is a string
        // comparison, so "0" or "0.0" would still be shown.
        accountText.setText("");
        if (!resultBean.getPayType().getWx().equals("0.00")) {
            accountText.setText("微信￥" + resultBean.getPayType().getWx());
        }
        if (!resultBean.getPayType().getAli().equals("0.00")) {
            accountText.setText(accountText.getText() + " 支付宝￥" + resultBean.getPayType().getAli());
        }
        if (!resultBean.getPayType().getAppAccount().equals("0.00")) {
            accountText.setText(accountText.getText() + " 钱包￥" + resultBean.getPayType().getAppAccount());
        }

        refundStatusText.setText(""+resultBean.getRefundStatusName());
        moneyText.setText("￥" + resultBean.getPayType().getTotalAccount());
        reasonText.setText(resultBean.getApplyReasonName());
        timeText.setText(resultBean.getApplyTime());
    }

    @Override
    public void onClick(View view) {
        // The button's label acts as its mode: showRefundInfo sets the text, and this method must
        // match those exact strings. A label not listed here does nothing.
        if (actionButton.getText().equals("重新申请")) {
            ActivityNavigator.launch(this, ApplyRefundActivity.class, false, true, "orderId", orderId);
        } else if (actionButton.getText().equals("取消申请")) {
            // Passing this activity as the listener makes the dialog call onComplete once the user
            // confirms.
            AppUtils.showConfirmDialog(this, "确认取消申请吗?", this);
        } else if (actionButton.getText().equals("填写退货信息")) {
            ActivityNavigator.launch(this, RefundExpressActivity.class, false, true, "refundOrderId", refundOrderId, "orderId", orderId);
        }
    }

    @Override
    public void onComplete() {
        //确认取消申请
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/sys/common/meetao_refund_order-updcancle-action.json", this, new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                // Any subscriber to status 7, such as onEventMessage, reloads its refund data.
                EventBus.getDefault().post(new EventMessage(7));
                ToastUtil.showToast(RefundDetailsActivity.this, "取消申请成功");
                finish();
            }

            @Override
            public void onException(Exception error) {
                // Failures only run the base handling, so the screen stays open and unchanged.
                super.onException(error);
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
            }
        };
        request.addParam("orderId", orderId);
        request.addParam("refundOrderId", refundOrderId);
        request.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so EventBus no longer delivers messages to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread by EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage eventMessage) {
        Logger.log("退款详情通知 ===========" + eventMessage.getStatus());
        // Other statuses are only logged. Status 7 resets the scroll position before fetching
        // fresh details into the same views and list.
        if (eventMessage.getStatus() == 7) {
            scrollView.scrollTo(0, 0);
            loadRefundDetail();
        }
    }
}
