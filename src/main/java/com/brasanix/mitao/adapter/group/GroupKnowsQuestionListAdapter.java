/*
 * Shows questions without author details: each row has only the question text and the answer count
 * from a GroupKnowsInfo.result. A tap on a row calls the listener set through setListener with the
 * view and its current adapter position, so the listener needs to be set before any row can be
 * tapped.
 */
package com.brasanix.mitao.adapter.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.group.GroupKnowsInfo;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class GroupKnowsQuestionListAdapter extends RecyclerView.Adapter{

    private OnViewClickListener listener;

    private Context context;
    private List<GroupKnowsInfo.result> items;

    public void setListener(OnViewClickListener listener){
        this.listener=listener;
    }

    public GroupKnowsQuestionListAdapter(Context context, List<GroupKnowsInfo.result> items){
        this.context=context;
        this.items=items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((GroupKnowsQuestionViewHolder) viewHolder, i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public GroupKnowsQuestionViewHolder createHolder(ViewGroup viewGroup, int i){
        // Inflates with the parent's context and no root; the stored context is not used here.
        View view=View.inflate(viewGroup.getContext(), R.layout.item_g_knows_question, null);
        return new GroupKnowsQuestionViewHolder(view);
    }

    public void bindHolder(GroupKnowsQuestionViewHolder holder, int i){
        GroupKnowsInfo.result item=items.get(i);
        holder.contentText.setText(item.getContent());
        // Concatenating the count with the suffix hands setText a string, so the number is not
        // read as a resource id.
        holder.answerCountText.setText(item.getAnswer()+"个回答");
    }

    class GroupKnowsQuestionViewHolder extends RecyclerView.ViewHolder{

        public TextView contentText, answerCountText;

        public GroupKnowsQuestionViewHolder(final View itemView) {
            super(itemView);
            contentText=(TextView) itemView.findViewById(R.id.tvitem_g_knows_question_content);
            answerCountText=(TextView) itemView.findViewById(R.id.tvitem_g_knows_question_num);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so it reflects moves since binding;
                    // it can be RecyclerView.NO_POSITION during data changes.
                    listener.onViewClick(v,getAdapterPosition());
                }
            });
        }
    }
}
