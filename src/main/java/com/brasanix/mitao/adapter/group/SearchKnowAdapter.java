/*
 * Lists knowledge search results as rows showing the content text and a count of answers, read by
 * position from a list of SearchMemberData.result entries. Creating and binding rows goes through
 * createHolder and bindHolder, and a tap on a row goes to the OnViewClickListener with that row's
 * adapter position.
 */
package com.brasanix.mitao.adapter.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.group.SearchMemberData;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

/**
 * 搜索知识列表
 */
public class SearchKnowAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<SearchMemberData.result> results;
    private OnViewClickListener itemClickListener;

    public SearchKnowAdapter(Context context, List<SearchMemberData.result> results){
        this.context = context;
        this.results = results;
    }

    public void setItemClickListener(OnViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The second argument is the view type from onCreateViewHolder; every row uses the
     * item_search_know layout.
     */
    public SearchKnowViewHolder createHolder(ViewGroup parent, int position){
        View view = View.inflate(context, R.layout.item_search_know, null);
        SearchKnowViewHolder searchKnowViewHolder = new SearchKnowViewHolder(view);
        return searchKnowViewHolder;
    }

    public void bindHolder(final SearchKnowViewHolder holder, int position){
        holder.contentView.setText(results.get(position).getContent());
        // The remark count has the answer-count suffix appended: 3 shows as "3个回答".
        holder.countView.setText(results.get(position).getRemarkCount() + "个回答");
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Only the outer row layout is clickable; the two text views are filled by bindHolder.
     */
    class SearchKnowViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout itemLayout;
        //标题
        private TextView contentView;
        //回答个数
        private TextView countView;

        public SearchKnowViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.layout_g_search_know);
            contentView = (TextView)itemView.findViewById(R.id.jgTVname);
            countView = (TextView)itemView.findViewById(R.id.jgTVsign);

            // No null check is made here, so setItemClickListener must be called before any row is
            // tapped.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current index at tap time rather than the
                    // index it was bound with.
                    itemClickListener.onViewClick(v, getAdapterPosition());
                }
            });

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SearchKnowViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
