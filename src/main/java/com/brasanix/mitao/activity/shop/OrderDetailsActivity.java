/*
 * Shows one shop order's details and runs the actions allowed for its status. onCreate reads the
 * order id saved in shared preferences, hides the page and requests the order. bindOrderData then
 * shows the page and picks which sections, times and buttons appear from the numeric orderStatus,
 * which onClick reads again to decide what each button does. Payment goes through account info, a
 * pay-mode popup, an optional pay-password screen and submitPayChannel before PayManager takes
 * over; a status-1 EventBus message then opens the completion screen, whose result reloads the
 * details. Cancel, confirm-receipt and delete each post their own EventBus message for other
 * screens.
 */
package com.brasanix.mitao.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.center.SettingPayPasswordActivity;
import com.brasanix.mitao.adapter.shop.OrderGoodsAdapter;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.AccountInfoData;
import com.brasanix.mitao.entity.center.OrderListData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.eventbus.EventMessage;
import com.brasanix.mitao.entity.shop.ExpressData;
import com.fensato.www.lib.util.common.DensityUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.pay.PayManager;
import com.brasanix.mitao.utils.listener.OnCompleteListener;
import com.brasanix.mitao.views.popup.PayModePopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener and the pay popup's confirm listener, so the popup's
 * choice comes back through onPayConfirm.
 */
public class OrderDetailsActivity extends JGActivityBase implements View.OnClickListener,PayModePopup.PayConfirmListener {

  private ScrollView scrollView;

  private LinearLayout waitPayTimeLayout;
  private TextView waitTimeText;

  private RelativeLayout distributionModeLayout;
  private TextView distributionModeText;
  private TextView expressTimeText;
  private ImageView moreImage;
  private ImageView orderStatusImage;
  private LinearLayout expressLayout;

  private RelativeLayout addressLayout;
  private TextView userNameText;
  private TextView userNumberText;
  private TextView userAddressText;
  private RecyclerView goodsRecycler;
  private RelativeLayout paymentDetailsLayout;
  private TextView goodsPriceText;
  private TextView freightText;
  private TextView memberDiscountText;

  private TextView singleDiscountText;
  private TextView fullCutDiscountText;
  private TextView birthdayDiscountText;
  private TextView  birthdayDiscountValue;
  private RelativeLayout needPayLayout;
  private TextView alreadyPayPriceText;
  private TextView alreadyPayPriceValue;
  private TextView needPayPriceText;
  private LinearLayout payLayout;
  private TextView payPriceText;
  private ImageView payTaoImage;
  private LinearLayout orderInfoLayout;
  private TextView orderNumberText;
  private TextView payModeText;
  private TextView createTimeText;
  private TextView payTimeText;
  private TextView deliverTimeText;
  private TextView errorTimeText;
  private TextView errorExplainText;
  private TextView refuseExplainText;
  private TextView cancelTimeText;
  private TextView doOneButton;
  private TextView doTwoButton;
  private TextView doThreeButton;

  /**
   * Read from shared preferences in onCreate, not from the Intent, and sent as the orderId
   * parameter by every request on this screen.
   */
  private String orderId;
  /**
   * Last status received from the server; onClick branches on it, so buttons act on the state of
   * the most recent bind.
   */
  private int orderStatus;
  /**
   * Set by bindOrderData and handed to PayManager.pay in submitPayChannel, so a payment needs the
   * details to have loaded first.
   */
  private String payPlanCode;

  private OrderGoodsAdapter goodsAdapter;
  /**
   * The adapter holds this same list, so bindOrderData clears and refills it in place instead of
   * replacing it.
   */
  private List<OrderListData.resultBean.GoodsListBean> goodsList = new ArrayList<>();

  private PayManager payManager;

  /**
   * Created by loadAccountInfo; stays null until the pay flow starts, which is why the back
   * handlers check it for null.
   */
  private PayModePopup payDialog;
  /**
   * Account total parsed in loadAccountInfo and passed to the pay popup alongside payAmount.
   */
  private double totalAmount;
  /**
   * Kept as the server's string and parsed to a double only when the pay popup is shown.
   */
  private String payAmount;

