/*
 * Binds topic rows, each with a hot marker, a hash-wrapped title, a join count, a subtitle and a
 * cover image loaded through Glide. A tap anywhere on the row is forwarded with the holder's
 * adapter position to the listener. That listener must be set before the first tap.
 */
package com.brasanix.mitao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.group.TopicInfo;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class GroupTopicListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<TopicInfo.result> mTopics;
    private OnViewClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnViewClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public GroupTopicListAdapter(Context context, List<TopicInfo.result> mTopics) {
        this.mContext = context;
        this.mTopics = mTopics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public TopicViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_group_topic, null);
        return new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TopicViewHolder) holder, position);
    }

    public void bindItem(TopicViewHolder holder, int position) {
        TopicInfo.result result = mTopics.get(position);
        // The hot marker is hidden for non-hot topics and shown otherwise, so a reused holder
        // always matches the topic bound to it.
        if(result.getIsHot()==0){
            holder.typeView.setVisibility(View.GONE);
        }else{
            holder.typeView.setVisibility(View.VISIBLE);
        }
        // Example: a title of "Travel" is shown as "#Travel#".
        holder.titleView.setText("#"+result.getTitle()+"#");
        // Joining with an empty string gives setText plain text; a bare int would be taken as a
        // string resource id.
        holder.joinCountView.setText(result.getJoinCount()+"");
        holder.subtitleView.setText(result.getSecondTitle());
        // The cover is decoded at 200 by 200 pixels. The same colour is used while loading and on
        // failure, and dontAnimate stops the fade when a reused holder gets a new image.
        Glide.with(mContext).load(result.getMainImage()).dontAnimate().placeholder(R.color.color_linedeep_color).error(R.color.color_linedeep_color).override(200,200).into(holder.coverImage);
    }

    @Override
    public int getItemCount() {
        return mTopics.size();
    }

/**
 * Declared inside the adapter as a non-static class so its click handler can reach
 * mOnItemClickListener.
 */
class TopicViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout rootLayout;
    private ImageView coverImage;
    private TextView titleView;
    private TextView joinCountView;
    private TextView typeView;
    private TextView subtitleView;

    public TopicViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so it may be set after holders exist.
                // getAdapterPosition can be RecyclerView.NO_POSITION for a holder that is being
                // removed.
                mOnItemClickListener.onViewClick(view,getAdapterPosition());
            }
        });
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.layoutitem_grouptopic_content);
        coverImage = (ImageView) itemView.findViewById(R.id.imgitem_grouptopic_img);
        titleView = (TextView) itemView.findViewById(R.id.tvitem_grouptopic_title);
        joinCountView = (TextView) itemView.findViewById(R.id.tvitem_grouptopic_joinnum);
        typeView = (TextView) itemView.findViewById(R.id.tvitem_grouptopic_type);
        subtitleView = (TextView) itemView.findViewById(R.id.tvitem_grouptopic_content);
    }
}
}
