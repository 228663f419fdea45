/*
 * Opens a screen that only inflates its layout. The view and data hooks required by the base
 * activity are left empty, so nothing is bound or loaded.
 */
package com.brasanix.mitao.activity.shop;

import android.os.Bundle;

import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;

public class LogisticsDetailsActivity extends JGActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logisticsdetails);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