  /**
   * Holds the pay mode chosen in onPayConfirm so it can still be submitted after the pay-password
   * screen returns with request code 200.
   */
  private String payChannel;
  /**
   * Registers with EventBus before the first request so a payment result posted later reaches
   * onEventMessage; onDestroy unregisters it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentLayout(R.layout.activity_order_details);

    orderId = SharedPrefs.getString2(this, "order_id");
    addFinishBackButton();
    showTitle("订单详情");
    EventBus.getDefault().register(this);

    initView();
    initData();

    loadOrderDetail();
  }

  /**
   * Binds every view once; the scroll view starts hidden so the empty layout is not shown before
   * bindOrderData makes it visible.
   */
  @Override
  protected void initView(){
    scrollView = (ScrollView) findViewById(R.id.scrollView);
    waitPayTimeLayout = (LinearLayout) findViewById(R.id.wait_pay_time_layout);
    waitTimeText = (TextView) findViewById(R.id.tv_wait_time);
    distributionModeLayout = (RelativeLayout) findViewById(R.id.distribution_mode_layout);
    distributionModeText = (TextView) findViewById(R.id.tv_distribution_mode);
    expressTimeText = (TextView) findViewById(R.id.tv_express_time);
    moreImage = (ImageView) findViewById(R.id.jgIVmore);
    orderStatusImage = (ImageView) findViewById(R.id.iv_order_status);
    expressLayout = (LinearLayout) findViewById(R.id.express_layout);
    addressLayout = (RelativeLayout) findViewById(R.id.order_address_layout);
    userNameText = (TextView) findViewById(R.id.tv_user_name);
    userNumberText = (TextView) findViewById(R.id.tv_user_numb);
    userAddressText = (TextView) findViewById(R.id.tv_user_address);
    goodsRecycler = (RecyclerView) findViewById(R.id.recycler_order_goods);
    paymentDetailsLayout = (RelativeLayout) findViewById(R.id.order_payment_details);
    goodsPriceText = (TextView) findViewById(R.id.tv_goods_price);
    freightText = (TextView) findViewById(R.id.tv_freight);
    memberDiscountText = (TextView) findViewById(R.id.tv_member_discount);
    singleDiscountText = (TextView) findViewById(R.id.tv_single_discount);
    fullCutDiscountText = (TextView) findViewById(R.id.tv_full_cut_discount);
    birthdayDiscountText = (TextView) findViewById(R.id.tv_birthday_discount);
    birthdayDiscountValue = (TextView) findViewById(R.id.birthday_discount);
    needPayLayout = (RelativeLayout) findViewById(R.id.order_need_pay_layout);
    alreadyPayPriceText = (TextView) findViewById(R.id.tv_already_pay_price);
    alreadyPayPriceValue = (TextView) findViewById(R.id.already_pay_price);
    needPayPriceText = (TextView) findViewById(R.id.tv_need_pay_price);
    payLayout = (LinearLayout) findViewById(R.id.order_pay_layout);
    payPriceText = (TextView) findViewById(R.id.tv_pay_price);
    payTaoImage = (ImageView) findViewById(R.id.itemimg_pay_tao);
    orderInfoLayout = (LinearLayout) findViewById(R.id.order_info_layout);
    orderNumberText = (TextView) findViewById(R.id.tv_order_numb);
    payModeText = (TextView) findViewById(R.id.tv_order_pay_mode);
    createTimeText = (TextView) findViewById(R.id.tv_order_create_time);
    cancelTimeText = (TextView) findViewById(R.id.tv_order_cancel_time);
    payTimeText = (TextView) findViewById(R.id.tv_order_pay_time);
    deliverTimeText = (TextView) findViewById(R.id.tv_deliver_goods_time);
    errorTimeText = (TextView) findViewById(R.id.tv_error_time);
    errorExplainText = (TextView) findViewById(R.id.tv_error_explain);
    refuseExplainText = (TextView) findViewById(R.id.tv_refuse_explain);
    doOneButton = (TextView) findViewById(R.id.orderbtn_doone);
    doTwoButton = (TextView) findViewById(R.id.orderbtn_dotwo);
    doThreeButton = (TextView) findViewById(R.id.orderbtn_dothree);
    scrollView.setVisibility(View.GONE);
  }

  /**
   * Vertical scrolling of the goods list is turned off so the list scrolls with the outer
   * ScrollView as part of the page.
   */
  @Override
  protected void initData(){
    LinearLayoutManager manager=new LinearLayoutManager(this){
      @Override
      public boolean canScrollVertically() {
        return false;
      }
    };
    goodsRecycler.setLayoutManager(manager);
    goodsAdapter=new OrderGoodsAdapter(this,goodsList);
    goodsRecycler.setAdapter(goodsAdapter);

    doOneButton.setOnClickListener(this);
    doTwoButton.setOnClickListener(this);
    doThreeButton.setOnClickListener(this);
    distributionModeLayout.setOnClickListener(this);

    // PayManager is a shared instance bound to this activity here and released by
    // PayManager.finishActivity in onDestroy.
    payManager=PayManager.getInstance(this);
    payManager.setActivity(this);
  }

  /**
   * Only created for status 10 with an end time still in the future; bindOrderData cancels it for
   * other statuses and onDestroy cancels it too.
   */
  private  OrderCountDownTimer countDownTimer;

  /**
   * Each button's meaning depends on orderStatus from the last bind, matching the labels
   * bindOrderData gave it.
   */
  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.orderbtn_doone://联系客服
        AppUtils.contactGuwen(this);
        break;
      case R.id.orderbtn_dotwo://已发货是申请退款，待付款是取消订单，等待发货和待收货是申请退款

