/*
 * Lets the user pick a payment option from three rows inside BasePopup and hands the chosen code
 * to PayConfirmListener on confirm. Each row tap updates the payType code, then redraws all three
 * check icons from it through updatePayIcons. setBalance and setPayAmount decide whether the
 * balance row may be chosen. The popup takes focus so the back key can close it with the exit
 * animation; confirming leaves it open.
 */
package com.brasanix.mitao.views.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.R;

public class PayModePopup extends BasePopup implements View.OnClickListener {
    private View rootView;
    private TextView completeButton;
    private RelativeLayout contentLayout5;
    private ImageView backButton;
    private LinearLayout wechatLayout;
    private LinearLayout alipayLayout;
    private LinearLayout balanceLayout;
    private ImageView wechatIcon;
    private ImageView alipayIcon;
    private ImageView balanceIcon;
    /**
     * Starts at "4", which updatePayIcons draws with only the wechat icon checked. It is also the
     * code onPayConfirm receives if no row is ever tapped.
     */
    private String payType = "4";
    private PayConfirmListener payCallback;
    /**
     * balance and payAmount both default to 0.0, so before either setter runs, 0.0 >= 0.0 holds
     * and the balance row can be chosen.
     */
    private double balance;
    private TextView balanceText;
    private double payAmount;

    public PayModePopup(Context context) {
        super(context);
        initView(context);
        initView();
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_pay_mode, null);
        contentLayout5 = rootView.findViewById(R.id.pop_content);
        completeButton = rootView.findViewById(R.id.tv_complete);
        backButton = rootView.findViewById(R.id.iv_back);
        wechatLayout = rootView.findViewById(R.id.wechat_pay_layout);
        alipayLayout = rootView.findViewById(R.id.alipay_pay_layout);
        balanceLayout = rootView.findViewById(R.id.balance_pay_layout);
        wechatIcon = rootView.findViewById(R.id.iv_wechat_pay);
        alipayIcon = rootView.findViewById(R.id.iv_alipay_pay);
        balanceIcon = rootView.findViewById(R.id.iv_balance_pay);
        balanceText = rootView.findViewById(R.id.tv_balance_numb);
        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setSmoothScrollbarEnabled(true);
        setDismissOnTouchAnchor(contentLayout5);
        //设置可以获取焦点，否则无法拦截事件
        setFocusable(true);
        // The root view must be focusable in touch mode to receive the key events for its
        // OnKeyListener.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        //添加返回键
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && PayModePopup.this.isShowing()) {
                    dismissWithAnimation();
                    //这里由于需要隐藏popupWindow所以不把事件交给Activity处理
                    return true;
                }
                //将事件交给Activity处理
                return false;
            }
        });
    }

    private void initView() {
        addContent(rootView);
        completeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public void setPayCallback(PayConfirmListener payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_complete:
                if (payCallback != null) {
                    payCallback.onPayConfirm(payType);
                }
                break;
            case R.id.iv_back:
                dismissWithAnimation();
                break;
            case R.id.wechat_pay_layout:
                // From "5" or "2" the code switches to "4"; any other code, such as "1" or "3", is
                // left as is and only redrawn. For example, "5" followed by a tap here gives "4",
                // which checks only the wechat icon.
                if (!payType.equals("4")) {
                    if (payType.equals("5") || payType.equals("2")) {
                        payType = "4";
                    }
                    updatePayIcons(payType);
                }
                break;
            case R.id.alipay_pay_layout:
                // Mirrors the wechat case: "4" or "2" becomes "5", but while the code is "3" a tap
                // here does nothing.
                if (!payType.equals("3")) {
                    if (payType.equals("4") || payType.equals("2")) {
                        payType = "5";
                    }
                    updatePayIcons(payType);
                }
                break;
            case R.id.balance_pay_layout:
                // Compares raw doubles: a balance of 50.00 against an amount of 50.00 is allowed,
                // while 49.99 against 50.00 shows the insufficient-balance toast and keeps the
                // current code.
                if (balance >= payAmount) {
                    if (!payType.equals("2")) {
                        payType = "2";
                        updatePayIcons(payType);
                    }
                } else {
                    ToastUtil.show(context, "余额不足！");
                }
                break;
        }
    }

    private void updatePayIcons(String type) {
        // Codes "1" and "3" check two icons each, while "2", "4" and "5" check one; any other code
        // leaves the icons as they are.
        switch (type) {
            case "1":
                wechatIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_checked));
                balanceIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_checked));
                alipayIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_nochecked));
                break;
            case "2":
                wechatIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_nochecked));
                balanceIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_checked));
                alipayIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_nochecked));
                break;
            case "3":
                wechatIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_nochecked));
                balanceIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_checked));
                alipayIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_checked));
                break;
            case "4":
                wechatIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_checked));
                balanceIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_nochecked));
                alipayIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_nochecked));
                break;
            case "5":
                wechatIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_nochecked));
                balanceIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_nochecked));
                alipayIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_checked));
                break;
        }
    }

    public void setBalance(double balance) {
        this.balance = balance;
        // Shown with two decimals in the default locale, so 12.5 becomes 12.50; the check in
        // onClick uses the unrounded value.
        balanceText.setText(String.format("%.2f",balance));
    }

    /**
     * Must be set before the balance row is tapped, since the comparison reads it at click time.
     */
    public void setPayAmount(double amount) {
        this.payAmount = amount;
    }

    public interface PayConfirmListener {
        void onPayConfirm(String type);
    }
}
