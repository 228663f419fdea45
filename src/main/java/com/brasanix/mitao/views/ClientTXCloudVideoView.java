/*
 * A GestureDetector built in the constructor reads every touch first and turns taps into calls on
 * the single TapListener. Touches it does not consume fall through to the player view's own
 * handling. performClick gives a tap made from code the same single-tap effect.
 */
package com.brasanix.mitao.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The diary video's surface: a TXCloudVideoView that tells its listener about a single tap (show
 * the controls, start playing) and a double tap (like the diary).
 */
public class ClientTXCloudVideoView extends TXCloudVideoView {

    /** Taps on the video. */
    public interface TapListener {
        void onSingleTap();

        /**
         * The value returned becomes the detector's answer for the double tap; with no listener
         * set it is false.
         */
        boolean onDoubleTap2();
    }

    private TapListener listener;
    private final GestureDetector detector;

    public ClientTXCloudVideoView(Context context) {
        this(context, null);
    }

    public ClientTXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so the view counts as a touch target.
        setClickable(true);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the detector's result true, so the view receives
                // the rest of the gesture and taps can be timed.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener != null && listener.onDoubleTap2();
            }
        });
    }

    public void setListener(TapListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super handler runs only for events the detector did not consume.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** A tap as the user makes one, for the parts of the app that act for the user. */
    @Override
    public boolean performClick() {
        // super runs first, which invokes any OnClickListener, then the listener is called. true
        // is returned even when no listener is set.
        super.performClick();
        if (listener != null) {
            listener.onSingleTap();
        }
        return true;
    }
}
