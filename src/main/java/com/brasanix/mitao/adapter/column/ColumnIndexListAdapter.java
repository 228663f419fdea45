/*
 * Binds a list of live and on-demand video entries into RecyclerView rows built from item_l_index.
 * onBindViewHolder chooses the row style from the entry's type: type 0 gives a live row with a
 * start time and a viewer icon, and any other type gives an on-demand row with a play icon and a
 * duration. Both styles load a cover image and an avatar through Glide. The holder forwards clicks
 * on the content area, the avatar and the follow label to the listener set through
 * setClickListener, along with the adapter position. The adapter keeps the list reference it was
 * given and reads it on every bind and count.
 */
package com.brasanix.mitao.adapter.column;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fensato.www.lib.util.common.TimeUtils;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.column.ColumnIndex;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

/**
 * 直播频道主页列表适配器
 */

public class ColumnIndexListAdapter extends RecyclerView.Adapter<ColumnIndexListAdapter.ColumnIndexViewHolder> {
    /**
     * Shared by every holder, and read only when a click happens. It must be set before the first
     * click, because onClick calls it without a null check.
     */
    private OnViewClickListener clickListener;//点击事件监听
    /**
     * The caller's list, stored as is. If the caller adds or removes entries, it must also send
     * the matching notify call so that positions and getItemCount stay in step.
     */
    private List<ColumnIndex.result.videoList> videos;
    private int screenWidth=0;//屏幕宽度
    private Context context;

    public void setClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ColumnIndexListAdapter(Context context, List<ColumnIndex.result.videoList> videos) {
        this.context = context;
        this.videos = videos;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth=wm.getDefaultDisplay().getWidth();
    }

