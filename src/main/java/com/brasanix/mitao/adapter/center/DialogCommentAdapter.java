/*
 * Shows top-level comments in a RecyclerView, and each row holds a nested MyListView of replies
 * backed by a CommentListAdapter that is built fresh at every bind. Row and avatar taps go to an
 * OnViewClickListener, and row long presses go to an OnViewLongClickListener. Taps and long
 * presses on a nested reply go to item listeners that get both the comment's position and the
 * reply's index within it. A more layout appears when a comment has more than three replies, and
 * tapping it expands the nested adapter. Every listener is optional, and each callback reads its
 * field only when it fires.
 */
package com.brasanix.mitao.adapter.center;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.group.CommentInfo;
import com.brasanix.mitao.utils.listener.OnItemClickListener;
import com.brasanix.mitao.utils.listener.OnItemLongClickListener;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.utils.listener.OnViewLongClickListener;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.views.MyListView;

import java.util.ArrayList;
import java.util.List;

public class DialogCommentAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CommentInfo.result.pageData> comments;
    private OnViewClickListener clickListener;
    private OnItemClickListener childClickListener;
    private OnViewLongClickListener itemLongClickListener;
    private OnItemLongClickListener childLongClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DialogCommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public DialogCommentAdapter(Context context, List<CommentInfo.result.pageData> comments) {
        this.context = context;
        this.comments = comments;
    }

    public void setClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setChildClickListener(OnItemClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public DialogCommentViewHolder createItemView(ViewGroup parent, int position) {
        View view = View.inflate(context, R.layout.item_dialog_comment_layout, null);
        DialogCommentViewHolder vh = new DialogCommentViewHolder(view);
        return vh;
    }

    public void bindItem(final DialogCommentViewHolder holder, final int position) {
        final CommentInfo.result.pageData item = comments.get(position);
        // A new list at each bind, so the nested adapter never holds the entity's own children
        // list.
        final List<CommentInfo.result.pageData.children> list = new ArrayList<CommentInfo.result.pageData.children>();
        // getChildren must be non-null here, and the nested click listeners are installed only
        // when there is at least one reply.
        if (comments.get(position).getChildren().size() > 0) {
            list.addAll(comments.get(position).getChildren());
            holder.commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int cpos, long id) {
                    if (childClickListener != null) {
                        // position is the bind-time position captured as final, while cpos is the
                        // reply's index in the nested list.
                        childClickListener.onItemClick(view, position, cpos);
                    }
                }
            });
            holder.commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int cpos, long id) {
                    if(childLongClickListener != null){
                        childLongClickListener.onItemLongClick(view,position,cpos);
                    }
                    // Returning true consumes the long press whether or not a listener is set, so
                    // no item click follows it.
                    return true;
                }
            });
        }else{
            list.clear();
        }
        // A new nested adapter at each bind resets the expanded state, so a recycled row always
        // starts collapsed.
        final CommentListAdapter adapter = new CommentListAdapter(list, context);
        holder.commentList.setAdapter(adapter);
        adapter.setExpanded(false);
        // Only more than three replies shows the more layout: with 4 replies it shows, and with
        // exactly 3 it stays hidden.
        if (list.size() > 3) {
            holder.moreLayout.setVisibility(View.VISIBLE);
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout hides itself, switches the nested adapter to expanded and redraws
                    // it; this lasts until the row is bound again.
                    holder.moreLayout.setVisibility(View.GONE);
                    adapter.setExpanded(true);
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            holder.moreLayout.setVisibility(View.GONE);
        }
        holder.name.setText(item.getNickName());
        holder.time.setText(item.getViewTime());
        holder.content.setText(item.getContent());
        String photo = AppUtils.appendImageSize(item.getHeadImageUrl(),holder.avatar.getWidth(),holder.avatar.getHeight());
        // The avatar size comes from the view's width and height at bind time, with the default
        // head image while loading and on failure.
        Glide.with(context)
                .load(photo).dontAnimate()
                .placeholder(R.drawable.icon_default_head)
                .error(R.drawable.icon_default_head)
                .into(holder.avatar);
    }
    public void setItemLongClickListener(OnViewLongClickListener listener){
        this.itemLongClickListener = listener;
    }
    public void setChildLongClickListener(OnItemLongClickListener listener){
        this.childLongClickListener = listener;
    }
    @Override
    public int getItemCount() {
        return comments.size();
    }

    class DialogCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView avatar;
        TextView name;
        TextView time;
        TextView content;
        MyListView commentList;
        TextView moreText;
        LinearLayout moreLayout;

        public DialogCommentViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.iv_head);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            time = (TextView) itemView.findViewById(R.id.tv_comment_time);
            content = (TextView) itemView.findViewById(R.id.tv_comment_content);
            commentList = (MyListView) itemView.findViewById(R.id.lv_comments);
            moreText = (TextView) itemView.findViewById(R.id.tv_more);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.more_layout);
            avatar.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no listener the long press is still consumed by returning true;
                    // otherwise the listener's return value decides.
                    return itemLongClickListener != null
                            ? itemLongClickListener.onViewLongClick(v, getAdapterPosition()) : true;
                }
            });
        }

        @Override
        public void onClick(View v) {
            if(clickListener != null){
                // The position is read at tap time, so it reflects any moves since the bind.
                clickListener.onViewClick(v,getAdapterPosition());
            }
        }
    }
}
