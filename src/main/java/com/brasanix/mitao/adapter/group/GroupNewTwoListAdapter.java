/*
 * Shows a RecyclerView of diary cards, each backed by a Map of loosely typed fields that are read
 * by key. For each card, bindHolder loads one cover image, a completion percentage, the avatar,
 * and the like and comment counts, and fills any named FieldView whose name matches a map key.
 * While binding, it records each cover URL by position so that callers can fetch it later through
 * getImageUrl. toggleLike sends a like or unlike request and, once the server confirms it, edits
 * the map entry and rebinds that row. All taps go to one OnViewClickListener.
 */
package com.brasanix.mitao.adapter.group;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fensato.www.custom.view.FieldView;
import com.fensato.www.custom.view.JGCirclePercentView;
import com.fensato.www.custom.view.NamedViewUtils;
import com.fensato.www.http.ApiRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 小组首页-----美女的提桃、甜甜
 */
public class GroupNewTwoListAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<Map<String, Object>> dataList;
    private GroupNewTwoViewHolder lastHolder;
    private OnViewClickListener itemClickListener;
    /**
     * Cover URLs are stored by position for getImageUrl; rebinding replaces the entry at that
     * position.
     */
    private List<String> imageUrls = new ArrayList<>();

    public void setItemClickListener(OnViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public GroupNewTwoListAdapter(Context context, List<Map<String, Object>> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * The second argument is the view type, not a position; every row uses the same layout.
     */
    public GroupNewTwoViewHolder createHolder(ViewGroup parent, int position){
        View view = View.inflate(context, R.layout.item_group_diary, null);
        lastHolder = new GroupNewTwoViewHolder(view);
        return lastHolder;
    }

    /**
     * Returns the cover URL stored the last time this position was bound. It returns null for a
     * padded slot that has not been bound yet, and throws IndexOutOfBoundsException for a position
     * beyond the highest one bound so far.
     */
    public String getImageUrl(int position){
        return imageUrls.get(position);
    }

    /**
     * Pads the list with nulls so that set can reach the index. With an empty list and position 3,
     * four nulls are added and index 3 is then replaced with the URL.
     */
    private void putImageUrl(int position, String url){
        while (imageUrls.size() <= position) {
            imageUrls.add(null);
        }
        imageUrls.set(position, url);
    }

    public void bindHolder(final GroupNewTwoViewHolder holder, int position){
        Map<String, Object> data = dataList.get(position);
        // headImageUrl must be present in the map: a missing key throws here, outside the try
        // block.
        holder.headView.setImageURI(Uri.parse(data.get("headImageUrl").toString()));

        try {
            // Only "video" and "image" load a cover. For any other type nothing is loaded and no
            // URL is stored, so diaryImage keeps what it last showed.
            switch (data.get("mediaType").toString()) {

                case "video":

                    // The cover of a video card is the "videoImage" field of the media JSON
                    // object.
                    String videoImageUrl = JSON.parseObject(data.get("media").toString()).getString("videoImage");
                    putImageUrl(position, videoImageUrl);

                    Glide.with(context)
                            .load(videoImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .dontAnimate()
                            .placeholder(R.color.color_linedeep_color)
                            .override(240, 240)
                            .into(holder.diaryImage);

                    break;
                case "image":

                    // For an image card, only the first element of the media array supplies the
                    // cover URL.
                    String imageUrl = JSON.parseArray(data.get("media").toString()).getJSONObject(0).getString("url");
                    putImageUrl(position, imageUrl);
                    Glide.with(context).load(imageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .dontAnimate()
                            .placeholder(R.color.color_linedeep_color)
                            .override(240, 240)
                            .into(holder.diaryImage);
                    break;
            }
        }catch (Exception e){

        }

        // Any parse error in the block above, or a missing media field, is swallowed. In that case
        // the cover is left as it was and no URL is stored.
        try {
            // The value is parsed as a float and then truncated, so "66.7" shows 66. A missing or
            // non-numeric value falls back to 0.
            int percent = (int)Float.parseFloat(data.get("targetComplete").toString());
            holder.percentView.setPercent(percent);
        }catch (Exception e){
            holder.percentView.setPercent(0);
        }

        // collectNamedViews supplies the FieldViews found under itemLayout, keyed by name, and
        // each key looks up the map field with the same name. Keys with no field in the map leave
        // their view untouched. The two weight keys are wrapped in labels, so an originalWeight of
        // 55 shows as "初始55kg".
        for (final Map.Entry<String, FieldView> entry : NamedViewUtils.collectNamedViews(holder.itemLayout).entrySet()) {
            String key = entry.getKey();
            Object object = data.get(key);
            if (object != null){
                switch (key) {
                    case "originalWeight":
                        entry.getValue().setValue("初始" + object.toString() + "kg");
                        break;
                    case "targetWeight":
                        entry.getValue().setValue("目标" + object.toString() + "kg");
                        break;
                    case "nickName":
                        entry.getValue().setValue(object.toString());
                        break;
                    case "viewTime":
                        entry.getValue().setValue(object.toString());
                        break;
                    default:
                        // Keys without a special case pass the raw object, so the FieldView
                        // decides how to display it.
                        entry.getValue().setValue(object);
                        break;
                }
            }

        }

        // islike is compared through its string form, so both the Integer 1 and the text "1" give
        // the pressed style. A missing or non-numeric value throws.
        if (Integer.parseInt(data.get("islike").toString()) == 1){
            updateLikeState(true, holder);
        }else {
            updateLikeState(false, holder);
        }
        // The counts go through toString, so any stored type is shown as text; a missing key
        // throws.
        holder.praiseView.setText(data.get("likeCount").toString());
        holder.commentView.setText(data.get("commentCount").toString());
    }

    /**
     * 设置点赞状态
     */
    public void updateLikeState(boolean flag, GroupNewTwoViewHolder viewHolder) {
        // The same drawables are used as in the feed adapter, but here the pressed colour is
        // green.
        if (flag) {
            Drawable drawable2 = context.getResources().getDrawable(
                    R.drawable.icon_prise_press);
            viewHolder.praiseView.setTextColor(context.getResources().getColor(R.color.color_green));
            /// 这一步必须要做,否则不会显示.
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
                    drawable2.getMinimumHeight());
            // The bounds set above are what setCompoundDrawables uses to draw the icon.
            viewHolder.praiseView.setCompoundDrawables(drawable2, null, null, null);
        } else {
            Drawable drawable1 = context.getResources().getDrawable(
                    R.drawable.icon_prise_normal);
            viewHolder.praiseView.setTextColor(context.getResources().getColor(R.color.color_commenttext));
            /// 这一步必须要做,否则不会显示.
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
                    drawable1.getMinimumHeight());
            viewHolder.praiseView.setCompoundDrawables(drawable1, null, null, null);
        }
    }

    /**
     * A likeState of 1 requests a like and any other value an unlike. On a successful response
     * with isResult true, likeCount goes up or down by one and islike becomes 1 or 0, and the row
     * is then rebound.
     */
    public void toggleLike(int position, int likeState){
        String requestUrl = null;
        if (likeState == 1) {
            requestUrl = "api/sys/common/group/meetao_case_addlike.json";
        } else {
            requestUrl = "api/sys/common/group/meetao_case_dellike.json";
        }

        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>(requestUrl, true, context, new Class[]{ReturnTrueData.class}){
            @Override
            public void onSuccess(ReturnTrueData result){
                if (result.isResult()){
                    // likeCount must be stored as an Integer for this cast; the new value is
                    // written back as an Integer too.
                    int likeCount = (Integer)dataList.get(position).get("likeCount");
                    if (likeState == 1){
                        dataList.get(position).put("likeCount", likeCount + 1);
                        dataList.get(position).put("islike", 1);
                        notifyItemChanged(position);
                    }else {
                        dataList.get(position).put("likeCount", likeCount - 1);
                        dataList.get(position).put("islike", 0);
                        notifyItemChanged(position);
                    }
                }
            }
        };
        // Only a like request sends the sender, recipient and theme details. The sender name falls
        // back to the stored phone number when the nickname is empty.
        if (likeState == 1) {
            request.addParam("sendTo", dataList.get(position).get("userId"));
            request.addParam("sendFrom", SharedPrefs.getString2(context, "userID"));
            String nickname = SharedPrefs.getString2(context,"user_nickname");
            if (nickname.isEmpty()){
                nickname = SharedPrefs.getString2(context,"user_tel");
            }
            request.addParam("senderName", nickname);
            request.addParam("senderHeadImgUrl", SharedPrefs.getString2(context, "user_headimage"));
            request.addParam("themeId", dataList.get(position).get("id"));
            request.addParam("themeName", dataList.get(position).get("title"));
        }
        // Both requests identify the diary by caseId.
        request.addParam("caseId", dataList.get(position).get("id"));
        request.execute();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GroupNewTwoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Holds the views of one card. The avatar, card body, praise count, comment count and cover
     * share one onClick, and the listener tells them apart by the View it receives.
     */
    class GroupNewTwoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        //总布局
        public LinearLayout itemLayout;
        //头像
        public SimpleDraweeView headView;
        //日记图片
        private ImageView diaryImage;
        //过程百分比
        public JGCirclePercentView percentView;
        //斤数
        public TextView amountView;
        //点赞布局
        public LinearLayout praiseLayout;
        //点赞
        public TextView praiseView;
        //评论
        public TextView commentView;

        public GroupNewTwoViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.jgLLclick);
            headView = (SimpleDraweeView) itemView.findViewById(R.id.jgSDhead);
            amountView = (TextView) itemView.findViewById(R.id.numjin);
            praiseView = (TextView) itemView.findViewById(R.id.tv_newnote_prise);
            commentView = (TextView) itemView.findViewById(R.id.tv_newnote_comment);
            diaryImage = (ImageView) itemView.findViewById(R.id.img_item_diary);
            percentView = (JGCirclePercentView) itemView.findViewById(R.id.jgCPV);
            praiseLayout = (LinearLayout) itemView.findViewById(R.id.layout_newnote_prise);

            commentView.setOnClickListener(this);
            headView.setOnClickListener(this);
            itemLayout.setOnClickListener(this);
            praiseView.setOnClickListener(this);
            diaryImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
                // No null check is made here, so setItemClickListener must be called before the
                // first tap.
                itemClickListener.onViewClick(v, getAdapterPosition());
        }
    }
}
