/*
 * Draws a wheel of panNum equal sectors, each with a bitmap and a label arced along its rim, all
 * offset by the shared rotation angle, and spins it to a chosen sector. setPanNum must run before
 * drawing or spinning because it derives sectorAngle, halfSector and the start rotation, and a
 * panNum of 0 there throws ArithmeticException. setImages and setStr must supply at least panNum
 * entries, since onDraw indexes both by sector. rotateToPan animates rotation through several
 * whole turns, normalizing and redrawing each frame, and on end passes the stopped sector index
 * from currentPan to the AnimationEndListener. A scroller fling, read back in computeScroll, can
 * also drive rotation through setRotate.
 */
package com.brasanix.mitao.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义转盘
 */

public class RotatePan extends View {
    private int panNum = 0;//饼状图个数
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//外边框画笔
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//填充画笔
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Degrees added to every sector's start angle; setRotate, currentPan and the animator keep it
     * in 0..359, though onDraw moves it while drawing and then restores it.
     */
    private int rotation = 0;
    private int radius;
    /**
     * Degrees per sector by integer division, e.g. 6 pans give 60 and 7 give 51.
     */
    private int sectorAngle;
    /**
     * Set on each onDraw from the padded width and height, then used as the radius for image
     * placement.
     */
    private int outerRadius = 0;

    private Context context;

    private int screenWidth;
    private int screenHeight;

    private int halfSector;
    // 扇形上的图片
    private List<Bitmap> bitmaps = new ArrayList<>();

    //内容
    private String[] labels;

    //转动图像
    private ImageView imageBg;

    private GestureDetectorCompat gestureDetector;
    private ScrollerCompat scroller;

    public RotatePan(Context context) {
        this(context, null);
    }

