/*
 * Base activity that routes lifecycle callbacks to hook methods. onCreate runs view, data and
 * listener setup in that order inside one try block, onResume calls refreshData, and onDestroy
 * calls releaseResources. It also registers itself as click and item-click listener, though the
 * handlers here do no work beyond reading the view id.
 */
package com.im.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

/**
 * 通用的Activity基类
 */
public class IMBaseActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception from any setup step is printed and skips the remaining steps instead of
        // crashing the activity.
        try {
            initView();
            initData();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(){

    }

    private void initData() {

    }

    private void initListener() {

    }

    /**
     * view被点击的事件处理
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * item被点击的处理事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 刷新数据的方法
     */
    public void refreshData() {

    }

    /**
     * 释放资源
     */
    public void releaseResources(){

    }


    /**
     * 在resume的时候刷新数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }
}
