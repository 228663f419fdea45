/*
 * Screen on JGActivityBase whose initView and initData hooks are both empty.
 */
package com.brasanix.mitao.activity.home;

import com.fensato.www.base.JGActivityBase;

public class VisitorNewReportActivity extends JGActivityBase{
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
