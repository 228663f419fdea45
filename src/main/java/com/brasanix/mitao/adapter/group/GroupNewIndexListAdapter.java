/*
 * Shows a RecyclerView feed built from a list of RealInfo.result entries. Each row has an avatar,
 * nickname, time, text, like and comment counts, and either an image grid or a video cover, picked
 * by the entry's media type. onCreateViewHolder and onBindViewHolder pass the work to createHolder
 * and bindHolder, which read the shared results list by position. Taps on row views go to the
 * OnViewClickListener, and taps on grid cells go to the OnItemTouchListener, each with the row's
 * adapter position. toggleLike sends a like or unlike request; once the server confirms it, the
 * method edits the same list entry and rebinds that row.
 */
package com.brasanix.mitao.adapter.group;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.group.RealInfo;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnItemTouchListener;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.LGNineGrideView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组首页-----广场列表
 */
public class GroupNewIndexListAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<RealInfo.result> results;
    /**
     * Set by createHolder to the holder it made most recently, so it does not belong to any
     * particular row.
     */
    private GroupNewIndexViewHolder lastHolder;
    private OnViewClickListener clickListener;
    private OnItemTouchListener nineGridListener;
    private boolean enabled = false;
    public int selectedPosition = 0;

    public GroupNewIndexListAdapter(Context context, List<RealInfo.result> results){
        this.context = context;
        this.results = results;
    }

    public void setItemClickListener(OnViewClickListener clickListener){
        this.clickListener = clickListener;
    }

    public void setNineGridListener(OnItemTouchListener touchListener){
        this.nineGridListener = touchListener;
    }

    /**
     * The second argument is the view type that onCreateViewHolder passes in, not a position, and
     * it is ignored, so every row inflates the same layout.
     */
    public GroupNewIndexViewHolder createHolder(ViewGroup parent, int position){
        View view = View.inflate(context, R.layout.item_g_recommend, null);
        lastHolder = new GroupNewIndexViewHolder(view);
        return lastHolder;
    }

    /**
     * Each media branch sets the visibility of both the grid and the video layout. Holders are
     * recycled, so a row would otherwise keep the layout shown for the previous item bound to it.
     */
    public void bindHolder(final GroupNewIndexViewHolder holder, int position){
        RealInfo.result eachObj = results.get(position);

        if (eachObj.getMediaType().equals("image")){
            // An empty media string hides both the grid and the video layout.
            if (!eachObj.getMedia().isEmpty()) {
                Log.i("media", eachObj.getMedia());
                try {
                    holder.imageGrid.setVisibility(View.VISIBLE);
                    holder.videoLayout.setVisibility(View.GONE);
                        // Image media is a JSON array of objects that each carry a "url". Two
                        // entries give a two-URL list in the same order. A malformed string or an
                        // entry that is not an object throws, and the catch hides both layouts.
                        JSONArray jsonArray = JSON.parseArray(eachObj.getMedia().toString());

                        List<String> imgUrlList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Inserting at index i appends, because the list holds exactly i items
                            // at that point.
                            imgUrlList.add(i, jsonArray.getJSONObject(i).getString("url"));
                        }
                        holder.imageGrid.setUrls(imgUrlList);
                }catch (Exception e){
                    holder.imageGrid.setVisibility(View.GONE);
                    holder.videoLayout.setVisibility(View.GONE);
                }

            }else {
                holder.imageGrid.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
            }
        }else if (eachObj.getMediaType().equals("video")){
            try {
                holder.imageGrid.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.VISIBLE);
                // Video media is a single JSON object. Only its "videoImage" URL is used here, as
                // the cover; the video itself is not loaded during binding.
                JSONObject jsonObject = JSON.parseObject(eachObj.getMedia().toString());
                String more = jsonObject.getString("videoImage");

                    // The cover is decoded at 300x300 and the transformed result is cached on
                    // disk. The loading drawable shows both while the request is pending and when
                    // it fails.
                    Glide.with(context).load(more)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .dontAnimate()
                            .placeholder(R.drawable.diary_video_loading)
                            .error(R.drawable.diary_video_loading)
                            .override(300, 300)
                            .into(holder.videoCover);

            }catch (Exception e){
                holder.imageGrid.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
            }
        }else {
            holder.imageGrid.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
        }

        // Only an islike value of 1 gives the pressed style; any other value gives the normal one.
        if (eachObj.getIslike() == 1){
            /** 传一个flag为true的 */
            updateLikeState(true, holder);
        }else {
            /** 传一个flag为false的 */
            updateLikeState(false,holder);
        }
        holder.nicknameView.setText(eachObj.getNickName());
        holder.timeView.setText(eachObj.getViewTime());
        // The visibility is set in both branches so that a recycled holder does not keep a hidden
        // or shown state from its previous item.
        if (!eachObj.getContent().isEmpty()) {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(eachObj.getContent());
        }else {
            holder.contentView.setVisibility(View.GONE);
        }
        // Appending "" turns the count into a String, so setText shows the number instead of
        // treating an int as a string resource id.
        holder.praiseView.setText(eachObj.getLikeCount() + "");
        holder.commentView.setText(eachObj.getCommentCount() + "");

        String headUrl = eachObj.getHeadImageUrl();
        // The avatar is decoded at 100x100, with the default head drawable used as both the
        // placeholder and the error image.
        Glide.with(context)
                .load(headUrl)
                .dontAnimate()
                .skipMemoryCache(false)
                .placeholder(R.drawable.icon_default_head)
                .error(R.drawable.icon_default_head)
                .override(100, 100)
                .into(holder.headView);
    }

    /**
     * A likeState of 1 requests a like and any other value requests an unlike. Only after a
     * successful response with isResult true does the entry at position change: likeCount 5 with
     * likeState 1 becomes 6 with islike 1, and likeState 0 gives 4 with islike 0.
     * notifyItemChanged then rebinds the row, and bindHolder restyles it through updateLikeState.
     */
    public void toggleLike(int position, int likeState){

        String requestUrl = null;
        if (likeState == 1) {
            // 点赞
            requestUrl = "api/group/addLikePush";
        } else {
            // 取消点赞
            requestUrl = "api/sys/common/group/meetao_note-dellike-action.json";
        }
        // The anonymous subclass captures position and likeState, so the callback updates
        // whichever entry is at that index when the response arrives.
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>(requestUrl, true, context, new Class[]{ReturnTrueData.class}){
            @Override
            public void onSuccess(ReturnTrueData result){
                if (result.isResult()){
                    int likeCount = results.get(position).getLikeCount();
                    if (likeState == 1){
                        results.get(position).setLikeCount(likeCount + 1);
                        results.get(position).setIslike(1);
                        notifyItemChanged(position);
                    }else {
                        results.get(position).setLikeCount(likeCount - 1);
                        results.get(position).setIslike(0);
                        notifyItemChanged(position);
                    }
                }
            }
        };
        // Only a like request carries sender and recipient details: the item's user id, the
        // current user's id, name and head image from SharedPrefs, and the post's id and title.
        if (likeState == 1){
            request.addParam("sendTo",results.get(position).getUserId());
            request.addParam("sendFrom",SharedPrefs.getString2(context,"userID"));
            String nickname = SharedPrefs.getString2(context,"user_nickname");
            // The phone number stands in for the sender's name when no nickname is stored.
            if (nickname.isEmpty()){
                nickname = SharedPrefs.getString2(context,"user_tel");
            }
            request.addParam("senderName",nickname);
            request.addParam("senderHeadImgUrl",SharedPrefs.getString2(context,"user_headimage"));
            request.addParam("themeId",results.get(position).getId());
            request.addParam("themeName",results.get(position).getTitle());
        }
        // Both the like and the unlike request identify the post by noteId.
        request.addParam("noteId", results.get(position).getId());
        request.execute();
    }

    @Override
    public int getItemCount() {
        return results.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GroupNewIndexViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Holds the views of one row. A single onClick serves the avatar, the row, the praise count,
     * the video and the comment count, so the listener tells them apart by the View it receives.
     */
    class GroupNewIndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        //头像
        public ImageView headView;
        //昵称
        public TextView nicknameView;
        //时间
        public TextView timeView;
        //内容
        public TextView contentView;
        //点赞评论布局
        public LinearLayout commentPraiseLayout;
        //点赞
        public TextView praiseView;
        //评论
        public TextView commentView;
        //图片
        public LGNineGrideView imageGrid;
        //总布局
        public RelativeLayout itemLayout;
        //视频
        public VideoView videoView;
        public RelativeLayout videoLayout;
        public ImageView videoPlayIcon;
        public ImageView videoCover;

        public GroupNewIndexViewHolder(View itemView) {
            super(itemView);
            headView = (ImageView) itemView.findViewById(R.id.img_groupcoment_head);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_groupcomment_nickName);
            timeView = (TextView) itemView.findViewById(R.id.tv_groupcomment_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_recommend_content);
            // These two views are hidden once, when the holder is created. bindHolder never makes
            // them visible again.
            itemView.findViewById(R.id.tv_groupcoment_content).setVisibility(View.GONE);
            commentPraiseLayout = (LinearLayout) itemView.findViewById(R.id.layout_comment_prise);
            commentPraiseLayout.setVisibility(View.GONE);
            praiseView = (TextView) itemView.findViewById(R.id.tv_newnote_prise);
            commentView = (TextView) itemView.findViewById(R.id.tv_newnote_comment);
            imageGrid = (LGNineGrideView) itemView.findViewById(R.id.layout_recommend_image);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.layout_recommend_video);
            videoView = (VideoView) itemView.findViewById(R.id.layout_videoview);
            videoPlayIcon = (ImageView) itemView.findViewById(R.id.imgplay_recommend_item);
            videoCover = (ImageView) itemView.findViewById(R.id.img_videobg);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.layout_recommend_item);

            headView.setOnClickListener(this);
            itemLayout.setOnClickListener(this);
            praiseView.setOnClickListener(this);
            videoView.setOnClickListener(this);
            commentView.setOnClickListener(this);
            // The grid reports the index of the tapped cell. It is forwarded together with the
            // grid view and the row's adapter position, and is skipped when no grid listener is
            // set.
            imageGrid.setOnItemClickListener(new LGNineGrideView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View itemView) {
                    if (nineGridListener != null){
                        nineGridListener.onItemTouch(imageGrid, position, getAdapterPosition());
                    }
                }
            });

        }

        @Override
        public void onClick(View v) {
                // No null check is made here, so setItemClickListener must be called before the
                // first tap.
                clickListener.onViewClick(v, getAdapterPosition());
        }
    }

    /**
     * 设置点赞状态
     */
    public void updateLikeState(boolean flag, GroupNewIndexViewHolder viewHolder) {
        // The pressed style uses the pressed icon with pink text; the normal style uses the normal
        // icon with comment-text colour.
        if (flag) {
            Drawable drawable2 = context.getResources().getDrawable(
                    R.drawable.icon_prise_press);
            viewHolder.praiseView.setTextColor(context.getResources().getColor(R.color.color_pink_text));
            /// 这一步必须要做,否则不会显示.
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
                    drawable2.getMinimumHeight());
            // setCompoundDrawables draws the icon at the bounds set just above. Without them the
            // icon would have empty bounds and take up no space.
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
}
