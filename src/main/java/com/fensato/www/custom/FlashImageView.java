/*
 * Gives an image a pressed feel. A touch near an edge tilts the picture in 3D about the opposite
 * edge, and a touch in the middle third shrinks it about its centre. onTouchEvent only picks the
 * effect and posts messages; two Handlers then step the image matrix one message at a time, with
 * code 1 starting a press, 6 starting the release, and 2 or 3 repeating a step. The shared
 * animationIdle flag keeps the scale press and release apart, and touchOutside, set on cancel or
 * when the finger leaves the bounds, suppresses the click fired when a release ends.
 */
package com.fensato.www.custom;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Tilts the image toward the touched edge, or shrinks it when the middle third is pressed, and
 * springs it back on release. The click listener fires once, when the release animation of a
 * middle press finishes, unless the finger left the view.
 */
public class FlashImageView extends ImageView {

	private boolean touchEnabled = true;
	/**
	 * Largest tilt in degrees; the flip moves in steps of 2, so 10 takes six steps each way.
	 */
	private int degree = 10;
	private boolean needsInit = true;
	private float scale = 0.95f;
	private int contentWidth;
	private int contentHeight;
	private boolean animationIdle = true;
	private boolean touchOutside = false;
	private boolean centerTouch = false;
	boolean horizontal = false;
	float dx = 0;
	float dy = 0;
	OnImageClickListener clickListener = null;

