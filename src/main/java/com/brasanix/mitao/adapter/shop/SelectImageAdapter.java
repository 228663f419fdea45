/*
 * Shows up to three chosen image paths as 100dp thumbnails, each with a delete area. Taps on the
 * whole item and on its delete area both go to one OnViewClickListener with the view and row
 * position, so the listener tells them apart by the view it receives. For a list shorter than
 * four, the last entry is shown without a delete area. With four or more entries, only the first
 * three are shown. Each holder gets the listener when it is created, so setClickListener must be
 * called before the RecyclerView creates rows.
 */
package com.brasanix.mitao.adapter.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.fensato.www.lib.util.common.Logger;
import com.brasanix.mitao.R;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class SelectImageAdapter extends RecyclerView.Adapter {
    private List<String> imageList;
    private OnViewClickListener clickListener;
    private Context context;

    class SelectImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout itemLayout;
        private ImageView imageView;
        private RelativeLayout deleteLayout;
        /**
         * This is the holder's own copy, taken when the holder is created; later changes to the
         * adapter's listener do not reach existing holders.
         */
        private OnViewClickListener clickListener;

        /**
         * Suppresses the lint check on the view casts below.
         */
        @SuppressLint("WrongViewCast")
        public SelectImageHolder(View view, OnViewClickListener clickListener) {
            super(view);
            this.clickListener = clickListener;
            itemLayout = (RelativeLayout) view.findViewById(R.id.layoutitem_g_releaseparent);
            imageView = (ImageView) view.findViewById(R.id.imgitem_g_releaseimg);
            deleteLayout = (RelativeLayout) view.findViewById(R.id.layoutitem_g_releasedele);
            itemLayout.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the data changed and
                // the layout has not yet caught up.
                clickListener.onViewClick(view, getAdapterPosition());
            }
        }
    }

    public SelectImageAdapter(Context context, List<String> imageList) {
        this.imageList = imageList;
        this.context = context;
    }

    @Override
    public SelectImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SelectImageHolder) holder, position);
    }

    public SelectImageHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_g_releaseimg, null);
        return new SelectImageHolder(view, clickListener);
    }

    public void bindHolder(SelectImageHolder holder, int position) {
        // With 3 entries, positions 0 and 1 show the delete area and position 2 hides it. With 4
        // entries, only positions 0 to 2 are shown and all of them keep the delete area.
        if (position == (imageList.size()-1)&&imageList.size()<4){
            holder.deleteLayout.setVisibility(View.GONE);
        }else{
            holder.deleteLayout.setVisibility(View.VISIBLE);
        }
        Logger.debug("image", "imagepaht" + imageList.get(position));
        Glide.with(context)
                .load(imageList.get(position))
                .override(ToastUtil.dip2px(context,100.0F),ToastUtil.dip2px(context,100.0F))
                .error(R.color.color_line_navbar)
                .placeholder(R.color.color_line_navbar)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // The list is capped at three rows, so 5 entries give 3 rows and 2 entries give 2 rows.
        return imageList.size()>=4?3:imageList.size();
    }


    /**
     * Only holders created after this call receive the listener.
     */
    public void setClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
