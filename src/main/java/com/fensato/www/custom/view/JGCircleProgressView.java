/*
 * Draws a ring progress indicator: a light grey full circle with a teal arc over it that starts at
 * the top, sized to the smaller side of the view, plus up to two centred hint lines. State lives
 * in progress, maxProgress and the two hint strings. Every draw reuses one Paint and one RectF,
 * resetting stroke, style and colour before each shape.
 */
package com.fensato.www.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class JGCircleProgressView extends View {

	private final Context context;
	private final RectF ringBounds;
	private final Paint paint;
	private String hint1;
	private String hint2;
	private int maxProgress = 100;
	private int progress = 30;

	private final int ringStrokeWidth = 8;
	private final int textStrokeWidth = 2;

	public JGCircleProgressView(Context context) {
		super(context);

		this.context = context;

		// 初始化图形绘制工具
		ringBounds = new RectF();
		paint = new Paint();
	}

	public JGCircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// 初始化图形绘制工具
		ringBounds = new RectF();
		paint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int height = getHeight();
		int width = getWidth();
		// The drawing area is a square of the smaller side anchored at the top-left. Width is
		// reduced to match, and the bottom edge uses size, so the original height no longer
		// matters.
		int size = height;
		//计算控件大小
		if (height != width) {
			size = Math.min(height, width);
			width = size;
		}
		paint.setAntiAlias(true); // 设置画笔为抗锯齿
		paint.setColor(Color.rgb(0xe9, 0xe9, 0xe9)); // 设置画笔颜色
		canvas.drawColor(Color.TRANSPARENT); // 透明背景
		//绘制背景圆环
		paint.setStrokeWidth(ringStrokeWidth); // 线宽
		paint.setStyle(Paint.Style.STROKE);

		// Insetting by half the stroke keeps the 8px stroke inside the square; with size 100 the
		// bounds run from 4 to 96.
		ringBounds.left = ringStrokeWidth / 2 ;
		ringBounds.top = ringStrokeWidth / 2 ;
		ringBounds.right = width  - ringStrokeWidth / 2;
		ringBounds.bottom = size  - ringStrokeWidth / 2;
		canvas.drawArc(ringBounds, -90, 360, false, paint);

		//绘制进度圆环
		paint.setColor(Color.rgb(0x13, 0xc8, 0xb8)); // 设置画笔颜色
		// Float division keeps fractions: 30 of 100 gives 108 degrees.
		float sweepAngle = 360 * ((float) progress / maxProgress);
		canvas.drawArc(ringBounds, -90, sweepAngle, false, paint);

		// 测量进度文本
		paint.setStrokeWidth(textStrokeWidth);
		String text = progress + "%";
		int textHeight = size / 4;
		paint.setTextSize(textHeight);
		int textWidth = (int) paint.measureText(text, 0, text.length());
		paint.setStyle(Paint.Style.FILL);

		//绘制提示文本1
		if(!TextUtils.isEmpty(this.hint1)){
			paint.setStrokeWidth(textStrokeWidth);
			text = this.hint1;
			textHeight = size / 5;
			paint.setTextSize(textHeight);
			paint.setColor(Color.rgb(0x99, 0x99, 0x99));
			textWidth = (int) paint.measureText(text, 0, text.length());
			paint.setStyle(Paint.Style.FILL);
			// hint1's baseline sits on the vertical centre, drawn in a mid grey.
			canvas.drawText(text, width / 2 - textWidth / 2,
					(size / 2), paint);
		}

		//绘制提示文本2
		if(!TextUtils.isEmpty(this.hint2)){
			paint.setStrokeWidth(textStrokeWidth);
			text = this.hint2;
			textHeight = size / 5;
			paint.setTextSize(textHeight);
			textWidth = (int) paint.measureText(text, 0, text.length());
			paint.setStyle(Paint.Style.FILL);
			// hint2 sits one text height (a fifth of size) below hint1's baseline and keeps
			// whatever colour the paint last had.
			canvas.drawText(text, width / 2 - textWidth / 2,
					(size / 2 + textHeight), paint);
		}
	}

	/**
	 * 获取最大进度
	 */
	public int getMaxProgress() {
		return maxProgress;
	}

	/**
	 * 设置最大进度
	 */
	public void setMaxProgress(int maxProgress) {
		// Does not redraw; the new maximum shows on the next draw.
		this.maxProgress = maxProgress;
	}

	/**
	 * 设置进度
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		// invalidate must be called on the UI thread; use setProgressNotInUiThread from other
		// threads.
		this.invalidate();
	}

	/**
	 * 不在UI线程中设置进度
	 */
	public void setProgressNotInUiThread( int progress){
		this.progress = progress;
		this.postInvalidate();
	}

	public String getmTxtHint1() {
		return hint1;
	}

	/**
	 * The hint setters do not redraw either.
	 */
	public void setmTxtHint1(String hint1) {
		this.hint1 = hint1;
	}

	public String getmTxtHint2() {
		return hint2;
	}

	public void setmTxtHint2(String hint2) {
		this.hint2 = hint2;
	}

}
