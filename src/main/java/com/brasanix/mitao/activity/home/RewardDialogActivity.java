/*
 * Runs the prize wheel as its own activity and reports the outcome over EventBus. onCreate reads
 * the AwardData extra and, when it lists prizes, gives the wheel names and a placeholder picture
 * for each slot. A background thread then swaps in the downloaded pictures and asks the wheel to
 * redraw. One tap on start turns the wheel to the server's prize index, and the wheel's end
 * callback shows that prize and sets done. Whether done is set decides what finish posts.
 */
package com.brasanix.mitao.activity.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasanix.mitao.R;
import com.brasanix.mitao.entity.SignInMessage;
import com.brasanix.mitao.entity.home.AwardData;
import com.brasanix.mitao.views.RotatePan;
import com.fensato.www.lib.util.common.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The turntable of the seventh sign-in day, over SignInActivity: the prizes of "awardData" on the
 * wheel; "start" turns it to the prize the server drew and shows it. SignInActivity hears of it
 * through SignInMessage: 4 the draw is done, 2 it still waits (closed before turning).
 */
public class RewardDialogActivity extends Activity implements View.OnClickListener, RotatePan.AnimationEndListener {

    private AwardData awardData;
    private RotatePan rotatePan;
    private TextView startButton;
    private TextView resultText;
    /**
     * Set on the first start tap and never cleared, so the wheel can be turned only once per
     * activity.
     */
    private boolean turned;
    /**
     * Set only in onPanStopped; finish reads it to tell a completed draw from one that is still
     * waiting.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_dialog);
        awardData = (AwardData) getIntent().getSerializableExtra("awardData");
        rotatePan = (RotatePan) findViewById(R.id.rotatepan_reward);
        startButton = (TextView) findViewById(R.id.tv_reward_start);
        resultText = (TextView) findViewById(R.id.tv_reward_result);
        startButton.setOnClickListener(this);
        findViewById(R.id.tv_reward_close).setOnClickListener(this);
        rotatePan.setAnimationEndListener(this);
        // With no data or no prizes the start button stays disabled, so the start branch of
        // onClick, onPanStopped and the post in finish never touch awardData.
        if (awardData == null || awardData.getResult().isEmpty()) {
            startButton.setEnabled(false);
            resultText.setText(R.string.home_reward_none);
            return;
        }
        showPrizes();
    }

    /** The wheel gets every prize's name and, until its picture has loaded, the peach picture. */
    private void showPrizes() {
        // Final so the loader thread below can read it.
        final List<AwardData.result> prizes = awardData.getResult();
        String[] names = new String[prizes.size()];
        final List<Bitmap> pictures = new ArrayList<>();
        // One decoded bitmap fills every slot; the loader replaces the slots one by one.
        Bitmap placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.icon_meetao);
        for (int i = 0; i < prizes.size(); i++) {
            names[i] = prizes.get(i).getName();
            pictures.add(placeholder);
        }
        // The wheel receives this same list object, and the loader thread later calls pictures.set
        // on it, so the wheel's next draw shows the new pictures.
        rotatePan.setImages(pictures);
        rotatePan.setPanNum(prizes.size());
        rotatePan.setStr(names);
        // Glide's get() blocks, so the pictures load one after another on this thread. A prize
        // whose picture fails keeps the placeholder, and the loop goes on to the next.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < prizes.size(); i++) {
                    try {
                        // Asks for a bitmap 78 by 78 pixels.
                        Bitmap bitmap = Glide.with(getApplicationContext()).load(prizes.get(i).getImgUrl())
                                .asBitmap().into(78, 78).get();
                        if (bitmap != null) {
                            pictures.set(i, bitmap);
                        }
                    } catch (Exception e) {
                        Logger.debug("prize picture " + i + ": " + e);
                    }
                }
                // Called once, after every prize has been tried; postInvalidate is used because
                // this runs off the UI thread.
                rotatePan.postInvalidate();
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reward_start:
                if (!turned) {
                    turned = true;
                    startButton.setEnabled(false);
                    // The stop position comes from the server's prize index, not from a random
                    // choice on the device.
                    rotatePan.rotateToPan(awardData.getPrizeIndex());
                }
                break;
            case R.id.tv_reward_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPanStopped(int index) {
        // The server drew the prize; the wheel only shows it.
        AwardData.result prize = awardData.getResult().get(Math.max(0, Math.min(awardData.getPrizeIndex(),
                awardData.getResult().size() - 1)));
        resultText.setText(getString(R.string.home_reward_won, prize.getName()));
        done = true;
        EventBus.getDefault().post(new SignInMessage(4));
    }

    @Override
    public void finish() {
        // Posts 2 only when prizes existed and the wheel has not stopped, which covers closing
        // before the tap and closing while the wheel turns.
        if (!done && awardData != null && !awardData.getResult().isEmpty()) {
            EventBus.getDefault().post(new SignInMessage(2));
        }
        super.finish();
        // Called after super.finish with 0 and 0 so the activity closes with no exit animation.
        overridePendingTransition(0, 0);
    }
}