	private Handler flipHandler = new Handler() {
		private Matrix matrix = new Matrix();
		private float progress = 0;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The copy is overwritten by the camera matrix in applyRotation, so each step sets an
			// absolute angle from progress and tilts never build up.
			matrix.set(FlashImageView.this.getImageMatrix());
			switch (msg.what) {
			case 1:
				progress = 0;
				applyRotation(matrix, horizontal ? progress : 0, horizontal ? 0 : progress);
				flipHandler.sendEmptyMessage(2);
				break;
			case 2:
				applyRotation(matrix, horizontal ? progress : 0, horizontal ? 0 : progress);
				if (progress < getDegree()) {
					flipHandler.sendEmptyMessage(2);
				} else {
					animationIdle = true;
				}
				progress += 2;
				break;
			case 6:
				// Release restarts from the full tilt and steps down by 2 until progress is no
				// longer above 0, then fires the click unless the finger left the view.
				progress = getDegree();
				applyRotation(matrix, horizontal ? progress : 0, horizontal ? 0 : progress);
				flipHandler.sendEmptyMessage(3);
				break;
			case 3:
				applyRotation(matrix, horizontal ? progress : 0, horizontal ? 0 : progress);
				if (progress > 0) {
					flipHandler.sendEmptyMessage(3);
				} else {
					animationIdle = true;
					if (!touchOutside && clickListener != null)
						clickListener.onClick();
				}
				progress -= 2;
				break;
			}
		}
	};

	private Handler scaleHandler = new Handler() {
		private Matrix matrix = new Matrix();
		private float scaleFactor;
		private boolean growing = false;
		int step = 0;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			matrix.set(FlashImageView.this.getImageMatrix());
			switch (msg.what) {
			case 1:
				if (!animationIdle)
					return;
				animationIdle = false;
				step = 0;
				growing = false;
				// postScale multiplies onto the current image matrix, so steps compound. This
				// fourth root is applied six times per press (once here, five times in code 2), so
				// the image ends at scale^1.5: 0.95 gives about 0.926. Release applies the
				// reciprocal the same number of times, which returns the image to its start.
				scaleFactor = (float) Math.sqrt(Math.sqrt(scale));
				applyScale(matrix, scaleFactor);
				scaleHandler.sendEmptyMessage(2);
				break;
			case 2:
				applyScale(matrix, scaleFactor);
				if (step < 4) {
					scaleHandler.sendEmptyMessage(2);
				} else {
					animationIdle = true;
					// Only the growing phase fires the click, so the press alone never does.
					if (growing && !touchOutside && clickListener != null)
						clickListener.onClick();
				}
				step++;
				break;
			case 6:
				// Release re-posts itself until the press has set animationIdle, so shrinking and
				// growing never interleave.
				if (!animationIdle) {
					scaleHandler.sendEmptyMessage(6);
				} else {
					animationIdle = false;
					step = 0;
					growing = true;
					scaleFactor = (float) Math.sqrt(Math.sqrt(1f / scale));
					applyScale(matrix, scaleFactor);
					scaleHandler.sendEmptyMessage(2);
				}
				break;
			}

		}
	};
	private Camera camera = new Camera();

	public FlashImageView(Context context) {
		super(context);
	}

	public FlashImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnClickIntent(OnImageClickListener listener) {
		this.clickListener = listener;
	}

	// initialize image width/height
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Width and height are zero before layout, so the content size is taken on the first draw;
		// later size changes do not update it.
		if (needsInit) {
			needsInit = false;
			initSize();
		}
		PaintFlagsDrawFilter setfil = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(setfil);
	}

	public void initSize() {
		contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		((BitmapDrawable) getDrawable()).setAntiAlias(true);
	}

	// handle touch
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (!touchEnabled) {
			return true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			float y = event.getY();
			// A positive dx means the touch is left of centre, and a positive dy means it is
			// above; the larger of the two picks a turn about the Y or X axis.
			dx = (contentWidth / 2 - x);
			dy = (contentHeight / 2 - y);
			horizontal = Math.abs(dx) > Math.abs(dy);
			// Middle third in both directions: in a 300 by 300 view, x and y must both lie
			// strictly between 100 and 200.
			centerTouch = x > contentWidth / 3 && x < 2 * contentWidth / 3 && y > contentHeight / 3 && y < 2 * contentHeight / 3;
			touchOutside = false;
			if (centerTouch) {
				scaleHandler.sendEmptyMessage(1);
			} else {
				flipHandler.sendEmptyMessage(1);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture still springs the image back, but because it is marked outside
			// it fires no click.
			touchOutside = true;
			// falls through
		case MotionEvent.ACTION_UP:
			if (centerTouch) {
				scaleHandler.sendEmptyMessage(6);
			} else {
				flipHandler.sendEmptyMessage(6);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float currentX = event.getX();
			float currentY = event.getY();
			// Leaving the bounds marks the touch as outside; moving back in clears the mark, so
			// the click can still fire.
			if (currentX > contentWidth || currentY > contentHeight || currentX < 0 || currentY < 0) {
				touchOutside = true;
			} else {
				touchOutside = false;
			}
			break;
		}
		return true;
	}

	// apply rotation matrix
	private synchronized void applyRotation(Matrix matrix, float yDegree, float xDegree) {
		int x = (int) (contentWidth * 0.5f);
		int y = (int) (contentHeight * 0.5f);
		camera.save();
		// Camera rotates about the origin; the translations below move that pivot to the edge
		// opposite the touch, for example the right edge at mid-height for a touch on the left.
		camera.rotateX(dy > 0 ? xDegree : -xDegree);
		camera.rotateY(dx < 0 ? yDegree : -yDegree);
		camera.getMatrix(matrix);
		camera.restore();
		if (dx > 0 && yDegree != 0) {
			matrix.preTranslate(-contentWidth, -y);
			matrix.postTranslate(contentWidth, y);
		} else if (dy > 0 && xDegree != 0) {
			matrix.preTranslate(-x, -contentHeight);
			matrix.postTranslate(x, contentHeight);
		} else if (dx < 0 && yDegree != 0) {
			matrix.preTranslate(0, -y);
			matrix.postTranslate(0, y);
		} else if (dy < 0 && xDegree != 0) {
			matrix.preTranslate(-x, 0);
			matrix.postTranslate(x, 0);
		}
		setImageMatrix(matrix);
	}

	// apply scale matrix
	private synchronized void applyScale(Matrix matrix, float scale) {
		int x = (int) (contentWidth * 0.5f);
		int y = (int) (contentHeight * 0.5f);
		// Scales about the content centre, so the picture shrinks evenly toward the middle.
		matrix.postScale(scale, scale, x, y);
		setImageMatrix(matrix);
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public interface OnImageClickListener {
		public void onClick();
	}
}
