/*
 * Feeds an ExpandableListView with a two-level comment thread: each top-level comment in the list
 * is a group, and the replies returned by its getChildren() are that group's children. The list
 * given to the constructor is kept as a field and read on every call, so counts and rows reflect
 * whatever it holds when the widget asks. getGroupView and getChildView reuse a recycled row by
 * reading back the holder stored in its tag. They then fill every field from the entry at the
 * requested position and load the avatar through Glide.
 */
package com.brasanix.mitao.adapter.column;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.group.CommentInfo;

import java.util.List;

public class CommentExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Groups index this list directly, so an index outside its range makes the get calls throw.
     */
    private List<CommentInfo.result.pageData> comments;

    public CommentExpandableAdapter(Context context, List<CommentInfo.result.pageData> comments) {
        this.context = context;
        this.comments = comments;
    }

    /**
     * 获取组的个数
     */
    @Override
    public int getGroupCount() {
        return comments.size();
    }

    /**
     * 获取某个组中的孩子的个数
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Calls getChildren() on the group entry, so each entry must return a list; an empty list
        // gives a group with no reply rows.
        return comments.get(groupPosition).getChildren().size();
    }

    /**
     * 根据组的位置获取组的对象
     */
    @Override
    public Object getGroup(int groupPosition) {
        return comments.get(groupPosition);
    }

    /**
     * 根据组的位置和孩子的位置获取孩子的对象
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return comments.get(groupPosition).getChildren().get(childPosition);
    }

    /**
     * 获取组的id
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so the third group has id 2.
        return groupPosition;
    }

    /**
     * 获取孩子的id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child index is used, so the first reply of every group has id 0.
        return childPosition;
    }

    /**
     * 告知listView是否按照id来进行操作，如果为true，那么如果两个id相同，那么返回的view就是同一个
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 重写显示分组的方法
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupHolder holder;
        // A null view means there is nothing to recycle: inflate the row, look up its subviews
        // once and keep them in the tag so later reuse skips findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_vod_comments_parent, viewGroup, false);
            holder = new GroupHolder();
            holder.content = (TextView) view.findViewById(R.id.tvitem_group_reply_content);
            holder.nickname = (TextView) view.findViewById(R.id.tvitem_group_reply_nickname);
            holder.likeCount = (TextView) view.findViewById(R.id.tv_comment_prisenum);
            holder.time = (TextView) view.findViewById(R.id.tvitem_group_reply_time);
            holder.head = (ImageView) view.findViewById(R.id.tvitem_group_reply_head);

            holder.likeIcon = (ImageView) view.findViewById(R.id.img_comment_prise);
            holder.likeLayout = (LinearLayout) view.findViewById(R.id.layout_comment_prise);
            holder.replyLayout = (LinearLayout) view.findViewById(R.id.layout_comment_reply);

            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }
        //赋值
        CommentInfo.result.pageData info = comments.get(groupPosition);
        // A canLike value of 1 shows the normal icon and any other value shows the pressed icon;
        // both branches set the background, so a recycled row never keeps the previous comment's
        // state.
        if(info.getCanLike()==1){
            holder.likeIcon.setBackgroundResource(R.drawable.icon_prise_normal);
        }else{
            holder.likeIcon.setBackgroundResource(R.drawable.icon_prise_press);
        }
        holder.content.setText(info.getContent());
        holder.nickname.setText(info.getNickName());
        // Appending an empty string turns the number into text, so setText does not treat the int
        // as a string resource id.
        holder.likeCount.setText(info.getLikeCount()+"");
        holder.time.setText(info.getViewTime());
        // Placeholder and error both use the default head image, and the bitmap is requested at
        // 100 by 100 pixels; loading into the same ImageView replaces a request still pending from
        // the row's previous use.
        Glide.with(context).load(info.getHeadImageUrl()).dontAnimate().placeholder(R.drawable.icon_default_head).error(R.drawable.icon_default_head).override(100,100).into(holder.head);
        return view;
    }

    /**
     * 重写显示孩子的方法
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildHolder holder;
        // Same recycle pattern as the group row, using the reply layout and an extra view for the
        // person replied to.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_vod_commentall_reply, viewGroup, false);
            holder = new ChildHolder();
            holder.content = (TextView) view.findViewById(R.id.tvitem_vod_reply_content);
            holder.nickname = (TextView) view.findViewById(R.id.tvitem_vod_reply_nickname);
            holder.time = (TextView) view.findViewById(R.id.tvitem_vod_reply_time);
            holder.likeCount = (TextView) view.findViewById(R.id.tv_comment_prisenum);
            holder.replyTo = (TextView) view.findViewById(R.id.tvitem_vod_reply_someone);
            holder.head = (ImageView) view.findViewById(R.id.imgitem_vod_reply_head);
            holder.likeIcon = (ImageView) view.findViewById(R.id.img_comment_prise);
            holder.likeLayout = (LinearLayout) view.findViewById(R.id.layout_comment_prise);
            holder.replyLayout = (LinearLayout) view.findViewById(R.id.layout_comment_reply);
            view.setTag(holder);
        } else {
            holder = (ChildHolder) view.getTag();
        }
        //赋值
        CommentInfo.result.pageData.children info = comments.get(groupPosition).getChildren().get(childPosition);
        if(info.getCanLike()==1){
            holder.likeIcon.setBackgroundResource(R.drawable.icon_prise_normal);
        }else{
            holder.likeIcon.setBackgroundResource(R.drawable.icon_prise_press);
        }
        holder.content.setText(info.getContent());
        holder.nickname.setText(info.getNickName());
        // The replied-to name comes from getNickName1 and is prefixed with the reply label, while
        // the author's own name goes into nickname.
        holder.replyTo.setText("回复 "+info.getNickName1());
        holder.time.setText(info.getViewTime());
        holder.likeCount.setText(info.getLikeCount()+"");
        Glide.with(context).load(info.getHeadImageUrl()).dontAnimate().placeholder(R.drawable.icon_default_head).error(R.drawable.icon_default_head).override(100,100).into(holder.head);

        return view;
    }

    /**
     * 设置孩子是否可以选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets reply rows receive child click events.
        return true;
    }


    /**
     * 组的ViewHolder类
     */
    class GroupHolder {
        public TextView content;
        public ImageView head;
        public TextView nickname;
        public TextView time;
        public TextView likeCount;
        public ImageView likeIcon;
        public LinearLayout likeLayout;
        public LinearLayout replyLayout;
    }

    /**
     * 孩子的ViewHolder类
     */
    class ChildHolder {
        public TextView content;
        public ImageView head;
        public TextView nickname;
        public TextView time;
        public TextView likeCount;
        public TextView replyTo;
        public ImageView likeIcon;
        public LinearLayout likeLayout;
        public LinearLayout replyLayout;
    }

}
