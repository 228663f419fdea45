/*
 * Sets up the diary-sharing screen with its layout, title, back button and a text button labelled
 * "发布" in the top bar.
 */
package com.brasanix.mitao.activity.group;

import android.os.Bundle;
import android.view.View;

import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;
import com.fensato.www.lib.util.common.ToastUtil;

public class ReleaseDiaryActivity extends JGActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_releasediary);
        setTitle("分享日记");
        addFinishBackButton();
        showTextButtonFull(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, 12, "发布", 0,
                ToastUtil.dip2px(this, 15.0F),
                getResources().getColor(R.color.color_303030));
        // Runs after setContentLayout, so views from activity_releasediary exist when initView and
        // initData run.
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
