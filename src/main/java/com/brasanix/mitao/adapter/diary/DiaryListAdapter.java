/*
 * Binds diary feed entries to staggered cards through BaseQuickAdapter, which calls convert and so
 * bindItem for each visible row. The media type picks the layout: "topic" and "question" get a
 * fixed 110 banner, and other types get a height taken from the image's aspect ratio and then
 * clamped. bindItem can also add a one-time guide overlay to one of the first three rows and start
 * a 7-second CountDownHelper. When that timer finishes, onFinish hides the overlay through
 * hideGuide and passes the event on to countDownCallback if one is set.
 */
package com.brasanix.mitao.adapter.diary;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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

/**
 * The adapter is its own OnCountdownListener, so the guide timer reports back to onFinish here.
 */
public class DiaryListAdapter extends BaseQuickAdapter<diaryListInfo.ResultBean, DiaryListAdapter.DiaryViewHolder> implements OnCountdownListener {
    private OnViewClickListener itemClickListener;
    private RelativeLayout guideLayout;
    private boolean enabled = true;
    /**
     * Half the screen width minus the padding, fixed in the constructor; for example a 1080px
     * screen with a padding of 60px gives 540 - 60 = 480.
     */
    private int imageWidth = 0;
    /**
     * Stays 0 until the first media card is bound, then takes imageWidth and keeps that value; it
     * is the width that Glide loads into.
     */
    private int mediaWidth = 0;
    private Context context;
    /**
     * Public and set true once an overlay is added, so the guide appears at most once per adapter
     * unless a caller resets it.
     */
    public boolean guideShown = false;
    private Animation scaleAnimation;
    private LayoutInflater inflater;
    /**
     * When set, it receives onFinish after the guide has been hidden.
     */
    private OnCountdownListener countDownCallback;
    /**
     * Created lazily by the first guide and reused afterwards, so a second guide never starts a
     * second timer.
     */
    private CountDownHelper countDownTimer;

    public DiaryListAdapter(int layoutResId, @Nullable List<diaryListInfo.ResultBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
        // The 20 passed to dip2px is subtracted from each half of the screen width to give the
        // column image width.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int padding = ToastUtil.dip2px(this.context, 20.0F);
        imageWidth = (int) (screenWidth / 2 - padding);
        scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_guide_scale);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void convert(DiaryViewHolder helper, diaryListInfo.ResultBean item) {
        bindItem(helper, item);
    }

