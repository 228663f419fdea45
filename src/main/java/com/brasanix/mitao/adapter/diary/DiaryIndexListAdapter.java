/*
 * Binds diary feed entries to RecyclerView cards whose look depends on the entry's media type.
 * Topic and question entries get a fixed 110dp banner, while other entries get an image sized from
 * their stored aspect ratio and clamped between 100dp and 300dp. The constructor precomputes
 * halfWidth from the screen width, which sizes the image requests. On the first qualifying bind a
 * guide overlay is added to one card and a seven-second CountDownHelper starts; when it ends,
 * onFinish hides the overlay and passes the event on to the listener set through setTimerListener.
 * Taps on a card's image or gradient are forwarded with the adapter position.
 */
package com.brasanix.mitao.adapter.diary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fensato.www.lib.util.common.Logger;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.diary.diaryListInfo;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.CountDownHelper;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnCountdownListener;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.RoundImageView;

import java.text.DecimalFormat;
import java.util.List;

public class DiaryIndexListAdapter extends RecyclerView.Adapter implements OnCountdownListener {
    private boolean animateEnabled=true;//动画允许执行
    private Context context;
    private List<diaryListInfo.ResultBean> items;
    /**
     * Pixel width used for a card's image request: half the screen width minus 20dp, set in the
     * constructor.
     */
    private int halfWidth=0;
    /**
     * Public so callers can read or reset it; once true, this adapter adds no further guide
     * overlay.
     */
    public boolean guideShown=false;
    private RelativeLayout guideView;
    /**
     * Created at most once, when the overlay is first added, and cancelled by hideGuide.
     */
    private CountDownHelper guideTimer;
    /**
     * Width that ratio-based heights are computed against; zero means unset, and the first
     * ratio-sized bind fills it with halfWidth.
     */
    private int cachedWidth=0;
    private Animation scaleAnim;
    private LayoutInflater inflater;
    private OnViewClickListener itemClickListener;
    /**
     * Refers to the holder most recently returned by createDiaryHolder.
     */
    private DiaryHolder lastHolder;
    /**
     * Receives onFinish after the guide timer ends and the overlay has been hidden.
     */
    private OnCountdownListener timerListener;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDiaryHolder((DiaryHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDiaryHolder(parent, viewType);
    }

    public DiaryIndexListAdapter(Context context,List<diaryListInfo.ResultBean> items){
        this.context=context;
        this.items=items;
        int windowWidth=context.getResources().getDisplayMetrics().widthPixels;//屏幕宽度
        int spaceWidth= ToastUtil.dpToPx(context,20);//padding宽度
        // Example: a 1080px wide screen where 1dp is 3px gives 1080/2 - 60 = 480px.
        halfWidth=windowWidth/2-spaceWidth;
        // One Animation instance is loaded here and shared by every guide overlay started later.
        scaleAnim=AnimationUtils.loadAnimation(context, R.anim.anim_guide_scale);
        inflater=LayoutInflater.from(context);
    }
    //为Item添加点击监听
    public void setItemClickListener(OnViewClickListener listener){
        this.itemClickListener=listener;
    }
    public void setTimerListener(OnCountdownListener listener){
        this.timerListener=listener;
    }
    public DiaryHolder createDiaryHolder(ViewGroup parent,int viewType){
        View view=View.inflate(parent.getContext(), R.layout.item_diary_fragment,null);
        lastHolder=new DiaryHolder(view);
        return lastHolder;
    }

    public void bindDiaryHolder(DiaryHolder holder, int position){
        diaryListInfo.ResultBean currentParent=items.get(position);
        // A null entry leaves the recycled card showing whatever it was last bound to.
        if(currentParent!=null){
                // Each branch sets visibility, corners and size explicitly because the holder may
                // be recycled from a card of another media type.
                if(currentParent.getMediaType().equals("topic")){
                    // -1 is MATCH_PARENT, so the banner spans the cell width at a fixed 110dp
                    // height.
                    holder.container.setLayoutParams(new RelativeLayout.LayoutParams(-1, ToastUtil.dpToPx(context,110)));
                    holder.image.setLayoutParams(new RelativeLayout.LayoutParams(-1,-1));
                    holder.image.setCornerRadii(6,6,0,0);
                    holder.gradient.setVisibility(View.GONE);
                    holder.tags.setVisibility(View.GONE);
                    holder.taoCount.setVisibility(View.GONE);
                    holder.enterText.setVisibility(View.GONE);
                    holder.enterText.setTextColor(context.getResources().getColor(R.color.color_44D4B4));
                    holder.content.setText("最新,最热话题一网打尽!");
                    holder.content.setVisibility(View.VISIBLE);
                    // The URL gets halfWidth and 110dp appended through AppUtils.appendImageSize,
                    // matching the size Glide is told to decode with override.
                    String imageUrl= AppUtils.appendImageSize(currentParent.getMedia(),halfWidth,ToastUtil.dpToPx(context,110));
                    com.bumptech.glide.Glide.with(context).load(imageUrl).dontAnimate().placeholder(R.color.color_linedeep_color).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().override(halfWidth,ToastUtil.dpToPx(context,110)).into(holder.image);
                }else if(currentParent.getMediaType().equals("question")){
                    holder.container.setLayoutParams(new RelativeLayout.LayoutParams(-1, ToastUtil.dpToPx(context,110)));
                    holder.image.setLayoutParams(new RelativeLayout.LayoutParams(-1,-1));
                    // The local drawable is set first and then replaced by the Glide load below,
                    // which shows the placeholder colour while loading.
                    holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_indexknows));
                    holder.content.setVisibility(View.VISIBLE);
                    holder.enterText.setTextColor(context.getResources().getColor(R.color.color_ff71a0));
                    holder.content.setText("关于健康,姿美知道!");
                    holder.image.setCornerRadii(6,6,0,0);
                    holder.gradient.setVisibility(View.GONE);
                    holder.tags.setVisibility(View.GONE);
                    holder.taoCount.setVisibility(View.GONE);
                    holder.enterText.setVisibility(View.GONE);
                    String imageUrl= AppUtils.appendImageSize(currentParent.getMedia(),halfWidth,ToastUtil.dpToPx(context,110));
                    com.bumptech.glide.Glide.with(context).load(imageUrl).dontAnimate().placeholder(R.color.color_linedeep_color).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().override(halfWidth,ToastUtil.dpToPx(context,110)).into(holder.image);
                }else{
                    holder.taoCount.setVisibility(View.VISIBLE);
                    holder.gradient.setVisibility(View.VISIBLE);
                    holder.tags.setVisibility(View.VISIBLE);
                    holder.enterText.setVisibility(View.GONE);
                    // Only the first ratio-sized bind assigns cachedWidth, so later binds reuse
                    // that value.
                    cachedWidth=(cachedWidth==0)?halfWidth:cachedWidth;
                    int destHeight=0;
                    // Both dimensions must be non-empty strings, and Float.valueOf throws
                    // NumberFormatException on text that is not a number. Height is the stored
                    // height over width times cachedWidth: 800 by 400 with a width of 480px gives
                    // 2.0 × 480 = 960px.
                    if(!currentParent.getHeightImg().isEmpty()&&!currentParent.getWidthImg().isEmpty()){
                        float heightImg=Float.valueOf(currentParent.getHeightImg());
                        float widthImg=Float.valueOf(currentParent.getWidthImg());
                        destHeight=(int)((heightImg/widthImg)*cachedWidth);
                    }else{
                        // Without stored dimensions the card takes the 300dp maximum.
                        destHeight=ToastUtil.dpToPx(context,300);
                    }
                    // 高度限制在100dp到300dp之间
                    int destHeightDp=ToastUtil.pxToDp(context,destHeight);
                    // Continuing the example where 1dp is 3px, 960px is 320dp, above 300, so the
                    // height becomes 900px; anything under 100dp is raised to 100dp.
                    if(destHeightDp>300){
                        destHeight=ToastUtil.dpToPx(context,300);
                    }else if(destHeightDp<100){
                        destHeight=ToastUtil.dpToPx(context,100);
                    }
                    holder.container.setLayoutParams(new RelativeLayout.LayoutParams(-1, destHeight));
                    holder.image.setLayoutParams(new RelativeLayout.LayoutParams(-1,destHeight));
                    // The URL asks for halfWidth, the same value cachedWidth took above, and the
                    // clamped height, so the request matches the override size.
                    String imageUrl=AppUtils.appendImageSize(currentParent.getMedia(),halfWidth,destHeight);
                    com.bumptech.glide.Glide.with(context).load(imageUrl).dontAnimate().placeholder(R.color.color_linedeep_color).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().override(cachedWidth,destHeight).into(holder.image);
                    // With no text the content row is hidden and all four corners of image and
                    // gradient are rounded; with text only the top corners are rounded, since the
                    // text sits below.
                    if(currentParent.getContent().isEmpty()){
                        holder.content.setVisibility(View.GONE);
                        holder.image.setCornerRadii(6,6,6,6);
                        holder.gradient.setCornerRadii(6,6,6,6);
                    }else{
                        holder.content.setVisibility(View.VISIBLE);
                        holder.content.setText(currentParent.getContent());
                        holder.image.setCornerRadii(6,6,0,0);
                        holder.gradient.setCornerRadii(6,6,0,0);
                    }
                }
                // The play badge shows for video entries only and is hidden otherwise, so recycled
                // cards drop it.
                if(currentParent.getMediaType().equals("video")){
                    holder.videoIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.videoIcon.setVisibility(View.GONE);
                }


            // Counts of 10000 or more are shown in units of 万 with one decimal: 12345 becomes
            // 1.2345 and displays as 1.2万. Smaller counts are printed as they are.
            if(currentParent.getTaoCount()>=10000){
                float taoNum= (float) (currentParent.getTaoCount()/10000.0f);
                DecimalFormat df=new DecimalFormat("0.0");
                holder.taoCount.setText(df.format(taoNum)+"万");
            }else{
                holder.taoCount.setText(currentParent.getTaoCount()+"");
            }
            holder.tags.setText(currentParent.getTagStr());
            // The overlay goes on at most one card. The card must be among the first three
            // positions, no overlay may have been shown yet, the stored details-guide flag must be
            // true, and the entry must be a video or image.
            if(position<=2&&!guideShown&&SharedPrefs.getBoolean2(context,"is_guide_details")&&(currentParent.getMediaType().equals("video")||currentParent.getMediaType().equals("image"))){
                guideView= (RelativeLayout) inflater.inflate(R.layout.guide_layout,null);

                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT,-1);//将布局放入主容器的中央
                guideView.setLayoutParams(params);
                ImageView guideImg=(ImageView)guideView.findViewById(R.id.iv_guide_content);
                guideImg.setImageResource(R.drawable.icon_guide_details);
                ImageView guideScale=(ImageView)guideView.findViewById(R.id.iv_guide_anim);
                // Starts the shared scale animation on the overlay's animated image.
                guideScale.startAnimation(scaleAnim);
                holder.container.addView(guideView);//将布局添加主容器中
                guideShown=true;//设置为true，后面的图片就不在添加
                    // The null check keeps a single timer, running 7000 ms with a tick every 1000
                    // ms and reporting back to this adapter.
                    if(guideTimer==null){
                        Logger.log("创建计时器+++++++++++++");
                        guideTimer=new CountDownHelper(7000,1000);
                        guideTimer.setListener(this);
                        guideTimer.start();
                    }


            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (items==null)?0:items.size();
    }
    class DiaryHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public RelativeLayout container;
        public RoundImageView image;
        public RoundImageView gradient;
        public TextView content;
        public TextView tags;
        public ImageView videoIcon;
        public TextView taoCount;
        public TextView enterText;
        public DiaryHolder(View view) {
            super(view);
            container=(RelativeLayout)view.findViewById(R.id.layoutitem_diary_main);
            image=(RoundImageView)view.findViewById(R.id.imgitem_diary_img);
            videoIcon=(ImageView)view.findViewById(R.id.imgitem_diary_video);
            content=(TextView)view.findViewById(R.id.tvitem_diary_content);
            taoCount=(TextView)view.findViewById(R.id.tvitem_diary_taoNum);
            tags=(TextView)view.findViewById(R.id.tvitem_diary_tag);
            gradient=(RoundImageView)view.findViewById(R.id.imgitem_diary_gradient);
            enterText=(TextView)view.findViewById(R.id.tv_enter);
            // Both the gradient overlay and the image send clicks to onClick, so a tap on either
            // counts as a tap on the card.
            gradient.setOnClickListener(this);
            view.findViewById(R.id.imgitem_diary_img).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(itemClickListener!=null){
                // getAdapterPosition gives the item's position at click time; nothing happens when
                // no listener is set.
                itemClickListener.onViewClick(view,getAdapterPosition());
            }
        }
    }
    /**
     * Hides the overlay rather than removing it from its container, and cancels the timer only
     * when an overlay exists.
     */
    public void hideGuide(){
        if(guideView!=null){
            guideView.setVisibility(View.GONE);
            if(guideTimer!=null){
                guideTimer.cancel();
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // When the seven seconds run out the overlay is hidden first, then the external listener,
        // if one is set, gets onFinish.
        hideGuide();
        if(timerListener!=null){
            timerListener.onFinish();
        }
    }
}
