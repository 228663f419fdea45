/*
 * Draws a circular percentage dial: a filled outer disc, a pie wedge swept clockwise from the top
 * in proportion to percent, then a smaller disc on top that turns the wedge into a ring, followed
 * by the percent number and optional captions. Styled attributes supply colours, sizes and flags
 * once in the constructor. onMeasure fixes the centre and radius that onDraw reads. setPercent
 * animates the dial by stepping percent from 0 up to the target on a background thread, posting a
 * redraw after each step.
 */
package com.fensato.www.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fensato.www.R;
import com.fensato.www.lib.util.common.DisplayUtil;
import com.fensato.www.lib.util.common.Logger;

/**
 * 仪表盘百分比
 */
public class JGCirclePercentView extends View {
	/**
	 * Outer radius in pixels; it starts at 100dp and is replaced by half the width when both
	 * measure specs are exact.
	 */
	private float radius;
	private int percent; //百分比
	private int smallColor;
	private int bigColor;
	private float centerTextSize;
	private float titleTextSize;
	private int viewWidth;
	private int viewHeight;
	private float centerX;
	private float centerY;
	private int sweepAngle;
	private int targetPercent;
	/**
	 * Thickness of the visible ring; the inner disc is drawn with radius minus this value.
	 */
	private float stripeWidth;

	private Context context;

	private String centerText = "";// 小圆中间的文字
	private boolean isText = true;// 是否在小圆中写文字
	private boolean isImg = false;// 是否是放图片或text、

	private int centerColor = 0;
	private int percentColor;

	private int imgResId = 0;

