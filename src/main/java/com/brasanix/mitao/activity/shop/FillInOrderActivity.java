/*
 * Runs the order-filling screen. It shows the goods, the price breakdown and the usable coupons of
 * an order preview, collects a delivery address, coupon choices and a payment channel, then
 * submits the order and passes it to PayManager. onCreate renders the preview JSON handed in
 * through the intent. At the same time loadDefaultAddress fetches the address and then asks for a
 * fresh preview with it, whose answer also goes through showOrderData. Each coupon choice made in
 * a popup is turned by updateCoupons into a per-goods payload and priced again by the server, and
 * that result is rendered by showOrderData as well. goodsList, the two coupon lists, payChannel,
 * payAmount, balance and addressId are shared by all these steps. Any channel that uses the
 * balance checks the pay password first and submits only once PayPwdActivity returns request code
 * 100; the payment outcome arrives later as an EventBus message.
 */
package com.brasanix.mitao.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.bigkoo.pickerview.OptionsPickerView;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PhoneUtil;
import com.fensato.www.lib.util.common.StringUtil;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.google.gson.Gson;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.address.AddressListActivity;
import com.brasanix.mitao.activity.center.SettingPayPasswordActivity;
import com.brasanix.mitao.adapter.shop.BirthdayDiscountAdapter;
import com.brasanix.mitao.adapter.shop.OrderFullCutAdapter;
import com.brasanix.mitao.adapter.shop.OrderGoodsAdapter2;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.AccountInfoData;
import com.brasanix.mitao.entity.eventbus.EventMessage;
import com.brasanix.mitao.entity.eventbus.NoteMessage;
import com.brasanix.mitao.entity.others.JsonBean;
import com.brasanix.mitao.entity.others.JsonFileReader;
import com.brasanix.mitao.entity.shop.AddressListData;
import com.brasanix.mitao.entity.shop.GoodItemBean;
import com.brasanix.mitao.entity.shop.OrderFullBean;
import com.brasanix.mitao.entity.shop.OrderGoodBean;
import com.brasanix.mitao.entity.shop.ShopOrderData;
import com.brasanix.mitao.entity.shop.SingleCouponData;
import com.brasanix.mitao.entity.shop.UpdateCouponsBean;
import com.fensato.www.lib.util.common.DisplayUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnRefreshListener;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.utils.pay.PayManager;
import com.brasanix.mitao.views.MyEditText;
import com.brasanix.mitao.views.MyListView;
import com.brasanix.mitao.views.popup.BirthdayDiscountPopup;
import com.brasanix.mitao.views.popup.DiscountListPopup;
import com.brasanix.mitao.views.popup.NormalDiscountPopup;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * 描述：订单填写详情
 */

public class FillInOrderActivity extends JGActivityBase implements View.OnClickListener {
    /**
     * These views show a saved address inside showUserAddressLayout, which takes the place of the
     * userInfoLayout form once an address exists.
     */
    private RelativeLayout showUserAddressLayout;
    private TextView showUserNameText;
    private TextView showUserPhoneText;
    private TextView showUserAddressText;
    private MyListView goodsListView;

    /**
     * Extra goods entry with goods code "0". showBirthdayPopup appends it to goodsList while the
     * birthday popup is open, and it is removed before the popup closes or prices are requested
     * again. "0" is also the value showBirthdayPopup gives the adapter when the coupon has no
     * chosen goods.
     */
    private OrderGoodBean placeholderGood;
    private OrderGoodsAdapter2 goodsAdapter;
    /**
     * Birthday coupon from the latest preview; when it is null or its code is empty, every
     * birthday layout is hidden and the popup cannot be opened.
     */
    private ShopOrderData.result.birth birthCoupon;
    private LinearLayout birthdayDiscountLayout;
    private TextView birthdayDiscountPrice;
    private LinearLayout birthdayDiscountDetailsLayout;
    private LinearLayout fullCutDiscountLayout;
    private TextView fullDiscountPrice;
    private TextView fullCutDiscountPrice;
    private MyEditText orderRemarks;

    private TextView totalOrderPrice; //所有商品小计的总价
    private TextView freightPrice; //运费
    private TextView memberDiscount; //会员优惠
    private TextView singleDiscount; //单品优惠
    private TextView birthdayDiscount; //生日礼遇
    private TextView fullDiscount; //满减优惠

    private TextView allGoodsPrice; //实际支付合计
    private LinearLayout birthdayLayout; //生日礼遇布局
    private TextView submitOrderButton;
    private LinearLayout wechatPayLayout;
    private LinearLayout alipayPayLayout;
    private LinearLayout balancePayLayout;
    private TextView balanceNumber;

    private ImageView wechatPayIcon;
    private ImageView alipayPayIcon;
    private ImageView balancePayIcon;

    /**
     * One popup serves both the order-level full-cut list and the single-goods coupon list;
     * couponType records which list it holds so that its refresh listener prices the right one.
     */
    private NormalDiscountPopup fullCutPopup;
    private OrderFullCutAdapter fullCutAdapter;
    /**
     * Full-cut coupons from the latest preview plus a "no coupon" entry with an empty code. An
     * entry whose selected value is "0" is the coupon in use.
     */
    private List<OrderFullBean> fullCutList = new ArrayList<>();
    /**
     * Single-goods coupons for the tapped goods, followed by a "no coupon" entry whose code is
     * "0".
     */
    private List<OrderFullBean> couponList = new ArrayList<>();
    /**
     * Rebuilt on each showBirthdayPopup; the birthday refresh listener and updateCoupons type "3"
     * read it, so they rely on the popup having been opened first.
     */
    private BirthdayDiscountAdapter birthdayAdapter;

    private IWXAPI wxApi;
    private PayManager payManager;
    /**
     * Taken from every preview and sent back unchanged when single-goods coupons are requested.
     */
    private String goodsFullStr; //满减参数
    private String couponType; //优惠券类型：1 满减、2 单品优惠券、3 生日礼遇
    private String selectedGoodsCode; //单品优惠券，当前选中的商品编码
    /**
     * Amount of the latest preview; it is compared with balance when a channel is picked and sent
     * as-is when the order is submitted.
     */
    private double payAmount; //实际支付流水
    private String payChannel = "4"; //支付通道类型：1 微信+余额、2 余额、3 支付宝+余额、4 微信、5 支付宝
    private String addressId;
    private String orderId;
    /**
     * Parsed from the account-info reply and left at 0 until that request succeeds; a value of 0
     * makes the balance option refuse to be selected.
     */
    private double balance; //用于保存账户余额
    // 为false时表示已跳转过订单详情页面，不再重复跳转
    private boolean shouldOpenOrderDetails = true;
    /**
     * Passed through untouched to the submit request.
     */
    private String buyWay;
    /**
     * Payload of the preview request; when it is empty, loadOrderPreview closes the screen instead
     * of loading.
     */
    private String info;

