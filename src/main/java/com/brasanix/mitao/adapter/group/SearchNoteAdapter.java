/*
 * Binds note search results to a RecyclerView. Each row shows a result's title and content, plus a
 * cover image taken from its media JSON. onCreateViewHolder and onBindViewHolder only forward to
 * createNoteViewHolder and bindNote. Row clicks are passed to the listener from setListener
 * together with the row's adapter position. That listener is expected to be set before any row is
 * clicked, because the click handler calls it without a null check.
 */
package com.brasanix.mitao.adapter.group;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.lib.util.common.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.group.SearchMemberData;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class SearchNoteAdapter extends RecyclerView.Adapter{
    private Context context;
    private OnViewClickListener listener;

    private List<SearchMemberData.result> results;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createNoteViewHolder is the only source of holders here, whatever
        // the view type.
        bindNote((NoteViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNoteViewHolder(parent, viewType);
    }

    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    public SearchNoteAdapter(Context context, List<SearchMemberData.result> results) {

        this.context = context;
        this.results = results;
    }

    public NoteViewHolder createNoteViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so layout params on the XML root are not applied
        // against the RecyclerView.
        View view = View.inflate(context, R.layout.item_search_note,null);
        Logger.log("onCreateViewHolder");
        return new NoteViewHolder(view);
    }

    public void bindNote(NoteViewHolder holder, int position)
    {
        // Any exception while reading the media is swallowed, so a row with bad media JSON shows
        // no cover image.
        holder.nameText.setText(results.get(position).getTitle());
        holder.signText.setText(results.get(position).getContent());
        // The cover is cleared first, so a recycled row does not keep the previous result's image
        // when this result has no usable media.
        holder.avatar.setImageURI((Uri) null);
        try {
            // Cover image comes from the first picture or from the video thumbnail
            if (results.get(position).getMediaType().equals("image")) {
                JSONArray array;
                    // For images, the media string is a JSON array and the cover is the url of its
                    // first element. A null or empty array throws on getJSONObject and ends in the
                    // catch below.
                    array = JSON.parseArray(results.get(position).getMedia());
                Logger.log(array.getJSONObject(0).getString("url"));
                holder.avatar.setImageURI(Uri.parse(array.getJSONObject(0).getString("url")));
                    } else if (results.get(position).getMediaType().equals("video")) {
                            JSONObject object;
                            // For videos, the media string is a single JSON object, and its
                            // videoImage field supplies the thumbnail.
                            object = JSON.parseObject(results.get(position).getMedia());
                            holder.avatar.setImageURI(Uri.parse(object.getString("videoImage")));

            }
        }catch (Exception e){}
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * This is an inner class rather than a static one so the click handler can reach the adapter's
     * listener.
     */
    class NoteViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout layout;
        private SimpleDraweeView avatar;
        private TextView nameText;
        private TextView signText;


        public NoteViewHolder(View view) {
            super(view);
            layout = (RelativeLayout)view.findViewById(R.id.layout_g_search_note);
            avatar = (SimpleDraweeView)view.findViewById(R.id.jgIVheadphoto);
            nameText = (TextView)view.findViewById(R.id.jgTVname);
            signText = (TextView) view.findViewById(R.id.jgTVsign);

            // The click handler is attached once per holder and reads getAdapterPosition at click
            // time. It therefore reports the row's current position, not the position it was first
            // bound at.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onViewClick(v, getAdapterPosition());
                }
            });
        }

        }
    }