    @Override
    public ColumnIndexViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view=View.inflate(parent.getContext(), R.layout.item_l_index,null);
        return new ColumnIndexViewHolder(view);
    }

    @Override
    @TargetApi(21)
    public void onBindViewHolder(final ColumnIndexViewHolder holder, int position) {
        // The bind position indexes the list directly. Every view whose state differs between live
        // and on-demand rows is set again below, because a holder bound to one kind can be reused
        // for the other.
        final ColumnIndex.result.videoList video=videos.get(position);

        //关注按钮
        if(video.getCanFocus()==1){        //可关注
            // Only a canFocus value of exactly 1 shows the follow prompt. Any other value, 0
            // included, shows the already-followed label.
            holder.focusText.setText("+ 关注");
        }else{          //已关注
            holder.focusText.setText("已关注");
        }

        //用户昵称--没有就显示用户ID
        holder.userName.setText(video.getNickname().isEmpty()?video.getUserid():video.getNickname());

        //分直播和视频设置播放按钮、时间和标题等
        if(video.getType()==0){     //直播


            // Entries with type 0 are treated as live. Each visibility that the on-demand branch
            // turns on is turned back off here.
            holder.topText.setVisibility(View.GONE);        //不显示顶

            holder.typeText.setVisibility(View.VISIBLE);    //显示直播图标
            holder.playIcon.setVisibility(View.GONE);       //不显示视频标志
            holder.timeText.setVisibility(View.VISIBLE);        //显示时间
            holder.timeViewText.setVisibility(View.GONE);       //隐藏播放和时长
            // The intrinsic-bounds variant sizes the drawable, and getDrawable(int) needs API
            // 21, which is why the method is marked @TargetApi(21).
            holder.playCountText.setCompoundDrawablesWithIntrinsicBounds( context.getDrawable(R.drawable.icon_column_see),null,null,null);    //观看量图标

            holder.titleText.setText(video.getTitle());     //标题
            // The start time is the TimeUtils rendering of the entry's timestamp, shown after a
            // fixed prefix.
            holder.timeText.setText("开始"+TimeUtils.formatTime(video.getTimestamp())); //开始时间

            //播放背景
            Glide.with(context).load(video.getFrontcover()).asBitmap().centerCrop()
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.diary_video_loading).error(R.drawable.diary_video_loading).override(400,200)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                            // The request targets a SimpleTarget rather than the ImageView, so the
                            // decoded bitmap, centre-cropped at 400x200, has to be placed in the
                            // background view by hand here.
                            holder.playBackground.setImageBitmap(bitmap);
                        }
                    });

            //头像
            Glide.with(context).load(video.getHeadpic()).diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate()
                    .placeholder(R.drawable.icon_default_head).error(R.drawable.icon_default_head).override(50,50).into(holder.headImage);

        }else{      //视频(点播)


            // Any type other than 0 lands here. This branch reverses the visibilities the live
            // branch set.
            holder.topText.setVisibility(View.GONE);        //置顶，不需要显示
            // Removes the viewer icon that a live bind may have left on this reused holder's count
            // text.
            holder.playCountText.setCompoundDrawables(null,null,null,null);

            holder.typeText.setVisibility(View.GONE);       //不显示直播图标
            holder.playIcon.setVisibility(View.VISIBLE);    //播放图标显示
            holder.timeText.setVisibility(View.GONE);       //隐藏时间
            holder.timeViewText.setVisibility(View.VISIBLE);    //播放量和长度显示

            holder.titleText.setText(video.getVideoName()); //标题
            // The on-demand row shows getViewTime in the play/duration label. The start-time label
            // stays hidden.
            holder.timeViewText.setText(video.getViewTime());   //时长

            //播放背景
            Glide.with(context).load(video.getVideoImage()).asBitmap().centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.drawable.diary_video_loading).override(400,200) .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                    // Same manual placement as in the live branch. This request sets only an error
                    // drawable and no placeholder.
                    holder.playBackground.setImageBitmap(bitmap);
                }
            });


            //头像
            Glide.with(context).load(video.getHeadImageUrl()).diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate()
                    .placeholder(R.drawable.icon_default_head).error(R.drawable.icon_default_head).override(100,100).into(holder.headImage);

        }

        //播放量
        holder.playCountText.setText(video.getPlayCount()+"人观看");

        // This runs after both branches, so the top label always ends up hidden, as both
        // branches set.
        holder.topText.setVisibility(View.GONE);   //不显示置顶
        

    }

    @Override
    public int getItemCount() {
        // Follows the current size of the shared list, so an empty list gives no rows and
        // onBindViewHolder is never called.
        return videos.size();
    }

    /**
     * Registers itself as the single click handler for three child views. The listener can tell
     * which was tapped from the View it receives.
     */
    class ColumnIndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public LinearLayout contentLayout;
        public ImageView playBackground, headImage, playIcon;
        public TextView userName, focusText, timeText, playCountText, titleText, topText, typeText, timeViewText;

        public ColumnIndexViewHolder(View itemView) {
            super(itemView);
            contentLayout=(LinearLayout) itemView.findViewById(R.id.layoutitem_column_livelist_content);
            playBackground=(ImageView) itemView.findViewById(R.id.imgitem_l_index_playbg);
            headImage=(ImageView) itemView.findViewById(R.id.imgitem_l_index_head);
            userName=(TextView) itemView.findViewById(R.id.tvitem_l_index_username);
            timeText=(TextView) itemView.findViewById(R.id.tvitem_l_index_time);
            playCountText=(TextView) itemView.findViewById(R.id.tvitem_l_index_num);
            titleText=(TextView) itemView.findViewById(R.id.tvitem_l_index_title);
            playIcon=(ImageView) itemView.findViewById(R.id.imgitem_l_index_play);
            focusText=(TextView) itemView.findViewById(R.id.tvitem_l_index_focus);
            typeText=(TextView) itemView.findViewById(R.id.tvitem_l_index_type);
            timeViewText=(TextView) itemView.findViewById(R.id.tvitem_l_index_timeview);
            topText=(TextView) itemView.findViewById(R.id.tv_l_index_top);

            // Only these three views report clicks. Taps elsewhere in the row are not forwarded.
            contentLayout.setOnClickListener(this);
            headImage.setOnClickListener(this);
            focusText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is looked up at click time so it matches the row now bound. It can be
            // RecyclerView.NO_POSITION (-1) during a pending layout, and that value is passed on
            // unchanged.
            clickListener.onViewClick(v,getAdapterPosition());

        }
    }
}
