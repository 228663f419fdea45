/*
 * Shows group posts as rows built from RealInfo.result items: location, up to two images, follow
 * and like state, title, content, counts, avatar and up to two comment previews. Media and
 * comments are JSON strings that are parsed again on every bind, and any parse or index error
 * hides that area of the row. Taps on the row body, the avatar, the follow button and the like
 * area all go to one OnViewClickListener with the row position, and the caller tells them apart by
 * the view it receives. The listener must be set before the first tap.
 */
package com.brasanix.mitao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fensato.www.lib.util.common.Logger;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.group.RealInfo;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.utils.helper.SharedPrefs;

import java.util.List;

public class GroupDynamicListAdapter extends RecyclerView.Adapter<GroupDynamicListAdapter.DynamicViewHolder> {
    private Context context;
    private List<RealInfo.result> items;
    private DynamicViewHolder holder;
    private OnViewClickListener listener;

    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    public GroupDynamicListAdapter(Context context, int styleId, List<RealInfo.result> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public DynamicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DynamicViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public DynamicViewHolder createHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so no layout params from the RecyclerView are
        // applied to the root.
        View view = View.inflate(context, R.layout.item_g_dynamic, null);
        holder = new DynamicViewHolder(view);
        return holder;
    }

    public void bindHolder(DynamicViewHolder holder, int position) {
        // Holders marked not recyclable are not put back into the pool for reuse, but this method
        // still sets every visibility explicitly on each bind.
        holder.setIsRecyclable(false);
        holder.answerText.setVisibility(View.VISIBLE);
        holder.controlLayout.setVisibility(View.GONE);
        RealInfo.result data = items.get(position);
        //若位置位空，则显示城市
        if (data.getPosition().isEmpty()) {
            holder.locationText.setText(data.getCity());
        } else {
            holder.locationText.setText(data.getPosition());
        }
        if (data.getPosition().isEmpty() && data.getCity().isEmpty()) {
            holder.locationIcon.setVisibility(View.GONE);
        } else {
            holder.locationIcon.setVisibility(View.VISIBLE);
        }

        // Media is a JSON array of objects that have a "url" key: the first goes to img1, the
        // second to img2 if there is one, each scaled to 200x200. An empty array throws on index 0
        // and is caught, which hides the image area.
        if (!data.getMedia().isEmpty()) {
            Logger.logWithTag("media", data.getMedia());
            try {
                holder.imgLayout.setVisibility(View.VISIBLE);
                // The video area is hidden on every bind that has media, even when the media
                // parses.
                holder.videoLayout.setVisibility(View.GONE);
                JSONArray array = JSON.parseArray(data.getMedia().toString());
                Glide.with(context).load(array.getJSONObject(0).getString("url")).dontAnimate()
                        .placeholder(R.color.colorloading).error(R.color.colorloading).override(200, 200).into(holder.img1);
                if (array.size() >= 2) {
                    holder.img2.setVisibility(View.VISIBLE);
                    Glide.with(context).load(array.getJSONObject(1).getString("url")).dontAnimate()
                            .placeholder(R.color.colorloading).error(R.color.colorloading).override(200, 200).into(holder.img2);
                } else {
                    holder.img2.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                holder.imgLayout.setVisibility(View.GONE);
            }
        } else {
            holder.imgLayout.setVisibility(View.GONE);
        }

        // The poster id is compared with the stored "userID", so the follow button is hidden on
        // the current user's own posts.
        if (data.getUserId().equals(SharedPrefs.getString2(context, "userID"))) {
            holder.careText.setVisibility(View.GONE);
        } else {
            holder.careText.setVisibility(View.VISIBLE);
            //判断是否关注
            if (data.getFocus() == 1) {
                holder.careText.setBackgroundResource(R.drawable.icon_canclecare);
            } else {
                holder.careText.setBackgroundResource(R.drawable.icon_docare);
            }
        }

        //判断是否点赞
        if (data.getIslike() == 1) {
            holder.praiseIcon.setBackgroundResource(R.drawable.icon_prise_press);
        } else {
            holder.praiseIcon.setBackgroundResource(R.drawable.icon_prise_normal);
        }

        holder.nickText.setText(data.getNickName());
        holder.timeText.setText(data.getCreateTime());
        // Title and content are each hidden when empty, so a post with only content has no blank
        // title line.
        if (!data.getTitle().isEmpty()) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(data.getTitle());
        } else {
            holder.titleText.setVisibility(View.GONE);
        }
        if (!data.getContent().isEmpty()) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(data.getContent());
        } else {
            holder.contentText.setVisibility(View.GONE);
        }

        // Counts are joined with "" to make strings, because setText with an int would be read as
        // a string resource id.
        holder.praiseCountText.setText(data.getLikeCount() + "");
        holder.replyText.setText(data.getCommentCount() + "");

