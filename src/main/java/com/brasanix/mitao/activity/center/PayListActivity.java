/*
 * Shows the recharge-record screen by setting the layout, back button and title; initView and
 * initData are empty, so nothing else is set up.
 */
package com.brasanix.mitao.activity.center;

import android.os.Bundle;

import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;

/**
 * 充值记录
 */
public class PayListActivity extends JGActivityBase {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_c_paylist);
		addFinishBackButton();
		showTitle("充值记录");
		initView();
		initData();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}
}
