/*
 * Lists member search results as rows with a title and an image, both read by position from a list
 * of SearchMemberData.result entries. onCreateViewHolder and onBindViewHolder pass the work to
 * createHolder and bindHolder, and the adapter sets no click handling.
 */
package com.brasanix.mitao.adapter.group;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensato.www.lib.util.common.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.group.SearchMemberData;

import java.util.List;

/**
 * 搜索   美女的提桃
 */

public class SearchMemberAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<SearchMemberData.result> results;

    public SearchMemberAdapter(Context context, List<SearchMemberData.result> results){
        // Logs each construction and each holder creation through the shared Logger.
        Logger.log("new");
        this.context = context;
        this.results = results;
    }

    public SearchMemberViewHolder createHolder(ViewGroup parent, int position){
        View view = View.inflate(context, R.layout.item_search_member, null);
        Logger.log("onCreateViewHolder");
        return new SearchMemberViewHolder(view);
    }

    public void bindHolder(final SearchMemberViewHolder holder, int position){
        holder.titleView.setText(results.get(position).getTitle());
        // The image field is mainImage, parsed into a Uri and shown in the avatar view.
        holder.avatarView.setImageURI(Uri.parse(results.get(position).getMainImage()));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SearchMemberViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Holds the avatar and title views; it is created only by createHolder.
     */
    class SearchMemberViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView avatarView;
        private TextView titleView;

        public SearchMemberViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.jgIVheadphoto);
            titleView = (TextView) itemView.findViewById(R.id.jgTVname);
        }
    }

}
