/*
 * Menu screen with two rows that both open SettingPayPasswordActivity and differ only in the
 * "type" extra they pass. onCreate sets the layout, back button and a bold black 18 title.
 * initView finds the two rows, and initData registers this activity as their click listener.
 */
package com.brasanix.mitao.activity.center;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;

/**
 * 支付密码管理
 */
public class PayPasswordManagerActivity extends JGActivityBase implements View.OnClickListener {

    private RelativeLayout modifyPasswordLayout, forgetPasswordLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_pay_password_manager);
        addFinishBackButton();
        showTitleWithColorAndSize("支付密码设置", getResources().getColor(R.color.black), Typeface.BOLD, 18);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        modifyPasswordLayout = (RelativeLayout) findViewById(R.id.modify_password_layout);
        forgetPasswordLayout = (RelativeLayout) findViewById(R.id.forget_password_layout);
    }

    @Override
    protected void initData() {
        modifyPasswordLayout.setOnClickListener(this);
        forgetPasswordLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 修改密码
            case R.id.modify_password_layout:
                // The modify row passes type "2" and the forget row type "1"; no other extra tells
                // the two flows apart here.
                startActivityWithExtras(SettingPayPasswordActivity.class, false, true, "type", "2");
                break;
            case R.id.forget_password_layout:
                startActivityWithExtras(SettingPayPasswordActivity.class, false, true, "type", "1");
                break;
        }
    }
}