    public RotatePan(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatePan(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Screen size in pixels drives onMeasure, in place of the parent's measure specs.
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        gestureDetector = new GestureDetectorCompat(context, new GestureListener());
        scroller = ScrollerCompat.create(context);
    }

    public int getPanNum() {
        return panNum;
    }

    public void setPanNum(int panNum) {
        this.panNum = panNum;
        initPans();
    }

    /**
     * Derives the geometry from panNum, e.g. 6 pans give sectorAngle 60, halfSector 30 and a start
     * rotation of 30, while 8 pans give 45, 22 and 22 because each division truncates; calling it
     * again also resets rotation.
     */
    public void initPans() {
        this.rotation = 360 / panNum / 2;
        sectorAngle = 360 / panNum;
        halfSector = sectorAngle/2;
        strokePaint.setColor(getResources().getColor(android.R.color.transparent));
        fillPaint.setColor(getResources().getColor(android.R.color.transparent));
        textPaint.setColor(Color.WHITE);
        float textSize = dpToPx(context, 15);
        textPaint.setTextSize(textSize);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Side is the smaller screen side minus 55 dp on each edge, e.g. 1080 px at density 3
        // gives 1080-330=750 px and radius 375; super.onMeasure's result is overridden.
        int size = Math.min(screenWidth, screenHeight) - dpToPx(context, 55) * 2;
        radius = size/2;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before setPanNum there are no sectors, so nothing is drawn.
        if (panNum == 0){
            return;
        }
        //去掉边沿的大小
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        //减去四个边的大小，获得宽高
        int widthSize = getWidth() - paddingLeft - paddingRight;
        int heightSize = getHeight() - paddingTop - paddingBottom;

        //扇形的外径
        this.outerRadius = (Math.min(widthSize, heightSize) / 2);

        // Oval for the label arcs: left and top are the padding, while right and bottom are the
        // padded sizes.
        RectF outerRectF = new RectF(getPaddingLeft(), getPaddingTop(), widthSize, heightSize);

        //画图片
        int startRotation = rotation;
        for (int i = 0; i < panNum; i++) {
            // When panNum is a multiple of 4 the images shift by another half sector. rotation
            // advances one sector per pan in this loop and in the text loop, and is restored to
            // its start value at the end of each draw.
            drawImageAt(widthSize/2, heightSize/2, outerRadius, panNum%4==0?(rotation+halfSector):rotation,i, canvas);
            rotation+=sectorAngle;
        }
        //画字
        for (int i = 0; i < panNum; i++) {
            // Labels start half a sector after the current start, or a further 3/4 of a half
            // sector when panNum is a multiple of 4; with 8 pans that is 22+16=38 degrees.
            drawTextOnArc(panNum%4==0?(rotation+halfSector+halfSector*3/4):rotation+halfSector,labels[i], outerRadius*2, textPaint, canvas, outerRectF);
            rotation+=sectorAngle;
        }
        rotation = startRotation;
    }

    /**
     * Lays text along an arc of the oval from startAngle across one sector, centered, 20 dp along
     * the path and width/12 px off it, which for this clockwise arc is toward the center;
     * outerRadius 300 gives width 600 and an offset of 50 px.
     */
    private void drawTextOnArc(float startAngle,String text, int width, Paint textPaint, Canvas canvas,RectF oval) {
        Path path = new Path();
        path.addArc(oval, startAngle, sectorAngle);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float textSpaceInCircle = (width/2)/6; //圆内，文字的间距
        canvas.drawTextOnPath(text, path, dpToPx(getContext(),20), textSpaceInCircle, textPaint);
    }

    /**
     * Centers a square at distance mR/2+mR/12 from (cx, cy), at the end angle of the sector
     * starting at mStartAngle; mR 240 gives distance 140 px and a square of side 2*(60*2/3)=80 px.
     */
    private void drawImageAt(int cx, int cy, int mR, float mStartAngle, int i, Canvas canvas) {
        int width = mR/4;
        float angle = (float) Math.toRadians(mStartAngle+sectorAngle);
        float dx = (float) (cx + (mR/2+mR/12) * Math.cos(angle));
        float dy = (float) (cy + (mR/2+mR/12) * Math.sin(angle));
        RectF rect = new RectF(dx - width * 2 / 3, dy - width * 2 / 3,
                dx + width * 2 / 3, dy + width * 2 / 3);
        // A null source rect scales the whole bitmap into rect; bitmaps needs an entry at index i.
        canvas.drawBitmap(bitmaps.get(i), null, rect, null);
    }

    /**
     * The list is stored as given, and no redraw is requested here, unlike setStr.
     */
    public void setImages(List<Bitmap> list){
        this.bitmaps = list;
    }

    /**
     * Returns how many bitmaps are held.
     */
    public int getBitmaps() {
        return bitmaps.size();
    }

    public void setStr(String... arr){
        this.labels = arr;
        invalidate();
    }

    public void setImageBg(ImageView imageBg) {
        this.imageBg = imageBg;
    }

    /**
     * A negative panIndex stops at a random angle; otherwise the extra angle turns from currentPan
     * to panIndex. With 6 pans, rotation 30 (index 3), target 5 and circleNumber 5: finalPan is
     * 360-2*60=240, circleNumber drops to 4, rotateAngle is 1680, the end angle is 1710, which
     * normalizes to 270, and currentPan(270) yields page 4 and index 6-4+3=5.
     */
    public void rotateToPan(int panIndex) {
        // Random whole turns from 4 to 15.
        int circleNumber = (int) (Math.random()*12)+4; //转动圈数
        int finalPan = 0; // 圈数之外额外转动的角度
        if (panIndex < 0){
            //如果panIndex＜0，那么就转到随机角度
            finalPan = (int) (Math.random()*360);
        }else{
            int currentPan = currentPan();
            if(panIndex > currentPan){
                finalPan = (panIndex-currentPan)*sectorAngle;
                // Moving to a higher index turns the remainder of the circle, and one whole turn
                // is taken off the count to offset it.
                finalPan = 360 - finalPan;
                circleNumber--;
            }else if(panIndex < currentPan){
                finalPan = (currentPan-panIndex)*sectorAngle;
            }
        }

        int rotateAngle = finalPan+360*circleNumber;
        // With finalPan under 360 the first term is 0, so each whole turn costs 500 ms, e.g. 4
        // turns run 2 seconds.
        long duration = (finalPan/360+circleNumber)*500L;
        // The steps below snap the end angle to a multiple of sectorAngle plus halfSector: for
        // 1710 with 60-degree sectors, 1710%360=270 and 270%60=30, so 1710-30+30 stays 1710.
        int lastAngle = rotateAngle+rotation;
        lastAngle = lastAngle%360;//跳到0度的对称位置
        lastAngle = lastAngle%sectorAngle;//避免出现偏差
        lastAngle = (rotateAngle+rotation)-lastAngle+(halfSector);//对齐到扇形边界,最后位置加半个扇形。

        ValueAnimator mAnimator = ValueAnimator.ofInt(rotation, lastAngle);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Each frame folds the animated value into 0..359 so the draw loops and currentPan
                // see a plain angle.
                rotation = ((value % 360) + 360) % 360;
                ViewCompat.postInvalidateOnAnimation(RotatePan.this);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The listener is optional; when set it receives the sector index under the final
                // angle.
                if (animationEndListener!=null){
                    animationEndListener.onPanStopped(currentPan());
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Normalizes rotation in place, then maps it to an index: with 6 pans, 250 degrees is page 4
     * and index 5; with 4 pans the page is shifted by one before mapping.
     */
    private int currentPan(){
        rotation = ((rotation%360)+360)%360;
        int pageNum = rotation/(sectorAngle);
        if(panNum == 4){
            pageNum++;
        }
        return toPanIndex(pageNum);
    }

    /**
     * Pages 0..panNum/2 count down from panNum/2, higher pages give panNum-page+panNum/2; for 6
     * pans, pages 0..5 map to 3, 2, 1, 0, 5, 4.
     */
    private int toPanIndex(int pageNum){
        if (pageNum >= 0 && pageNum <= panNum / 2) {
            return panNum/2 - pageNum;
        }
        return panNum -pageNum + (panNum/2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Wraps any int into 0..359, e.g. -30 becomes 330 and 725 becomes 5, then schedules a redraw
     * on the next animation frame.
     */
    public void setRotate(int rotate){
        this.rotation = ((rotate % 360) + 360) % 360;//归一化
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        // While the fling from onFling runs, its Y position is the angle, started from rotation.
        if(scroller.computeScrollOffset()){
            setRotate(scroller.getCurrY());
        }
        super.computeScroll();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent mDownE, MotionEvent moveE, float distanceX, float distanceY) {
            float cX = (getLeft() + getRight()) * 0.5f;
            float cY = (getTop() + getBottom()) * 0.5f;
            float dAngle = angularVelocity(distanceX, distanceY, moveE.getX() - cX, moveE.getY() - cY);

            // The signed drag length is truncated to int and then divided by 4, so a 10 px drag
            // turns the wheel 2 degrees.
            int rotate = rotation - (int) dAngle/4;
            setRotate(rotate);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float cX = (getLeft() + getRight()) * 0.5f;
            float cY = (getTop() + getBottom()) * 0.5f;
            float dAngle =  angularVelocity(velocityX, velocityY, e2.getX() - cX, e2.getY() - cY);
            scroller.abortAnimation();
            // Flings along Y only, with no bounds, from rotation at a quarter of the signed speed;
            // computeScroll applies each step.
            scroller.fling(0, rotation, 0, (int) dAngle/4, 0, 0, Integer.MIN_VALUE,Integer.MAX_VALUE);
            return true;
        }
    }

    /**
     * Magnitude is the length of the motion vector; the sign follows the cross product of the
     * radius (rX, rY) with the motion, telling which way around the center the motion turns.
     */
    private float angularVelocity(float velocityX, float velocityY, float rX, float rY) {
        return (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY) * Math.signum(-rY * velocityX + rX * velocityY);
    }

    /**
     * Scales dp by display density and truncates toward zero, e.g. 55 dp at density 2.75 is
     * 151.25, giving 151.
     */
    public final int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    private AnimationEndListener animationEndListener;

    public void setAnimationEndListener(AnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    public AnimationEndListener getAnimationEndListener() {
        return animationEndListener;
    }

    public interface AnimationEndListener {
        // index 为0 -->panNum
        void onPanStopped(int index);
    }
}
