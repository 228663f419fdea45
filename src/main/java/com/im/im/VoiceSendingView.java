/*
 * Inflates the recording layout into itself and pulses the microphone by fading its alpha from 1
 * to 0.3 and back, half a second each way, until stopped. The caller pairs start with stop around
 * the held talk button.
 */
package com.im.im;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.brasanix.mitao.R;

/** The "recording" sign over the chat while the talk button is held: a pulsing microphone. */
public class VoiceSendingView extends RelativeLayout {

    /**
     * One animation instance, configured once in the constructor, is reused by every start.
     */
    private final AlphaAnimation pulse = new AlphaAnimation(1f, 0.3f);

    public VoiceSendingView(Context context) {
        this(context, null);
    }

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.im_voice_sending, this);
        pulse.setDuration(500);
        pulse.setRepeatCount(Animation.INFINITE);
        // REVERSE with INFINITE fades out and then back in, rather than jumping back to full
        // opacity each cycle.
        pulse.setRepeatMode(Animation.REVERSE);
    }

    public void start() {
        findViewById(R.id.voice_mic).startAnimation(pulse);
    }

    public void stop() {
        findViewById(R.id.voice_mic).clearAnimation();
    }
}
