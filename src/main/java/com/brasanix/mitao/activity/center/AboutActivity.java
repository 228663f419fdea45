/*
 * Shows an about screen with a title, a back button and the app's version name, which initView
 * sets from AppInfoUtil; initData has nothing to load.
 */
package com.brasanix.mitao.activity.center;

import android.os.Bundle;
import android.widget.TextView;

import com.fensato.www.lib.util.common.AppInfoUtil;
import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;

public class AboutActivity extends JGActivityBase {

    private TextView versionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_c_about);
        addFinishBackButton();
        showTitle("关于我们");

        initView();
        initData();
    }

    @Override
    protected void initView() {
        versionView = (TextView)findViewById(R.id.version);
        versionView.setText(AppInfoUtil.getVersionName(this));
    }

    @Override
    protected void initData() {

    }
}
