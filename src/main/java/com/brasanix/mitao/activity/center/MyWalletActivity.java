/*
 * Shows the wallet balances and runs the withdrawal flow. onCreate fetches account info, which
 * fills the total and either the split app and card amounts or the single-balance layout, and sets
 * hasCartAccount and availableAmount; it also fetches the daily withdrawal count and an optional
 * message into dailyCashTimes and withdrawMsg. A withdraw tap is refused while either number is 0;
 * otherwise a non-empty message leads to another app, and an empty one asks for confirmation, sets
 * withdrawing and checks for a payment password. checkPayPassword uses withdrawing to choose its
 * next screen and then clears it; a password returned with request code 100 goes to
 * submitWithdraw, which reloads both figures on success.
 */
package com.brasanix.mitao.activity.center;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.brasanix.mitao.activity.shop.PayPwdActivity;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.AccountInfoData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.fensato.www.lib.util.common.DisplayUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.listener.OnCompleteListener;

/**
 * 我的钱包
 */
public class MyWalletActivity extends JGActivityBase implements View.OnClickListener {
    private TextView tvOrderPayment;
    private TextView tvMyMoney;
    private TextView tvMySmallChange;
    private TextView tvMySavings;
    private TextView tvPaymentDetails;
    private RelativeLayout couponsLayout;
    private LinearLayout smallChangeLayout;
    private RelativeLayout savingsLayout;
    private LinearLayout onlySmallChangeLayout;
    private TextView tvWithdrawals;
    private TextView tvWithdrawalsTimes;
    /**
     * Server value "N" switches to the single-balance layout; the details screen opens only once
     * this is non-empty, that is after loadAccountInfo has succeeded.
     */
    private String hasCartAccount;
    //确定是否正处于提现状态
    private boolean withdrawing;
    /**
     * Withdrawals left today from loadWithdrawalInfo; it is 0 until that request succeeds, and 0
     * blocks the withdraw button.
     */
    private int dailyCashTimes;
    /**
     * Withdrawable app amount, also sent as the amount in submitWithdraw; 0 blocks the withdraw
     * button.
     */
    private double availableAmount;
    /**
     * Starts empty so the isEmpty check in onClick works before loadWithdrawalInfo answers; a null
     * msg from the server is turned into "" there, so the field is never null.
     */
    private String withdrawMsg = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_c_mywallet);
        addFinishBackButton();
        showTitleWithColorAndSize("我的钱包", getResources().getColor(R.color.black),
                1, 18);
        // When withdrawing is false, as it is outside a pending withdrawal check, this button
        // leads to password management or password setup rather than to a withdrawal.
        showTextButtonWithColor(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看支付密码
                checkPayPassword();
            }
        }, 4, "支付密码", getResources().getColor(R.color.black));
        initView();
        initData();
        // The two requests run independently; their callbacks can arrive in either order and each
        // fills only its own fields.
        loadAccountInfo();
        loadWithdrawalInfo();
    }

    @Override
    protected void initView() {
        tvOrderPayment = findViewById(R.id.tv_order_payment);
        tvMyMoney = findViewById(R.id.tv_my_money);
        tvMySavings = findViewById(R.id.tv_my_savings);
        tvPaymentDetails = findViewById(R.id.tv_payment_details);
        tvWithdrawals = findViewById(R.id.tv_withdrawals);
        tvWithdrawalsTimes = findViewById(R.id.tv_withdrawals_times);
        tvMySmallChange = findViewById(R.id.tv_my_small_change);
        smallChangeLayout = findViewById(R.id.my_small_change_layout);
        savingsLayout = findViewById(R.id.my_savings_layout);
        onlySmallChangeLayout = findViewById(R.id.only_small_change_layout);
        couponsLayout = findViewById(R.id.my_coupons_layout);


    }

    @Override
    protected void initData() {
        tvOrderPayment.setOnClickListener(this);
        tvPaymentDetails.setOnClickListener(this);
        couponsLayout.setOnClickListener(this);
        tvWithdrawals.setOnClickListener(this);
        tvWithdrawals.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_payment://去付款
                startActivityWithFade(OrderPaymentActivity.class, false, true);
                break;
            case R.id.tv_payment_details://零钱明细
                // Ignored until account info has set hasCartAccount, which is then passed on as an
                // extra.
                if (hasCartAccount != null && !hasCartAccount.isEmpty()) {
                    startActivityWithExtras(PaymentsDetailsActivity.class, false
                            , true, "hasCartAccount", hasCartAccount);
                }
                break;
            case R.id.my_coupons_layout://我的优惠券
                startActivityWithFade(MyDiscountActivity.class, false, true);
                break;
            case R.id.tv_withdrawals://提现
                // The amount is checked before the count, so with no amount the user sees that
                // message even when no withdrawals are left either.
                if (availableAmount == 0) {
                    ToastUtil.show(MyWalletActivity.this, "暂无可提现金额");
                    return;
                }
                if (dailyCashTimes == 0) {
                    ToastUtil.show(MyWalletActivity.this, "暂无可提次数");
                    return;
                }
                // A non-empty server message replaces the confirm step: the user sees the message,
                // and after that openWeChat is called, which tries to open WeChat.
                if (!withdrawMsg.isEmpty()) {
                    AppUtils.showMessageDialog(this, withdrawMsg, new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            openWeChat();
                        }
                    });
                } else {
                    // Example: availableAmount 12.5 appears as 12.50 in the confirm text.
                    AppUtils.showConfirmDialog(this, "您有" +
                                    String.format("%.2f", availableAmount) + "元可提现,确定需要提现吗？",
                            new OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    // Set before the request, so the checkPayPassword callback
                                    // treats its answer as part of a withdrawal.
                                    withdrawing = true;
                                    checkPayPassword();
                                }
                            });

                }
                break;
        }
    }

    public void openWeChat() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Targets another app's launcher activity by explicit component; if that app is not
            // installed, startActivity throws ActivityNotFoundException and the toast is shown
            // instead.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(MyWalletActivity.this, "您没有安装微信");
        }
    }

    /**
     * 载入账户信息
     */
    private void loadAccountInfo() {
        ApiRequest<AccountInfoData> apiRequest =
                new ApiRequest<AccountInfoData>("", true, this, AccountInfoData.class) {
                    @Override
                    public void onSuccess(AccountInfoData entity) {
                        hasCartAccount = entity.getResult().getHasCartAccount();

                        double app_amount = 0;
                        double card_amount = 0;

                        if (!TextUtils.isEmpty(entity.getResult().getApp_amount())) {
                            app_amount = Double.parseDouble(entity.getResult().getApp_amount());
                        }
                        if (!TextUtils.isEmpty(entity.getResult().getCard_amount())) {
                            card_amount = Double.parseDouble(entity.getResult().getCard_amount());
                        }
                        // Any value other than "N" shows the split layout with both amounts and
                        // the order payment button.
                        if (hasCartAccount.equals("N")) {
                            //只显示零钱
                            onlySmallChangeLayout.setVisibility(View.VISIBLE);
                            smallChangeLayout.setVisibility(View.GONE);
                            savingsLayout.setVisibility(View.GONE);
                            tvOrderPayment.setVisibility(View.GONE);
                        } else {
                            onlySmallChangeLayout.setVisibility(View.GONE);
                            smallChangeLayout.setVisibility(View.VISIBLE);
                            savingsLayout.setVisibility(View.VISIBLE);
                            tvOrderPayment.setVisibility(View.VISIBLE);
                            String app = "¥" + String.format("%.2f", app_amount) + "元";
                            String card = "¥" + String.format("%.2f", card_amount) + "元";
                            //更改零钱，储蓄罐文字大小
                            Spannable spannableSmallChange = new SpannableString(app);
                            // Example: 3.5 gives "¥3.50元" of length 6; the first span sizes
                            // characters 0 to 5 at 15 and the second sizes only the final
                            // character at 12.
                            spannableSmallChange.setSpan(new AbsoluteSizeSpan(DisplayUtil.toPx
                                            (MyWalletActivity.this, 15)), 0, app.length() - 1,
                                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            spannableSmallChange.setSpan(new AbsoluteSizeSpan(DisplayUtil.toPx
                                            (MyWalletActivity.this, 12)), app.length() - 1
                                    , app.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            tvMySmallChange.setText(spannableSmallChange);

                            Spannable spannableSavings = new SpannableString(card);
                            spannableSavings.setSpan(new AbsoluteSizeSpan(DisplayUtil.toPx
                                            (MyWalletActivity.this, 15)), 0, card.length() - 1,
                                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            spannableSavings.setSpan(new AbsoluteSizeSpan(DisplayUtil.toPx
                                            (MyWalletActivity.this, 12)), card.length() - 1
                                    , card.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            tvMySavings.setText(spannableSavings);

                        }

                        //储值可提现金额
                        if (!TextUtils.isEmpty(entity.getResult().getApp_available())) {
                            availableAmount = Double.parseDouble(entity.getResult().getApp_available());
                        }


                        //更改剩余金额文字大小
                        double amount = 0;
                        // The total uses the same two-span pattern at 24 and 15 and is shown
                        // whatever hasCartAccount is.
                        if (!TextUtils.isEmpty(entity.getResult().getTotal_amount())) {
                            amount = Double.parseDouble(entity.getResult().getTotal_amount());
                        }
                        String money = "¥" + String.format("%.2f", amount) + "元";
                        Spannable spannable = new SpannableString(money);
                        spannable.setSpan(new AbsoluteSizeSpan(DisplayUtil.toPx
                                        (MyWalletActivity.this, 24)), 0, money.length() - 1,
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannable.setSpan(new AbsoluteSizeSpan(DisplayUtil.toPx
                                        (MyWalletActivity.this, 15)), money.length() - 1
                                , money.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        tvMyMoney.setText(spannable);
                    }

                    // Overridden with empty bodies and no super call, so a failed load changes
                    // nothing on screen.
                    @Override
                    public void onRequestError(ErrorRequest errorRequest) {
                    }

                    @Override
                    public void onException(Exception e) {
                    }
                };
        apiRequest.setRequestUrl("https://prepay.store.example/api/pay/account/info");
        apiRequest.execute();
    }

    /**
     * 查询是否有支付密码
     */

    private void checkPayPassword() {
        // The result is a JSON string whose hasPwd field picks the next screen.
        ApiRequest<ReturnData> apiRequest = new ApiRequest<ReturnData>("",
                this, ReturnData.class) {
            @Override
            public void onSuccess(ReturnData entity) {
                String info = entity.getResult();
                Logger.debug("jg", info);
                JSONObject obj = (JSONObject) JSON.parse(info);
                String s = null;
                try {
                    // If reading fails, s stays null and is handled like a missing password.
                    s = obj.getString("hasPwd");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Withdrawing with hasPwd "Y" opens password entry for a result; not withdrawing
                // with "Y" opens password management; without "Y" both branches open
                // SettingPayPasswordActivity with type "0".
                if (withdrawing) {
                    if (!TextUtils.isEmpty(s) && s.equals("Y")) {
                        //跳转到输入支付密码页面
                        startActivityForResult(new Intent(MyWalletActivity.this, PayPwdActivity.class), 100);
                        overridePendingTransition(0, 0);
                    } else {
                        startActivityWithExtras(SettingPayPasswordActivity.class, false
                                , true, "type", "0");
                    }
                } else {
                    if (!TextUtils.isEmpty(s) && s.equals("Y")) {

                        startActivityWithFade(PayPasswordManagerActivity.class, false, true);
                    } else {
                        startActivityWithExtras(SettingPayPasswordActivity.class, false
                                , true, "type", "0");
                    }
                }

                // Cleared on every outcome, including both error callbacks below, so a later
                // title-bar tap is not handled as a withdrawal.
                withdrawing = false;
            }


            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                withdrawing = false;
            }

            @Override
            public void onException(Exception e) {
                withdrawing = false;
            }

        };
        apiRequest.setRequestUrl("https://prepay.store.example/api/pay/pwd/judge.json");
        apiRequest.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 100 triggers a withdrawal; leaving the password screen any
        // other way sends nothing.
        if (resultCode == RESULT_OK && requestCode == 100) {
            String stringExtra = data.getStringExtra("pwd");
            submitWithdraw(stringExtra);
        }
    }

    /**
     * 查询提现次数
     */

    private void loadWithdrawalInfo() {
        ApiRequest<ReturnData> apiRequest = new ApiRequest<ReturnData>
                ("api/pay/redp/getReflectNum.json", false, this, ReturnData.class) {
            @Override
            public void onSuccess(ReturnData entity) {
                String info = entity.getResult();
                Logger.debug("jg", info);
                JSONObject obj = (JSONObject) JSON.parse(info);
                try {
                    // If parsing fails at this line, withdrawMsg keeps its old value; if msg is
                    // missing, it becomes empty.
                    dailyCashTimes = Integer.parseInt(obj.getString("dailyCashTimes"));
                    String msg = obj.getString("msg");
                    withdrawMsg = msg == null ? "" : msg;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Example: dailyCashTimes 2 shows "今天还可提现2次"; if parsing failed, the previous
                // count is shown again.
                tvWithdrawalsTimes.setText("今天还可提现" + dailyCashTimes + "次");
            }

            @Override
            public void onException(Exception e) {
                // Delegates to the base handling, unlike loadAccountInfo, whose error callbacks do
                // nothing.
                super.onException(e);
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
            }

        };
        apiRequest.setRequestUrl("https://prepay.store.example/api/pay/redp/getReflectNum.json");
        apiRequest.execute();
    }

    /**
     * 提现
     */
    private void submitWithdraw(String pwd) {
        ApiRequest<ReturnTrueData> apiRequest = new ApiRequest<ReturnTrueData>
                ("api/pay/redp/redPackWithdrawalAccount.json", this, ReturnTrueData.class) {

            @Override
            public void onSuccess(ReturnTrueData entity) {
                // On a false result nothing is shown or reloaded.
                if (entity.isResult()) {
                    ToastUtil.show(MyWalletActivity.this, "提现成功");
                    // Reloading both refreshes the balances, availableAmount and the remaining
                    // count after a withdrawal.
                    loadAccountInfo();
                    loadWithdrawalInfo();
                }
            }

        };

        apiRequest.setRequestUrl("https://prepay.store.example/api/pay/redp/redPackWithdrawalAccount.json");
        apiRequest.addParam("pwd", pwd);
        // Sends the whole availableAmount as Java's double text, so 12.5 goes as "12.5", not the
        // two-decimal form shown in the dialog.
        apiRequest.addParam("amount", "" + availableAmount);
        apiRequest.execute();
    }
}
