/*
 * Pages through a list of image URLs, one ImageView per URL and no wrapping. ImageViews removed in
 * destroyItem are queued and reused by instantiateItem. A listener set through
 * setOnItemClickListener receives the tapped view and its page position.
 */
package com.brasanix.mitao.adapter.shop;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brasanix.mitao.R;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.LinkedList;
import java.util.List;

public class ShowImageAdapter  extends PagerAdapter {
    private LinkedList<View> recycledViews = new LinkedList<>();
    private List<String> imageUrls;
    private Context context;
    private OnViewClickListener listener;

    public ShowImageAdapter(List<String> imageUrls, Context context) {
        this.imageUrls = imageUrls;
        this.context = context;
    }

    @Override
    public int getCount() {
        // One page per URL; an empty list gives no pages.
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

        if (object != null) {
            // Dropped pages are queued so later pages reuse their ImageViews instead of making new
            // ones.
            recycledViews.addLast((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView view;

        // A reused view keeps the full-size layout params and FIT_XY scale it was given when
        // created.
        if (recycledViews != null && recycledViews.size() > 0) {
            view = (ImageView) recycledViews.getFirst();
            recycledViews.removeFirst();
        } else {
            view = new ImageView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        Glide.with(context)
                .load(imageUrls.get(position))
                .error(R.drawable.video_loading_full)
                .placeholder(R.drawable.video_loading_full)
                .into(view);


        // The listener is read when the tap happens, so one set after the pages were built still
        // gets clicks. Each instantiation replaces the handler, so the position is the current
        // page's.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener !=null){
                    listener.onViewClick(v,position);
                }
            }
        });

        container.addView(view);

        return view;
    }

    public void setOnItemClickListener(OnViewClickListener listener){
        this.listener = listener;
    }
}