        Glide.with(context).load(data.getHeadImageUrl()).dontAnimate()
                .placeholder(R.drawable.icon_default_head).error(R.drawable.icon_default_head).override(100, 100).into(holder.headImage);

        // The reply label is the remark count followed by a fixed suffix, for example 3 gives
        // "3人回复".
        holder.answerText.setText(data.getRemarkCount() + "人回复");
        // Comments are a JSON array of objects with "userNickName" and "txt"; at most two are
        // shown. As with media, any parse or index failure hides the comments area.
        if (!data.getComment().isEmpty()) {
            holder.commentsLayout.setVisibility(View.VISIBLE);
            try {
                JSONArray array = JSON.parseArray(data.getComment());
                JSONObject jsonObject1 = array.getJSONObject(0);
                holder.comment1Text.setText(jsonObject1.getString("userNickName") + ": " + jsonObject1.getString("txt"));
                if (array.size() >= 2) {
                    holder.comment2Text.setVisibility(View.VISIBLE);
                    JSONObject jsonObject2 = array.getJSONObject(1);
                    holder.comment2Text.setText(jsonObject2.getString("userNickName") + ": " + jsonObject2.getString("txt"));
                } else {
                    holder.comment2Text.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                holder.commentsLayout.setVisibility(View.GONE);
            }
        } else {
            holder.commentsLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views, looked up once per inflate; the video views are looked up but not
     * filled by bindHolder.
     */
    class DynamicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout layoutGroupReal, controlLayout, imgLayout, praiseLayout, commentsLayout;
        public RelativeLayout videoLayout;
        public ImageView headImage, locationIcon, img1, img2, videoImage, videoPlayIcon, praiseIcon;
        public TextView nickText, timeText, careText, titleText, contentText, locationText, praiseCountText, replyText, answerText, comment1Text, comment2Text;

        public DynamicViewHolder(View itemView) {
            super(itemView);
            layoutGroupReal = (LinearLayout) itemView.findViewById(R.id.layoutitem_groupreal);
            controlLayout = (LinearLayout) itemView.findViewById(R.id.layoutitem_g_dynamic_controll);
            imgLayout = (LinearLayout) itemView.findViewById(R.id.layoutitem_g_dynamic_img);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.layoutitem_g_dynamic_video);
            praiseLayout = (LinearLayout) itemView.findViewById(R.id.layout_comment_prise);
            locationIcon = (ImageView) itemView.findViewById(R.id.imgitem_groupreal_location);
            headImage = (ImageView) itemView.findViewById(R.id.imgitem_groupreal_head);
            nickText = (TextView) itemView.findViewById(R.id.tvitem_groupreal_nick);
            timeText = (TextView) itemView.findViewById(R.id.tvitem_groupreal_time);
            careText = (TextView) itemView.findViewById(R.id.tvitem_groupreal_care);
            titleText = (TextView) itemView.findViewById(R.id.tvitem_g_dynamic_title);
            contentText = (TextView) itemView.findViewById(R.id.tvitem_g_dynamic_content);
            locationText = (TextView) itemView.findViewById(R.id.tvitem_groupreal_location);
            praiseCountText = (TextView) itemView.findViewById(R.id.tv_comment_prisenum);
            replyText = (TextView) itemView.findViewById(R.id.tv_comment_reply);
            img1 = (ImageView) itemView.findViewById(R.id.imgitem_g_dynamic_img1);
            img2 = (ImageView) itemView.findViewById(R.id.imgitem_g_dynamic_img2);
            praiseIcon = (ImageView) itemView.findViewById(R.id.img_comment_prise);
            videoImage = (ImageView) itemView.findViewById(R.id.imgitem_g_dynamic_video);
            videoPlayIcon = (ImageView) itemView.findViewById(R.id.btnitem_g_dynamic_video);

            commentsLayout = (LinearLayout) itemView.findViewById(R.id.layoutitem_g_dynamic_comments);
            answerText = (TextView) itemView.findViewById(R.id.tvitem_g_dynamic_answer);
            comment1Text = (TextView) itemView.findViewById(R.id.tvitem_g_dynamic_comments1);
            comment2Text = (TextView) itemView.findViewById(R.id.tvitem_g_dynamic_comments2);

            // Only these four views forward clicks; the image, title and comment views have no
            // listener of their own.
            layoutGroupReal.setOnClickListener(this);
            headImage.setOnClickListener(this);
            careText.setOnClickListener(this);
            praiseLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can return NO_POSITION (-1) while the adapter is updating, and
            // the listener receives that value as is.
            listener.onViewClick(view, getAdapterPosition());
        }
    }


}
