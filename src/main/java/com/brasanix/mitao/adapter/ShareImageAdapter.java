/*
 * Binds String items to image cells decoded at 65dp. The item equal to addMarker shows a fixed add
 * icon, and every other item is loaded with Glide, with a solid colour shown while it loads or
 * when loading fails.
 */
package com.brasanix.mitao.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasanix.mitao.R;
import com.fensato.www.lib.util.common.ToastUtil;

import java.util.List;

/**
 * 分享页面的图片适配器
 */

public class ShareImageAdapter extends BaseQuickAdapter {
    /**
     * Compared with equals, so the marker must be a string that no real image path uses. While it
     * is unset, every item is loaded as an image.
     */
    private String addMarker;
    public ShareImageAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    public void setAddMarker(String addMarker) {
        this.addMarker = addMarker;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindImage(helper, (String) item);
    }

    protected void bindImage(BaseViewHolder holder, String image) {
        ImageView imageView = holder.getView(R.id.item_share_iv);
        if (image.equals(addMarker)) {
            imageView.setImageResource(R.drawable.ic_image_add);
        } else {
            Glide.with(mContext).load(image)
                    .override(ToastUtil.dip2px(mContext,65),ToastUtil.dip2px(mContext,65))
                    .error(R.color.color_line_navbar).placeholder(R.color.color_line_navbar)
                    .into(imageView);
        }
    }
}
