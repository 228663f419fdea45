/*
 * Renders a fans or follow list in a RecyclerView from MyFansData.ResultBean entries. Each row
 * shows an avatar, a nickname, diary and fan counts, a follow button whose text and colors follow
 * the follow status, and an unread badge. Taps on the avatar or the follow button go to one
 * OnViewClickListener with the tapped view and the adapter position, and the caller acts on them.
 * The list is held by reference from the constructor, so the caller must notify the adapter after
 * changing it.
 */
package com.brasanix.mitao.adapter.center;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.MyFansData;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class MyFansListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MyFansData.ResultBean> fans;
    private OnViewClickListener clickListener;
    private int listType = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FansViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public MyFansListAdapter(Context context, List<MyFansData.ResultBean> fans,int listType) {
        this.context = context;
        this.fans = fans;
        this.listType = listType;
    }
    public void setClickListener(OnViewClickListener clickListener){
        this.clickListener = clickListener;
    }

    public FansViewHolder createItemView(ViewGroup parent, int position) {
        View view = View.inflate(context, R.layout.item_center_fanscare, null);
        FansViewHolder vh = new FansViewHolder(view);
        return vh;
    }

    public void bindItem(FansViewHolder holder, int position) {
        MyFansData.ResultBean item = fans.get(position);
        //1.头像
        String photo = AppUtils.appendImageSize(item.getSenderHeadImgUrl(),holder.avatar.getWidth(),holder.avatar.getHeight());
        // No image library is used here: the sized URL string is parsed into a Uri and handed to
        // setImageURI.
        Uri uri = Uri.parse(photo);
        holder.avatar.setImageURI(uri);
        //2.昵称
        holder.nickText.setText(item.getSenderName());
        //3.关注状态
        int careStatus = item.getIsEach();
        //4.日记数目,粉丝数目
        holder.countText.setText(item.getNoteCount() + "篇日记 " + item.getFocusMeCount() + "个粉丝");
        // Statuses 0 and 3 both get the follow style; 1 gets the mutual label and 2 the unfollow
        // label, both in grey. Any other value changes nothing, so a recycled row keeps the button
        // as it was last bound.
        if (careStatus == 0 || careStatus == 3) {//未关注
            holder.careButton.setText("加关注");
            holder.careButton.setTextColor(context.getResources().getColor(R.color.color_ff71a0));
            holder.careButton.setBackgroundResource(R.drawable.cornors_ff71a0_stroke4);
        } else if (careStatus == 1) {//相互关注
            holder.careButton.setText("相互关注");
            holder.careButton.setBackgroundResource(R.drawable.cornors_b5b5b5_stroke4);
            holder.careButton.setTextColor(context.getResources().getColor(R.color.color_b5b5b5));
        } else if (careStatus == 2) {//已关注
            holder.careButton.setText("取消关注");
            holder.careButton.setBackgroundResource(R.drawable.cornors_b5b5b5_stroke4);
            holder.careButton.setTextColor(context.getResources().getColor(R.color.color_b5b5b5));
        }

        // Only isRead 0 shows the badge; both states are set so a recycled row is never left
        // stale.
        if(item.getIsRead() == 0){
            holder.unreadBadge.setVisibility(View.VISIBLE);
        }else {
            holder.unreadBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return fans.size();
    }

    class FansViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatar;
        TextView nickText;
        TextView countText;
        TextView careButton;
        TextView unreadBadge;
        public FansViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.ivitem_fanscare_head);
            nickText = (TextView) itemView.findViewById(R.id.tvitem_fanscare_nick);
            countText = (TextView) itemView.findViewById(R.id.tvitem_fanscare_num);
            careButton = (TextView) itemView.findViewById(R.id.tvitem_fanscare_care);
            unreadBadge = (TextView)itemView.findViewById(R.id.tv_unread);
            // The row itself gets no listener, so only these two views report taps.
            avatar.setOnClickListener(this);
            careButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(clickListener != null){
                // With a null listener taps are ignored; the position is read at tap time, so it
                // stays correct after items move.
                clickListener.onViewClick(v,getAdapterPosition());
            }
        }
    }
}
