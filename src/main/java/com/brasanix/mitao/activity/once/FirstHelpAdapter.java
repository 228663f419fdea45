/*
 * Supplies a fixed list of prebuilt views to a ViewPager, one per page, and uses each view itself
 * as the page key. Pages are attached to and detached from the container when the pager asks. A
 * click on any page is forwarded to an optional listener together with the page's position.
 */
package com.brasanix.mitao.activity.once;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brasanix.mitao.utils.listener.OnViewClickListener;

import java.util.List;

/**
 * 首次打开的幕布
 */
public class FirstHelpAdapter extends PagerAdapter {

	private List<View> pageViews;
	private OnViewClickListener itemClickListener;
	
	/**
	 * Stores the caller's list, so getCount and every position index refer to it.
	 */
	public FirstHelpAdapter(final List<View> pageViews) {
		this.pageViews = pageViews;
	}
	
	public void setItemClickListener(OnViewClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(this.pageViews.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return this.pageViews.size();
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		((ViewPager) container).addView(this.pageViews.get(position), 0);
		
		this.pageViews.get(position).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked at click time, so a listener set after the page was created still
				// receives clicks.
				if (itemClickListener != null) {
					itemClickListener.onViewClick(pageViews.get(position), position);
				}
			}
		});
		
		return this.pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
