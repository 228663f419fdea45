/*
 * Builds a full-width, wrap-height popup with a background area and a content frame that animate
 * in and out together. Subclasses inflate their own view, put it in the frame with addContent,
 * then call showWithAnimation and dismissWithAnimation. The window is dismissed only when the
 * background exit animation ends. The context must be an Activity, since both animated methods
 * cast it.
 */
package com.brasanix.mitao.views.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.fensato.www.lib.util.common.Logger;
import com.brasanix.mitao.R;

public class BasePopup extends PopupWindow {

    public RelativeLayout backgroundLayout;
    protected FrameLayout contentLayout;
    protected View contentView;
    protected Context context;

    public BasePopup(Context context){
        super(context);
        this.context = context;
        initView();
    }
    /**
     * Private, so a subclass's own private initView() does not override it; it runs inside
     * super(context), before any subclass field is set.
     */
    private void initView(){
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_base_pop,null);
        setContentView(contentView);
        backgroundLayout = contentView.findViewById(R.id.pop_background);
        contentLayout = contentView.findViewById(R.id.pop_content_layout);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置宽是全屏
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置透明背景
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void addContent(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(view,params);
    }

    /**
     * Heights are read at touch time, so this may be called before the anchor is added or laid
     * out.
     */
    public void setDismissOnTouchAnchor(final View anchor){
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int height = anchor.getHeight();
                int bgheight = backgroundLayout.getHeight();
                Logger.log("pop","height:"+height);
                Logger.log("pop","bgheight:"+bgheight);
                // y is relative to the root view. On release, a tap above bgheight minus the
                // anchor height dismisses: a background of 1600 and an anchor of 600 give a limit
                // of 1000, so y=400 dismisses and y=1200 does not.
                int y = (int) motionEvent.getY();
                Logger.log("pop","y:"+y);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                    if (y<bgheight-height){
                        dismissWithAnimation();
                    }
                }
                // Every touch that reaches the root is consumed, not only releases.
                return true;
            }
        });
    }

    public void showWithAnimation(View parent,int gravity,int x,int y){
        // Returns without showing only when the Activity is both finishing and destroyed.
        if (((Activity)context).isFinishing() && ((Activity) context).isDestroyed()){
            return;
        }
        showAtLocation(parent,gravity,x,y);
        Animation bgEnter = AnimationUtils.loadAnimation(context,R.anim.popup_enter_alpha);
        backgroundLayout.startAnimation(bgEnter);
        Animation contentEnter = AnimationUtils.loadAnimation(context,R.anim.popup_enter);
        contentLayout.startAnimation(contentEnter);
    }

    public void dismissWithAnimation(){
        if (((Activity)context).isFinishing() && ((Activity) context).isDestroyed()){
            return;
        }
        backgroundLayout.clearAnimation();
        contentLayout.clearAnimation();
        Animation bgExit = AnimationUtils.loadAnimation(context,R.anim.popup_exit_alpha);
        Animation contentExit = AnimationUtils.loadAnimation(context,R.anim.popup_exit);
        backgroundLayout.startAnimation(bgExit);
        contentLayout.startAnimation(contentExit);
        //设置退出动画监听器
        bgExit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BasePopup.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