    DiscountListPopup birthdayPopup;

    BirthdayDiscountPopup birthdayDetailsPopup;

    private ScrollView orderScrollView;

    private MyEditText receiverNameInput;
    private MyEditText receiverPhoneInput;
    private LinearLayout regionLayout;
    private TextView regionText;
    private MyEditText detailAddressInput;
    private ImageView regionMoreIcon;
    private TextView saveUserInfoButton;
    private LinearLayout userInfoLayout;

    /**
     * Three parallel lists for the region picker: provinceList[i], cityNames[i][c] and
     * areaNames[i][c][d] share the same province and city indices.
     */
    private ArrayList<JsonBean> provinceList = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();

    /**
     * Filled by validateUserInfo and by the region picker, and sent by saveUserInfo.
     */
    private String receiverName = "";
    private String receiverPhone = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String detailAddress = "";

    private List<OrderGoodBean> goodsList = new ArrayList<>();
    /**
     * Preview JSON from the intent, rendered once in onCreate before any request returns.
     */
    private String goodsInfo = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_full_in_order);
        addFinishBackButton();
        showTitleWithColorAndSize("填写订单", getResources().getColor(R.color.color_252122), 1, 18);

        Intent intent = getIntent();
        goodsInfo = intent.getStringExtra("goodsInfo");
        info = intent.getStringExtra("info");
        buyWay = intent.getStringExtra("buyWay");
        wxApi = JGBaseApplication.getInstance().getWxApi();

        initView();
        initData();

        // The address request and the balance request run at the same time and may answer in
        // either order; the address callback then loads the preview for that address.
        loadDefaultAddress();
        loadAccountBalance();
        // Marks the default channel "4" before any data arrives.
        updatePayIcons(payChannel);
        // Renders the preview handed in so the screen fills at once; showOrderData ignores a null
        // result.
        showOrderData(JSON.parseObject(goodsInfo, ShopOrderData.class));
        // Registered once the views exist and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        orderScrollView = (ScrollView) findViewById(R.id.scrollView);
        receiverNameInput = (MyEditText) findViewById(R.id.et_user_name);
        receiverPhoneInput = (MyEditText) findViewById(R.id.et_user_phoneNumber);
        regionLayout = (LinearLayout) findViewById(R.id.user_region_layout);
        regionText = (TextView) findViewById(R.id.et_user_region);
        detailAddressInput = (MyEditText) findViewById(R.id.et_user_address);
        regionMoreIcon = (ImageView) findViewById(R.id.iv_region_more);
        saveUserInfoButton = (TextView) findViewById(R.id.tv_save_user_info);
        userInfoLayout = (LinearLayout) findViewById(R.id.full_user_layout);
        showUserNameText = (TextView) findViewById(R.id.tv_show_user_name);
        showUserPhoneText = (TextView) findViewById(R.id.tv_show_user_phone_num);
        showUserAddressText = (TextView) findViewById(R.id.tv_show_user_detailed_address);
        showUserAddressLayout = (RelativeLayout) findViewById(R.id.show_user_address_layout);
        goodsListView = (MyListView) findViewById(R.id.lv_order_list);
        birthdayDiscountLayout = (LinearLayout) findViewById(R.id.birthday_discount_layout);
        birthdayDiscountPrice = (TextView) findViewById(R.id.tv_birthday_discount_price);
        birthdayDiscountDetailsLayout = (LinearLayout) findViewById(R.id.birthday_discount_details_layout);
        fullCutDiscountLayout = (LinearLayout) findViewById(R.id.full_cut_discount_layout);
        fullDiscountPrice = (TextView) findViewById(R.id.tv_full_discount_price);
        fullCutDiscountPrice = (TextView) findViewById(R.id.tv_full_cut_discount_price);
        orderRemarks = (MyEditText) findViewById(R.id.et_order_remarks);
        totalOrderPrice = (TextView) findViewById(R.id.tv_total_order_price);
        freightPrice = (TextView) findViewById(R.id.tv_freight_price);
        memberDiscount = (TextView) findViewById(R.id.tv_member_discount);
        singleDiscount = (TextView) findViewById(R.id.tv_single_discount);
        birthdayDiscount = (TextView) findViewById(R.id.tv_birthday_discount);
        fullDiscount = (TextView) findViewById(R.id.tv_full_discount);
        birthdayLayout = (LinearLayout) findViewById(R.id.birthday_layout);
        wechatPayLayout = (LinearLayout) findViewById(R.id.wechat_pay_layout);
        alipayPayLayout = (LinearLayout) findViewById(R.id.alipay_pay_layout);
        balancePayLayout = (LinearLayout) findViewById(R.id.balance_pay_layout);
        wechatPayIcon = (ImageView) findViewById(R.id.iv_wechat_pay);
        alipayPayIcon = (ImageView) findViewById(R.id.iv_alipay_pay);
        balancePayIcon = (ImageView) findViewById(R.id.iv_balance_pay);
        submitOrderButton = (TextView) findViewById(R.id.tv_submit_order);
        allGoodsPrice = (TextView) findViewById(R.id.tv_all_goods_price);
        balanceNumber = (TextView) findViewById(R.id.tv_balance_numb);
        submitOrderButton.setOnClickListener(this);
        // The popup is created here because initData attaches its listener, so initView must run
        // before initData.
        fullCutPopup = new NormalDiscountPopup(this);
        fullCutPopup.setContentHeight(DisplayUtil.dpToPx(this, 316.0F));
    }

    @Override
    protected void initData() {
        // The adapter holds this same goodsList instance, so each clear/addAll followed by
        // notifyDataSetChanged refreshes the rows.
        goodsAdapter = new OrderGoodsAdapter2(this, goodsList);
        goodsListView.setAdapter(goodsAdapter);

        fullCutDiscountLayout.setOnClickListener(this);
        birthdayDiscountLayout.setOnClickListener(this);
        birthdayDiscountDetailsLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        submitOrderButton.setOnClickListener(this);
        saveUserInfoButton.setOnClickListener(this);
        allGoodsPrice.setOnClickListener(this);
        wechatPayLayout.setOnClickListener(this);
        alipayPayLayout.setOnClickListener(this);
        balancePayLayout.setOnClickListener(this);
        showUserAddressLayout.setOnClickListener(this);

        birthdayPopup = new DiscountListPopup(this);
        birthdayDetailsPopup = new BirthdayDiscountPopup(this);

        // When the popup reports a refresh, the coupon kind in couponType is priced again: "1" is
        // set by showFullCutPopup and "2" by showSingleCutPopup.
        fullCutPopup.setListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateCoupons(couponType);
            }
        });
        birthdayPopup.setListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Equal extra text and selected code means the choice still matches what was
                // loaded. For example, a coupon loaded on goods "A" gives both values "A", so the
                // popup just closes without a request; picking "B" makes them differ and prices
                // the order again.
                if (birthdayAdapter.getExtraText().equals(birthdayAdapter.getSelectedGoodsCode())) {
                    if (goodsList.contains(placeholderGood))
                        goodsList.remove(placeholderGood);
                    goodsAdapter.notifyDataSetChanged();
                    birthdayPopup.dismissWithAnimation();
                } else {
                    // The placeholder is dropped first because updateCoupons walks goodsList and
                    // would otherwise send the "0" entry as goods.
                    if (goodsList.contains(placeholderGood))
                        goodsList.remove(placeholderGood);
                    couponType = "3";
                    updateCoupons(couponType);
                }
            }
        });

        // Fills the three region lists from the local address file before the picker can be
        // opened.
        initAddressData();

        // Binds the payment manager to this activity; onDestroy releases the binding through
        // PayManager.finishActivity.
        payManager = PayManager.getInstance(FillInOrderActivity.this).setActivity(FillInOrderActivity.this);
        goodsAdapter.setOnItemClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                // The tapped row's goods code is kept in selectedGoodsCode, and updateCoupons type
                // "2" uses it to decide which goods gets the chosen coupon.
                String code = goodsList.get(position).getCode();
                selectedGoodsCode = goodsList.get(position).getGoodsCode();
                String num = "" + goodsList.get(position).getNum();

                // Goods of type "0" ask for coupons with code "0" instead of their own coupon
                // code.
                if (goodsList.get(position).getType().equals("0")) {
                    code = "0";
                }

                loadSingleCoupons(code, selectedGoodsCode, num);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a WeChat-only order has an orderId, coming back to this screen opens the order
        // details a single time; the flag is shared with the payment-failure event so the details
        // page never opens twice.
        if (shouldOpenOrderDetails) {
            if (payChannel.equals("4") && !TextUtils.isEmpty(orderId)) {
                shouldOpenOrderDetails = false;
                ActivityNavigator.open(this, OrderDetailsActivity.class, true, false);
            }
            // Re-enables submit after returning from any other screen, but only while the flag is
            // still true.
            submitOrderButton.setEnabled(true);
        }
    }

    private void showOrderData(ShopOrderData data) {
        if (data != null) {
            // Both values are replaced on every preview, so later coupon requests and submits use
            // the newest ones.
            goodsFullStr = data.getResult().getGoodsFullStr();
            payAmount = data.getResult().getPayAmount();

            // A combined channel is kept only while the balance is short. WeChat+balance ("1")
            // and Alipay+balance ("3") fall back to pure balance only when balance exceeds
            // payAmount. Pure balance that no longer covers the amount falls back to WeChat ("4").
            if ((payChannel.equals("1") || payChannel.equals("3")) && balance > payAmount) {
                // With balance 50.0 and payAmount 30.0, channel "1" becomes "2". With balance
                // exactly 30.0 neither branch runs and the combined channel stays.
                payChannel = "2";
                updatePayIcons(payChannel);
            } else if (payChannel.equals("2") && balance < payAmount) {
                // With balance 20.0 and payAmount 30.0, channel "2" becomes "4"; when the two are
                // equal "2" is kept.
                payChannel = "4";
                updatePayIcons(payChannel);
            }

            // The list is replaced as a whole, which also drops a placeholder left in it.
            goodsList.clear();
            goodsList.addAll(data.getResult().getGoodsList());
            goodsAdapter.notifyDataSetChanged();

            // The scroll view is only ever made visible here, never hidden.
            if (goodsList.size() > 0) orderScrollView.setVisibility(View.VISIBLE);

            birthCoupon = data.getResult().getBirthCoupons();

            totalOrderPrice.setText("¥" + String.format("%.2f", data.getResult().getGoodsAmount()));

            freightPrice.setText("¥" + String.format("%.2f", data.getResult().getShippingAmount()));

            // Each discount gets a minus sign only when it is above zero; a zero amount shows as
            // plain "¥0.00".
            if (data.getResult().getSingleAmount() > 0) {
                singleDiscount.setText("-" + "¥" + String.format("%.2f", data.getResult().getSingleAmount()));
            } else {
                singleDiscount.setText("¥" + String.format("%.2f", data.getResult().getSingleAmount()));
            }

            if (data.getResult().getVipAmount() > 0) {
                memberDiscount.setText("-" + "¥" + String.format("%.2f", data.getResult().getVipAmount()));
            } else {
                memberDiscount.setText("¥" + String.format("%.2f", data.getResult().getVipAmount()));
            }

            if (data.getResult().getFullAmount() > 0) {
                fullDiscount.setText("-" + "¥" + String.format("%.2f", data.getResult().getFullAmount()));
            } else {
                fullDiscount.setText("¥" + String.format("%.2f", data.getResult().getFullAmount()));
            }

            if (data.getResult().getBirthAmount() > 0) {
                birthdayDiscount.setText("-" + "¥" + String.format("%.2f", data.getResult().getBirthAmount()));
            } else {
                birthdayDiscount.setText("¥" + String.format("%.2f", data.getResult().getBirthAmount()));
            }

            allGoodsPrice.setText("¥" + String.format("%.2f", data.getResult().getPayAmount()));

//    有生日礼遇优惠券时显示相关布局
            if (birthCoupon == null || TextUtils.isEmpty(birthCoupon.getCode())) {
                birthdayDiscountLayout.setVisibility(View.GONE);
                birthdayDiscountDetailsLayout.setVisibility(View.GONE);
                birthdayLayout.setVisibility(View.GONE);
            } else {
                birthdayDiscountLayout.setVisibility(View.VISIBLE);
                birthdayDiscountDetailsLayout.setVisibility(View.VISIBLE);
                birthdayLayout.setVisibility(View.VISIBLE);
                // The birthday discount amount is also shown on the birthday coupon row, formatted
                // to two decimals.
                birthdayDiscountPrice.setText("¥" + String.format("%.2f", data.getResult().getBirthAmount()) + "元");
            }

//    满减优惠券
            if (data.getResult().getOrderFullList() == null || data.getResult().getOrderFullList().size() <= 0) {
                fullCutDiscountLayout.setVisibility(View.GONE);
            } else {
                fullCutDiscountLayout.setVisibility(View.VISIBLE);
                fullCutList.clear();
                fullCutList.addAll(data.getResult().getOrderFullList());
                // The "no coupon" entry starts unselected and is selected below only when the
                // server marked none of its coupons; choosing it sends an empty orderCouponsCode.
                OrderFullBean orderFullBean = new OrderFullBean();
                orderFullBean.setName("不使用优惠券");
                orderFullBean.setSelected("1");
                orderFullBean.setCode("");
                fullCutList.add(orderFullBean);
                int num = 0;
                String discount = "";
                String text = "";
                // Entries whose selected value is "0" supply the discount texts, and the last such
                // entry wins; num counts the entries not in use, the appended one included.
                for (OrderFullBean bean : fullCutList) {
                    if (bean != null && !TextUtils.isEmpty(bean.getSelected()) && bean.getSelected().equals("0")) {
                        discount = "立省" + "<font color='#ff3b7b'>" + String.format("%.2f", bean.getMoney()) + "</font>" + "元";
                        text = "满" + "<font color='#ff3b7b'>" + String.format("%.2f", bean.getLimitMoney()) + "</font>" + "元" + "立省"
                                + "<font color='#ff3b7b'>" + String.format("%.2f", bean.getMoney()) + "</font>" + "元";
                    } else {
                        num++;
                    }
                }
                // Example: two server coupons both marked "1" plus the "no coupon" entry give num
                // 3, equal to the size 3, so "no coupon" is selected and the discount texts stay
                // empty. With one coupon marked "0", num is 2, not 3, so it stays unselected.
                if (num == fullCutList.size()) {
                    orderFullBean.setSelected("0");
                } else {
                    orderFullBean.setSelected("1");
                }
                fullDiscountPrice.setText(Html.fromHtml(discount));
                fullCutDiscountPrice.setText(Html.fromHtml(text));
            }
        }
    }

    /**
     * Asks for the coupons of one goods line and opens the shared popup as the single-goods list.
     * An empty or missing result shows nothing and leaves couponList as it was.
     */
    private void loadSingleCoupons(String code, String singleCodes, String num) {
        ApiRequest<SingleCouponData> request =
                new ApiRequest<SingleCouponData>("api/order/getCouponsById.json",
                        true, this, new Class[]{SingleCouponData.class}) {
                    @Override
                    public void onSuccess(SingleCouponData data) {
                        if (data.getResult() != null && data.getResult().size() > 0) {
                            couponList.clear();
                            couponList.addAll(data.getResult());
                            OrderFullBean bean = new OrderFullBean();
                            bean.setName("不使用优惠券");
                            bean.setSelected("1");
                            // The "no coupon" entry here uses code "0", so choosing it assigns
                            // code "0" to the tapped goods in updateCoupons.
                            bean.setCode("0");
                            couponList.add(bean);

                            // The same rule as for full-cut coupons applies: when no server coupon
                            // is marked "0", the "no coupon" entry becomes the selected one.
                            int num = 0;
                            for (OrderFullBean orderFullBean : couponList) {
                                if (!orderFullBean.getSelected().equals("0"))
                                    num++;
                            }

                            if (num == couponList.size()) {
                                bean.setSelected("0");
                            } else {
                                bean.setSelected("1");
                            }

                            showSingleCutPopup();
                            fullCutPopup.showWithAnimation(findViewById(R.id.all_layout),
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                    }

                    @Override
                    public void onError(ErrorRequest errorRequest) {
                        super.onError(errorRequest);
                    }
                };

        request.addParam("code", code);
        request.addParam("goodsCode", singleCodes);
        request.addParam("num", num);
        // The full-cut string from the latest preview goes with the request so the server sees the
        // current order-level choice.
        request.addParam("goodsFullStr", goodsFullStr);
        request.execute();
    }

    private void showFullCutPopup() {
        // couponType is set before the popup opens so that its refresh listener prices full-cut
        // coupons; the adapter is rebuilt each time so it reflects the latest fullCutList.
        couponType = "1";
        fullCutPopup.setTitle("订单满减优惠");
        fullCutPopup.setCompleteText("完成");
        fullCutAdapter = new OrderFullCutAdapter(FillInOrderActivity.this, fullCutList);
        fullCutPopup.setAdapter(fullCutAdapter);
    }

    private void showSingleCutPopup() {
        // Called from loadSingleCoupons right before the popup is shown, which switches the shared
        // popup to single-goods mode.
        couponType = "2";
        fullCutPopup.setTitle("单品优惠");
        fullCutPopup.setCompleteText("完成");
        fullCutAdapter = new OrderFullCutAdapter(FillInOrderActivity.this, couponList);
        fullCutPopup.setAdapter(fullCutAdapter);
    }

    /**
     * Builds the coupon payload for the kind given by type, posts it URL-encoded with the current
     * addressId, and renders the priced reply through showOrderData. The popups close whether the
     * request succeeds or fails.
     */
    private void updateCoupons(String type) {
        UpdateCouponsBean updateCouponsBean = new UpdateCouponsBean();
        updateCouponsBean.setOrderCouponsCode("");
//        满减优惠券code：默认传空，有选中的满减优惠券时传其code
        for (OrderFullBean bean : fullCutList) {
            // The last full-cut entry marked "0" supplies the order coupon code; when that is the
            // "no coupon" entry the code stays empty.
            if (!TextUtils.isEmpty(bean.getSelected())
                    && bean.getSelected().equals("0")) {
                updateCouponsBean.setOrderCouponsCode(bean.getCode());
            }
        }

        // Full-cut pricing sends every goods line with its current code; lines of type "3" are
        // flagged with birType "S" so the birthday choice is kept.
        if (type.equals("1")) {
//    订单满减优惠券
            List<GoodItemBean> goodItems = new ArrayList<>();

            for (OrderGoodBean goodBean : goodsList) {
                GoodItemBean bean = new GoodItemBean();
                bean.setCode(goodBean.getCode());
                bean.setGoodsCode(goodBean.getGoodsCode());
                bean.setNum("" + goodBean.getNum());
                if (goodBean.getType().equals("3")) {
                    bean.setBirType("S");
                } else {
                    bean.setBirType("");
                }
                if (bean.getCode() == null) {
                    bean.setCode("");
                }
                goodItems.add(bean);
            }

            updateCouponsBean.setGoodsItem(goodItems);
        } else if (type.equals("3")) {
//    生日礼遇优惠券
            List<GoodItemBean> goodItems = new ArrayList<>();

            for (OrderGoodBean goodBean : goodsList) {
                // When the adapter's selected code is "0" no goods keeps the birthday coupon. Each
                // line keeps its own code, and the goods named by the extra text, the one priced
                // with the coupon before, is sent with birType "N". Example: extra "A" and
                // selected "0" send A with "N" and every other line with "".
                if (birthdayAdapter.getSelectedGoodsCode().equals("0")) {
                    GoodItemBean item = new GoodItemBean();
                    item.setCode("");
                    if (birthdayAdapter.getExtraText().equals(goodBean.getGoodsCode()))
                        item.setBirType("N");
                    else {
                        item.setBirType("");
                    }
                    item.setCode(goodBean.getCode());
                    if (item.getCode() == null) {
                        item.setCode("");
                    }
                    item.setGoodsCode(goodBean.getGoodsCode());
                    item.setNum("" + goodBean.getNum());
                    goodItems.add(item);
                } else {
                    // Here the coupon moves to another goods. The goods named by the extra text is
                    // sent with an empty code and no birType, the selected goods gets the birthday
                    // coupon's code with "S", and the rest keep their own codes. Example: extra
                    // "A" and selected "B" send A with code "", B with the birthday code, and C
                    // with its own code.
                    GoodItemBean bean = new GoodItemBean();
                    if (!birthdayAdapter.getExtraText().equals(goodBean.getGoodsCode())) {
                        if (birthdayAdapter.getSelectedGoodsCode().equals(goodBean.getGoodsCode())) {
                            bean.setCode(birthCoupon.getCode());
                            bean.setBirType("S");
                        } else {
                            bean.setCode(goodBean.getCode());
                            bean.setBirType("");
                        }
                    }

                    if (bean.getCode() == null) {
                        bean.setCode("");
                    }
                    bean.setGoodsCode(goodBean.getGoodsCode());
                    bean.setNum("" + goodBean.getNum());
                    goodItems.add(bean);
                }
            }
            updateCouponsBean.setGoodsItem(goodItems);
        } else {
//    单品优惠券
            String singleCode = "";
            for (OrderFullBean bean : couponList) {
                if (bean.getSelected().equals("0")) {
                    singleCode = bean.getCode();
                }
            }
            List<GoodItemBean> goodItems = new ArrayList<>();
            for (OrderGoodBean goodBean : goodsList) {
                GoodItemBean bean = new GoodItemBean();
                // Only the goods tapped in loadSingleCoupons gets the chosen code; the other lines
                // keep theirs, and type "3" lines still carry "S".
                if (selectedGoodsCode.equals(goodBean.getGoodsCode())) {
                    bean.setCode(singleCode);
                } else {
                    bean.setCode(goodBean.getCode());
                }

                if (goodBean.getType().equals("3")) {
                    bean.setBirType("S");
                } else {
                    bean.setBirType("");
                }
                if (bean.getCode() == null) {
                    bean.setCode("");
                }
                bean.setGoodsCode(goodBean.getGoodsCode());
                bean.setNum("" + goodBean.getNum());

                goodItems.add(bean);
            }

            updateCouponsBean.setGoodsItem(goodItems);
        }

        ApiRequest<ShopOrderData> request =
                new ApiRequest<ShopOrderData>("api/order/updCoupons.json",
                        true, this, new Class[]{ShopOrderData.class}) {
                    @Override
                    public void onSuccess(ShopOrderData data) {
                        // The priced reply is rendered before the popups close, so the totals
                        // under them are already updated.
                        showOrderData(data);

                        if (fullCutPopup.isShowing() && fullCutPopup != null) {
                            fullCutPopup.dismissWithAnimation();
                        }

                        if (birthdayPopup.isShowing() && birthdayPopup != null) {
                            birthdayPopup.dismissWithAnimation();
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // Popups also close on failure, so no popup stays open showing a choice
                        // the server did not apply.
                        super.onException(e);
                        if (fullCutPopup.isShowing() && fullCutPopup != null) {
                            fullCutPopup.dismissWithAnimation();
                        }

                        if (birthdayPopup.isShowing() && birthdayPopup != null) {
                            birthdayPopup.dismissWithAnimation();
                        }
                    }

                    @Override
                    public void onError(ErrorRequest errorRequest) {
                        super.onError(errorRequest);
                        if (fullCutPopup.isShowing() && fullCutPopup != null) {
                            fullCutPopup.dismissWithAnimation();
                        }

                        if (birthdayPopup.isShowing() && birthdayPopup != null) {
                            birthdayPopup.dismissWithAnimation();
                        }
                    }
                };

        // The payload is serialized with fastjson and then URL-encoded before being sent as a
        // parameter.
        request.addParam("goodsInfo", URLEncoder.encode(JSON.toJSONString(updateCouponsBean)));
        request.addParam("addressId", addressId);
        request.execute();
    }

    /**
     * Prepares the birthday popup: the placeholder is created once and appended only if missing,
     * the popup and a new adapter share goodsList, and the adapter's preselection is set. Requires
     * birthCoupon to be non-null, which holds because its row is visible only when the coupon has
     * a code.
     */
    private void showBirthdayPopup() {
        if (placeholderGood == null) {
            placeholderGood = new OrderGoodBean();
            placeholderGood.setGoodsCode("0");
        }

        if (!goodsList.contains(placeholderGood))
            goodsList.add(placeholderGood);

        birthdayPopup.setSelectedGood(placeholderGood);
        birthdayPopup.setGoodsList(goodsList);
        birthdayAdapter = new BirthdayDiscountAdapter(FillInOrderActivity.this, goodsList);
        birthdayPopup.setAdapter(birthdayAdapter);
        birthdayPopup.setValidDate(birthCoupon.getEndTime());
        // A coupon with no goods code, or whose selected value is not "0", starts with the "0"
        // choice; otherwise the coupon's current goods is preselected in both fields.
        if (birthCoupon.getGoodsCode() == null || TextUtils.isEmpty(birthCoupon.getGoodsCode()) || !birthCoupon.getSelected().equals("0")) {
            birthdayAdapter.setExtraText("0");
            birthdayAdapter.setSelectedGoodsCode("0");
        } else {
            birthdayAdapter.setExtraText(birthCoupon.getGoodsCode());
            birthdayAdapter.setSelectedGoodsCode(birthCoupon.getGoodsCode());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.birthday_discount_layout: //生日礼遇优惠券
                showBirthdayPopup();
                birthdayPopup.showWithAnimation(findViewById(R.id.all_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.birthday_discount_details_layout: //生日礼遇详情
                birthdayDetailsPopup.showWithAnimation(findViewById(R.id.all_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.full_cut_discount_layout: //满减优惠券
                showFullCutPopup();
                fullCutPopup.showWithAnimation(findViewById(R.id.all_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_submit_order: //提交订单
                // Submitting needs a saved address and at least one goods line; the button is then
                // disabled until a callback, onResume or onActivityResult enables it again.
                if (TextUtils.isEmpty(addressId)) {
                    ToastUtil.showMessage(FillInOrderActivity.this, "请填写收货地址");
                    return;
                }

                if (goodsList.size() == 0) return;

                submitOrderButton.setEnabled(false);

                // Only the WeChat-only and Alipay-only channels submit directly; every channel
                // that includes the balance checks the pay password first.
                if (payChannel.equals("4") || payChannel.equals("5")) {
                    submitOrder();
                } else {
                    checkPayPassword();
                }
                break;
            case R.id.user_region_layout: //选择省市区
                hideSoftInput();
                showRegionPicker();
                break;
            case R.id.tv_save_user_info: //保存收货地址
                saveUserInfo();
                break;
            case R.id.show_user_address_layout: //展示默认地址，跳转至地址列表
                Intent intent = new Intent(FillInOrderActivity.this, AddressListActivity.class).putExtra("order", true);
                // Request code 101 makes onActivityResult read the chosen address from the result.
                startActivityForResult(intent, 101);
                break;
            case R.id.wechat_pay_layout:
                // Tapping WeChat replaces Alipay and keeps the balance part: "5" or "2" become
                // "4", and "3" becomes "1". A channel already using WeChat stays unchanged.
                if (!payChannel.equals("1") && !payChannel.equals("4")) {
                    if (payChannel.equals("5") || payChannel.equals("2")) {
                        payChannel = "4";
                    } else if (payChannel.equals("3")) {
                        payChannel = "1";
                    }
                    updatePayIcons(payChannel);
                }
                break;
            case R.id.alipay_pay_layout:
                // Works like the WeChat row in the other direction: "4" or "2" become "5", and "1"
                // becomes "3".
                if (!payChannel.equals("3") && !payChannel.equals("5")) {
                    if (payChannel.equals("4") || payChannel.equals("2")) {
                        payChannel = "5";
                    } else if (payChannel.equals("1")) {
                        payChannel = "3";
                    }
                    updatePayIcons(payChannel);
                }
                break;
            case R.id.balance_pay_layout:
                // A zero balance blocks the balance option entirely, and that includes the case
                // where the balance request has not answered yet.
                if (balance == 0) {
                    ToastUtil.showMessage(this, "暂无可用余额");
                    return;
                }

                // When the balance is short, each tap toggles the balance part on or off. Example:
                // balance 20.0, payAmount 30.0, "4" becomes "1" and a second tap goes back to "4".
                // A current "2" matches no branch and stays "2".
                if (balance < payAmount) {
                    if (payChannel.equals("4")) {
                        payChannel = "1";
                    } else if (payChannel.equals("5")) {
                        payChannel = "3";
                    } else if (payChannel.equals("1")) {
                        payChannel = "4";
                    } else if (payChannel.equals("3")) {
                        payChannel = "5";
                    }
                } else {
                    // When the balance covers the amount, the channel is always pure balance, and
                    // tapping again keeps it.
                    if (!payChannel.equals("2")) {
                        payChannel = "2";
                    }
                }
                updatePayIcons(payChannel);
                break;
        }
    }

    private void initAddressData() {
        String JsonData = JsonFileReader.getJson(this, "address_data.json");
        ArrayList<JsonBean> jsonBean = parseAddressJson(JsonData);
        provinceList = jsonBean;
        // For each province, collects city names and per-city area lists. A city with no areas
        // gets a single "" so that the picker's third column always has an index 0.
        for (int i = 0; i < jsonBean.size(); i++) {
            ArrayList<String> CityList = new ArrayList<>();
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();
            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);
                ArrayList<String> City_AreaList = new ArrayList<>();
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {
                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {
                        City_AreaList.add(jsonBean.get(i).getCityList().get(c).getArea().get(d));
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            cityNames.add(CityList); //添加城市数据
            areaNames.add(Province_AreaList); //添加地区数据
        }
    }

    /**
     * Parses each array element with Gson. Any exception stops parsing and returns the entries
     * collected before it, so the result may be empty or partial.
     */
    public ArrayList<JsonBean> parseAddressJson(String result) {
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    private void showRegionPicker() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The three picker indices map straight into the parallel lists. The shown text
                // joins province, city and area with no separator, and the three parts are also
                // kept for saveUserInfo.
                String tx = provinceList.get(options1).getPickerViewText()
                        + cityNames.get(options1).get(options2)
                        + areaNames.get(options1).get(options2).get(options3);

                province = provinceList.get(options1).getPickerViewText();
                city = cityNames.get(options1).get(options2);
                district = areaNames.get(options1).get(options2).get(options3);
                regionText.setText(tx);
            }
        })
                .setTitleText("")
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.GRAY)
                .setContentTextSize(15)
                .setOutSideCancelable(false)
                .build();
        pvOptions.setPicker(provinceList, cityNames, areaNames);
        pvOptions.show();
    }

    private boolean validateUserInfo() {
        // Stores the trimmed inputs in the fields and checks them in order, showing only the first
        // failing message; province is filled only by the region picker.
        receiverName = receiverNameInput.getText().toString().trim();
        receiverPhone = receiverPhoneInput.getText().toString().trim();
        detailAddress = detailAddressInput.getText().toString().trim();

        boolean result = false;

        if (StringUtil.isEmpty(receiverName)) {
            ToastUtil.show(FillInOrderActivity.this, "请输入收件人信息");
        } else if (StringUtil.isEmpty(receiverPhone)) {
            ToastUtil.show(FillInOrderActivity.this, "请输入收件人手机号");
        } else if (!PhoneUtil.isMobileNumber(receiverPhone)) {
            ToastUtil.show(FillInOrderActivity.this, "手机号格式不正确");
        } else if (StringUtil.isEmpty(province)) {
            ToastUtil.show(FillInOrderActivity.this, "请选择收货地址");
        } else if (StringUtil.isEmpty(detailAddress)) {
            ToastUtil.show(FillInOrderActivity.this, "请输入详细地址");
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Saves the form as a new non-default address. On success it takes the new addressId from the
     * reply, swaps the form for the address display and scrolls the page to the top.
     */
    public void saveUserInfo() {
        if (!validateUserInfo()) {
            return;
        }

        ApiRequest<ReturnData> request =
                new ApiRequest<ReturnData>("api/order/addAddressOrder.json",
                        true, this, new Class[]{ReturnData.class}) {
                    @Override
                    public void onSuccess(ReturnData data) {
                        ToastUtil.show(getApplicationContext(), "添加成功");
                        String result = data.getResult();
                        Logger.log("jg", result);
                        // The reply result is itself a JSON string and is parsed again to read
                        // addressId; a parse error leaves addressId unchanged.
                        JSONObject jsonObject = (JSONObject) JSON.parse(result);
                        try {
                            addressId = jsonObject.getString("addressId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        userInfoLayout.setVisibility(View.GONE);
                        showUserAddressLayout.setVisibility(View.VISIBLE);

                        showUserNameText.setText(receiverName);
                        showUserPhoneText.setText(receiverPhone);
                        showUserAddressText.setText(regionText.getText().toString() + detailAddress);
                        orderScrollView.scrollTo(0, 0);
                        orderScrollView.smoothScrollTo(0, 0);
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                    }

                    @Override
                    public void onError(ErrorRequest errorRequest) {
                        super.onError(errorRequest);
                    }
                };
        request.addParam("name", receiverName);
        request.addParam("phone", receiverPhone);
        request.addParam("province", province);
        request.addParam("city", city);
        request.addParam("district", district);
        request.addParam("address", detailAddress);
        request.addParam("defaultAddress", "0");
        request.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Back closes the topmost popup first, in the order full-cut, birthday, then details, and
        // removes the placeholder when the birthday popup closes. The superclass sees the key only
        // when no popup is showing, so a back press that closes a popup keeps the screen open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullCutPopup != null && fullCutPopup.isShowing()) {
                fullCutPopup.dismissWithAnimation();
            } else if (birthdayPopup != null && birthdayPopup.isShowing()) {
                if (goodsList.contains(placeholderGood))
                    goodsList.remove(placeholderGood);
                goodsAdapter.notifyDataSetChanged();
                birthdayPopup.dismissWithAnimation();
            } else if (birthdayDetailsPopup != null && birthdayDetailsPopup.isShowing()) {
                birthdayDetailsPopup.dismissWithAnimation();
            } else {
                b = super.onKeyDown(keyCode, event);
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Uses the first returned address as the current one; an empty result shows the entry form and
     * clears addressId. In both cases the preview is loaded afterwards so that freight and
     * discounts match the address.
     */
    private void loadDefaultAddress() {
        new ApiRequest<AddressListData>("api/order/getDefaulAddressByUser.json",
                true, FillInOrderActivity.this, new Class[]{AddressListData.class}) {
            @Override
            public void onSuccess(AddressListData data) {
                if (data.getResult() != null && data.getResult().size() > 0) {
                    userInfoLayout.setVisibility(View.GONE);
                    showUserAddressLayout.setVisibility(View.VISIBLE);
                    AddressListData.result result = data.getResult().get(0);
                    addressId = "" + result.getId();
                    showUserNameText.setText(result.getName());
                    showUserPhoneText.setText(result.getPhone());
                    showUserAddressText.setText(result.getProvince() + result.getCity()
                            + result.getDistrict() + result.getAddress());
                } else {
                    userInfoLayout.setVisibility(View.VISIBLE);
                    showUserAddressLayout.setVisibility(View.GONE);
                    addressId = "";
                }
                loadOrderPreview(info);
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
            }
        }.execute();
    }

    private void submitOrder() {
        UpdateCouponsBean updateCouponsBean = new UpdateCouponsBean();
        updateCouponsBean.setOrderCouponsCode("");
//        满减优惠券code：默认传空，有选中的满减优惠券时传其code
        for (OrderFullBean bean : fullCutList) {
            if (bean.getSelected().equals("0")) {
                updateCouponsBean.setOrderCouponsCode(bean.getCode());
            }
        }

        List<GoodItemBean> goodItems = new ArrayList<>();

        // Submit items carry code, goods code, quantity and storage id for each line, with no
        // birType.
        for (OrderGoodBean goodBean : goodsList) {
            GoodItemBean item = new GoodItemBean();
            item.setCode(goodBean.getCode());
            item.setGoodsCode(goodBean.getGoodsCode());
            item.setNum("" + goodBean.getNum());
            item.setStorageId(goodBean.getStorageId());
            goodItems.add(item);
        }

        updateCouponsBean.setGoodsItem(goodItems);

        ApiRequest<ReturnData> request =
                new ApiRequest<ReturnData>("api/order/summitNewOrder.json",
                        true, FillInOrderActivity.this, new Class[]{ReturnData.class}) {
                    @Override
                    public void onSuccess(ReturnData data) {
                        submitOrderButton.setEnabled(true);
                        String result = data.getResult();
                        Logger.log("jg", result);
                        JSONObject jsonObject = (JSONObject) JSON.parse(result);
                        try {
                            // A reply without a parsable orderId leaves the previous orderId in
                            // place.
                            orderId = jsonObject.getString("orderId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Stores the new order id and state in shared preferences before payment
                        // starts; in onResume an orderId together with channel "4" opens the order
                        // details.
                        SharedPrefs.putBoolean(FillInOrderActivity.this, "is_close", false);
                        SharedPrefs.putString(FillInOrderActivity.this, "order_id", orderId);
                        SharedPrefs.putString(FillInOrderActivity.this, "channel", "1");
                        payManager.pay(orderId, "");
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                        submitOrderButton.setEnabled(true);
                    }

                    @Override
                    public void onError(ErrorRequest errorRequest) {
                        super.onError(errorRequest);
                        submitOrderButton.setEnabled(true);
                    }
                };

        // An empty remark is sent as "".
        String remark = orderRemarks.getText().toString();
        if (TextUtils.isEmpty(remark)) {
            request.addParam("remark", "");
        } else {
            request.addParam("remark", remark);
        }

        // payAmount is the value of the last rendered preview, sent as its double text, for
        // example "30.0".
        request.addParam("payAmount", "" + payAmount);
        request.addParam("addressId", addressId);
        request.addParam("payChannel", payChannel);
        request.addParam("goodsInfo", URLEncoder.encode(JSON.toJSONString(updateCouponsBean)));
        request.addParam("buyWay", buyWay);

        request.execute();
    }


    /**
     * Reads the account balance and shows it unformatted. Example: a total of "12.50" becomes 12.5
     * and shows as "¥12.5元". Failures are ignored, so balance stays 0.
     */
    private void loadAccountBalance() {
        ApiRequest<AccountInfoData> request = new ApiRequest<AccountInfoData>("", this,
                new Class[]{AccountInfoData.class}) {
            @Override
            public void onSuccess(AccountInfoData data) {
                balance = Double.parseDouble(data.getResult().getTotal_amount());
                String numb = "¥" + balance + "元";
                balanceNumber.setText(numb);
            }

            @Override
            public void onError(ErrorRequest errorRequest) {

            }

            @Override
            public void onException(Exception e) {

            }
        };

        request.setUrl("https://prepay.shop.example/api/pay/account/info");
        request.execute();
    }

    /**
     * Marks the icons for each channel: "1" WeChat and balance, "2" balance, "3" Alipay and
     * balance, "4" WeChat, "5" Alipay. Any other value leaves the icons as they are.
     */
    private void updatePayIcons(String type) {
        switch (type) {
            case "1":
                wechatPayIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_checked));
                balancePayIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_checked));
                alipayPayIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_nochecked));
                break;
            case "2":
                wechatPayIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_nochecked));
                balancePayIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_checked));
                alipayPayIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_nochecked));
                break;
            case "3":
                wechatPayIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_nochecked));
                balancePayIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_checked));
                alipayPayIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_checked));
                break;
            case "4":
                wechatPayIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_checked));
                balancePayIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_nochecked));
                alipayPayIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_nochecked));
                break;
            case "5":
                wechatPayIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_nochecked));
                balancePayIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_nochecked));
                alipayPayIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_checked));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Submit is re-enabled for any returning screen and any result, cancellations included.
        submitOrderButton.setEnabled(true);

        // Request code 100 is the PayPwdActivity started by checkPayPassword; a RESULT_OK there
        // goes on to submit the order.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            submitOrder();
        }

