/*
 * Shows each reply as a single text line, "nickname:content", where the nickname and colon are
 * coloured and clickable. A tap on that span forwards the row position to the item listener.
 * toggleLike sends a like or unlike request for one comment, based on its canLike flag. When the
 * request succeeds, it flips the flag, moves the like count by one and rebinds the row.
 */
package com.brasanix.mitao.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.group.ReplyInfo;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class GroupReplyListAdapter extends RecyclerView.Adapter {
    private List<ReplyInfo.result> replies;
    private Context mContext;
    private OnViewClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnViewClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public GroupReplyListAdapter(Context mContext, List<ReplyInfo.result> replies) {
        this.mContext = mContext;
        this.replies = replies;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ReplyViewHolder) holder, position);
    }

    public ReplyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_g_reply, null);
        return new ReplyViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void bindItem(ReplyViewHolder holder, final int position) {
        final ReplyInfo.result reply = replies.get(position);
        // A ClickableSpan receives taps only when the TextView has a link movement method, so this
        // is set before the text.
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder spannable = new SpannableStringBuilder(reply.getNickName()+":"+reply.getContent());
        // The span end covers the nickname plus the colon; for nickname "Ann" it is 4, so "Ann:"
        // is styled and clickable.
        int indexEnd = reply.getNickName().length()+1;
        spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_green_dark)), 0, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The position captured here is the one from this bind, and it is passed unchanged to the
        // listener.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onViewClick(widget,position);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去除下划线
            }
        }, 0, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.contentView.setText(spannable);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }

    /**
     * Only one TextView is used; the nickname and content share it through the spans.
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tvitem_group_reply_nickname);
        }

    }


    /**
     * The like state is kept on the adapter, and each request keeps its own copy of it, so a
     * later toggle does not change how an earlier callback changes its count.
     */
    String likeState = "yes";
    /**
     * canLike equal to 1 means the comment can still be liked, so the request sends "yes"; any
     * other value sends "no".
     */
    public void toggleLike(final int position){
        if(replies.get(position).getCanLike() == 1){
            likeState = "yes";
        }else{
            likeState = "no";
        }
        final String requestLikeState = likeState;
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/comment/likeComment", true, mContext, new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData data) {
                // Example: a count of 5 with "yes" becomes 6 and canLike 0; with "no" it becomes 4
                // and canLike 1.
                int num = replies.get(position).getLikeCount();
                if(requestLikeState.equals("yes")){
                    replies.get(position).setCanLike(0);
                    replies.get(position).setLikeCount(num + 1);
                    // notifyItemChanged makes RecyclerView bind this row again from the updated
                    // reply.
                    notifyItemChanged(position);
                }else{
                    replies.get(position).setCanLike(1);
                    replies.get(position).setLikeCount(num - 1);
                    notifyItemChanged(position);
                }
            }
        };
        request.addParam("commentId",replies.get(position).getId());
        // At this point likeState still equals the copy taken for the callback, so the server and
        // the callback see the same choice.
        request.addParam("isLike",likeState);
        request.execute();
    }
}
