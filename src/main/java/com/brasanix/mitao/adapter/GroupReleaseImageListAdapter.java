/*
 * Shows a list of bitmaps as picture slots, some with a delete area. The last slot is treated as
 * the add-picture slot unless the list holds nine bitmaps. Taps on the whole slot and on its
 * delete area go to the same listener with the adapter position, so the caller tells them apart by
 * the view passed. recycleAll frees every bitmap's pixels.
 */
package com.brasanix.mitao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasanix.mitao.R;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

/**
 * 组发布-图片
 */
public class GroupReleaseImageListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private OnViewClickListener mOnItemClickListener;
    private List<Bitmap> mBitmaps;
    public GroupReleaseImageListAdapter(Context context, List<Bitmap> bitmaps) {
        this.mBitmaps = bitmaps;
        this.mContext = context;
    }

    public void setOnItemClickListener(OnViewClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public ReleaseImageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_g_releaseimg, null);
        return new ReleaseImageViewHolder(view,mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ReleaseImageViewHolder) holder,position);
    }

    public void bindItem(ReleaseImageViewHolder holder, int position) {
        // Example: with 3 bitmaps, position 2 hides the delete area without any pixel check. With
        // 9 bitmaps, every slot, including the last, goes to the pixel comparison.
        if(position == mBitmaps.size() - 1 && mBitmaps.size()!=9){
            holder.deleteLayout.setVisibility(View.GONE);
        }else{
            // The placeholder resource is decoded again on every bind. sameAs is true only when
            // size, config and every pixel match, so a slot holding the placeholder picture has no
            // delete area.
            if(mBitmaps.get(position).sameAs(BitmapFactory.decodeResource(JGBaseApplication.getInstance().getResources(),R.drawable.choosepicture))){
                holder.deleteLayout.setVisibility(View.GONE);
            }else{
                holder.deleteLayout.setVisibility(View.VISIBLE);
            }
        }
        // Passing the resources lets the drawable use the screen density when it is drawn.
        holder.imageView.setImageDrawable(new BitmapDrawable(mContext.getResources(),mBitmaps.get(position)));
    }

    @Override
    public int getItemCount() {
        return mBitmaps.size();
    }

    /**
     * One listener instance serves both clickable views; the caller separates them by the view id.
     */
    class ReleaseImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private RelativeLayout parentLayout;
        private ImageView imageView;
        private RelativeLayout deleteLayout;
        private OnViewClickListener mClickListener;

        @SuppressLint("WrongViewCast")
        public ReleaseImageViewHolder(View itemView, OnViewClickListener onItemClickListener) {
            super(itemView);
            mClickListener = onItemClickListener;
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.layoutitem_g_releaseparent);
            imageView = (ImageView) itemView.findViewById(R.id.imgitem_g_releaseimg);
            deleteLayout = (RelativeLayout) itemView.findViewById(R.id.layoutitem_g_releasedele);
            parentLayout.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mClickListener!=null){
                mClickListener.onViewClick(v,getAdapterPosition());
            }
        }
    }

    /**
     * A recycled bitmap can no longer be drawn, so this list must not be bound again after this
     * call unless it has been given new bitmaps.
     */
    public void recycleAll(){
        for(int i = 0 ; i < getItemCount(); i++){
            mBitmaps.get(i).recycle();
        }
    }
}
