/*
 * Shows the comments on a note, each with avatar, nickname, like icon and count, a reply-count
 * link, content and time. Taps on the comment button, the reply-count link and the like area all
 * go to one OnViewClickListener with the row position. onLikeClick sends a like or unlike request
 * for one comment and, when it succeeds, flips that comment's canLike flag, moves its like count
 * by one and redraws the row. The comments list passed to the constructor is the same list that
 * gets changed in place.
 */
package com.brasanix.mitao.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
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

/**
 * 评论回复适配
 */
public class GroupNoteCommentListAdapter extends RecyclerView.Adapter<GroupNoteCommentListAdapter.NoteCommentViewHolder> {
    private Context context;
    private List<CommentInfo.result.pageData> comments;
    private OnViewClickListener listener;
    /**
     * Set again on every onLikeClick; the request parameter and the success handler take their
     * value from this call's copy.
     */
    private String likeState = "yes";

    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    public GroupNoteCommentListAdapter(Context context, List<CommentInfo.result.pageData> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public NoteCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(NoteCommentViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public NoteCommentViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_g_note_comments, null);
        return new NoteCommentViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void bindHolder(NoteCommentViewHolder holder, int position) {
        CommentInfo.result.pageData data = comments.get(position);
        // The avatar is loaded only when a URL is present, shown at 100x100 with the default head
        // image as placeholder and fallback.
        if (data.getHeadImageUrl() != null) {
            Glide.with(context).load(data.getHeadImageUrl()).dontAnimate()
                    .placeholder(R.drawable.icon_default_head).error(R.drawable.icon_default_head).override(100, 100).into(holder.headImage);
        }
        holder.nickText.setText(data.getNickName());
        // canLike 1 means the user has not liked the comment yet, so the normal icon is shown; any
        // other value shows the pressed icon.
        if (data.getCanLike() == 1) {
            holder.praiseIcon.setBackgroundResource(R.drawable.icon_prise_normal);
        } else {
            holder.praiseIcon.setBackgroundResource(R.drawable.icon_prise_press);
        }
        holder.praiseCountText.setText(data.getLikeCount() + "");
        // The reply link appears only when there are child replies, for example 3 replies gives
        // "查看3条回复"; with 0 it is hidden.
        if (data.getChildrenSize() > 0) {
            holder.replyCountText.setVisibility(View.VISIBLE);
            holder.replyCountText.setText("查看" + data.getChildrenSize() + "条回复");
        } else {
            holder.replyCountText.setVisibility(View.GONE);
        }
        holder.contentText.setText(data.getContent());
        holder.timeText.setText(data.getViewTime());
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    class NoteCommentViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage, praiseIcon;
        private TextView nickText, timeText, contentText, replyCountText, praiseCountText, replyText;
        private LinearLayout praiseLayout, replyLayout;

        public NoteCommentViewHolder(View itemView) {
            super(itemView);
            praiseLayout = (LinearLayout) itemView.findViewById(R.id.layout_comment_prise);
            praiseIcon = (ImageView) itemView.findViewById(R.id.img_comment_prise);
            headImage = (ImageView) itemView.findViewById(R.id.imgitem_g_notecomment_head);
            nickText = (TextView) itemView.findViewById(R.id.tvitem_g_notecomment_nick);
            timeText = (TextView) itemView.findViewById(R.id.tvitem_g_notecomment_time);
            contentText = (TextView) itemView.findViewById(R.id.tvitem_g_notecomment_content);
            praiseCountText = (TextView) itemView.findViewById(R.id.tv_comment_prisenum);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.layout_comment_reply);
            replyText = (TextView) itemView.findViewById(R.id.tv_comment_reply);
            // The reply button label is fixed once per inflated view, not on each bind.
            replyText.setText("评论");
            replyCountText = (TextView) itemView.findViewById(R.id.tvitem_g_notecomment_replynum);

            // All three click targets forward the clicked view and row position, so the listener
            // must be set before any tap.
            replyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onViewClick(v, getAdapterPosition());
                }
            });
            replyCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onViewClick(v, getAdapterPosition());
                }
            });
            praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onViewClick(v, getAdapterPosition());

                }
            });
        }
    }

    /**
     * canLike 1 sends "yes" to like the comment, and any other value sends "no" to unlike it. For
     * example, a comment with 5 likes and canLike 1 sends "yes", and on success it has canLike 0
     * and 6 likes. The position is captured at call time and used again when the response arrives.
     */
    public void onLikeClick(final int position) {
        final CommentInfo.result.pageData data = comments.get(position);

        if (data.getCanLike() == 1) {
            likeState = "yes";
        } else {
            likeState = "no";
        }
        final String requestState = likeState;

        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/comment/likeComment", true, context, new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                // The success handler uses the state captured when this request was sent, so a
                // second tap on another row does not change which way this row is updated.
                int num = comments.get(position).getLikeCount();

                // "yes" marks the comment as liked (canLike 0) and adds one; "no" makes it
                // likeable again and takes one away. Each branch redraws only its own row.
                if (requestState.equals("yes")) {
                    comments.get(position).setCanLike(0);
                    comments.get(position).setLikeCount(++num);
                    notifyItemChanged(position);
                } else {
                    comments.get(position).setCanLike(1);
                    comments.get(position).setLikeCount(--num);
                    notifyItemChanged(position);
                }
            }
        };

        // The comment id and the like direction are the only parameters; likeState still holds the
        // value just copied into requestState.
        request.addParam("commentId", data.getId());
        request.addParam("isLike", likeState);
        request.execute();
    }
}
