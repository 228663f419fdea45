/*
 * Runs a banner pager that seems endless. getCount reports Integer.MAX_VALUE pages, and
 * instantiateItem folds each position back into the banner list. ImageViews removed in destroyItem
 * are queued and reused by later instantiateItem calls. A tap on an "h5" banner opens its link,
 * with user parameters added, in one of two web activities. The context must be an Activity,
 * because the navigation casts it to one.
 */
package com.brasanix.mitao.adapter.shop;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.base.common.util.ImageOptions;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.UrlActivity;
import com.brasanix.mitao.activity.shop.ProductDetailsUrlActivity;
import com.brasanix.mitao.entity.shop.ShopBannerData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.ShareDialogs;

import java.util.LinkedList;

public class ShopBannerAdapter extends PagerAdapter {
    private LinkedList<View> recycledViews = new LinkedList<>();
    private ShopBannerData bannerData;
    private Context context;
    private String label;

    public ShopBannerAdapter(ShopBannerData bannerData, Context context, String label) {
        this.bannerData = bannerData;
        this.context = context;
        this.label = label;
    }

    @Override
    public int getCount() {
        // Not the real banner count; instantiateItem maps every position back into the result
        // list, so an empty list reports no pages at all.
        if (bannerData.getResult().isEmpty()) {
            return 0;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages dropped by the ViewPager are kept for reuse, so scrolling far creates only a few
        // ImageViews.
        container.removeView((View) object);

        if (object != null) {
            recycledViews.addLast((View) object);
        }
    }

    public void onBannerClick(int pos) {
        // pos is already an index into the result list, folded by instantiateItem.
        ShopBannerData.result result =bannerData.getResult().get(pos);
        // Only banners of type "h5" with a non-empty link do anything on a tap; getBannerType and
        // getLink must not be null.
        if(result.getBannerType().equals("h5")) {
            if(result.getLink().length() >0){
                String url = bannerData.getResult().get(pos).getLink();

                // Links containing "productDetails" open in ProductDetailsUrlActivity, and always
                // get appendUserParams. All other links open in UrlActivity.
                if(url.contains("productDetails")){
                    url = ShareDialogs.appendUserParams(url,context);
                    ActivityNavigator.startActivityWithExtras((Activity)context, ProductDetailsUrlActivity.class,false,true,"url",url);
                }else{
                    // The method used depends on whether the link already has a query:
                    // appendUserParams for a link with a "?", appendUserParamsWithQuery for one
                    // without.
                    if(url.contains("?")){
                        url = ShareDialogs.appendUserParams(url,context);
                    }else{
                        url = ShareDialogs.appendUserParamsWithQuery(url,context);
                    }
                    ActivityNavigator.startActivityWithExtras((Activity)context, UrlActivity.class,false,true,"url",url);
                }
            }
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            // Folds the huge page position into the list, e.g. with 4 banners, position 10 becomes
            // 2. With an empty list the modulo throws ArithmeticException; it is caught and the
            // position stays as it was, though getCount then reports no pages.
            position %= bannerData.getResult().size();
        } catch (Exception e) {
        }
        // Wraps a negative remainder, e.g. with 4 banners, -1 becomes 3.
        if (position < 0) {
            position = bannerData.getResult().size() + position;
        }

        ImageView view ;

        // A reused view keeps the layout params and FIT_XY scale set when it was created, so only
        // new views need them.
        if (recycledViews != null && recycledViews.size() > 0) {
            view = (ImageView) recycledViews.getFirst();
            recycledViews.removeFirst();
        } else {
            view = new ImageView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // Decodes at the width given by ImageOptions.defaultOptions and a height of 150dp in
        // pixels, with a loading drawable shown meanwhile and on failure.
        Glide.with(context)
                .load(bannerData.getResult().get(position).getImageUrl())
                .override(ImageOptions.defaultOptions(context), ToastUtil.dpToPx(context, 150f))
                .error(R.drawable.banner_loading)
                .placeholder(R.drawable.banner_loading)
                .into(view);


        // The folded index is captured for the click handler, which replaces any handler left from
        // the view's earlier use.
        final int index = position;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBannerClick(index);
            }
        });

        container.addView(view);

        return view;
    }
}
