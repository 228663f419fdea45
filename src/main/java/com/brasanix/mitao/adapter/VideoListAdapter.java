/*
 * Shows local video files as thumbnails with their duration and a selected mark, and stores the
 * selection on each VideoFileInfo's own selected flag. A thumbnail tap calls toggleItem when
 * select mode is on, which allows several videos. Otherwise it calls selectItem, which clears the
 * video it picked last. setVideos replaces the contents and forgets the tracked position, and
 * getSelectedVideo returns the first flagged video in list order.
 */
package com.brasanix.mitao.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasanix.mitao.R;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.tencent.model.VideoFileInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 视频列表适配器
 */

public class VideoListAdapter extends RecyclerView.Adapter{
    /**
     * The adapter's own list. setVideos copies entries into it, so later changes to the caller's
     * list do not affect it.
     */
    private ArrayList<VideoFileInfo> videos=new ArrayList<>();
    private Context context;
    /**
     * -1 means nothing has been chosen through selectItem in the current list yet.
     */
    private int selectedPosition=-1;

    //是否选择模式，在选择模式时，点击item切换其选中状态
    private boolean selectMode;

    public VideoListAdapter(Context context){
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=View.inflate(parent.getContext(), R.layout.item_video_selector,null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindViewHolder((ViewHolder) holder,pos);
    }

    public void bindViewHolder(ViewHolder holder, final int position){
        VideoFileInfo video=videos.get(position);
        holder.selectedView.setVisibility(video.isSelected()?View.VISIBLE:View.GONE);
        // The duration is divided by 1000 before ToastUtil.formatDuration is called, so 65000
        // becomes 65.
        holder.durationView.setText(ToastUtil.formatDuration(video.getDuration()/1000));
        Glide.with(context).load(Uri.fromFile(new File(video.getFilePath()))).into(holder.thumbView);
        // A new listener is set on every bind and captures the position of that bind.
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectMode){
                    toggleItem(position);
                }else{
                    selectItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Returns null when no video is flagged. When several are flagged, as toggleItem allows, only
     * the first one is returned.
     */
    public VideoFileInfo getSelectedVideo(){
        for (int i = 0; i <videos.size() ; i++) {
            if(videos.get(i).isSelected()){
                return videos.get(i);
            }
        }
        return null;
    }

    public void setVideos(ArrayList<VideoFileInfo> videos) {
        selectedPosition=-1;
        // If videos is null, addAll throws, the error is printed, and the list stays empty after
        // clear.
        try {
            this.videos.clear();
            this.videos.addAll(videos);
        }catch (Exception e){
            e.printStackTrace();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Example: selecting 2 and then 5 unflags item 2, flags item 5, redraws both and leaves
     * selectedPosition at 5. Videos flagged through toggleItem are not tracked here and stay
     * flagged.
     */
    public void selectItem(int position){
        if(selectedPosition!=-1){
            videos.get(selectedPosition).setSelected(false);
        }
        notifyItemChanged(selectedPosition);
        videos.get(position).setSelected(true);
        notifyItemChanged(position);
        selectedPosition=position;
    }

    public void toggleItem(int pos){
        if(videos.get(pos).isSelected()){
            videos.get(pos).setSelected(false);
        }else{
            videos.get(pos).setSelected(true);
        }
        notifyItemChanged(pos);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbView;
        private final TextView durationView;
        private final ImageView selectedView;
        public ViewHolder(View itemView) {
            super(itemView);
            thumbView= (ImageView) itemView.findViewById(R.id.iv_thumb);
            durationView= (TextView) itemView.findViewById(R.id.tv_duration);
            selectedView= (ImageView) itemView.findViewById(R.id.iv_selected);
        }

    }
}
