/*
 * Opens a screen with a back button and a fixed title, then at once shows the base class's
 * network-error state; initView and initData do nothing.
 */
package com.brasanix.mitao.activity.center;

import android.os.Bundle;

import com.fensato.www.base.JGActivityBase;

public class TextActivity extends JGActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFinishBackButton();
        showTitle("009900");
        showNetworkError();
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
