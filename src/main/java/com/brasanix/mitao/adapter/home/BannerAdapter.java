/*
 * Drives a banner pager that scrolls almost without end. It reports Integer.MAX_VALUE pages and
 * maps each page position onto the banner list by modulo, creating a fresh image view for every
 * page. Tapping a banner opens its link in UrlActivity, with user parameters appended through
 * ShareDialogs. The stored context both builds the views and, cast to Activity, starts that
 * activity, so it must be an Activity.
 */
package com.brasanix.mitao.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.home.UrlActivity;
import com.brasanix.mitao.entity.home.BannerData;
import com.brasanix.mitao.utils.helper.ShareDialogs;

public class BannerAdapter extends PagerAdapter {

    private Context context;
    private BannerData data;

    public BannerAdapter(BannerData data,Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The huge count lets the pager advance through practically unlimited pages;
        // instantiateItem folds each page back onto a real banner.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only views are removed, so the null that instantiateItem returns on failure is skipped
        // here.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    public void openLink(int position){
        // A banner with an empty link does nothing when tapped.
        if (((BannerData.result) data.getResult().get(position)).getLink().length() > 0) {

            String url = ((BannerData.result) data.getResult().get(position)).getLink();

            // The helper is chosen only by whether the url already contains "?".
            if (url.contains("?")) {
                url = ShareDialogs.appendUserParams(url, context);
            } else {
                url = ShareDialogs.appendUserParamsWithQuery(url, context);
            }
            ActivityNavigator.startActivity((Activity) context, UrlActivity.class, false, true,
                    "url", url);
        }
    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The pager reports a huge count, so positions wrap around the banner list
        int b = position;
        try {
            // Example: with 3 banners, position 7 maps to banner 1. With an empty list the modulo
            // throws ArithmeticException, which is swallowed, so b keeps the raw position and the
            // lookup below fails into the null return.
            b = position % this.data.getResult().size();
        } catch (Exception e) {
        }
        // A negative position would leave a negative remainder, for example -1 % 3 is -1, which is
        // shifted to 2.
        if (b < 0) {
            b = this.data.getResult().size() + b;
        }

        SimpleDraweeView imageView ;
        try {
            imageView = new SimpleDraweeView(context);
            // Placeholder and failure images are both banner_loading, so a banner whose image
            // fails keeps showing the loading picture.
            GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(context.getResources());
            GenericDraweeHierarchy hierarchy = hierarchyBuilder.setPlaceholderImage(R.drawable.banner_loading)
                    .setFailureImage(R.drawable.banner_loading)
                    .build();
            imageView.setHierarchy(hierarchy);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageURI(Uri.parse(((BannerData.result) data.getResult().get(b)).getImageUrl()));

            // A final copy of the wrapped index lets the click open the banner that is shown
            // rather than the raw page number.
            final int index = b;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //call the activity
                    openLink(index);
                }
            });

            // addView throws if the child already has a parent, so any existing parent is detached
            // first.
            ViewParent vp = imageView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(imageView);
            }
            container.addView(imageView);
        } catch (Exception e) {
            // Any failure, such as an empty or missing banner list, yields null instead of a page.
            return null;
        }
        return imageView;
    }

}
