/*
 * Shows a list of series as RecyclerView rows, each with a name, an episode-count line and a cover
 * loaded through Glide. The adapter reads the list it was given on each bind and count. The holder
 * reports taps on the row's content layout to the listener set through setClickListener.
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
import com.brasanix.mitao.entity.column.ColumnIndex;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

/**
 * 长视频（更多长视频）
 */

public class ColumnVideoOtherAdapter  extends RecyclerView.Adapter<ColumnVideoOtherAdapter.ColumnVideoOtherViewHolder>{
    private Context context;
    /**
     * Held by reference. Each row's position indexes it directly, so changes to it need matching
     * notify calls.
     */
    private List<ColumnIndex.result.seriesList> seriesList;
    private OnViewClickListener clickListener;

    public void setClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ColumnVideoOtherAdapter(Context context, List<ColumnIndex.result.seriesList> seriesList) {
        this.context = context;
        this.seriesList = seriesList;
    }

    @Override
    public ColumnVideoOtherViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v=View.inflate(context, R.layout.item_column_video_other,null);
        return new ColumnVideoOtherViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ColumnVideoOtherViewHolder holder, int position) {
        ColumnIndex.result.seriesList series=seriesList.get(position);
        holder.nameText.setText(series.getColumName());

        // The count text uses getPlayCount. A value of 12 gives 更新至12集.
        holder.updateText.setText("更新至"+series.getPlayCount()+"集");

        // No placeholder is set. If the load fails, the cover shows the green color resource.
        Glide.with(context).load(series.getVideoImage()).error(R.color.color_green).into(holder.coverImage);

    }

    @Override
    public int getItemCount() {
        return seriesList.size();
    }

    class ColumnVideoOtherViewHolder extends RecyclerView.ViewHolder{
        private TextView nameText,updateText;
        private ImageView coverImage;
        private RelativeLayout contentLayout;

        public ColumnVideoOtherViewHolder(View itemView) {
            super(itemView);
            contentLayout=(RelativeLayout) itemView.findViewById(R.id.layoutitem_column_video_content);
            coverImage=(ImageView) itemView.findViewById(R.id.imgitem_column_video_img);
            nameText=(TextView) itemView.findViewById(R.id.tvitem_column_video_name);
            updateText=(TextView) itemView.findViewById(R.id.tvitem_column_video_update);

            // One listener is attached per holder when the holder is created. The adapter position
            // is read only when the tap happens, so it reflects whatever row the holder is bound
            // to at that moment.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assumes setClickListener was called before any tap, because clickListener is
                    // dereferenced without a check.
                    clickListener.onViewClick(v,getAdapterPosition());
                }
            });
        }
    }
}
