/*
 * Shows the episodes of a series as RecyclerView rows, in one of two layouts fixed by viewMode at
 * construction. Horizontal mode shows only the title. Vertical mode shows a layout with the title
 * and the time. The row whose id equals selectedId gets the pause icon and every other row gets
 * the start icon; if no id has been set, the first bind picks the first episode's id. Taps on a
 * row go to the listener with the adapter position.
 */
package com.brasanix.mitao.adapter.column;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.column.ColumnVodDetails;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class ColumnVodVideoListAdapter extends RecyclerView.Adapter<ColumnVodVideoListAdapter.ColumnVodVideoViewHolder>{

    private Context context;
    private List<ColumnVodDetails.result.serialVideos> videos;
    private OnViewClickListener clickListener;
    /**
     * Fixed for the life of the adapter. 0 selects the horizontal layout, and any other value
     * selects the vertical one.
     */
    private int viewMode=0;     //0= 横向   1= 竖向
    /**
     * Holds an episode id, not a list position. -1 means none, and is replaced on the next bind.
     */
    private int selectedId=-1;      //当前选中的页码ID

    @Override
    public ColumnVodVideoViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v=View.inflate(context, R.layout.item_vod_videolist,null);
        return new ColumnVodVideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ColumnVodVideoViewHolder holder, int position) {

        ColumnVodDetails.result.serialVideos video=videos.get(position);
        // Each mode hides the other mode's views, so both layouts share the single
        // item_vod_videolist view.
        if(viewMode==0){    //横向
            holder.verticalLayout.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(video.getVideoName());
        }else{      //竖方向
            holder.verticalLayout.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.GONE);
            holder.verticalTitle.setText(video.getVideoName());
            // Adding "" turns the time value into a String before it is displayed.
            holder.verticalTime.setText(video.getTime()+"");
        }

        // Bind is only called when the list has at least one item, so get(0) has an element. For
        // example, with ids [7, 8, 9] and selectedId -1, selectedId becomes 7 here and stays 7.
        if(selectedId==-1){         //没有选中的情况
            selectedId=videos.get(0).getId();
        }


        // The comparison is by id, so the selected row keeps its pause icon even if the list is
        // reordered.
        if(selectedId==video.getId()){    //选中情况
            holder.playIcon.setBackgroundResource(R.drawable.play_pause);
        }else{      //默认情况--显示播放按钮
            holder.playIcon.setBackgroundResource(R.drawable.play_start);
        }


        Glide.with(context).load(video.getVideoImage()).error(R.color.color_green).into(holder.pageImage);

    }

    public ColumnVodVideoListAdapter(Context context, List<ColumnVodDetails.result.serialVideos> videos, int viewMode) {
        this.context = context;
        this.videos = videos;
        this.viewMode = viewMode;
    }

    public void setOnViewClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only stores the id and does not refresh anything. Rows already on screen keep their icons
     * until the caller triggers a rebind with a notify call. Passing -1 makes the next bind select
     * the first episode again.
     */
    public void setSelectedId(int id){
        this.selectedId=id;
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list's current size.
        return videos.size();
    }

    class ColumnVodVideoViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout showLayout;
        private ImageView pageImage,playIcon;
        private TextView verticalTitle,verticalTime,titleText;
        private LinearLayout verticalLayout;

        public ColumnVodVideoViewHolder(View itemView) {
            super(itemView);

            pageImage=(ImageView) itemView.findViewById(R.id.imgitem_vod_videolist_page);
            playIcon=(ImageView) itemView.findViewById(R.id.imgitem_vod_videolist_play);
            verticalLayout=(LinearLayout) itemView.findViewById(R.id.layoutitem_vod_videolist_vertical);
            verticalTitle=(TextView) itemView.findViewById(R.id.tvitem_vod_videolist_v_title);
            verticalTime=(TextView) itemView.findViewById(R.id.tvitem_vod_videolist_v_time);
            titleText=(TextView) itemView.findViewById(R.id.tvitem_vod_videolist_title);
            showLayout=(RelativeLayout) itemView.findViewById(R.id.layoutitem_vod_videolist_show);

            // Only the show layout reports taps. The listener gets the view and the adapter
            // position read at tap time.
            showLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onViewClick(v,getAdapterPosition());
                }
            });
        }
    }
}
