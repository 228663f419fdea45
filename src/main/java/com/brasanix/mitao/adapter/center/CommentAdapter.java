/*
 * Renders comment and reply notifications as RecyclerView rows, one MyMessageTypeData.ResultBean
 * per row, from the list given to the constructor. onCreateViewHolder inflates a row, and
 * CommentViewHolder looks up its views once. onBindViewHolder then fills those views for a
 * position from the shared list. Taps on the row, the cover, the play icon or the avatar all go to
 * one OnViewClickListener, which gets the tapped view and the adapter position so the caller can
 * tell them apart.
 */
package com.brasanix.mitao.adapter.center;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fensato.www.lib.util.common.Logger;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.MyMessageTypeData;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference and read directly by getItemCount and bindItem, so the caller must notify
     * the adapter after changing it.
     */
    private List<MyMessageTypeData.ResultBean> messages;
    private OnViewClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemView, the only factory, always returns a
        // CommentViewHolder whatever the view type.
        bindItem((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public CommentAdapter(Context context, List<MyMessageTypeData.ResultBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The second argument is really the view type from onCreateViewHolder, not a position, and it
     * is ignored, so every row uses one layout.
     */
    public CommentViewHolder createItemView(ViewGroup parent, int position) {
        View view = View.inflate(context, R.layout.item_comment_layout, null);
        CommentViewHolder vh = new CommentViewHolder(view);
        return vh;
    }

    public void bindItem(CommentViewHolder holder, int position) {
        MyMessageTypeData.ResultBean item = messages.get(position);
        // Any msgType other than "comment" gets the reply label; msgType must be non-null because
        // equals is called on it.
        if (item.getMsgType().equals("comment")) {
            holder.youDiaryLabel.setText("评论了你的日记");
        } else {
            holder.youDiaryLabel.setText("回复了你的评论");
        }
        //1.头像
        String photo = AppUtils.appendImageSize(item.getSenderHeadImgUrl(),holder.avatar.getWidth(),holder.avatar.getHeight());
        // The size is taken from the avatar view's current width and height at bind time, and the
        // default head image shows while loading and on failure.
        Glide.with(context).load(photo)
                .dontAnimate()
                .placeholder(R.drawable.icon_default_head)
                .error(R.drawable.icon_default_head)
                .into(holder.avatar);

        //2.姓名
        holder.name.setText(item.getSenderName());

        //3.评论内容
        holder.content.setText(item.getContent());
        //4.评论时间
        holder.time.setText(item.getViewTime());
        //5.日记封面
        if (item.getMediaType().equals("video")) {
            // Only a video cover gets the play icon; both branches load the cover the same way and
            // differ only in this visibility.
            holder.playImage.setVisibility(View.VISIBLE);
            String imgUrl = AppUtils.appendImageSize(item.getMedia(), holder.diaryImage.getWidth(), holder.diaryImage.getHeight());
            Logger.log("imgUrl===" + imgUrl);
            Glide.with(context).load(imgUrl).dontAnimate().placeholder(R.drawable.cornors_eaedef_stroke5).error(R.drawable.cornors_eaedef_stroke5).into(holder.diaryImage);
        } else {
            // Setting GONE matters because holders are recycled, and a row that last showed a
            // video would otherwise keep its play icon.
            holder.playImage.setVisibility(View.GONE);
            String imgUrl = AppUtils.appendImageSize(item.getMedia(), holder.diaryImage.getWidth(), holder.diaryImage.getHeight());
            Glide.with(context).load(imgUrl).dontAnimate().placeholder(R.drawable.cornors_eaedef_stroke5).error(R.drawable.cornors_eaedef_stroke5).into(holder.diaryImage);
        }
        // Only an isRead of 0 shows the badge, and any other value hides it; both states are set
        // so a recycled row never keeps a stale badge.
        if(item.getIsRead() == 0){
            holder.unreadBadge.setVisibility(View.VISIBLE);
        }else{
            holder.unreadBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatar;
        TextView unreadBadge;
        TextView name;
        RelativeLayout mediaLayout;
        TextView time;
        ImageView diaryImage;
        ImageView playImage;
        TextView content;
        TextView youDiaryLabel;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_head);
            unreadBadge = (TextView) itemView.findViewById(R.id.tv_unread);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            mediaLayout = (RelativeLayout) itemView.findViewById(R.id.iv_layout);
            time = (TextView) itemView.findViewById(R.id.tv_comment_time);
            diaryImage = (ImageView) itemView.findViewById(R.id.iv_diary);
            playImage = (ImageView) itemView.findViewById(R.id.iv_play);
            content = (TextView) itemView.findViewById(R.id.tv_comment_content);
            youDiaryLabel = (TextView) itemView.findViewById(R.id.tv_you_diary);

            itemView.setOnClickListener(this);
            diaryImage.setOnClickListener(this);
            playImage.setOnClickListener(this);
            avatar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The position is read at tap time rather than captured at bind, so it follows
                // moves; RecyclerView reports NO_POSITION (-1) while a row's position is pending.
                clickListener.onViewClick(v, getAdapterPosition());
            }
        }
    }
}