    /**
     * Does nothing for a null entry. Media type must be non-null, because equals is called on it
     * for every branch.
     */
    protected void bindItem(DiaryViewHolder holder, diaryListInfo.ResultBean info) {
        if (null != info) {
            // Topic and question banners hide the count, tag and gradient. They show fixed text
            // and round only the top corners, so the caption sits flush below the image.
            if (info.getMediaType().equals("topic")) {
                holder.itemLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ToastUtil.dip2px(context, 110.0F)));
                holder.image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                holder.image.setCornerRadii((float) 6.0, (float) 6.0, 0, 0);
                holder.gradientImage.setVisibility(View.GONE);
                holder.tagText.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);
                holder.enterText.setVisibility(View.GONE);
                holder.enterText.setTextColor(context.getResources().getColor(R.color.color_44D4B4));
                holder.contentText.setText("最新,最热话题一网打尽!");
                holder.contentText.setVisibility(View.VISIBLE);
                // The image request carries the column width and the banner height so the server
                // side can size the image to fit.
                String url = AppUtils.appendImageSize(info.getMedia(), imageWidth, ToastUtil.dip2px(context, 110.0F));
                Glide.with(context).load(url).dontAnimate().placeholder(R.color.color_linedeep_color).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into
                        (holder.image);
            } else if (info.getMediaType().equals("question")) {
                holder.itemLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ToastUtil.dip2px(context, 110.0F)));
                holder.image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                holder.contentText.setVisibility(View.VISIBLE);
                holder.enterText.setTextColor(context.getResources().getColor(R.color.color_ff71a0));
                holder.contentText.setText("关于健康,姿美知道!");
                holder.image.setCornerRadii((float) 6.0, (float) 6.0, 0, 0);
                holder.gradientImage.setVisibility(View.GONE);
                holder.tagText.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);
                holder.enterText.setVisibility(View.GONE);
                String url = AppUtils.appendImageSize(info.getMedia(), imageWidth, ToastUtil.dip2px(context, 110.0F));
                Glide.with(context).load(url).dontAnimate().placeholder(R.color.color_linedeep_color).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into
                        (holder.image);
            } else {
                // Media cards show the count, tag and gradient. Their height comes from heightImg
                // / widthImg × mediaWidth.
                holder.countText.setVisibility(View.VISIBLE);
                holder.tagText.setVisibility(View.VISIBLE);
                holder.gradientImage.setVisibility(View.VISIBLE);
                holder.enterText.setVisibility(View.GONE);
                int height;
                if (0 == mediaWidth) {
                    mediaWidth = imageWidth;
                }
                // Both strings must parse as floats when they are non-empty. For example, "400"
                // and "200" with a mediaWidth of 480 give 2 × 480 = 960.
                if (!info.getHeightImg().isEmpty() && !info.getWidthImg().isEmpty()) {
                    height = (int) ((Float.valueOf(info.getHeightImg()) /
                            Float.valueOf(info.getWidthImg())) *
                            mediaWidth);
                } else {
                    height = ToastUtil.dip2px(context, 300.0F);
                }

                // keep the item height between 100dp and 300dp
                int heightDp = ToastUtil.px2dip(context, height);
                // The clamp works in dp: the pixel height is converted back with px2dip, and
                // out-of-range values are replaced by the bound values.
                if (heightDp > 300) {
                    height = ToastUtil.dip2px(context, 300.0F);
                } else if (heightDp < 100) {
                    height = ToastUtil.dip2px(context, 100.0F);
                }

                // Image cards ignore the ratio and the clamp and always use a 210 height.
                if (info.getMediaType().equals("image")) {
                    height = ToastUtil.dip2px(context, 210.0F);
                }

                // The row and the image get the same height, so centerCrop fills the whole card.
                holder.itemLayout.setLayoutParams(new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, height));
                holder.image.setLayoutParams(new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, height));

                String url = AppUtils.appendImageSize(info.getMedia(), imageWidth, height);
                // override forces the decoded size to mediaWidth × height, so the bitmap matches
                // the laid-out card rather than the source size.
                Glide.with(context).load(url).dontAnimate().placeholder(R.color.color_linedeep_color).diskCacheStrategy(DiskCacheStrategy
                        .SOURCE).centerCrop()
                        .override(mediaWidth,
                                height)
                        .into(holder.image);
                // With no caption the image rounds all four corners. With a caption only the top
                // corners are rounded, so the text below meets the image edge.
                if (info.getContent().isEmpty()) {
                    holder.contentText.setVisibility(View.GONE);
                    holder.image.setCornerRadii((float) 6.0, (float) 6.0, (float) 6.0, (float)
                            6.0);
                    holder.gradientImage.setCornerRadii((float) 6.0, (float) 6.0, (float) 6.0,
                            (float)
                                    6.0);
                } else {
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.contentText.setText(info.getContent());
                    holder.image.setCornerRadii((float) 6.0, (float) 6.0, 0, 0);
                    holder.gradientImage.setCornerRadii((float) 6.0, (float) 6.0, (float) 6.0,
                            (float)
                                    6.0);
                }
            }


            if (info.getMediaType().equals("video")) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }

            // Counts from 10000 up are shown in units of 10000 with one decimal. For example,
            // 12345 gives 1.2345, which is formatted as "1.2万", while 9999 stays "9999".
            if (info.getTaoCount() >= 10000) {
                float count = info.getTaoCount() / 10000.0f;
                DecimalFormat df = new DecimalFormat("0.0");
                holder.countText.setText(df.format(count) + "万");
            } else {
                holder.countText.setText("" + info.getTaoCount());
            }
            holder.tagText.setText(info.getTagStr());


            // The guide needs all four conditions: one of the first three layout positions, not
            // yet shown, the "is_guide_details" preference true, and a video or image entry.
            if (holder.getLayoutPosition() <= 2 && !guideShown
                    && SharedPrefs.getBoolean2(context, "is_guide_details")
                    && (info.getMediaType().equals("video") || info.getMediaType().equals("image"))) {
                // Inflated with no parent, so the layout params set below decide its placement
                // inside itemLayout.
                guideLayout = (RelativeLayout) inflater.inflate(R.layout.guide_layout, null);
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout
                        .LayoutParams
                        .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // -1 is RelativeLayout.TRUE, which turns the centring rule on.
                p.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                guideLayout.setLayoutParams(p);
                ((ImageView) guideLayout.findViewById(R.id.iv_guide_content)).setImageResource(R
                        .drawable
                        .icon_guide_details);
                ((ImageView) guideLayout.findViewById(R.id.iv_guide_anim)).startAnimation(scaleAnimation);
                // The overlay stays inside this row's layout; guideLayout keeps the last one added
                // so hideGuide can reach it.
                holder.itemLayout.addView(guideLayout);
                guideShown = true;
                if (countDownTimer == null) {
                    Logger.log("创建计时器+++++++++++++");
                    // Runs for 7000 ms with a tick every 1000 ms. onTick does nothing, so only the
                    // finish matters.
                    countDownTimer = new CountDownHelper(1000 * 7, 1000);
                    countDownTimer.setListener(this);
                    countDownTimer.start();
                }
            }
        }
    }


    /**
     * Looks up the card's views once. Clicks on the image, and on the gradient when the layout has
     * one, go to itemClickListener.
     */
    class DiaryViewHolder extends BaseViewHolder implements View.OnClickListener {
        public RoundImageView image;
        public TextView contentText;
        public TextView countText;
        public TextView tagText;
        public ImageView videoIcon;
        public RoundImageView gradientImage;
        public RelativeLayout itemLayout;
        public TextView enterText;

        public DiaryViewHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.layoutitem_diary_main);
            image = (RoundImageView) itemView.findViewById(R.id
                    .imgitem_diary_img);
            videoIcon = (ImageView) itemView.findViewById(R.id.imgitem_diary_video);
            contentText = (TextView) itemView.findViewById(R.id.tvitem_diary_content);
            countText = (TextView) itemView.findViewById(R.id.tvitem_diary_taoNum);
            tagText = (TextView) itemView.findViewById(R.id.tvitem_diary_tag);
            gradientImage = (RoundImageView) itemView.findViewById(R.id.imgitem_diary_gradient);
            enterText = (TextView) itemView.findViewById(R.id.tv_enter);
            if (gradientImage != null) {
                gradientImage.setOnClickListener(this);
            }
            itemView.findViewById(R.id.imgitem_diary_img).setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row is clicked
                // while an adapter update is pending.
                itemClickListener.onViewClick(v, getAdapterPosition());
            }
        }


    }

    public void setOnItemClickListener(final OnViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Does nothing if no guide was ever added. Otherwise it hides the overlay and stops the timer,
     * so an early call also prevents a later onFinish.
     */
    public void hideGuide() {
        if (guideLayout != null) {
            guideLayout.setVisibility(View.GONE);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }


    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Hides the overlay first, then tells the outer listener, so the listener sees the guide
        // already gone.
        hideGuide();
        if (countDownCallback != null) {
            countDownCallback.onFinish();
        }
    }


}
