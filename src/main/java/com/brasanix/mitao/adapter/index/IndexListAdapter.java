/*
 * Binds diary entries into RecyclerView cards, each showing an avatar, nickname, like count with a
 * pressed or normal icon, optional text, and a content image whose height follows the entry's
 * aspect ratio, clamped to 100–300 dp. For the first three positions it can add a guide overlay to
 * the first video or image card once, if a stored preference allows. It then starts a 7-second
 * countdown whose finish hides the overlay and forwards onFinish to an outside listener.
 * toggleLike sends a like or unlike request; a true result updates the list entry and rebinds that
 * row, while likeEnabled blocks repeat requests meanwhile.
 */
package com.brasanix.mitao.adapter.index;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.http.ApiRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.diary.diaryListInfo;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.CountDownHelper;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnCountdownListener;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

public class IndexListAdapter extends RecyclerView.Adapter implements OnCountdownListener {

    private Context context;
    private List<diaryListInfo.ResultBean> diaryList;
    private LayoutInflater inflater;
    private CountDownHelper guideTimer;
    /**
     * Half the screen width minus 7 dp, set once in the constructor; for a 1080 px wide screen
     * where dp2px(7) returns 21 this is 540 - 21 = 519.
     */
    private int itemWidth = 0;
    private float density;
    /**
     * Replaced by every holder that inflateViewHolder creates, so it refers to the most recently
     * created one.
     */
    private ItemViewHolder currentHolder;
    private OnViewClickListener clickListener;
    private OnCountdownListener countDownListener;
    /**
     * The one guide overlay created in bindItem; hideGuide does nothing while it is still null.
     */
    private RelativeLayout guideLayout;
    private Animation guideAnimation;
    public boolean guideShown = false; //是否显示引导
    /**
     * Set false while a like request is in flight. A response from the server sets it back to
     * true.
     */
    private boolean likeEnabled = true;
    /**
     * Zero until the first image or video card is bound, then copied from itemWidth; it is the
     * width used both for the height ratio and for Glide's override size.
     */
    private int imageWidth = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public IndexListAdapter(Context context, List<diaryListInfo.ResultBean> diaryList) {
        super();
        this.context = context;
        this.diaryList = diaryList;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int itemLeftRightPadding = ToastUtil.dp2px(context, 7);
        // Integer division, so an odd widthPixels loses half a pixel.
        this.itemWidth = widthPixels/2-itemLeftRightPadding;
        this.density = dm.density;
        this.guideAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_guide_scale);
        this.inflater = LayoutInflater.from(context);
    }

    public void setClickListener(OnViewClickListener listener){
        this.clickListener = listener;
    }

    public void setCountDownListener(OnCountdownListener listener){
        this.countDownListener = listener;
    }

    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_main_fragment, null);
        this.currentHolder = new ItemViewHolder(view);
        return currentHolder;
    }

    public void bindItem(ItemViewHolder holder, int position) {
        //根据不同的类型需要显示不同的布局
        //判断是什么类型
        diaryListInfo.ResultBean bean = diaryList.get(position);
        if (bean != null) {
            // getMediaType() must not be null, or equals throws. Video and image cards load the
            // author's avatar and show the like text; any other type shows a bundled head icon and
            // hides the like text.
            if (bean.getMediaType().equals("video")) {
                Glide.with(context).load(bean.getHeadImageUrl()).dontAnimate().placeholder(R.drawable.icon_default_head).override(50, 50).into(holder.headImage);
                //显示一个视频图标
                holder.videoIcon.setVisibility(View.VISIBLE);
                holder.priseText.setVisibility(View.VISIBLE);
            }else if (bean.getMediaType().equals("image")) {
                Glide.with(context).load(bean.getHeadImageUrl()).dontAnimate().placeholder(R.drawable.icon_default_head).override(50, 50).into(holder.headImage);
                holder.videoIcon.setVisibility(View.GONE);
                holder.priseText.setVisibility(View.VISIBLE);
            }else {
                Glide.with(context).load(R.drawable.icon_head).dontAnimate().placeholder(R.drawable.icon_default_head).override(50, 50).into(holder.headImage);
                holder.videoIcon.setVisibility(View.GONE);
                holder.priseText.setVisibility(View.GONE);
            }
            holder.nameText.setText(bean.getNickName() + "");
            Drawable drawable = null;
            // Only 1 counts as liked; any other value gets the normal icon.
            if (bean.getIslike() ==1) {
                drawable = context.getResources().getDrawable(R.drawable.icon_prise_press);
            }else {
                drawable = context.getResources().getDrawable(R.drawable.icon_prise_normal);
            }
            drawable.setBounds(0, 0, ToastUtil.dp2px(context, 15), ToastUtil.dp2px(context, 15));//必须设置图片大小，否则不显示
            holder.priseText.setCompoundDrawables(drawable, null, null, null);
            holder.priseText.setText(bean.getLikeCount() + "");
            // getContent() must be non-null; an empty string hides the text view so it takes no
            // space.
            if (bean.getContent().isEmpty()){
                holder.contentText.setVisibility(View.GONE);
            }else {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(bean.getContent());
            }

            //根据不同的类型，显示不同的界面
            if (bean.getMediaType().equals("topic")){ //话题
                // Topic and question cards use a fixed 110 dp height and a bundled picture instead
                // of the entry's media.
                holder.contentImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ToastUtil.dp2px(context, 110)));
                Glide.with(context).load(R.drawable.icon_indextopic).dontAnimate().placeholder(R.color.color_linedeep_color).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.contentImage);
            }else  if (bean.getMediaType().equals("question")){ //问答
                holder.contentImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ToastUtil.dp2px(context, 110)));
                Glide.with(context).load(R.drawable.icon_indexknows).dontAnimate().placeholder(R.color.color_linedeep_color).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.contentImage);
            }else {
                if (imageWidth == 0){
                    imageWidth = itemWidth;
                }
                Logger.log("initItemwidth==="+itemWidth+"   ImageWidth==="+imageWidth);
                 //设置默认的item像素值
                int h = ToastUtil.dp2px(context, 300);
                //计算比例
                if( !bean.getHeightImg().isEmpty() && !bean.getWidthImg().isEmpty() ){
                    // Both strings must parse as floats, or Float.valueOf throws. With height
                    // "800", width "600" and imageWidth 519, f is about 1.333 and h is 692 px,
                    // which at density 3 is about 230 dp and is kept. With height "1600", h is
                    // 1384 px, about 461 dp, and is cut back to 300 dp.
                    float f = Float.valueOf(bean.getHeightImg())/Float.valueOf(bean.getWidthImg());
                    h = (int)(f*(imageWidth)); //需要在itemWidth的基础上进行计算
                }
                //dp值
                int px = ToastUtil.px2dp(context, h); //默认的dp单位的图片高度
                // Keeps the card between 100 and 300 dp tall; a ratio giving 40 dp is raised to
                // 100 dp.
                if (px>300 ){
                    h = ToastUtil.dp2px(context, 300);
                }else {
                    if (px < 100){
                       h= ToastUtil.dp2px(context, 100);
                    }
                }
                //需要根据图片的宽度和高度进行一个限制
                holder.contentImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,h));
                String url = bean.getMedia();
                // Only these URLs get a size suffix. The measured view width is used once laid
                // out, else itemWidth, so with width 0 and h 692 "a.jpg" becomes
                // "a.jpg_519x692.jpg".
                if (url.contains("group1/M00")){
                    if (holder.contentImage.getWidth() ==0){
                        url = bean.getMedia()+"_"+itemWidth+"x"+h+".jpg";
                    }else {
                        url = bean.getMedia()+"_"+holder.contentImage.getWidth()+"x"+h+".jpg";
                    }
                }else {
                    url = bean.getMedia();
                }
                Logger.log("url==="+url);
                // override decodes to the same box the layout params reserve, and centerCrop fills
                // it without distortion.
                Glide.with(context).load(url).dontAnimate().placeholder(R.color.color_linedeep_color).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().override(imageWidth,h).into(holder.contentImage);
            }

            //前三个item中第一个视频或图片显示引导动画
            if (position <= 2) {
                // The overlay is considered only when this stored flag is true.
                boolean isGuide = SharedPrefs.getBoolean2(context,"is_guide_details");
                // guideShown limits the overlay to one card per adapter, and only a video or image
                // card can get it.
                if (!guideShown && isGuide && (bean.getMediaType().equals("video") || bean.getMediaType().equals("image"))) {
                    guideLayout = (RelativeLayout) inflater.inflate(R.layout.guide_layout, null);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // -1 is RelativeLayout.TRUE, centring the overlay in the card.
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
                    guideLayout.setLayoutParams(layoutParams);
                    ImageView iv_guide_content = (ImageView) guideLayout.findViewById(R.id.iv_guide_content);
                    iv_guide_content.setImageResource(R.drawable.icon_guide_details);
                    ImageView iv_guide_anim = (ImageView) guideLayout.findViewById(R.id.iv_guide_anim);
                    iv_guide_anim.startAnimation(guideAnimation);
                    // The overlay is attached to this holder's view, so it stays on that view
                    // through recycling until hideGuide sets it GONE.
                    holder.itemLayout.addView(guideLayout);
                    guideShown = true;
                    // Created at most once: 7000 ms in total, ticking every 1000 ms, with this
                    // adapter receiving the callbacks.
                    if (guideTimer == null) {
                        Logger.log("创建计时器+++++++++++++");
                        guideTimer = new CountDownHelper(7000, 1000);
                        guideTimer.setListener(this);
                        guideTimer.start();
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return diaryList==null ? 0 : diaryList.size();
    }


    /**
     * Forwards taps on the avatar, like text and content image to clickListener; other views in
     * the card are not wired here.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView contentImage, videoIcon;
        public TextView contentText, nameText, priseText;
        public ImageView headImage;
        public RelativeLayout rootLayout;
        public RelativeLayout itemLayout;

        public ItemViewHolder(View view) {
            super(view);
            contentImage = (ImageView) view.findViewById(R.id.imgitem_mainfragment_img);
            videoIcon = (ImageView) view.findViewById(R.id.imgitem_mainfragment_video);
            contentText = (TextView) view.findViewById(R.id.tvitem_mainfragment_content);
            headImage = (ImageView) view.findViewById(R.id.imgitem_mainfragment_head);
            nameText = (TextView) view.findViewById(R.id.tvitem_mainfragment_name);
            priseText = (TextView) view.findViewById(R.id.tvitem_mainfragment_prise);
            rootLayout = (RelativeLayout) view.findViewById(R.id.layout_root);
            itemLayout = (RelativeLayout) view.findViewById(R.id.layoutitem_mainfragment);
            headImage.setOnClickListener(this);
            priseText.setOnClickListener(this);
            contentImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            //先回调
            if (clickListener!=null){
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no
                // current adapter position, so the listener can receive -1.
                clickListener.onViewClick(view, this.getAdapterPosition());
            }
        }
    }


    /**
     * The timer is cancelled only if the overlay exists; use cancelTimer to stop it regardless.
     */
    public void hideGuide() {
        if (guideLayout != null) {
            guideLayout.setVisibility(View.GONE);
            if (guideTimer != null) {
                guideTimer.cancel();
            }
        }
    }

    /**
     * Stops the countdown without touching the overlay, so onFinish will not fire and the overlay
     * stays visible.
     */
    public void cancelTimer(){
        if (guideTimer != null) {
            guideTimer.cancel();
        }
    }

    //喜欢，取消喜欢的接口
    public boolean isLikeEnabled(){
        return likeEnabled;
    }

    /**
     * like == 1 adds a like; any other value removes one. Further taps should check isLikeEnabled,
     * because the flag stays false until a response arrives (or the request is cancelled); an
     * error or a failed request clears it too.
     */
    public void toggleLike(final int position, final int like){
        // Cleared before the request is built, so isLikeEnabled reports false at once.
        likeEnabled = false;
        String path = "";
        if (like == 1) {//点赞
            path =  "api/group/addLikePush";
        }else {//取消点赞
            path = "api/sys/common/group/meetao_note-dellike-action.json";
        }
        // Each of the three callbacks below sets likeEnabled back to true, so success,
        // post-execute and cancellation all release the guard.
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>(path,false,context,new Class[] { ReturnTrueData.class }) {
            @Override
            public void onSuccess(ReturnTrueData returnTrueData) {
                if (returnTrueData.isResult()) {
                    // position is the index passed to toggleLike, read again when the response
                    // arrives; a count of 5 becomes 6 on like and 4 on unlike.
                    int likeCount = diaryList.get(position).getLikeCount();
                    if (like == 1) {
                        diaryList.get(position).setLikeCount(++likeCount);
                        diaryList.get(position).setIslike(1);
                        notifyItemChanged(position);
                        likeEnabled = true;
                    } else {
                        diaryList.get(position).setLikeCount(--likeCount);
                        diaryList.get(position).setIslike(0);
                        notifyItemChanged(position);
                        likeEnabled = true;
                    }
                }
                // Also reached when isResult() is false; the entry is then left unchanged but taps
                // are allowed again.
                likeEnabled = true;
            }

            @Override
            protected void onPostExecute(Object result) {
                likeEnabled = true;
                super.onPostExecute(result);
            }

            @Override
            protected void onCancelled() {
                likeEnabled = true;
            }
        };
        // Only a like sends the notification fields: recipient, sender id, name and avatar, and
        // the entry's id and title.
        if ( like == 1 ) {
            request.addParam("sendTo", diaryList.get(position).getUserId());
            request.addParam("sendFrom",  SharedPrefs.getString2(context, "userID"));
            String senderName = SharedPrefs.getString2(context, "user_nickname");
            // getString2 must not return null here; an empty nickname falls back to the stored
            // phone value.
            if (senderName.isEmpty()){
                senderName = SharedPrefs.getString2(context, "user_tel");
            }
            request.addParam("senderName", senderName);
            request.addParam("senderHeadImgUrl", SharedPrefs.getString2(context, "user_headimage"));
            request.addParam("themeId", diaryList.get(position).getId());
            request.addParam("themeName", diaryList.get(position).getTitle());
        }
        // Both endpoints receive the entry id as noteId.
        request.addParam("noteId", diaryList.get(position).getId());
        request.execute();
    }

    @Override
    public void onTick(long l) {
    }

    @Override
    public void onFinish() {
        // The overlay is hidden first, and only then is the outside listener told the countdown
        // ended.
        hideGuide();
        if(countDownListener != null) {
            countDownListener.onFinish();
        }
    }
}