        // Statuses 31 and 32 (cancelled or refused) delete the order. deleteOrder sends the
        // delete request.
        if (orderStatus == 31||orderStatus == 32){

          AppUtils.showConfirmDialog(this, "确认删除该订单吗?", new OnCompleteListener() {
            @Override
            public void onComplete() {
              deleteOrder();
            }
          });
        }else if (orderStatus == 10 ||
                orderStatus == 20 ){

          AppUtils.showConfirmDialog(this, orderStatus==10?"确认取消该订单吗?":"确认申请退款吗?退款后商品将不再发货", new OnCompleteListener() {
            @Override
            public void onComplete() {
              cancelOrder();
            }
          });
        }else if (orderStatus ==30 || orderStatus == 21 || orderStatus == 22){

          AppUtils.showConfirmDialog(this, "确认申请退款吗?", new OnCompleteListener() {
            @Override
            public void onComplete() {
              startActivityWithExtras(ApplyRefundActivity.class, false, false, "orderId", orderId);
            }
          });
        }else if (orderStatus == 40 ||
                orderStatus == 41 ||
                orderStatus == 42 ||
                orderStatus == 43 ||
                orderStatus == 45 ||
                orderStatus == 46 ){

          startActivityWithExtras(RefundDetailsActivity.class, false, false, "orderId", orderId);
        }