	/**
	 * Reads every styled attribute. The one- and two-argument constructors funnel here with null
	 * attributes or style 0, so the default given to each getter applies.
	 */
	public JGCirclePercentView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.JGCirclePercentView, defStyle, 0);
		radius = DisplayUtil.dp2px(100, context);
		stripeWidth = ta.getDimension(R.styleable.JGCirclePercentView_stripeWidth,	DisplayUtil.dp2px(30, context));
		percent = ta.getInteger(R.styleable.JGCirclePercentView_percent, 0);
		smallColor = ta.getColor(R.styleable.JGCirclePercentView_smallColor, 0xFFAFB4DB);
		bigColor = ta.getColor(R.styleable.JGCirclePercentView_bigColor, 0xFF6950A1);
		centerTextSize =  ta.getDimensionPixelSize(R.styleable.JGCirclePercentView_centerTextSize,
				DisplayUtil.sp2px(20, context));
		titleTextSize =  ta.getDimensionPixelSize(R.styleable.JGCirclePercentView_titleTextSize,
				DisplayUtil.sp2px(10, context));
		centerText = ta.getString(R.styleable.JGCirclePercentView_centerText);

		isText = ta.getBoolean(R.styleable.JGCirclePercentView_isText, true);

		// -1 is 0xFFFFFFFF, so the inner disc defaults to opaque white.
		centerColor = ta.getColor(R.styleable.JGCirclePercentView_centerColor, -1);
		percentColor = ta.getColor(R.styleable.JGCirclePercentView_percentColor, getResources().getColor(R.color.lowgreen));
		isImg =  ta.getBoolean(R.styleable.JGCirclePercentView_isImg,false);
		imgResId = ta.getResourceId(R.styleable.JGCirclePercentView_img,R.drawable.back_icon);

	}

	public JGCirclePercentView(Context context) {
		this(context, null);
		this.context = context;
	}

	public JGCirclePercentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Other mode pairs, such as EXACTLY by AT_MOST, size the view as a square from the
		// current radius.
		if (widthMode == MeasureSpec.EXACTLY
				&& heightMode == MeasureSpec.EXACTLY) {
			// Integer division: a 301px width gives a radius of 150.
			radius = widthSize / 2;
			centerX = widthSize / 2;
			centerY = heightSize / 2;
			viewWidth = widthSize;
			viewHeight = heightSize;
		} else {
			// The view becomes a square of 2*radius centred on (radius, radius), using the 100dp
			// default unless an earlier exact pass changed radius.
			viewWidth = (int)(radius*2.0f);
			viewHeight = (int)(radius*2.0f);
			centerX = radius;
			centerY = radius;
		}
		setMeasuredDimension(viewWidth, viewHeight);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Truncated to whole degrees: 50% sweeps 180, and 33% sweeps 118 (from 118.8).
		sweepAngle = (int) (percent * 3.6);
		/**
		 * 绘制大圆
		 */
		Paint ctp = new Paint();
		ctp.setAntiAlias(true);
		ctp.setColor(bigColor);
		canvas.drawCircle(centerX, centerY, radius, ctp);

		/**
		 * 绘制饼状图
		 */
		Paint mCirclePaint = new Paint();
		mCirclePaint.setColor(smallColor);
		mCirclePaint.setAntiAlias(true);
		// The wedge's oval is the full measured box, so it matches the outer disc only when the
		// view is square.
		RectF rectf = new RectF(0, 0, viewWidth, viewHeight);
		// 270 degrees is the top of the circle, and a positive sweep runs clockwise.
		canvas.drawArc(rectf, 270, sweepAngle, true, mCirclePaint);

		/**
		 * 绘制小圆
		 */
		ctp = new Paint();
		ctp.setAntiAlias(true);
		ctp.setColor(centerColor);
		// Painted after the wedge so it covers the wedge's inner part, leaving only a
		// stripeWidth-wide band visible.
		canvas.drawCircle(centerX, centerY, radius - stripeWidth, ctp);
		/**
		 * 绘制百分比的数字
		 */
		Paint paint = new Paint();
		String text = percent + "%";
		paint.setTextSize(centerTextSize);
		float textLength = paint.measureText(text);// 测得文字的长度
		paint.setColor(percentColor);
		if (isText) {
			if(percent> 10){
				// The baseline is pushed down by a third of the text width as a rough vertical
				// centring; the last branch, for values of 10 and below, pushes it down by half
				// instead.
				canvas.drawText(text, centerX - textLength / 2, centerY
						+ textLength / 3, paint);
			}else if(percent == 100){
				paint.setTextSize(15);
				float textLength100 = paint.measureText(text);// 测得文字的长度
				canvas.drawText(text, centerX - textLength100 / 2, centerY
						+ textLength100 / 3, paint);
			}else{
				canvas.drawText(text, centerX - textLength / 2, centerY
						+ textLength / 2, paint);
			}

		} else {
			Logger.log("y=="+centerY+"   textLength=" + textLength);
			// The number is drawn without the percent sign, but its offset comes from the width
			// measured with the sign.
			canvas.drawText(""+percent, centerX - textLength / 3, centerY
					+ textLength / 12, paint);

		}

		if (isText) {
			Paint mTitlePaint = new Paint();
			// The caption is fixed here, replacing any centerText attribute on every draw.
			centerText = "目标完成";

			mTitlePaint.setTextSize(titleTextSize);
			float titletextLength = mTitlePaint.measureText(centerText);// 测得文字的长度
			mTitlePaint.setColor(context.getResources().getColor(R.color.gray));
			canvas.drawText(centerText, centerX - titletextLength / 2, centerY
					- titletextLength / 4, mTitlePaint);
		}
		if (isImg) {
			Paint mTitlePaint = new Paint();
			// A plain pixel size, not scaled for screen density.
			mTitlePaint.setTextSize(22);
			text = "数值评分";
			float titletextLength = mTitlePaint.measureText(text);// 测得文字的长度
			mTitlePaint.setColor(Color.WHITE);
			Logger.log("数值评分 y=="+centerY+"   textLength=" + titletextLength);
			canvas.drawText(text, centerX - titletextLength /2 , centerY
					+ titletextLength, mTitlePaint);
		}
	}

	/**
	 * 设置百分比
	 */
	public void setPercent(int percent) {
		// Values above 100 throw; anything else, negatives included, starts the animation.
		if (percent > 100) {
			throw new IllegalArgumentException("percent must less than 100!");
		} else {
			setCurPercent(percent);
		}

	}

	private void setCurPercent(int percent) {
		// One past the target because the loop below stops before targetPercent, so its last step
		// sets percent to exactly the requested value.
		this.targetPercent = (percent + 1);
		new Thread(new Runnable() {

			@Override
			public void run() {
				int count = 1;
				// Steps percent through 0..target. The delay starts at 3ms and grows by 2ms at
				// every 20th step, so a target of 50 sleeps 3ms for steps 0-19, 5ms for 20-39 and
				// 7ms for 40-50.
				for (int i = 0; i < targetPercent; i++) {
					if (i % 20 == 0) {
						count += 2;
					}
					try {
						Thread.sleep(count);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					JGCirclePercentView.this.percent = (i);
					// postInvalidate rather than invalidate, because this runs off the UI thread.
					postInvalidate();
				}
			}
		}).start();

	}

}
