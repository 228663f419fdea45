/*
 * Static level description screen: onCreate sets the layout, adds the base class's back button and
 * sets the title, while initView and initData do nothing.
 */
package com.brasanix.mitao.activity.home;

import android.os.Bundle;

import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;

public class LevelInfoActivity extends JGActivityBase{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_levelinfo);
		addFinishBackButton();
		showTitle("等级说明");
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}
}