        break;
      case R.id.orderbtn_dothree://待付款是付款，待收货是确认收货
        // Status 10 starts the pay flow by fetching the account balance; status 22 confirms
        // receipt after a dialog.
        if (orderStatus == 10) {
          loadAccountInfo();
        } else if (orderStatus == 22) {
          AppUtils.showConfirmDialog(this, "是否确认收货?", new OnCompleteListener() {
            @Override
            public void onComplete() {
              confirmReceipt(orderId);
            }
          });
        }
        break;
      // This status list is the same one for which bindOrderData shows the more arrow, so the row
      // only opens tracking when it looks tappable.
      case R.id.distribution_mode_layout:
        if (orderStatus == 22 || orderStatus == 30 || orderStatus == 40 || orderStatus == 41 || orderStatus == 42 || orderStatus == 43 || orderStatus == 45 || orderStatus == 46) {
          startActivityWithExtras(ExpressDetailsActivity.class, false, false, "orderId", orderId);
        }
        break;
    }
  }

  /**
   * Pay code "2" goes through the pay-password check first; any other code is submitted at once.
   */
  @Override
  public void onPayConfirm(String payCode) {
    payChannel=payCode;
    payDialog.dismissWithAnimation();
    if (payCode.equals("2")){
      checkPayPassword();
    }else{
      submitPayChannel(payCode);
    }
  }


  /**
   * Asks the server whether a pay password exists. "Y" opens the password screen with request code
   * 200, whose OK result submits the saved payChannel; any other value opens the screen for
   * setting a password instead. On error or failure nothing further happens, so the payment stops
   * at this step.
   */
  private void checkPayPassword(){
    ApiRequest<ReturnData> apiRequest=new ApiRequest<ReturnData>("",true,this,new Class[]{ReturnData.class}) {
      @Override
      public void onSuccess(ReturnData response) {
        String mStr=response.getResult();
        Logger.log("jg",mStr);
        String hasPwd=null;

        // The response result is a JSON string that is parsed again here to read the hasPwd field.
        JSONObject jsonObject=(JSONObject)JSON.parse(mStr);

        try{
          hasPwd=jsonObject.getString("hasPwd");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        if (!TextUtils.isEmpty(hasPwd)&&hasPwd.equals("Y")){

          Intent payPwdIntent=new Intent(OrderDetailsActivity.this,PayPwdActivity.class);
          startActivityForResult(payPwdIntent,200);
          overridePendingTransition(0,0);
        }else{

          startActivityWithExtras(SettingPayPasswordActivity.class, false, true, "type", "0");
        }
      }

      @Override
      public void onError(ErrorRequest error) {

      }

      @Override
      public void onFailure(Exception e) {

      }
    };

    // The empty path given to the constructor is replaced by this full URL.
    apiRequest.setFullUrl("https://prepay.mall.example/api/pay/pwd/judge.json");
    apiRequest.execute();

  }

  /**
   * Request 100 comes from the pay-completed screen opened in onEventMessage and reloads the
   * order; request 200 comes from the password screen and submits the chosen pay channel.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (resultCode == RESULT_OK && requestCode == 100) {
      loadOrderDetail();
    }
    if (resultCode ==RESULT_OK&&requestCode==200){
      submitPayChannel(payChannel);
    }

  }

  /*  订单详情请求  */
  private void loadOrderDetail(){

    // Used on first load and again after cancel, confirm-receipt and a completed payment, so
    // bindOrderData must be able to rebind over an earlier state.
    ApiRequest<OrderListData> apiRequest=new ApiRequest<OrderListData>("api/order/getNewOrderDetail.json",true,this,new Class[]{OrderListData.class}) {
      @Override
      public void onSuccess(OrderListData response) {
        bindOrderData(response);
      }

      @Override
      public void onFailure(Exception e) {
        super.onFailure(e);
      }

      @Override
      public void onError(ErrorRequest error) {
        super.onError(error);
        // Only this exact server message sends the user to the login screen; other errors are left
        // to the base handler.
        if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
          //用户需要重新登录
          AppUtils.openLoginSplash(OrderDetailsActivity.this);
        }
      }
    };

    apiRequest.addParam("orderId",orderId);
    apiRequest.execute();

  }

  /**
   * Rebinds the whole page from the first order in the response. Values that only some statuses
   * change, such as the express time, the more arrow and the express padding, are reset first,
   * because a reload can move the order to a new status over the old view state.
   */
  private void bindOrderData(OrderListData response){

    scrollView.setVisibility(View.VISIBLE);

    OrderListData.resultBean orderBtnBean = response.getResult().get(0);

    payPlanCode=orderBtnBean.getPayPlanCode();

    orderStatus=orderBtnBean.getOrderStatus();
    //////////////////////////////////////选择相应状态显示不同的视图
    payAmount = orderBtnBean.getPayAmount();
    expressTimeText.setVisibility(View.GONE);
    moreImage.setVisibility(View.GONE);
    // Default padding of 13, 20, 0 and 20 dp; the shipped and refund statuses below narrow it to
    // 10 and 6 dp to make room for the express time.
    expressLayout.setPadding(DensityUtil.dip2px(getBaseContext(), 13.0F),DensityUtil.dip2px(getBaseContext(), 20.0F),0,DensityUtil.dip2px(getBaseContext(), 20.0F));
    if (orderStatus == 10) {
      //待付款时显示等待付款时间，显示联系客服、取消订单、付款按钮
      waitPayTimeLayout.setVisibility(View.VISIBLE);

      distributionModeLayout.setVisibility(View.GONE);

      payModeText.setVisibility(View.GONE);
      payTimeText.setVisibility(View.GONE);
      deliverTimeText.setVisibility(View.GONE);
      errorTimeText.setVisibility(View.GONE);
      errorExplainText.setVisibility(View.GONE);
      refuseExplainText.setVisibility(View.GONE);
      cancelTimeText.setVisibility(View.GONE);

      // The countdown runs for endTime minus now at one-second ticks; for example, an end time
      // 90,000 ms ahead starts a 90-second timer. An end time already passed starts no timer.
      long currentTime = System.currentTimeMillis();
      long endTime = orderBtnBean.getEndTime();//订单结束时间减去当前时间
      if (currentTime < endTime) {
        countDownTimer = new OrderCountDownTimer(endTime - currentTime, 1000L);
        countDownTimer.start();
      }

      doOneButton.setText("联系客服");
      doTwoButton.setText("取消订单");
      doThreeButton.setText("付款");
      doThreeButton.setVisibility(View.VISIBLE);
      doTwoButton.setVisibility(View.VISIBLE);
      doOneButton.setVisibility(View.VISIBLE);
    } else {
      waitPayTimeLayout.setVisibility(View.GONE);

      distributionModeLayout.setVisibility(View.VISIBLE);
      // Leaving status 10 stops the countdown so its onFinish cannot close the screen later.
      if (countDownTimer != null) {
        countDownTimer.cancel();
      }
      switch (orderStatus) {
        case 20:
        case 21:
          //等待发货或配货中：显示联系客服、申请退款、支付方式和付款时间
          doOneButton.setText("联系客服");
          if (orderStatus==20){
            distributionModeText.setText("等待发货");
            doThreeButton.setVisibility(View.GONE);
            doTwoButton.setText("申请退款");
          }else {
            distributionModeText.setText("配货中");
            doTwoButton.setText("申请退款");
            doTwoButton.setVisibility(View.VISIBLE);
            doThreeButton.setVisibility(View.GONE);
          }

          payModeText.setVisibility(View.VISIBLE);
          payTimeText.setVisibility(View.VISIBLE);
          deliverTimeText.setVisibility(View.GONE);
          errorTimeText.setVisibility(View.GONE);
          errorExplainText.setVisibility(View.GONE);
          refuseExplainText.setVisibility(View.GONE);
          cancelTimeText.setVisibility(View.GONE);

          payModeText.setText("支付方式：" + orderBtnBean.getPayChannel());
          payTimeText.setText("付款时间：" + orderBtnBean.getPayTime());

          break;
        // Shipped and refund statuses share this branch; 22 can confirm receipt, while the others
        // show the truck icon and load tracking text.
        case 22:
        case 30:
        case 40:
        case 41:
        case 42:
        case 43:
        case 45:
        case 46:
          //已发货或退款相关状态：显示物流信息、退款状态和发货时间
          doOneButton.setText("联系客服");
          doTwoButton.setText("申请退款");
          moreImage.setVisibility(View.VISIBLE);
          expressLayout.setPadding(DensityUtil.dip2px(getBaseContext(), 13.0F),DensityUtil.dip2px(getBaseContext(), 10.0F),0,DensityUtil.dip2px(getBaseContext(), 6.0F));
          if (orderStatus == 22) {
            //待收货
            doTwoButton.setVisibility(View.VISIBLE);
            doThreeButton.setVisibility(View.VISIBLE);
            doThreeButton.setText("确认收货");

          }else {
            expressTimeText.setVisibility(View.VISIBLE);
            doTwoButton.setVisibility(View.VISIBLE);
            doThreeButton.setVisibility(View.GONE);
            orderStatusImage.setImageResource(R.drawable.icon_blue_car);
            // Asynchronous: the shipping name set further down shows first and is replaced by the
            // latest tracking entry when loadExpressInfo's response arrives.
            loadExpressInfo();
          }

          // A flag of "0" keeps the second button; any other value hides it, which overrides the
          // visibility set just above.
          if (orderBtnBean.getIsFefund().equals("0")){

            doTwoButton.setVisibility(View.VISIBLE);
          }else{
            doTwoButton.setVisibility(View.GONE);
          }
          // Refund statuses relabel the second button with their state; onClick sends these
          // statuses to the refund details screen.
          if(orderStatus == 40){
            doTwoButton.setText("退款申请中");
          }else if(orderStatus == 41){
            doTwoButton.setText("退款已拒绝");
          }else if(orderStatus == 42){
            doTwoButton.setText("退款待发货");
          }else if(orderStatus == 45){
            doTwoButton.setText("退款已取消");
          }else if(orderStatus == 46){
            doTwoButton.setText("退款成功");
          }else if (orderStatus==43){
            doTwoButton.setText("退款处理中");
          }
          distributionModeText.setText(orderBtnBean.getShippingName());
          shippingNo = orderBtnBean.getShippingNo();

          payModeText.setVisibility(View.VISIBLE);;
          payTimeText.setVisibility(View.VISIBLE);;
          deliverTimeText.setVisibility(View.VISIBLE);
          errorTimeText.setVisibility(View.GONE);
          errorExplainText.setVisibility(View.GONE);
          refuseExplainText.setVisibility(View.GONE);
          cancelTimeText.setVisibility(View.GONE);

          payModeText.setText("支付方式：" + orderBtnBean.getPayChannel());
          payTimeText.setText("付款时间：" + orderBtnBean.getPayTime());
          deliverTimeText.setText("发货时间：" + orderBtnBean.getFhTime());

          break;
        // Status 31 and 32 first show every time and reason line, and the branch below then hides
        // the lines that do not fit cancel or refusal.
        case 31://订单已取消：显示取消时间、联系客服、删除
        case 32://订单被拒绝：显示拒绝信息、联系客服、删除
          doOneButton.setText("联系客服");

          distributionModeLayout.setVisibility(View.GONE);

          payModeText.setVisibility(View.VISIBLE);
          payTimeText.setVisibility(View.VISIBLE);
          deliverTimeText.setVisibility(View.VISIBLE);
          errorTimeText.setVisibility(View.VISIBLE);
          errorExplainText.setVisibility(View.VISIBLE);
          refuseExplainText.setVisibility(View.VISIBLE);

          payModeText.setText("支付方式："+ orderBtnBean.getPayChannel());
          payTimeText.setText("付款时间：" + orderBtnBean.getPayTime());
          deliverTimeText.setText("发货时间：" + orderBtnBean.getFhTime());
          errorTimeText.setText("订单拒绝时间：" + orderBtnBean.getExceTime());
          errorExplainText.setText("拒绝说明：" + orderBtnBean.getException());
          refuseExplainText.setText("拒绝理由：" + orderBtnBean.getRefuseReason());
          if(orderStatus == 31){

            errorTimeText.setVisibility(View.GONE);
            errorExplainText.setVisibility(View.GONE);
            refuseExplainText.setVisibility(View.GONE);
            cancelTimeText.setVisibility(View.VISIBLE);

            payTimeText.setVisibility(View.GONE);;
            deliverTimeText.setVisibility(View.GONE);
            cancelTimeText.setText("取消时间：" + orderBtnBean.getCanlTime());

          }else {

            errorTimeText.setVisibility(View.VISIBLE);
            errorExplainText.setVisibility(View.VISIBLE);
            refuseExplainText.setVisibility(View.VISIBLE);
            cancelTimeText.setVisibility(View.GONE);

            payTimeText.setVisibility(View.VISIBLE);;
            deliverTimeText.setVisibility(View.GONE);
            errorTimeText.setText("订单拒绝时间：" + orderBtnBean.getExceTime());
            errorExplainText.setText("拒绝说明：" + orderBtnBean.getException());
            refuseExplainText.setText("拒绝理由：" + orderBtnBean.getRefuseReason());
          }
          doThreeButton.setVisibility(View.GONE);
          doTwoButton.setVisibility(View.VISIBLE);
          doTwoButton.setText("删除");
          break;
      }
    }

    /* 地址信息 */
    userNameText.setText(orderBtnBean.getConsignee());
    // The phone number is shown through AppUtils.maskMiddle rather than in full.
    userNumberText.setText(AppUtils.maskMiddle(orderBtnBean.getMobile()));
    userAddressText.setText(orderBtnBean.getProvince()+orderBtnBean.getCity()+orderBtnBean.getDistrict()+orderBtnBean.getAddress());
    /* 商品信息 */
    goodsList.clear();
    // Refills the list the adapter already holds; the order type is set before the refresh so the
    // rows render for it.
    goodsList.addAll(orderBtnBean.getGoodsList());
    goodsAdapter.setOrderType(orderBtnBean.getOrderType());
    goodsAdapter.notifyDataSetChanged();
    /* 支付详情 */
    freightText.setText("¥"+String.format("%.2f",orderBtnBean.getShippingAmount()));
    goodsPriceText.setText("¥"+String.format("%.2f",orderBtnBean.getGoodsAmount()));
    if (orderBtnBean.getVipAmount() > 0) {
      memberDiscountText.setText("-¥"+String.format("%.2f",orderBtnBean.getVipAmount()));
    } else {
      memberDiscountText.setText("¥"+String.format("%.2f",orderBtnBean.getVipAmount()));
    }

    // The birthday row is shown only for a positive amount; its label and value views toggle
    // together.
    if (orderBtnBean.getBirthAmount() > 0){
      birthdayDiscountText.setVisibility(View.VISIBLE);
      birthdayDiscountValue.setVisibility(View.VISIBLE);
      birthdayDiscountText.setText("-¥"+String.format("%.2f",orderBtnBean.getBirthAmount()));

    }else {
      birthdayDiscountText.setVisibility(View.GONE);
      birthdayDiscountValue.setVisibility(View.GONE);
    }

    if (orderBtnBean.getSingleAmount() > 0) {
      singleDiscountText.setText("-¥"+String.format("%.2f",orderBtnBean.getSingleAmount()));
    } else {
      singleDiscountText.setText("¥"+String.format("%.2f",orderBtnBean.getSingleAmount()));
    }
    if (orderBtnBean.getFullAmount() > 0) {
      fullCutDiscountText.setText("-¥"+String.format("%.2f",orderBtnBean.getFullAmount()));
    } else {
      fullCutDiscountText.setText("¥"+String.format("%.2f",orderBtnBean.getFullAmount()));
    }
    orderNumberText.setText("订单编号："+orderBtnBean.getOrderId());
    createTimeText.setText("创建时间："+orderBtnBean.getCreateTime());

    // Status 10 and 31 show the amount still due; the paid balance appears only when the pay flag
    // is "0".
    if(orderStatus == 10 || orderStatus == 31){

      needPayLayout.setVisibility(View.VISIBLE);
      payLayout.setVisibility(View.GONE);
      needPayPriceText.setText("¥"+orderBtnBean.getPayAmount());

      if (orderBtnBean.getIsPay().equals("0")){

        alreadyPayPriceValue.setVisibility(View.VISIBLE);
        alreadyPayPriceText.setVisibility(View.VISIBLE);
        alreadyPayPriceText.setText("¥"+String.format("%.2f",orderBtnBean.getBalanceAmount()));
      }else {
        alreadyPayPriceValue.setVisibility(View.GONE);
        alreadyPayPriceText.setVisibility(View.GONE);
      }
    }else {

      needPayLayout.setVisibility(View.GONE);
      payLayout.setVisibility(View.VISIBLE);
      // Order type "1" shows the money paid with the payment breakdown; any other type shows the
      // integral with its icon, hides the breakdown and hides the second button after the status
      // logic has set it.
      if (orderBtnBean.getOrderType().equals("1")){
        payTaoImage.setVisibility(View.GONE);
        paymentDetailsLayout.setVisibility(View.VISIBLE);
        payPriceText.setText("¥"+orderBtnBean.getPayAmount());
      }else {
        payTaoImage.setVisibility(View.VISIBLE);
        paymentDetailsLayout.setVisibility(View.GONE);
        payPriceText.setText(orderBtnBean.getIntegral()+"");
        doTwoButton.setVisibility(View.GONE);
      }

    }
  }

  /**
   * Stopping the timer keeps onFinish from posting status 7 and finishing a destroyed screen.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (countDownTimer!=null){
      countDownTimer.cancel();
    }
    PayManager.finishActivity(this);
    EventBus.getDefault().unregister(this);
  }


  /**
   * Sends the chosen channel for this order. On a true result it saves the order id, channel "2"
   * and the close flag, then starts payment with payPlanCode from the last bind; onEventMessage
   * later compares the saved order id with this screen's.
   */
  public void submitPayChannel(String payCode){

    ApiRequest<ReturnTrueData> apiRequest=new ApiRequest<ReturnTrueData>("api/order/updOrderPayMent.json",false,this,new Class[]{ReturnTrueData.class}) {
      @Override
      public void onSuccess(ReturnTrueData response) {
        if (response.isResult()) {

          SharedPrefs.putString(OrderDetailsActivity.this, "order_id", orderId);
          SharedPrefs.putString(OrderDetailsActivity.this, "channel", "2");
          SharedPrefs.putBoolean(OrderDetailsActivity.this, "is_close", true);
          payManager.pay(orderId,payPlanCode);
        }
      }

      @Override
      public void onError(ErrorRequest error) {
        super.onError(error);
        if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
          //用户需要重新登录
          AppUtils.openLoginSplash(OrderDetailsActivity.this);
        }
      }
    };

    apiRequest.addParam("orderId",orderId);
    apiRequest.addParam("payChannel",payCode);

    apiRequest.execute();
  }


  /**
   * Fetches the account balance and shows the pay popup anchored to the root layout. Empty app and
   * card amounts default to 0, while the total is parsed directly. Errors and failures do nothing,
   * so no popup appears.
   */
  private void loadAccountInfo(){

    ApiRequest<AccountInfoData> apiRequest=new ApiRequest<AccountInfoData>("",true,this,new Class[]{AccountInfoData.class}) {
      @Override
      public void onSuccess(AccountInfoData response) {

        double appAmount=0;
        if (!TextUtils.isEmpty(response.getResult().getApp_amount())){
          appAmount=Double.parseDouble(response.getResult().getApp_amount());
        }

        double cardAmount=0;
        if (!TextUtils.isEmpty(response.getResult().getCard_amount())){
          cardAmount=Double.parseDouble(response.getResult().getCard_amount());
        }
        totalAmount=Double.parseDouble(response.getResult().getTotal_amount());

        // The popup receives the order's amount due and the account total; this activity is its
        // listener, so the chosen mode arrives in onPayConfirm.
        payDialog=AppUtils.showPopupAt(findViewById(R.id.layout_root),OrderDetailsActivity.this,Double.parseDouble(payAmount),totalAmount,OrderDetailsActivity.this);
      }

      @Override
      public void onError(ErrorRequest error) {

      }

      @Override
      public void onFailure(Exception e) {

      }
    };

    apiRequest.setFullUrl("https://prepay.mall.example/api/pay/account/info");
    apiRequest.execute();

  }


  /*  确认收获  */
  public void  confirmReceipt(String orderId){

    ApiRequest<ReturnTrueData> apiRequest=new ApiRequest<ReturnTrueData>("api/order/updOrederConfirmGoods.json",true,this,new Class[]{ReturnTrueData.class}) {
      @Override
      public void onSuccess(ReturnTrueData response) {

        if (response.isResult()) {
          EventBus.getDefault().post(new EventMessage(2));
          loadOrderDetail();
        }
      }

      @Override
      public void onError(ErrorRequest error) {
        super.onError(error);
        if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
          //用户需要重新登录
          AppUtils.openLoginSplash(OrderDetailsActivity.this);
        }
      }
    };

    apiRequest.addParam("orderId",orderId);
    apiRequest.execute();
  }


  /*   删除  */
  public void deleteOrder(){

    ApiRequest<ReturnTrueData> apiRequest=new ApiRequest<ReturnTrueData>("api/order/delOreder.json",true,this,new Class[]{ReturnTrueData.class}) {
      @Override
      public void onSuccess(ReturnTrueData response) {

        if (response.isResult()) {
          EventBus.getDefault().post(new EventMessage(4));
          finish();
        }
      }

      @Override
      public void onError(ErrorRequest error) {
        super.onError(error);
        if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
          //用户需要重新登录
          AppUtils.openLoginSplash(OrderDetailsActivity.this);
        }
      }
    };

    apiRequest.addParam("orderId",orderId);
    apiRequest.execute();

  }


  /**
   * On a true result shows a toast, posts status 3 and reloads, so the page rebinds under the
   * cancelled status.
   */
  public void cancelOrder(){

    ApiRequest<ReturnTrueData> apiRequest=new ApiRequest<ReturnTrueData>("api/order/updCancelOrder.json",true,this,new Class[]{ReturnTrueData.class}) {
      @Override
      public void onSuccess(ReturnTrueData response) {
        if (response.isResult()) {

          ToastUtil.show(OrderDetailsActivity.this,"取消成功");
          EventBus.getDefault().post(new EventMessage(3));
          loadOrderDetail();
        }
      }

      @Override
      public void onError(ErrorRequest error) {
        super.onError(error);
        if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
          //用户需要重新登录
          AppUtils.openLoginSplash(OrderDetailsActivity.this);
        }
      }
    };

    apiRequest.addParam("orderId",orderId);
    apiRequest.execute();

  }

  /**
   * An open pay popup is dismissed first; back only leaves the screen when no popup is showing.
   */
  @Override
  public void onBackPressed() {

    if (payDialog!=null&&payDialog.isShowing()){
      payDialog.dismissWithAnimation();
    }else{
      super.onBackPressed();
    }
  }

  /**
   * ASYNC delivers the event on a background thread, not the posting thread. Only status 1 is
   * handled, and only when the order id saved by submitPayChannel matches this screen's order, so
   * a payment for another order is ignored.
   */
  @Subscribe(threadMode = ThreadMode.ASYNC)
  public void onEventMessage(EventMessage eventMessage) {
    switch (eventMessage.getStatus()) {
      case 1:
        Logger.log("订单详情付款成功");
        if (orderId.equals(SharedPrefs.getString2(this, "order_id"))) {
          Intent intent2 = new Intent(OrderDetailsActivity.this, PayCompletedActivity.class);
          // Request code 100 makes onActivityResult reload the details when the completion screen
          // returns OK.
          startActivityForResult(intent2,100);
          String channel=SharedPrefs.getString2(this,"channel");

          // The screen finishes only for a saved channel of "1"; submitPayChannel stores "2", so a
          // payment started here leaves the screen open for the reload.
          if (channel.equals("1")){
            finish();
          }

        }
        break;
    }
  }

  /**
   * Same popup rule as onBackPressed. After dismissing, super is not called and false is returned,
   * so the key press does not go on to close the screen.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (payDialog!=null&&payDialog.isShowing()){
        payDialog.dismissWithAnimation();
      }else{
        return super.onKeyDown(keyCode, event);
      }

    } else {
      return super.onKeyDown(keyCode, event);
    }
    return false;
  }

  /**
   * Set from the order data in bindOrderData for shipped and refund statuses.
   */
  private String shippingNo;

  /**
   * Shows the first tracking entry's text and time. An empty or missing list returns early, and
   * any exception while reading the response is caught so the shipping name stays as bound.
   */
  public void loadExpressInfo() {

    ApiRequest<ExpressData> apiRequest=new ApiRequest<ExpressData>("api/shipping/message",false,this,new Class[]{ExpressData.class}) {
      @Override
      public void onSuccess(ExpressData response) {

        try{

          if (response == null || response.getResult() == null || response.getResult().getShipping_info() == null || response.getResult().getShipping_info().size() <= 0) {
            return;
          }
          ExpressData.ResultBean.ShippingInfoBean shippingInfoBean = response.getResult().getShipping_info().get(0);
          if (shippingInfoBean != null) {

            distributionModeText.setText(shippingInfoBean.getContext());
            expressTimeText.setText(shippingInfoBean.getTime());
          }
        }catch (Exception e){

        }
      }
    };

    apiRequest.addParam("orderId",orderId);
    apiRequest.execute();

  }

  /**
   * Inner class, so its callbacks can update waitTimeText and finish the enclosing activity.
   */
  class OrderCountDownTimer extends CountDownTimer {

    /**
     * CountDownTimer.
     *
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public OrderCountDownTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    /**
     * When the wait time runs out it posts status 7 for other screens and closes this one.
     */
    @Override
    public void onFinish() {
      EventBus.getDefault().post(new EventMessage(7));
      finish();
    }

    /**
     * Splits the remaining time into days, hours, minutes and seconds, taking each larger unit out
     * first so minutes and seconds are the remainder within the hour. For example, 605,000 ms
     * gives 10 minutes and 5 seconds, shown as 10:05.
     */
    @Override
    public void onTick(long millisUntilFinished) {

      long days = millisUntilFinished / (1000 * 60 * 60 * 24);
      long hours = (millisUntilFinished / (1000 * 60 * 60)) - (days * 24);
      int minutes = (int) ((millisUntilFinished / (1000 * 60)) - (days * 24 * 60) - (hours * 60));
      int seconds = (int) ((millisUntilFinished / 1000) - (days * 24 * 60 * 60) - (hours * 60 * 60) - minutes * 60);

      // Pads to two digits: 0 becomes 00, 7 becomes 07 and 12 stays 12.
      String minuteString = minutes == 0 ? "00" : (minutes < 10 ? "0" + minutes : "" + minutes);
      String secondString = seconds == 0 ? "00" : (seconds < 10 ? "0" + seconds : "" + seconds);
      waitTimeText.setText("剩余：" + minuteString + ":" + secondString + "自动关闭");
    }
  }
}
