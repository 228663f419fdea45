/*
 * Drives the group feed list: each row is built from one RealInfo.result and shows its media,
 * author, follow and like state, title, body and counters. Holders are recycled between positions,
 * so bindHolder sets every view's text and visibility again on each bind. Taps on the row, the
 * avatar, the follow label and the like area all go to one OnViewClickListener along with the
 * adapter position. toggleLike posts a like or unlike and, on a true result, updates the item in
 * the shared list and rebinds that row. The hasLiked and likedPosition fields, written by
 * toggleLike and read by bindHolder, let that single rebind skip reloading the video cover.
 */
package com.brasanix.mitao.adapter.group;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.group.RealInfo;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class GroupIndexListAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * Held by reference, not copied, so the caller's changes to the list show only after it
     * notifies the adapter.
     */
    private List<RealInfo.result> results;

    private OnViewClickListener clickListener;

    public GroupIndexListAdapter(Context context, List<RealInfo.result> results){
        this.context=context;
        this.results=results;
    }

    public void setClickListener(OnViewClickListener clickListener){
        this.clickListener=clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((GroupIndexViewHolder) viewHolder, i);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Inflates a fresh item view for each holder RecyclerView asks for, and also records that
     * holder in lastHolder.
     */
    public GroupIndexViewHolder createHolder(ViewGroup viewGroup, int i){
        View view=View.inflate(context, R.layout.item_g_dynamic, null);
        lastHolder=new GroupIndexViewHolder(view);
        return lastHolder;
    }

    /**
     * hasLiked is set after a successful like or unlike and cleared on the next bind of that row,
     * so only that refresh skips loading its video cover.
     */
    private boolean hasLiked;
    /**
     * -1 matches no adapter position, so no bind skips a cover load until the first successful
     * toggleLike.
     */
    private int likedPosition=-1;
    private GroupIndexViewHolder lastHolder;
    public void bindHolder(GroupIndexViewHolder viewHolder, final int i){
        viewHolder.titleText.setSingleLine(true);
        final RealInfo.result result=results.get(i);
        viewHolder.locationText.setText(result.getCity());

        // The media layout is chosen by mediaType: "image" expects a JSON array of objects with a
        // url field, "video" expects a JSON object with a videoImage field, and any other type
        // hides all media views.
        if(result.getMediaType().equals("image")){
            // An empty media string hides the image and video layouts.
            if(!result.getMedia().isEmpty()) {
                Log.i("media", result.getMedia());
                try {
                    viewHolder.imgLayout.setVisibility(View.VISIBLE);
                    viewHolder.videoPlayIcon.setVisibility(View.GONE);
                    viewHolder.videoLayout.setVisibility(View.GONE);
                    // Example: a three-entry array fills image1 from entry 0 and image2 from entry
                    // 1, and the third entry is never shown.
                    JSONArray array = JSON.parseArray(result.getMedia().toString());
                    JSONObject o1 = array.getJSONObject(0);
                    // The first URL is requested with a _300x300.jpg suffix appended. Both images
                    // are scaled to 200x200, with a solid color as placeholder and error image.
                    com.bumptech.glide.Glide.with(context).load(o1.getString("url")+"_300x300.jpg").dontAnimate()
                            .placeholder(R.color.color_linedeep_color).error(R.color.color_linedeep_color).override(200, 200).into(viewHolder.image1);

                    // With one entry, image2 is hidden explicitly so that a recycled holder does
                    // not keep an earlier row's second picture.
                    if (array.size() >= 2) {
                        viewHolder.image2.setVisibility(View.VISIBLE);
                        JSONObject o2 = array.getJSONObject(1);
                        com.bumptech.glide.Glide.with(context).load(o2.getString("url")).dontAnimate()
                                .placeholder(R.color.color_linedeep_color).error(R.color.color_linedeep_color).override(200, 200).into(viewHolder.image2);
                    } else {
                        viewHolder.image2.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from the image requests above hides the whole
                    // image layout for this row.
                    viewHolder.imgLayout.setVisibility(View.GONE);
                }
            }else {
                viewHolder.imgLayout.setVisibility(View.GONE);
                viewHolder.videoLayout.setVisibility(View.GONE);
            }
        }else if(result.getMediaType().equals("video")){
            try {
                // A video reuses the image layout: image1 shows the cover, image2 is hidden, the
                // play icon is shown over the cover, and the separate videoLayout stays hidden.
                viewHolder.videoLayout.setVisibility(View.GONE);
                viewHolder.imgLayout.setVisibility(View.VISIBLE);
                viewHolder.image2.setVisibility(View.GONE);
                viewHolder.videoPlayIcon.setVisibility(View.VISIBLE);
                JSONObject object = JSON.parseObject(result.getMedia().toString());
                // once a like was toggled, the video cover is not reloaded on refresh
                if(!hasLiked || i!=likedPosition) {
                    com.bumptech.glide.Glide.with(context).load(object.getString("videoImage")).dontAnimate()
                            .placeholder(R.color.colorloading).error(R.color.colorloading).override(200, 200).into(viewHolder.image1);
                }
            } catch (Exception e) {
                // On failure, the image layout is left visible and no cover request is made.
                viewHolder.imgLayout.setVisibility(View.VISIBLE);
                viewHolder.videoLayout.setVisibility(View.GONE);
            }
        }else{
            viewHolder.videoPlayIcon.setVisibility(View.GONE);
            viewHolder.imgLayout.setVisibility(View.GONE);
            viewHolder.videoLayout.setVisibility(View.GONE);
        }
        // Example: a like on row 3 sets hasLiked to true and likedPosition to 3, and the rebind of
        // row 3 skips its cover and then clears hasLiked. Later binds of row 3 load the cover
        // again even though likedPosition is still 3.
        if(i==likedPosition)
            hasLiked=false;

        // The post author is compared with the userID stored in SharedPrefs. The user's own posts
        // get no follow label, and for others a focus of 1 shows the followed text while any other
        // value shows the follow prompt.
        if(result.getUserId().equals(SharedPrefs.getString2(context, "userID"))){
            viewHolder.careText.setVisibility(View.GONE);
        }else{
            viewHolder.careText.setVisibility(View.VISIBLE);
            if(result.getFocus()==1){
                viewHolder.careText.setText("已关注");
            }else{
                viewHolder.careText.setText("+关注");
            }
        }

        // The like icon is set in both branches so that a recycled holder never keeps another
        // row's state.
        if(result.getIslike()==1){
            viewHolder.priseIcon.setBackgroundResource(R.drawable.icon_prise_press);
        }else{
            viewHolder.priseIcon.setBackgroundResource(R.drawable.icon_prise_normal);
        }

        viewHolder.nickText.setText(result.getNickName());
        viewHolder.timeText.setText(result.getViewTime());

        // An empty title or content hides its view. Each branch also resets visibility, for the
        // same recycling reason.
        if(!result.getTitle().isEmpty()) {
            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.titleText.setText(result.getTitle());
        }else{
            viewHolder.titleText.setVisibility(View.GONE);
        }
        if(result.getContent().isEmpty())
            viewHolder.contentText.setVisibility(View.GONE);
        else {
            viewHolder.contentText.setVisibility(View.VISIBLE);
            viewHolder.contentText.setText(result.getContent());
        }

        // Concatenating with "" passes a string to setText; an int would be taken as a string
        // resource id.
        viewHolder.priseCountText.setText(result.getLikeCount()+"");
        viewHolder.replyCountText.setText(result.getCommentCount()+"");

        com.bumptech.glide.Glide.with(context).load(result.getHeadImageUrl()).dontAnimate()
                .placeholder(R.drawable.icon_default_head).error(R.drawable.icon_default_head).override(100, 100).into(viewHolder.headImage);

        viewHolder.answerText.setText(result.getRemarkCount()+"人回复");
    }

    /**
     * action 1 likes the note and any other value unlikes it. position indexes the shared list
     * both when the request is built and again when the response arrives.
     */
    public void toggleLike(final int position, final int action){
        // The unlike endpoint is the default; action 1 switches to the like push endpoint.
        String url="api/sys/common/group/meetao_note-dellike-action.json";

        if(action==1)
            url="api/group/addLikePush";

        ApiRequest<ReturnTrueData> request=new ApiRequest<ReturnTrueData>(url, true, context, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData returnTrueData) {
                // Count and icon change only when the server reports a true result. Example: with
                // likeCount 4, a like stores 5 and islike 1, and an unlike stores 3 and islike 0.
                if(returnTrueData.isResult()){
                    int likeCount=results.get(position).getLikeCount();
                    // Both fields are set before notifyItemChanged, so the rebind it triggers sees
                    // them and skips the video cover for this row.
                    hasLiked=true;
                    likedPosition=position;
                    if(action==1){
                        results.get(position).setLikeCount(++likeCount);
                        results.get(position).setIslike(1);
                        GroupIndexListAdapter.this.notifyItemChanged(position);
                    }else{
                        results.get(position).setLikeCount(--likeCount);
                        results.get(position).setIslike(0);
                        GroupIndexListAdapter.this.notifyItemChanged(position);
                    }
                }
            }
        };
        // A like also carries the notification fields: the post owner as recipient, the current
        // user's id, display name and avatar, and the post id and title as the theme.
        if(action==1) {
            request.addParam("sendTo", results.get(position).getUserId());
            request.addParam("sendFrom", SharedPrefs.getString2(context, "userID"));
            String userName = SharedPrefs.getString2(context, "user_nickname");
                    // The display name falls back to the stored phone number when the stored
                    // nickname is empty.
                    request.addParam("senderName", userName.isEmpty()?SharedPrefs.getString2(context, "user_tel"):userName);
            request.addParam("senderHeadImgUrl", SharedPrefs.getString2(context, "user_headimage"));
            request.addParam("themeId", results.get(position).getId());
            request.addParam("themeName", results.get(position).getTitle());
        }
        // noteId is sent for both like and unlike.
        request.addParam("noteId", results.get(position).getId());
        request.execute();
    }

    /**
     * Looks up every item view once per holder and forwards clicks on the row, the avatar, the
     * follow label and the like area to the adapter's listener.
     */
    class GroupIndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public LinearLayout itemLayout, controlLayout, imgLayout, priseLayout;
        public RelativeLayout videoLayout;
        public ImageView locationIcon, headImage, image1, image2, priseIcon, videoPlayIcon, videoImage;
        public TextView nickText, timeText, careText, locationText, titleText, contentText;
        public TextView priseCountText, replyCountText, answerText, comments1Text, comments2Text;
        public LinearLayout commentsLayout;

        public GroupIndexViewHolder(View itemView) {
            super(itemView);
            itemLayout=(LinearLayout) itemView.findViewById(R.id.layoutitem_groupreal);
            controlLayout=(LinearLayout) itemView.findViewById(R.id.layoutitem_g_dynamic_controll);
            imgLayout=(LinearLayout) itemView.findViewById(R.id.layoutitem_g_dynamic_img);
            videoLayout=(RelativeLayout) itemView.findViewById(R.id.layoutitem_g_dynamic_video);
            priseLayout=(LinearLayout) itemView.findViewById(R.id.layout_comment_prise);

            locationIcon=(ImageView) itemView.findViewById(R.id.imgitem_groupreal_location);
            headImage=(ImageView) itemView.findViewById(R.id.imgitem_groupreal_head);
            image1=(ImageView) itemView.findViewById(R.id.imgitem_g_dynamic_img1);
            image2=(ImageView) itemView.findViewById(R.id.imgitem_g_dynamic_img2);
            priseIcon=(ImageView) itemView.findViewById(R.id.img_comment_prise);
            videoImage=(ImageView) itemView.findViewById(R.id.imgitem_g_dynamic_video);
            videoPlayIcon=(ImageView) itemView.findViewById(R.id.btnitem_g_dynamic_video);

            nickText=(TextView) itemView.findViewById(R.id.tvitem_groupreal_nick);
            timeText=(TextView) itemView.findViewById(R.id.tvitem_groupreal_time);
            locationText=(TextView) itemView.findViewById(R.id.tvitem_groupreal_location);
            careText=(TextView) itemView.findViewById(R.id.tvitem_groupreal_care);
            titleText=(TextView) itemView.findViewById(R.id.tvitem_g_dynamic_title);
            contentText=(TextView) itemView.findViewById(R.id.tvitem_g_dynamic_content);
            priseCountText=(TextView) itemView.findViewById(R.id.tv_comment_prisenum);
            replyCountText=(TextView) itemView.findViewById(R.id.tv_comment_reply);
            answerText=(TextView) itemView.findViewById(R.id.tvitem_g_dynamic_answer);
            comments1Text=(TextView) itemView.findViewById(R.id.tvitem_g_dynamic_comments1);
            comments2Text=(TextView) itemView.findViewById(R.id.tvitem_g_dynamic_comments2);

            commentsLayout=(LinearLayout) itemView.findViewById(R.id.layoutitem_g_dynamic_comments);

            // Only these four views forward clicks; the listener tells them apart by the View it
            // receives.
            itemLayout.setOnClickListener(this);
            headImage.setOnClickListener(this);
            careText.setOnClickListener(this);
            priseLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // setClickListener must have been called before any tap. getAdapterPosition can be
            // RecyclerView.NO_POSITION while the data is changing, and it is passed on unchanged.
            clickListener.onViewClick(v, getAdapterPosition());
        }
    }
}
