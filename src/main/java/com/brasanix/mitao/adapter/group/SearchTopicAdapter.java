/*
 * Binds topic search results to a RecyclerView, reusing the note row layout and view ids from
 * SearchNoteAdapter but holding JGTextView fields for the title and content. Each row shows the
 * title, the content and an image from the result's main image url. The media JSON is only logged.
 * Clicks pass the view and the current adapter position to the listener from setListener, which
 * must be set before a row is clicked because it is called without a null check.
 */
package com.brasanix.mitao.adapter.group;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.custom.view.JGTextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.group.SearchMemberData;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class SearchTopicAdapter  extends RecyclerView.Adapter{


    private Context context;
    private OnViewClickListener listener;

    private List<SearchMemberData.result> results;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because createTopicViewHolder builds every holder this adapter hands
        // out.
        bindTopic((TopicViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopicViewHolder(parent, viewType);
    }

    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    public SearchTopicAdapter(Context context, List<SearchMemberData.result> results) {
        this.context = context;
        this.results = results;
    }

    public TopicViewHolder createTopicViewHolder(ViewGroup parent, int viewType) {
        // item_search_note is inflated here too, so its jgTVname and jgTVsign views must be
        // JGTextView instances, or the casts in TopicViewHolder fail.
        View view = View.inflate(context, R.layout.item_search_note,null);
        Logger.log("onCreateViewHolder");
        return new TopicViewHolder(view);
    }

    public void bindTopic(TopicViewHolder holder, int position) {
        holder.nameText.setText(results.get(position).getTitle());
        // Unlike note rows, the image always comes from getMainImage, whatever the media type.
        holder.avatar.setImageURI(Uri.parse(results.get(position).getMainImage()));
        // The media array is parsed here only to log its first url. The log is skipped when the
        // array is null or empty.
        JSONArray array = JSON.parseArray(results.get(position).getMedia());
        if (array!=null && !array.isEmpty())
        Logger.log(array.getJSONObject(0).getString("url"));
        Logger.log(results.get(position).getContent());
        // The content is set after the logging; a parse failure on the media string above would
        // throw before this line runs.
        holder.signText.setText(results.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    class TopicViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout layout;
        private SimpleDraweeView avatar;
        private JGTextView nameText;
        private JGTextView signText;


        /**
         * Child views are looked up once per holder, and the click handler is attached here rather
         * than in bindTopic.
         */
        public TopicViewHolder(View view) {
            super(view);
            layout = (RelativeLayout)view.findViewById(R.id.layout_g_search_note);
            avatar = (SimpleDraweeView)view.findViewById(R.id.jgIVheadphoto);
            nameText = (JGTextView)view.findViewById(R.id.jgTVname);
            signText = (JGTextView) view.findViewById(R.id.jgTVsign);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the position matches the row's
                    // current place in the list.
                    listener.onViewClick(v, getAdapterPosition());
                }
            });
        }

    }

}
