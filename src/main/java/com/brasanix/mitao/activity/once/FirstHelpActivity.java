/*
 * Shows a four-page first-launch guide and then opens MainActivity. The ViewPager pages are
 * full-screen images built from pageImages, with a row of dots in which the current page's dot
 * uses the stroke drawable. Reaching the last page reveals the enter button and queues a message
 * that opens the main screen after 2000 ms if that button is still visible. Leaving the last page
 * hides both buttons through a second message. openMain writes the first-run and login
 * preferences, finishes this activity and starts MainActivity, and onResume runs the clipboard
 * check each time the screen returns.
 */
package com.brasanix.mitao.activity.once;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.utils.helper.ClipboardLogin;
import com.brasanix.mitao.utils.helper.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次打开至首页流程
 */
@SuppressLint("HandlerLeak")
public class FirstHelpActivity extends JGActivityBase {
	private LinearLayout indicatorLayout;
	/**
	 * One dot per page; initIndicators fills the array and highlightIndicator restyles it.
	 */
	private ImageView[] indicatorViews;// 每个导航元素
	// 幕布
	private int[] pageImages = { R.drawable.first1, R.drawable.first2,
			R.drawable.first3, R.drawable.first4 };
	private ViewPager viewPager;
	private TextView enterButton;
	private ImageView openButton;// 进入首页
	
	/**
	 * Holds the previously selected page until onPageSelected has compared against it, then takes
	 * the new position.
	 */
	private int currentPage = 0;
	private int pageWidth;
	private List<View> pageViews = new ArrayList<View>();
	private boolean isNavigating = false;

	private Context appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oncefirsthelp);
		this.appContext = this.getApplicationContext();
		initView();
	}

	private void animateIndicator(int currentPage) {
		TranslateAnimation mAnimation = new TranslateAnimation(pageWidth * this.currentPage, pageWidth * currentPage, 0, 0);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
	}

	@Override
	protected void initView() {
		indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
		for (int i = 0; i < pageImages.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(pageImages[i]);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// FIT_XY stretches each image to the pager's full size, ignoring its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			pageViews.add(imageView);
		}
		enterButton = (TextView) findViewById(R.id.enter);
		openButton = (ImageView) findViewById(R.id.open);
		FirstHelpAdapter adapter = new FirstHelpAdapter(pageViews);
		viewPager = (ViewPager) findViewById(R.id.contentPager);
		
		// Sized from pageViews, so the dot count equals the page count.
		initIndicators(pageViews.size());
		
		viewPager.setAdapter(adapter);
		//监听每滑动一页幕布的导航动画效果
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
					
					@Override
					public void onPageSelected(int position) {//选中新页面时调用
						animateIndicator(position);
						try {
							highlightIndicator(position);
						} catch (Exception e) {}
						//滑到最后一页
						if (position == pageImages.length - 1) {
							// Position 3 is the last of the four pages; the button swap is
							// followed by message 0, delivered 2000 ms later.
							enterButton.setVisibility(View.VISIBLE);
							openButton.setVisibility(View.GONE);
							handler3.sendEmptyMessageDelayed(0, 2000);
						}else if (currentPage == pageImages.length - 1) {
							enterButton.setVisibility(View.GONE);
							openButton.setVisibility(View.VISIBLE);
							// Message 1 hides both buttons.
							handler3.sendEmptyMessage(1);
						}
						currentPage = position;
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {//滑动状态改变时调用
					}
				});
		//进入首页
		openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMain();
			}
		});
	}
	
	public void openMain() {
		// Preferences are written before MainActivity starts.
		initData();
        if (ClipboardLogin.pasteStatus > 0) {
        	Intent intent2 = new Intent(FirstHelpActivity.this,MainActivity.class);
        	finish();
        	startActivity(intent2);
        } else {
        	Intent intent2 = new Intent(FirstHelpActivity.this,MainActivity.class);
        	finish();
			startActivity(intent2);
        }
        enterButton.setVisibility(View.GONE);
		openButton.setVisibility(View.GONE);
	}

	/**
	 * 根据个数参数初始化指示器本
	 */
	private void initIndicators(int count) {
		// Clears any earlier dots so a repeated call does not stack them.
		indicatorLayout.removeAllViews();// 将指示器布局内的小圆点全部移除
		indicatorViews = new ImageView[count];
		for (int i = 0; i < count; i++) {
			indicatorViews[i] = new ImageView(this);
			// Page 0 is the initial selection, so its dot starts with the stroke drawable.
			if (i == 0) {
				indicatorViews[i]
						.setBackgroundResource(R.drawable.point_white_stroke);
			} else {
				indicatorViews[i]
						.setBackgroundResource(R.drawable.point_white);
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mParams.setMargins(20, 0, 0, 0);
				indicatorViews[i].setLayoutParams(mParams);
			}
			// 为每个小圆点的布局设置左边距
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so the 20 gap is not scaled by screen density.
			mParams.setMargins(20, 0, 0, 0);
			indicatorViews[i].setLayoutParams(mParams);
			indicatorLayout.addView(indicatorViews[i]);
		}
	}

	private void highlightIndicator(int currentPage) {
		try {
			// The modulo keeps the index inside the dot array; for example, position 2 with four
			// dots highlights dot 2.
			int count = currentPage % indicatorViews.length;
			for (int i = 0; i < indicatorViews.length; i++) {
				// Every dot is first set to stroke, then all but the selected one are reset to
				// plain, leaving exactly one stroke dot.
				indicatorViews[i].setBackgroundResource(R.drawable.point_white_stroke);
				if (count != i) {
					indicatorViews[i].setBackgroundResource(R.drawable.point_white);
				}
			}
		} catch (Exception e) {}
	}

	@Override
	protected void initData() {
		// Records that the guide has been completed, clears the login flag and stores a default
		// token.
		SharedPrefs.putBoolean(this, "isFirstRun", false);
		SharedPrefs.putBoolean(this, "isLogin", false);
		SharedPrefs.putString(this, "token", "YOUR_DEFAULT_TOKEN");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs on every resume with false as the second argument; any exception from the check
			// is ignored.
			ClipboardLogin.checkClipboard(this, false);
		} catch (Exception e) {}
	}

	Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {// 定时发送
				// A getVisibility() result of 0 equals View.VISIBLE, so the main screen opens only
				// if the enter button was not hidden in the meantime, for example by message 1
				// after the user left the last page.
				if (enterButton.getVisibility() == 0) {
					openMain();
				}
				enterButton.setVisibility(View.VISIBLE);
				openButton.setVisibility(View.GONE);
			} else if (msg.what == 1) {
				openButton.setVisibility(View.GONE);
				enterButton.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
