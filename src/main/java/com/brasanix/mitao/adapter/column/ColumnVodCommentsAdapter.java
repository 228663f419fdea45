/*
 * Displays on-demand comments and keeps each row's like state in step with the server.
 * onBindViewHolder draws a comment from its fields: the like icon from canLike, the like count,
 * and the reply-count link only when there are replies. toggleLike sends the like or unlike
 * request for one position. When the request succeeds it flips that comment's canLike and adjusts
 * its count in place, then asks for that row to be redrawn. The holder does not call toggleLike
 * itself. It forwards reply, reply-count and like taps to the listener, which decides what to do.
 */
package com.brasanix.mitao.adapter.column;

import android.content.Context;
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

//点播的评论列表
public class ColumnVodCommentsAdapter extends RecyclerView.Adapter<ColumnVodCommentsAdapter.ColumnVodCommentViewHolder>{
    private Context context;
    /**
     * The caller's list. toggleLike changes the same comment objects that onBindViewHolder reads.
     */
    private List<CommentInfo.result.pageData> comments;
    private OnViewClickListener clickListener;

    /**
     * Shared by all holders and called on each of their three tap targets. It must be set before
     * any tap.
     */
    public void setOnViewClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ColumnVodCommentsAdapter(Context context, List<CommentInfo.result.pageData> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public ColumnVodCommentViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v=View.inflate(context, R.layout.item_column_vodplay_comments,null);
        return new ColumnVodCommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ColumnVodCommentViewHolder holder, int position) {
        // Each view whose content depends on the comment is set on every bind, so a reused holder
        // keeps nothing from its previous row.
        CommentInfo.result.pageData comment=comments.get(position);

        //设置评论的喜欢状态
        if(comment.getCanLike()==1){        //可喜欢
            // canLike 1 means the user has not liked the comment yet, so the normal icon is shown.
            // Any other value shows the pressed icon.
            holder.likeIcon.setBackgroundResource(R.drawable.icon_prise_normal);

        }else{      //已经喜欢了，再次点击取消
            holder.likeIcon.setBackgroundResource(R.drawable.icon_prise_press);
        }


        //设置基本内容
        holder.nickName.setText(comment.getNickName());
        holder.contentText.setText(comment.getContent());
        // Adding "" turns the count into a String. Passing a bare int to setText would be treated
        // as a string resource id.
        holder.likeNum.setText(comment.getLikeCount()+"");
        holder.viewTime.setText(comment.getViewTime());

        //回复数显示
        if(comment.getChildrenSize()>0){
            holder.replyCount.setVisibility(View.VISIBLE);
            // For example, 3 replies gives 查看3条回复.
            holder.replyCount.setText("查看"+comment.getChildrenSize()+"条回复");
        }else{
            // Hidden rather than left empty, so a recycled holder does not keep an old count.
            holder.replyCount.setVisibility(View.GONE);
        }

        //用户头像
        Glide.with(context).load(comment.getHeadImageUrl()).dontAnimate().placeholder(R.drawable.icon_default_head)
                .error(R.drawable.icon_default_head).override(100,100).into(holder.headImage);

    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    //喜欢评论
    private String likeState="yes";
    /**
     * Reads canLike to choose the request, and changes the local data only inside onSuccess. For
     * example, with canLike 1 and likeCount 5 it sends isLike "yes", and on success sets canLike 0
     * and likeCount 6. With canLike 0 and likeCount 6 it sends "no", and on success the values
     * return to 1 and 5. The position must be valid in the list at call time.
     */
    public void toggleLike(final int position){
        final CommentInfo.result.pageData comment=comments.get(position);

        //如果可以喜欢，则点击后状态是要的喜欢了；如果已经喜欢了，点击后就是取消喜欢了
        if(comment.getCanLike()==1){
            likeState="yes";
        }else{
            likeState="no";
        }
        // The request parameter is read from the likeState field, but the success callback uses
        // this final copy. The anonymous class needs a final value, and the field can be
        // overwritten by a later toggle before the response comes back.
        final String action=likeState;

        ApiRequest<ReturnTrueData> apiRequest=new ApiRequest<ReturnTrueData>("api/comment/likeComment",true,context,new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData data) {

                 //喜欢状态变化&喜欢数的变化
                if(action.equals("yes")){
                    comment.setCanLike(0);
                    comment.setLikeCount(comment.getLikeCount()+1);
                }else{
                    comment.setCanLike(1);
                    comment.setLikeCount(comment.getLikeCount()-1);
                }

                // Redraws only the row at the position captured when toggleLike was called. If the
                // list shifts before the response arrives, a different row is redrawn.
                notifyItemChanged(position);
            }
        };

        apiRequest.addParam("commentId",comment.getId());
        apiRequest.addParam("isLike",likeState);
        apiRequest.execute();

    }

    class ColumnVodCommentViewHolder extends RecyclerView.ViewHolder{
        private ImageView headImage,likeIcon;
        private TextView nickName,viewTime,contentText,likeNum,replyButton,replyCount;
        private LinearLayout likeLayout;

        public ColumnVodCommentViewHolder(View itemView) {
            super(itemView);
            likeLayout=(LinearLayout) itemView.findViewById(R.id.layout_comment_prise);
            likeIcon=(ImageView) itemView.findViewById(R.id.img_comment_prise);
            headImage=(ImageView) itemView.findViewById(R.id.imgitem_vod_playcomment_head);
            nickName=(TextView) itemView.findViewById(R.id.tvitem_vod_playcomment_nick);
            viewTime=(TextView) itemView.findViewById(R.id.tvitem_vod_playcomment_time);
            contentText=(TextView) itemView.findViewById(R.id.tvitem_vod_playcomment_content);
            likeNum=(TextView) itemView.findViewById(R.id.tv_comment_prisenum);
            replyButton=(TextView) itemView.findViewById(R.id.tv_comment_reply);
            // The reply button's label is set in code here, whatever the layout holds.
            replyButton.setText("评论");
            replyCount=(TextView) itemView.findViewById(R.id.tvitem_vod_playcomment_replynum);

            // Each of the three tap targets passes its own View, so the listener can tell them
            // apart. Each reads the adapter position when the tap happens.
            replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onViewClick(v,getAdapterPosition());
                }
            });

            replyCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onViewClick(v,getAdapterPosition());
                }
            });

            // A tap on the like area only reaches the listener. The like state changes only if the
            // listener then calls toggleLike with the position.
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onViewClick(v,getAdapterPosition());
                }
            });
        }
    }
}
