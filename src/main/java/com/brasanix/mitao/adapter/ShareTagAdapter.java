/*
 * Binds NoteTagData.ResultBean items to rows with a goods image, a name and a check icon, for
 * choosing tags.
 */
package com.brasanix.mitao.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.diary.NoteTagData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;

import java.util.List;

/**
 * 标签选择适配器
 */

public class ShareTagAdapter extends BaseQuickAdapter {
    public ShareTagAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item in data must be a NoteTagData.ResultBean, or this cast throws
        // ClassCastException.
        bindTag(helper,(NoteTagData.ResultBean)item);
    }

    protected void bindTag(BaseViewHolder holder, NoteTagData.ResultBean tagData){
        ImageView imageView=holder.getView(R.id.iv_goods);
        // The URL is passed through AppUtils.appendImageSize with 40dp converted to pixels, while
        // Glide decodes the image at 41dp. Both sizes are converted with the current context's
        // density.
        Glide.with(mContext).load(AppUtils.appendImageSize(tagData.getImgUrl(), ToastUtil.dip2px(mContext, 40), ToastUtil.dip2px(mContext, 40)))
                .override(ToastUtil.dip2px(mContext,41),ToastUtil.dip2px(mContext,41))
                .error(R.color.color_line_navbar).placeholder(R.color.color_line_navbar)
                .into(imageView);
        holder.setText(R.id.tv_goodName,tagData.getName());
        // Only a check value of 0 shows the unchecked icon; any other value counts as checked.
        if(tagData.getCheck()==0){
            holder.setImageDrawable(R.id.iv_check,mContext.getResources().getDrawable(R.drawable.ic_report_no_check));
        }else {
            holder.setImageDrawable(R.id.iv_check,mContext.getResources().getDrawable(R.drawable.ic_report_check));
        }
    }
}
