/*
 * Casts each item to a String and passes it to bindItem, which leaves the row unchanged; the
 * protected constructor gives the base adapter layout id 0 and no data.
 */
package com.brasanix.mitao.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DiaryShopAdapter extends BaseQuickAdapter {


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (String) item);
    }

    protected void bindItem(BaseViewHolder holder, String item) {

    }

    protected DiaryShopAdapter() {
        super(0);
    }
}
