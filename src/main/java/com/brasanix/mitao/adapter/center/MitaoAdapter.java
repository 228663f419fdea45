/*
 * Renders message rows from a list of MyMessageTypeData.ResultBean in a RecyclerView. The holder
 * looks up its views once, and bindItem fills in the avatar, name, time, a label built around the
 * message content, the cover image and an unread badge. Taps on the cover, the play icon or the
 * avatar go to one OnViewClickListener with the tapped view and the adapter position. The list is
 * shared by reference with the caller, who must notify the adapter after changing it.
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

public class MitaoAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MyMessageTypeData.ResultBean> messages;
    private OnViewClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MitaoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public MitaoAdapter(Context context, List<MyMessageTypeData.ResultBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public MitaoViewHolder createItemView(ViewGroup parent, int position) {
        View view = View.inflate(context, R.layout.item_mitao_layout, null);
        MitaoViewHolder vh = new MitaoViewHolder(view);
        return vh;
    }

    public void bindItem(MitaoViewHolder holder, int position) {
        MyMessageTypeData.ResultBean item = messages.get(position);
        //1.头像
        String photo = AppUtils.appendImageSize(item.getSenderHeadImgUrl(),holder.avatar.getWidth(),holder.avatar.getHeight());
        // The avatar size is read from the view at bind time, and the default head image covers
        // loading and failure.
        Glide.with(context).load(photo)
                .dontAnimate()
                .placeholder(R.drawable.icon_default_head)
                .error(R.drawable.icon_default_head)
                .into(holder.avatar);
        //2.姓名
        holder.name.setText(item.getSenderName());
        //3.蜜桃时间
        holder.time.setText(item.getViewTime());
        // The content is placed between two fixed pieces of text as a count, so a content of "5"
        // shows 5 there and a null content would show "null".
        holder.youDiaryLabel.setText("赏了你"+item.getContent()+"个蜜桃");
        //4.日记封面
        if (item.getMediaType().equals("video")) {
            // mediaType must be non-null; only "video" shows the play icon, and both branches then
            // load the cover the same way.
            holder.playImage.setVisibility(View.VISIBLE);
            // Any exception from building the sized URL or starting the load is caught and
            // dropped, so binding still reaches the unread badge.
            try {
                String imgUrl = AppUtils.appendImageSize(item.getMedia(), holder.diaryImage.getWidth(), holder.diaryImage.getHeight());
                Glide.with(context).load(imgUrl).dontAnimate().placeholder(R.drawable.cornors_eaedef_stroke5).error(R.drawable.cornors_eaedef_stroke5).into(holder.diaryImage);
            } catch (Exception e) {

            }
        } else {
            holder.playImage.setVisibility(View.GONE);
            try {
                String imgUrl = AppUtils.appendImageSize(item.getMedia(), holder.diaryImage.getWidth(), holder.diaryImage.getHeight());
                Glide.with(context).load(imgUrl).dontAnimate().placeholder(R.drawable.cornors_eaedef_stroke5).error(R.drawable.cornors_eaedef_stroke5).into(holder.diaryImage);
            } catch (Exception e) {

            }
        }
        // Only isRead 0 shows the badge; both states are set so a recycled row does not keep the
        // previous one.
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

    class MitaoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatar;
        TextView name;
        RelativeLayout mediaLayout;
        TextView time;
        ImageView diaryImage;
        ImageView playImage;
        TextView youDiaryLabel;
        TextView unreadBadge;

        public MitaoViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_head);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            mediaLayout = (RelativeLayout) itemView.findViewById(R.id.iv_layout);
            time = (TextView) itemView.findViewById(R.id.tv_comment_time);
            diaryImage = (ImageView) itemView.findViewById(R.id.iv_diary);
            playImage = (ImageView) itemView.findViewById(R.id.iv_play);
            youDiaryLabel = (TextView) itemView.findViewById(R.id.tv_you_diary);
            unreadBadge = (TextView)itemView.findViewById(R.id.tv_unread);
            // The row itself is not registered, so taps elsewhere on it report nothing.
            diaryImage.setOnClickListener(this);
            playImage.setOnClickListener(this);
            avatar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With a null listener taps are ignored; the position is read at tap time, not at
            // bind.
            if (clickListener != null) {
                clickListener.onViewClick(v, getAdapterPosition());
            }
        }
    }
}
