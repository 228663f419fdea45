/*
 * Shows the shared order layout with a back button and title only; initView and initData are
 * empty, so no tabs, pages or requests are set up.
 */
package com.brasanix.mitao.activity.center;

import android.os.Bundle;

import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;

public class MyOrderListActivity extends JGActivityBase {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_c_myorder);
		addFinishBackButton();
		showTitle("我的订单");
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
