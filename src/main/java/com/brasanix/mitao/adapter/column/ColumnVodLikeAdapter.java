/*
 * Lists liked videos as RecyclerView rows, each showing the video name, the user's nickname, an
 * avatar and a video cover loaded through Glide. Rows are read from the list passed to the
 * constructor. Taps on a row's content layout go to the listener set through
 * setOnViewClickListener, together with the adapter position.
 */
package com.brasanix.mitao.adapter.column;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.column.ColumnLike;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

/**
 * 点播喜欢
 */

public class ColumnVodLikeAdapter extends RecyclerView.Adapter<ColumnVodLikeAdapter.ColumnVodLikeViewHolder>{
    private Context context;
    /**
     * Held by reference and indexed by row position. Changes made by the caller need matching
     * notify calls.
     */
    private List<ColumnLike.result> likes;
    private OnViewClickListener clickListener;

    public void setOnViewClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ColumnVodLikeAdapter(Context context, List<ColumnLike.result> likes) {
        this.context = context;
        this.likes = likes;
    }

    @Override
    public ColumnVodLikeViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v=View.inflate(context, R.layout.item_column_vodplay_like,null);
        return new ColumnVodLikeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ColumnVodLikeViewHolder holder, int position) {
        // Every text and image is set on each bind, so a reused holder shows only the current
        // entry.
        ColumnLike.result like=likes.get(position);
        holder.nickName.setText(like.getNickName());
        holder.videoName.setText(like.getVideoName());
        // The avatar is requested at 100x100, with the default head as its error image.
        Glide.with(context).load(like.getHeadImageUrl()).error(R.drawable.icon_default_head)
                .override(100,100).into(holder.headImage);

        // The cover is requested at 200x200. On failure it shows the loading color resource. No
        // placeholder is set for either image.
        Glide.with(context).load(like.getVideoImage()).error(R.color.colorloading)
                .override(200,200).into(holder.videoCover);
    }

    @Override
    public int getItemCount() {
        return likes.size();
    }

    class ColumnVodLikeViewHolder extends RecyclerView.ViewHolder{
        private ImageView videoCover,headImage;
        private TextView videoName,nickName;
        private RelativeLayout contentLayout;

        public ColumnVodLikeViewHolder(View itemView) {
            super(itemView);
            contentLayout=(RelativeLayout) itemView.findViewById(R.id.layoutitem_column_vodlike_content);
            videoCover=(ImageView) itemView.findViewById(R.id.imgitem_column_vodlike_videoimg);
            headImage=(ImageView) itemView.findViewById(R.id.imgitem_column_vodlike_head);
            videoName=(TextView) itemView.findViewById(R.id.tvitem_column_vodlike_videoname);
            nickName=(TextView) itemView.findViewById(R.id.tvitem_column_vodlike_nick);

            // One listener per holder, set at creation. It reads the adapter position at tap time.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clickListener must already be set, because it is used without a null check.
                    clickListener.onViewClick(v,getAdapterPosition());
                }
            });
        }
    }
}
