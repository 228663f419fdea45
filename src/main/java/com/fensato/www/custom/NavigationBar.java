/*
 * A top bar with left, centre and right slots. Each constructor inflates a layout into the bar
 * itself and keeps its three containers, and each setter swaps one caller-supplied view into its
 * slot.
 */
package com.fensato.www.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fensato.www.R;

/**
 * 自定义为顶部标题栏，可设置左、中、右View，使用起来更方便灵活。
 */
public class NavigationBar extends LinearLayout{

	private ViewGroup leftContainer;
	private ViewGroup rightContainer;

	private ViewGroup centerContainer;
	
	View leftView = null;
	View rightView = null;
	View centerView = null;
	
	public NavigationBar(Context context) {
		super(context);
		initViews(context);
	}
	/**
	 * Removes the view this slot held before, so repeated calls never stack views, and null just
	 * empties the slot. The new view is stretched to fill its container; the right and centre
	 * setters follow the same rule.
	 */
	public void setLeftView(View view){
		if(leftView != null){
			leftContainer.removeView(leftView);
		}
		leftView = view;
		if(leftView != null){
			leftContainer.addView(leftView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}
	public void setRightView(View view){
		if(rightView != null){
			rightContainer.removeView(rightView);
		}
		rightView = view;
		if(rightView != null){
			rightContainer.addView(rightView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}
	public void setCenterView(View view){
		if(centerView != null){
			centerContainer.removeView(centerView);
		}
		centerView = view;
		if(centerView != null){
			centerContainer.addView(centerView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}
	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	private void initViews(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Using this as the root attaches the layout directly, so the container lookups below
		// search the bar's own hierarchy.
		View view = layoutInflater.inflate(R.layout.navigationbar_layout, this);

		leftContainer = (ViewGroup) view.findViewById(R.id.left_top);
		rightContainer = (ViewGroup) view.findViewById(R.id.right_top);
		centerContainer = (ViewGroup) view.findViewById(R.id.center_top);
	}
}
