/*
 * Lists "praised your diary" messages in a RecyclerView. Each MyMessageTypeData.ResultBean becomes
 * an item_mitao_layout row with the sender's avatar, name and time, a fixed description, a
 * thumbnail of the praised media and an unread badge. Images load through Glide after
 * AppUtils.appendImageSize is given each target view's current size. Clicks on the avatar, the
 * thumbnail and the play icon go to one OnViewClickListener with the clicked view and the row
 * position.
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
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.MyMessageTypeData;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class PraiseAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<MyMessageTypeData.ResultBean> messages;
    private OnViewClickListener listener;

    public PraiseAdapter(Context context, List<MyMessageTypeData.ResultBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPraiseViewHolder(parent, viewType);
    }

    public PraiseViewHolder createPraiseViewHolder(ViewGroup parent, int viewType) {
        View item = View.inflate(context, R.layout.item_mitao_layout, null);
        return new PraiseViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPraise((PraiseViewHolder) holder, position);
    }

    public void bindPraise(PraiseViewHolder holder, int position) {
        MyMessageTypeData.ResultBean bean = messages.get(position);

        // Width and height are read at bind time, and a view not yet laid out reports 0 for both.
        // While loading and on failure, the default head drawable is shown.
        String avatarUrl = AppUtils.appendImageSize(bean.getSenderHeadImgUrl(), holder.headImage.getWidth(), holder.headImage.getHeight());
        Glide.with(context).load(avatarUrl)
                .dontAnimate().placeholder(R.drawable.icon_default_head)
                .error(R.drawable.icon_default_head)
                .into(holder.headImage);
        holder.nameText.setText(bean.getSenderName());

        holder.timeText.setText(bean.getViewTime());

        // Every row uses the same description text, whatever the message.
        holder.descriptionText.setText("赞了你的日记");
        // The media type must be non-null. "video" shows the play icon over the thumbnail, and
        // both branches load the media URL with the same placeholder.
        if (bean.getMediaType().equals("video")) {
            holder.playIcon.setVisibility(View.VISIBLE);
            String videoUrl = AppUtils.appendImageSize(bean.getMedia(), holder.diaryImage.getWidth(), holder.diaryImage.getHeight());
            Glide.with(context).load(videoUrl)
                    .dontAnimate().placeholder(R.drawable.cornors_eaedef_stroke5)
                    .error(R.drawable.cornors_eaedef_stroke5)
                    .into(holder.diaryImage);
        } else {
            holder.playIcon.setVisibility(View.GONE);
            String imageUrl = AppUtils.appendImageSize(bean.getMedia(), holder.diaryImage.getWidth(), holder.diaryImage.getHeight());
            Glide.with(context).load(imageUrl)
                    .dontAnimate().placeholder(R.drawable.cornors_eaedef_stroke5)
                    .error(R.drawable.cornors_eaedef_stroke5)
                    .into(holder.diaryImage);
        }

        // isRead 0 marks an unread message and shows the badge; any other value hides it, which
        // also clears a badge left on a recycled holder.
        if (bean.getIsRead() == 0) {
            holder.unreadBadge.setVisibility(View.VISIBLE);
        } else {
            holder.unreadBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Can be set after holders exist, since onClick reads the field when the click happens; with
     * no listener, clicks are ignored.
     */
    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    class PraiseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView headImage;
        TextView nameText;
        TextView timeText;
        TextView descriptionText;
        RelativeLayout mediaLayout;
        ImageView diaryImage, playIcon;
        TextView unreadBadge;

        public PraiseViewHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            mediaLayout = (RelativeLayout) itemView.findViewById(R.id.iv_layout);
            timeText = (TextView) itemView.findViewById(R.id.tv_comment_time);
            diaryImage = (ImageView) itemView.findViewById(R.id.iv_diary);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
            descriptionText = (TextView) itemView.findViewById(R.id.tv_you_diary);
            unreadBadge = (TextView) itemView.findViewById(R.id.tv_unread);

            // Only these three views report clicks; the name and time texts do not.
            diaryImage.setOnClickListener(this);
            playIcon.setOnClickListener(this);
            headImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at click time and can be RecyclerView.NO_POSITION while the
                // adapter is updating.
                listener.onViewClick(v, getAdapterPosition());
            }
        }
    }
}
