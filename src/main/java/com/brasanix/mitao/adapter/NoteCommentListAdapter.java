/*
 * Shows a list of note comments in a RecyclerView, each with the author's avatar, name, time,
 * text, a like icon and count, and up to two reply previews. onBindViewHolder draws an item from
 * its CommentInfo.result.pageData entry. Taps on the header, like area, reply block, avatar and
 * reply author names all go to the one OnViewClickListener, together with the comment's position.
 * toggleLike sends a like or unlike request for a position. When the request succeeds, it flips
 * canLike, moves likeCount by one and redraws that item through notifyItemChanged, which runs
 * onBindViewHolder again.
 */
package com.brasanix.mitao.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.group.CommentInfo;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class NoteCommentListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The adapter keeps the caller's list by reference rather than copying it. Changes the caller
     * makes show after a notify call, and toggleLike writes back into the same entries.
     */
    private List<CommentInfo.result.pageData> comments;
    /**
     * Receives every click in an item; while it is null, clicks are ignored.
     */
    private OnViewClickListener listener;
    /**
     * Holds the action of the most recent toggleLike call.
     */
    private String likeStatus="yes";//点赞状态
    public NoteCommentListAdapter(Context context, List<CommentInfo.result.pageData> comments) {
        this.context = context;
        this.comments = comments;
    }

    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public NoteCommentViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        View view = View.inflate(context, R.layout.item_note_comments, null);
        NoteCommentViewHolder holder = new NoteCommentViewHolder(view);
        return holder;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        CommentInfo.result.pageData info = comments.get(pos);
        Glide.with(context).load(info.getHeadImageUrl())
                .dontAnimate().placeholder(R.drawable.icon_default_head).error(R.drawable.icon_default_head).override(100, 100).into(((NoteCommentViewHolder) holder).headImage);
        ((NoteCommentViewHolder) holder).nickNameView.setText(info.getNickName());
        ((NoteCommentViewHolder) holder).timeView.setText(info.getViewTime());
        ((NoteCommentViewHolder) holder).contentView.setText(info.getContent());
        // Any value other than 1 is drawn as already liked, with the pressed icon and a pink
        // count.
        if (info.getCanLike() == 1) { //1 未点赞，0 已点赞
            ((NoteCommentViewHolder) holder).priseIcon.setBackgroundResource(R.drawable.icon_prise_normal);
            ((NoteCommentViewHolder) holder).priseCount.setTextColor(context.getResources().getColor(R.color.color_commenttext));
        } else {
            ((NoteCommentViewHolder) holder).priseIcon.setBackgroundResource(R.drawable.icon_prise_press);
            ((NoteCommentViewHolder) holder).priseCount.setTextColor(context.getResources().getColor(R.color.color_pink_text));
        }
        ((NoteCommentViewHolder) holder).priseCount.setText(info.getLikeCount() + "");
        // Example: 5 replies show the first two children plus a "更多3条回复" line, 2 replies show both
        // children with no more line, and 1 reply shows only the first child.
        int replyCount = info.getChildrenSize();
        if (replyCount > 0) {
            ((NoteCommentViewHolder) holder).replyLayout.setVisibility(View.VISIBLE);
            // 复用的条目可能仍显示上一条数据的回复
            ((NoteCommentViewHolder) holder).replyTwo.setVisibility(View.GONE);
            ((NoteCommentViewHolder) holder).replyMore.setVisibility(View.GONE);
            // Each comment with replies binds its first child, and bindReplyTwo reads the second,
            // so the children list must hold at least as many entries as are read.
            bindReplyOne((NoteCommentViewHolder) holder, info, pos);
            if (replyCount == 2) {
                bindReplyTwo((NoteCommentViewHolder) holder, info, pos);
            } else if (replyCount >= 3) {
                bindReplyOne((NoteCommentViewHolder) holder, info, pos);
                bindReplyTwo((NoteCommentViewHolder) holder, info, pos);
                ((NoteCommentViewHolder) holder).replyMore.setVisibility(View.VISIBLE);
                ((NoteCommentViewHolder) holder).replyMore.setText("更多" + (replyCount - 2) + "条回复");
            }
        } else {
            ((NoteCommentViewHolder) holder).replyLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Looks up the item views once per holder and registers itself as the click handler for four
     * areas. onClick passes the clicked view, so the listener can tell the areas apart by id.
     */
    class NoteCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView headImage;
        private TextView nickNameView;
        private TextView timeView;
        private TextView contentView;
        private ImageView priseIcon;
        private TextView priseCount;
        private LinearLayout replyLayout;
        private TextView replyOne;
        private TextView replyTwo;
        private TextView replyMore;

        public NoteCommentViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.layout_comment_top).setOnClickListener(this);
            headImage = (ImageView) itemView.findViewById(R.id.img_groupcoment_head);
            nickNameView = (TextView) itemView.findViewById(R.id.tv_groupcomment_nickName);
            timeView = (TextView) itemView.findViewById(R.id.tv_groupcomment_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_groupcoment_content);
            priseIcon = (ImageView) itemView.findViewById(R.id.img_comment_prise);
            priseCount = (TextView) itemView.findViewById(R.id.tv_comment_prisenum);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.layout_notecomment_reply);
            replyOne = (TextView) itemView.findViewById(R.id.tv_comment_one);
            replyTwo = (TextView) itemView.findViewById(R.id.tv_comment_two);
            replyMore = (TextView) itemView.findViewById(R.id.tv_comment_replymore);
            itemView.findViewById(R.id.layout_comment_prise).setOnClickListener(this);
            replyLayout.setOnClickListener(this);
            headImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition is read at click time, so it reflects inserts or removals
                // since binding. It can be RecyclerView.NO_POSITION while a layout is pending.
                listener.onViewClick(view, getAdapterPosition());
            }
        }
    }
    /**
     * Shows the first child reply in replyOne. pos is the parent comment's position and is passed
     * on only for click reporting.
     */
    public void bindReplyOne(NoteCommentViewHolder holder, CommentInfo.result.pageData info, int pos) {
        holder.replyOne.setVisibility(View.VISIBLE);
        CommentInfo.result.pageData.children childInfo = info.getChildren().get(0);
        setReplyText(holder.replyOne, pos, childInfo);
    }

    /**
     * Same as bindReplyOne, but for the second child (index 1), shown in replyTwo.
     */
    public void bindReplyTwo(NoteCommentViewHolder holder, CommentInfo.result.pageData info, int pos) {
        holder.replyTwo.setVisibility(View.VISIBLE);
        CommentInfo.result.pageData.children childInfo = info.getChildren().get(1);
        setReplyText(holder.replyTwo, pos, childInfo);
    }

    /**
     * Builds "nickname:content" and makes the nickname and colon both green and clickable.
     * Example: the nickname "Ann" gives start 4, so characters 0 to 3, "Ann:", carry both spans
     * and the content does not. A tap on that range reports the parent comment's pos, not the
     * reply's index.
     */
    public void setReplyText(TextView tv, final int pos, CommentInfo.result.pageData.children childInfo) {
        SpannableStringBuilder builder = new SpannableStringBuilder(childInfo.getNickName() + ":" + childInfo.getContent());
        int start = childInfo.getNickName().length() + 1;
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_green_dark));
        builder.setSpan(foregroundColorSpan, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onViewClick(view, pos);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link drawing from the superclass but drops its underline.
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(clickableSpan, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Precondition: position is a valid index into comments. The request direction comes from
     * canLike at call time: 1 sends isLike=yes and any other value sends isLike=no. The list
     * changes only after the server answers.
     */
    public void toggleLike(final int position) {
        final CommentInfo.result.pageData info = comments.get(position);
        if (info.getCanLike() == 1) {
            likeStatus = "yes";
        } else {
            likeStatus = "no";
        }
        final String action = likeStatus;
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/comment/likeComment", true, context, new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData returnTrueData) {
                // The count is read when the response arrives, not when the request was sent. The
                // entry is also looked up again by position, so whichever entry sits at that index
                // at that moment is the one changed.
                int likeCount = comments.get(position).getLikeCount();
                // Uses the action captured for this call, so a second toggleLike before this
                // response arrives does not change which branch runs here.
                if (action.equals("yes")) {//点赞
                    comments.get(position).setCanLike(0);//改为已点赞
                    comments.get(position).setLikeCount(likeCount + 1);//点赞+1
                    // notifyItemChanged rebinds only this row, redrawing its icon, colour and
                    // count from the updated entry.
                    notifyItemChanged(position);
                } else {//取消点赞
                    comments.get(position).setCanLike(1);//改为未点赞
                    comments.get(position).setLikeCount(likeCount - 1);//点赞数-1
                    notifyItemChanged(position);
                }
            }
        };
        request.addParam("commentId", info.getId());
        request.addParam("isLike", likeStatus);
        request.execute();
    }
}
