/*
 * Pages through a list of image URLs, loading each one into a zoomable PhotoView with Glide. Pages
 * taken down in destroyItem go into a queue, and instantiateItem reuses the oldest of them before
 * it inflates a new page. Because getItemPosition always answers POSITION_NONE,
 * notifyDataSetChanged makes the pager rebuild every page. A tap on a photo is reported with that
 * photo view and its page index.
 */
package com.brasanix.mitao.adapter.shop;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 显示大图的适配器
 */
public class ImageAdapter extends PagerAdapter {

    private List<String> imageUrls;//图片的url
    private Context context;
    private OnViewClickListener listener;
    /**
     * Holds removed page views for reuse. It grows only in destroyItem and shrinks only in
     * instantiateItem.
     */
    private LinkedList<View> recycledViews = new LinkedList<View>();

    public ImageAdapter(List<String> imageUrls, Context context) {
        this.imageUrls = imageUrls;
        this.context = context;
    }

    @Override
    public int getItemPosition(Object object) {
        // Always answering POSITION_NONE marks every existing page as stale, so a changed URL list
        // is redrawn in full.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view must be detached from the pager before it is queued, because a reused view is
        // added to the container again.
        container.removeView((View) object);
        if (object != null) {
            recycledViews.addLast((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view;
        final PhotoView photoView;
        if (recycledViews != null && recycledViews.size() > 0) {
            view = recycledViews.getFirst();
            photoView = (PhotoView) view.findViewById(R.id.photoview);
            recycledViews.removeFirst();
        } else {
            view = View.inflate(context, R.layout.image_detials, null);
            photoView = (PhotoView) view.findViewById(R.id.photoview);

        }
        Glide.with(context)
                .load(imageUrls.get(position))
                .error(R.drawable.video_loading_full)
                .into(photoView);
        // The listener is set each time a page is built, so a reused view reports its new position
        // and not the one it had before.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(photoView, position);
                }
            }
        });
        container.addView(view);
        return view;
    }
    public void setItemClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }
}
