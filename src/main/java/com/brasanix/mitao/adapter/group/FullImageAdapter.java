/*
 * Pages through views held in pageViews inside a ViewPager, with the page count taken from the
 * size of urls. Each page view is its own key: instantiateItem adds it and returns it, and
 * isViewFromObject compares by identity. destroyItem clears the image, tries to recycle its bitmap
 * and removes the view.
 */
package com.brasanix.mitao.adapter.group;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class FullImageAdapter extends PagerAdapter {

    /**
     * Its size is the page count, so pageViews must hold at least that many views, each one an
     * ImageView because destroyItem casts to it.
     */
    private List<String> urls = new ArrayList<String>();
    private List<View> pageViews = new ArrayList<View>();
    private OnViewClickListener itemClickListener;

    @Override
    public void destroyItem(View container, int position, Object object) {

        ImageView imageView = (ImageView) pageViews.get(position);
        imageView.setImageBitmap(null);
        recycleImage(imageView);
        ((ViewPager) container).removeView(pageViews.get(position));
    }

    /**
     * Recycles the bitmap only when the drawable is a BitmapDrawable whose bitmap exists and is
     * not yet recycled, then requests a garbage collection. A null view is ignored.
     */
    public void recycleImage(ImageView iv) {
        if (iv != null) {
            Drawable drawable = iv.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            System.gc();
        }
    }


    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        ((ViewPager) container).addView(pageViews.get(position), 0);
        // The listener captures this page's position, so a click reports the same index even after
        // other pages are added or removed.
        pageViews.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onViewClick(pageViews.get(position), position);
                }
            }
        });
        return pageViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null means no adapter state survives recreation, and restoreState ignores what
        // it gets.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }


}
