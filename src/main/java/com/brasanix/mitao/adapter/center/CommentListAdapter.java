/*
 * Adapts a list of comment child entries for a ListView, showing at most three rows until
 * setExpanded(true) is called. getView reuses recycled rows through a CommentViewHolder kept in
 * the view tag. It fills in the two names, the time and the content, loads the head image with
 * Glide, and makes the avatar open that author's diary list. getCount reads the expanded flag on
 * every call, so the list only changes its row count after it is notified.
 */
package com.brasanix.mitao.adapter.center;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.group.CommentInfo;
import com.brasanix.mitao.utils.helper.AppUtils;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    private boolean expanded;
    private List<CommentInfo.result.pageData.children> comments;
    private Context context;

    public CommentListAdapter(List<CommentInfo.result.pageData.children> comments, Context context) {
        this.comments = comments;
        this.context = context;
    }

    /**
     * Example: five comments give 3 while collapsed and 5 when expanded; two comments give 2
     * either way.
     */
    @Override
    public int getCount() {
        // 未展开时最多显示三条
        int count = 3;
        if (expanded) {
            count = comments.size();
        } else if (comments.size() <= 3) {
            count = comments.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder;
        // A null convertView means there is no row to recycle. A new row is inflated and its child
        // views are cached in a holder stored as the tag, so later calls skip findViewById.
        if (convertView == null) {
            viewHolder = new CommentViewHolder();
            convertView = View.inflate(context, R.layout.item_lv_comment_layout, null);

            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.firstName = (TextView) convertView.findViewById(R.id.tv_first_name);
            viewHolder.secondName = (TextView) convertView.findViewById(R.id.tv_second_name);
            viewHolder.replyTime = (TextView) convertView.findViewById(R.id.tv_reply_time);
            viewHolder.replyContent = (TextView) convertView.findViewById(R.id.tv_reply_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }
        // Any exception thrown while binding is caught and ignored. The row is returned with
        // whatever it held so far, which for a recycled row can include the previous comment's
        // values.
        try {
            final CommentInfo.result.pageData.children comment = comments.get(position);
            viewHolder.firstName.setText(comment.getNickName());
            viewHolder.secondName.setText(comment.getNickName1());
            viewHolder.replyTime.setText(comment.getViewTime());
            viewHolder.replyContent.setText(comment.getContent());

            // The URL is built from the avatar view's current width and height. The default head
            // drawable shows while loading and on error.
            String avatarUrl = AppUtils.appendImageSize(comment.getHeadImageUrl(), viewHolder.avatar.getWidth(), viewHolder.avatar.getHeight());
            Glide.with(context).load(avatarUrl)
                    .dontAnimate().placeholder(R.drawable.icon_default_head).error(R.drawable.icon_default_head).into(viewHolder.avatar);

            // A new listener is set on each bind, so a recycled row opens the author of its
            // current comment. The context must be an Activity for the cast.
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openUserDiaryList((Activity) context, comment.getAuthorId());
                }
            });
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Does not notify the list itself; call notifyDataSetChanged afterwards so getCount is read
     * again.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    class CommentViewHolder {
        ImageView avatar;
        TextView firstName;
        TextView secondName;
        TextView replyTime;
        TextView replyContent;
    }
}