//    收货地址列表
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            // The address list returns id, name, phone and full address text, and the preview is
            // loaded again for that address.
            addressId = data.getStringExtra("addressId");
            showUserNameText.setText(data.getStringExtra("name"));
            showUserPhoneText.setText(data.getStringExtra("tel"));
            showUserAddressText.setText(data.getStringExtra("address"));

            loadOrderPreview(info);
        }
    }

    /**
     * Asks whether a pay password exists. "Y" opens PayPwdActivity for request code 100 with no
     * transition animation; any other reply opens the password setup screen with type "0". Errors
     * re-enable submit.
     */
    private void checkPayPassword() {
        ApiRequest<ReturnData> request =
                new ApiRequest<ReturnData>("",
                        true, FillInOrderActivity.this, new Class[]{ReturnData.class}) {
                    @Override
                    public void onSuccess(ReturnData data) {
                        String result = data.getResult();
                        Logger.log("jg", result);
                        JSONObject jsonObject = (JSONObject) JSON.parse(result);
                        String hasPwd = null;
                        try {
                            hasPwd = jsonObject.getString("hasPwd");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (!TextUtils.isEmpty(hasPwd) && hasPwd.equals("Y")) {
                            startActivityForResult(new Intent(FillInOrderActivity.this, PayPwdActivity.class), 100);
                            overridePendingTransition(0, 0);
                        } else {
                            startActivityWithExtras(SettingPayPasswordActivity.class, false,
                                    true, "type", "0");
                        }
                    }

                    @Override
                    public void onError(ErrorRequest errorRequest) {
                        submitOrderButton.setEnabled(true);
                    }

                    @Override
                    public void onException(Exception e) {
                        submitOrderButton.setEnabled(true);
                    }
                };
        request.setUrl("https://prepay.shop.example/api/pay/pwd/judge.json");
        request.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the payment manager's hold on this activity and stops event delivery.
        PayManager.finishActivity(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * With ThreadMode.ASYNC the handler runs on a background thread. Status 1 opens the
     * payment-completed screen, and status 5 opens the order details only if onResume has not
     * already done so.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMessage(EventMessage message) {
        switch (message.getStatus()) {
            case 1: //付款成功
                Logger.log("填写订单付款成功");
                ActivityNavigator.open(FillInOrderActivity.this, PayCompletedActivity.class, true, false);
                break;
            case 5: //付款失败
                Logger.log("付款失败");

                if (shouldOpenOrderDetails) {
                    shouldOpenOrderDetails = false;
                    ActivityNavigator.open(FillInOrderActivity.this, OrderDetailsActivity.class, true, false);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMessage(NoteMessage message) {
        switch (message.getStatus()) {
            case 2: //收货地址已修改
                // Reloads only when the edited address is the one in use; the reload fetches the
                // default address and then the preview again.
                if (message.getAddressId().equals(addressId)) {
                    loadDefaultAddress();
                }
                break;
        }
    }

    /**
     * An empty payload ends the screen with RESULT_OK. Otherwise it posts the URL-encoded payload
     * with the current addressId and renders the reply.
     */
    private void loadOrderPreview(String data) {
        if (TextUtils.isEmpty(data)) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }

        ApiRequest<ShopOrderData> shopOrderRequest =
                new ApiRequest<ShopOrderData>("api/order/getGoodsCouponsOrder.json",
                        true, FillInOrderActivity.this, new Class[]{ShopOrderData.class}) {
                    @Override
                    public void onSuccess(ShopOrderData data) {
                        // The reply is written back to JSON and parsed again, so showOrderData
                        // gets a fresh copy of the data.
                        String result = JSON.toJSONString(data);
                        Logger.log("jg", result);
                        if (!TextUtils.isEmpty(result)) {
                            ShopOrderData result1 = JSON.parseObject(result, ShopOrderData.class);
                            showOrderData(result1);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        super.onException(e);
                    }

                    @Override
                    public void onError(ErrorRequest errorRequest) {
                        super.onError(errorRequest);
                        // An error telling the user that the account was signed in on another
                        // device sends them to the login screen.
                        if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                            AppUtils.openLoginSplash(FillInOrderActivity.this);
                        }
                    }
                };
        shopOrderRequest.addParam("goodsInfo", URLEncoder.encode(data));
        shopOrderRequest.addParam("addressId", addressId);
        shopOrderRequest.execute();
    }
}
