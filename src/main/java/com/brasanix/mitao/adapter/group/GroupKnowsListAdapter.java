/*
 * Shows a list of questions, each row with the asker's avatar, nickname, creation time, question
 * text and answer count, built from GroupKnowsInfo.result items held by reference. A tap anywhere
 * on a row calls the listener given to setListener with the view and its adapter position, so
 * setListener must be called before the first tap.
 */
package com.brasanix.mitao.adapter.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.group.GroupKnowsInfo;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class GroupKnowsListAdapter extends RecyclerView.Adapter{

    private OnViewClickListener listener;

    private Context context;
    private List<GroupKnowsInfo.result> items;

    public void setListener(OnViewClickListener listener){
        this.listener=listener;
    }

    public GroupKnowsListAdapter(Context context, List<GroupKnowsInfo.result> items){
        this.context=context;
        this.items=items;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((GroupKnowsViewHolder) viewHolder, i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public GroupKnowsViewHolder createHolder(ViewGroup viewGroup, int i){
        // Inflates with the parent's context rather than the stored one; no root is passed.
        View view=View.inflate(viewGroup.getContext(), R.layout.item_g_knows, null);
        return new GroupKnowsViewHolder(view);
    }

    public void bindHolder(GroupKnowsViewHolder holder, int i){
        GroupKnowsInfo.result item=items.get(i);
        // No placeholder is set, so a recycled holder can show the previous row's avatar until the
        // new one loads; the default head is used only on error.
        com.bumptech.glide.Glide.with(context).load(item.getHeadImageUrl()).error(R.drawable.icon_default_head).into(holder.headImage);
        holder.contentText.setText(item.getContent());
        holder.nickText.setText(item.getNickName());
        holder.timeText.setText(item.getCreateTime());
        // The answer count is concatenated with a suffix, so setText receives a string, not a
        // resource id.
        holder.answerCountText.setText(item.getAnswer()+"个回答");
    }

    class GroupKnowsViewHolder extends RecyclerView.ViewHolder{

        public ImageView headImage;
        public TextView nickText, contentText, answerCountText, timeText;

        public GroupKnowsViewHolder(View itemView) {
            super(itemView);
            headImage=(ImageView) itemView.findViewById(R.id.imgitem_g_know_head);
            nickText=(TextView) itemView.findViewById(R.id.tvitem_g_knows_nick);
            contentText=(TextView) itemView.findViewById(R.id.tvitem_g_knows_content);
            answerCountText=(TextView) itemView.findViewById(R.id.tvitem_g_knows_num);
            timeText=(TextView) itemView.findViewById(R.id.tvitem_g_knows_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position, which can be
                    // RecyclerView.NO_POSITION while the data is changing.
                    listener.onViewClick(v, getAdapterPosition());
                }
            });
        }
    }
}
