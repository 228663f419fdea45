/*
 * A RecyclerView adapter that lists fan or follow users, each with an avatar, nickname, note and
 * fan counts, and a follow-state button. The relationMode passed to the constructor, together with
 * each entry's isEach flag, decides the button's label and style. Taps on the avatar and on the
 * button both go to one listener along with the tapped view, so the listener tells them apart by
 * view.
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
import com.brasanix.mitao.entity.center.MyFansCareData;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class MyfanscareListAdapter extends RecyclerView.Adapter {
    private List<MyFansCareData.ResultBean> items;
    private OnViewClickListener itemClickListener;
    /**
     * Fixed at construction. 0 selects the labels 取消关注 and 相互关注, and any other value selects 相互关注
     * and 加关注.
     */
    private int relationMode=0;
    private Context context;

    public MyfanscareListAdapter(Context ctx,List<MyFansCareData.ResultBean> list,int type) {
        this.context=ctx;
        this.items=list;
        this.relationMode=type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    /**
     * 设置item的点击事件监听器
     * @param listener OnViewClickListener接口
     */
    public void setOnItemClickListener(OnViewClickListener listener){
        itemClickListener=listener;
    }

    public MyfanscareViewHolder inflateViewHolder(ViewGroup parent,int viewType){
        // Uses the adapter's context and no parent, so the layout's root layout parameters are not
        // applied.
        View rootView=View.inflate(context,R.layout.item_center_fanscare,null);
        MyfanscareViewHolder viewHolder=new MyfanscareViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFansItem((MyfanscareViewHolder) holder,position);
    }

    /**
     * 绑定对象数据
     * @param holder
     * @param i 索引
     */
    public void bindFansItem(MyfanscareViewHolder holder,int i){
        MyFansCareData.ResultBean data=items.get(i);
        // The avatar's current size is read at bind time, and for a holder that has not been laid
        // out yet, both values are 0.
        String url=AppUtils.appendImageSize(data.getHeadImageUrl(),holder.avatarView.getWidth(),holder.avatarView.getHeight());
        holder.avatarView.setImageURI(Uri.parse(url));
        holder.nickText.setText(data.getNickName());
        // For example, 5 notes and 12 fans render as "5篇日记 12个粉丝".
        holder.numText.setText(data.getNoteCount()+"篇日记 "
                +data.getFocusMeCount()+ "个粉丝");
        int focustype=data.getIsEach();
        // In mode 0, isEach 0 shows 取消关注 and any other value shows 相互关注, both grey. In other
        // modes, isEach 1 shows 相互关注 in grey, and anything else shows 加关注 in the accent colour and
        // outline.
        if(relationMode==0){
            if(focustype==0){//取消关注
                holder.careButton.setTextColor(context.getResources().getColor(R.color.color_b5b5b5));
                holder.careButton.setText("取消关注");
                holder.careButton.setBackgroundResource(R.drawable.cornors_b5b5b5_stroke4);
            }else {//相互关注
                holder.careButton.setTextColor(context.getResources().getColor(R.color.color_b5b5b5));
                holder.careButton.setText("相互关注");
                holder.careButton.setBackgroundResource(R.drawable.cornors_b5b5b5_stroke4);
            }
        }else {
            if(focustype==1){//相互
                holder.careButton.setTextColor(context.getResources().getColor(R.color.color_b5b5b5));
                holder.careButton.setText("相互关注");
                holder.careButton.setBackgroundResource(R.drawable.cornors_b5b5b5_stroke4);
            }else {//加关注
                holder.careButton.setTextColor(context.getResources().getColor(R.color.color_ff71a0));
                holder.careButton.setText("加关注");
                holder.careButton.setBackgroundResource(R.drawable.cornors_ff71a0_stroke4);
            }
        }

    }

    /**
     * Both the avatar and the follow button route to onClick, which forwards the tapped view and
     * the row's adapter position.
     */
    class MyfanscareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView avatarView;
        TextView nickText;
        TextView numText;
        TextView careButton;

        public MyfanscareViewHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.ivitem_fanscare_head);
            nickText = (TextView) view.findViewById(R.id.tvitem_fanscare_nick);
            numText = (TextView) view.findViewById(R.id.tvitem_fanscare_num);
            careButton = (TextView) view.findViewById(R.id.tvitem_fanscare_care);
            avatarView.setOnClickListener(this);
            careButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is read at tap time, so one set after binding still receives clicks.
            if (itemClickListener != null) {
                itemClickListener.onViewClick(v, getAdapterPosition());
            }
        }
    }
}
