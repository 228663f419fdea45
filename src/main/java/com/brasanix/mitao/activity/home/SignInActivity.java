/*
 * Shows the user's sign-in progress and drives the daily sign-in and the lucky draw.
 * loadSignInInfo fetches the status; it fills the peach count, the day counter and a horizontal
 * list of per-day rewards, then sets the sign button's text and enabled state from the day within
 * a seven-day cycle. The button's text then decides what a tap does. It either signs in through
 * signIn, which reloads the status, or opens RewardDialogActivity with draw data that requestAward
 * fetched and whose images a background thread preloads. The push-reminder switch and EventBus
 * messages from other screens update the same button and state.
 */
package com.brasanix.mitao.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.home.SignInAdapter;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.SignInMessage;
import com.brasanix.mitao.entity.home.AwardData;
import com.brasanix.mitao.entity.home.SigninData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignInActivity extends JGActivityBase implements View.OnClickListener {
    private TextView taoNumView, daysView, signButton;
    private ImageButton noticeButton;
    private ImageView topImage;
    private RecyclerView recyclerView;
    private TextView[] dayTextViews;
    private ImageView[] dayImageViews;

    /**
     * Day within the current seven-day cycle, set to dayNumber % 7 on each status load.
     */
    public int dayIndex;
    private SignInAdapter adapter;
    /**
     * Reward entries shared with the adapter. They are cleared and refilled in place so the
     * adapter sees the new data.
     */
    private List<SigninData.result> results;
    /**
     * A value of 0 shows the switch_on image; any other value shows switch_off.
     */
    private int pushNotify = 0;//是否开启提醒
    /**
     * Stays null until requestAward succeeds; while it is null, a draw tap does nothing.
     */
    private AwardData awardData;
    /**
     * Created together with awardData in requestAward's success path, so it is non-null whenever
     * awardData is.
     */
    private Thread drawThread;

    private ImageView seventhDayImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_signin);
        addFinishBackButton();
        showTitle("签到抽奖");
        // Cleared each time the screen opens. While false, a status load also loads the top
        // banner. signIn sets it to true, so the reload after signing skips the banner.
        PrefsHelper.putBoolean(this, "is_dosigin", false);
        // If view or data setup throws, the exception is swallowed and the EventBus registration
        // below is skipped.
        try {
            initView();
            initData();
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initView() {
        taoNumView = (TextView) findViewById(R.id.tv_signin_taonum);
        daysView = (TextView) findViewById(R.id.tv_signin_daysvales);
        noticeButton = (ImageButton) findViewById(R.id.img_signin_notice);
        noticeButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_signin);
        dayTextViews = new TextView[]{
                (TextView) findViewById(R.id.tv_signin_one),
                (TextView) findViewById(R.id.tv_signin_two),
                (TextView) findViewById(R.id.tv_signin_three),
                (TextView) findViewById(R.id.tv_signin_four),
                (TextView) findViewById(R.id.tv_signin_five),
                (TextView) findViewById(R.id.tv_signin_six)
        };
        dayImageViews = new ImageView[]{
                (ImageView) findViewById(R.id.img_signin_one),
                (ImageView) findViewById(R.id.img_signin_two),
                (ImageView) findViewById(R.id.img_signin_three),
                (ImageView) findViewById(R.id.img_signin_four),
                (ImageView) findViewById(R.id.img_signin_five),
                (ImageView) findViewById(R.id.img_signin_six),
        };
        seventhDayImage = (ImageView) findViewById(R.id.img_signin_seven);
        signButton = (TextView) findViewById(R.id.tv_signin_type);
        signButton.setOnClickListener(this);
        topImage = (ImageView) findViewById(R.id.img_signin_top);
        findViewById(R.id.layout_signin_recordaward).setOnClickListener(this);
        findViewById(R.id.layout_signin_taodetails).setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // Horizontal list with nested scrolling turned off, so it does not take part in nested
        // scrolling with the page around it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        results = new ArrayList<>();
        adapter = new SignInAdapter(this, results);
        recyclerView.setAdapter(adapter);
        loadSignInInfo();
    }

    /**
     * On success, the banner, counters, reminder icon and reward list are refreshed before the
     * button is set. Any exception inside is ignored, and the screen stays as far as the refresh
     * got.
     */
    public void loadSignInInfo() {
        new ApiRequest<SigninData>("api/sign/querySignByUserId", this, new Class[]{
                SigninData.class}) {
            @Override
            public void onSuccess(SigninData result) {
                try {
                    if (!PrefsHelper.getBoolean(SignInActivity.this, "is_dosigin") && result.getSignBanner().size() > 0) {
                        Glide.with(SignInActivity.this)
                                .load(result.getSignBanner().get(0).getImageUrl())
                                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.banner_loading).error(R.drawable.banner_loading).into(topImage);
                    }
                    setTaoNum(result.getTaoNum());
                    setDayNumber(result.getDayNumber());
                    pushNotify = result.getIsPushNotify();
                    updatePushIcon();
                    results.clear();
                    results.addAll(result.getResult());
                    adapter.notifyDataSetChanged();
                    // For example, 13 days gives 6, the last day before a draw; 14 gives 0, a
                    // completed cycle; 10 gives 3, and the text shows the reward at position 3.
                    dayIndex = result.getDayNumber() % 7;
                    Logger.debug("num===" + dayIndex);

                    // Signed in today: the button is disabled unless a draw is pending. At index 0
                    // with a turntable available, it fetches draw data and re-enables the button
                    // with the draw text, which onClick treats as a draw. At index 0 without a
                    // turntable, it shows the first entry's reward.
                    if (result.getSign().equals("1")) {//已签到
                        signButton.setFocusable(false);
                        signButton.setClickable(false);
                        if (dayIndex == 6) {
                            signButton.setText("已签到,明日可抽奖");
                        } else if (dayIndex == 0) {
                            if (result.isTurntable()) {
                                requestAward();
                                signButton.setText("已签到,未抽奖");
                                signButton.setFocusable(true);
                                signButton.setClickable(true);
                            } else {
                                signButton.setText("已签到，明日可得" + results.get(0).getReward() + "蜜桃");
                            }
                        } else {
                            signButton.setText("已签到，明日可得" + results.get(dayIndex).getReward() + "蜜桃");
                        }
                    } else {
                        // Not yet signed in: onClick matches this exact text to call signIn.
                        signButton.setText("签 到");
                        signButton.setFocusable(true);
                        signButton.setClickable(true);
                    }
                } catch (Exception e) {
                }
            }
        }.execute();
    }

    /**
     * onClick disables the button before this call. On success, is_dosigin is set and the status
     * is reloaded, which sets the button again. An exception or request error re-enables the
     * button so the user can retry.
     */
    public void signIn() {
        new ApiRequest<ReturnData>("api/sign/UserSign", this, new Class[]{
                ReturnData.class}) {
            @Override
            public void onSuccess(ReturnData result) {
                try {
                    PrefsHelper.putBoolean(SignInActivity.this, "is_dosigin", true);
                    loadSignInInfo();
                    Logger.debug("result" + result);
                } catch (Exception e) {
                }
            }

            @Override
            public void onException(Exception ex) {
                super.onException(ex);
                signButton.setFocusable(true);
                signButton.setClickable(true);
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                signButton.setFocusable(true);
                signButton.setClickable(true);
            }
        }.execute();
    }

    public void updatePushIcon() {
        if (pushNotify == 0) {
            noticeButton.setImageResource(R.drawable.switch_on);
        } else {
            noticeButton.setImageResource(R.drawable.switch_off);
        }
    }

    /**
     * Fetches the draw data and starts preloading its prize images. Without a success, awardData
     * stays null and draw taps do nothing.
     */
    public void requestAward() {
        new ApiRequest<AwardData>("api/sign/turntableDraw", this, new Class[]{
                AwardData.class}) {
            @Override
            public void onSuccess(AwardData result) {
                awardData = result;
                preloadAwardImages();
            }
        }.execute();
    }

    /**
     * Loads each prize image as a 78 by 78 bitmap on a separate thread, because Glide's
     * into(width, height).get() blocks until the image is ready. The bitmaps are only logged here.
     * Any exception, including an interrupt sent from onClick, ends the loop and is logged.
     */
    private void preloadAwardImages() {
        drawThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < awardData.getResult().size(); i++) {
                        String url = awardData.getResult().get(i).getImgUrl();
                        Bitmap bitmap = Glide.with(SignInActivity.this).load(url)
                                .asBitmap()
                                .override(78, 78)
                                .into(78, 78).get();
                        Logger.debug("bitmap==" + bitmap + "  ==SignInActivity");
                    }

                } catch (Exception e) {
                    Logger.debug(e.toString());
                }
            }
        });
        drawThread.start();
    }

    /**
     * Flips the local flag first and sends the new value. The icon is redrawn only on success. The
     * switch, which onClick disabled, is re-enabled in every callback.
     */
    public void togglePushNotify() {
        pushNotify = pushNotify == 0 ? 1 : 0;
        ApiRequest<AwardData> req = new ApiRequest<AwardData>("api/personal/setSignPushMessage.json", this, new Class[]{AwardData.class}) {
            @Override
            public void onSuccess(AwardData result) {
                noticeButton.setClickable(true);
                noticeButton.setFocusable(true);
                updatePushIcon();
            }

            @Override
            public void onException(Exception ex) {
                super.onException(ex);
                noticeButton.setClickable(true);
                noticeButton.setFocusable(true);
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                noticeButton.setClickable(true);
                noticeButton.setFocusable(true);
            }
        };
        req.addParam("isPushNotify", pushNotify);
        req.execute();
    }

    /**
     * Styles every character but the last in pink and the unit at the end in the small normal
     * style. For example, 5 gives '5 个' with length 3: span 0 to 2 covers '5 ' and span 2 to 3
     * covers '个'.
     */
    public void setTaoNum(int tao) {
        String drawText = tao + " 个";
        SpannableString ss = new SpannableString(drawText);
        int total = ss.length();
        ss.setSpan(new TextAppearanceSpan(this, R.style.pinkText17),
                0, total - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(this, R.style.normalText12),
                total - 1, total, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //写入文本
        taoNumView.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * The last three characters, '/28', use the normal style. For example, 3 gives '3/28' with
     * length 4: '3' is pink and '/28' is normal.
     */
    public void setDayNumber(int days) {
        String drawText = days + "/28";
        SpannableString ss = new SpannableString(drawText);
        int total = ss.length();
        ss.setSpan(new TextAppearanceSpan(this, R.style.pinkText17),
                0, total - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(this, R.style.normalText15),
                total - 3, total, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //写入文本
        daysView.setText(ss, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_signin_notice:
                // Stays disabled until togglePushNotify's request ends, so taps cannot stack
                // requests.
                noticeButton.setClickable(false);
                noticeButton.setFocusable(false);
                togglePushNotify();
                break;
            case R.id.tv_signin_type:
                Logger.debug("num===" + dayIndex);

                // The action is chosen by the button's current text, so this literal must match
                // the text set in loadSignInInfo exactly. Any other enabled text means "go to
                // draw".
                if (signButton.getText().toString().equals("签 到")) {
                    // Disabled before the request so repeated taps cannot send it twice; signIn
                    // re-enables it on failure.
                    signButton.setFocusable(false);
                    signButton.setClickable(false);
                    signIn();
                } else {//去抽奖 非签到即为抽奖
                    if (awardData != null) {//it already request
                        // A preload that is still running is interrupted before the draw screen
                        // opens, which stops its blocking loads.
                        if (drawThread.isAlive()) {
                            drawThread.interrupt();
                        }
                        Intent intent = new Intent(SignInActivity.this, RewardDialogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("awardData", awardData);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Zero animations, so the draw activity appears without a transition.
                        overridePendingTransition(0, 0);
                    }
                }
                break;
            case R.id.layout_signin_recordaward://记录
                ActivityNavigator.navigate(SignInActivity.this, RecordAwardActivity.class, false, true);
                break;
            case R.id.layout_signin_taodetails://蜜桃明细
                ActivityNavigator.navigate(SignInActivity.this, TaoDetailsActivity.class, false, true);
                break;
        }
    }

    /**
     * Delivered on the main thread, so the button can be changed directly. Statuses 1 and 4 mark
     * today as signed and show the first entry's reward with the button disabled; status 1 does so
     * only when its payload is present. Status 2 enables the draw text, and status 3 reloads the
     * status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignInMessage(SignInMessage message) {
        switch (message.getStatus()) {
            case 1://签到成功
                ReturnData returnData = message.getReturnData();
                if (returnData != null) {
                    Map map = (Map) JSON.parse(returnData.getResult().toString());
                    signButton.setText("已签到，明日可得" + results.get(0).getReward() + "蜜桃");
                    signButton.setFocusable(false);
                    signButton.setClickable(false);
                }
                break;
            case 2://去抽奖
                signButton.setText("已签到,未抽奖");
                signButton.setFocusable(true);
                signButton.setClickable(true);
                break;
            case 3:
                loadSignInInfo();
                break;
            case 4:
                signButton.setText("已签到，明天可得" + results.get(0).getReward() + "蜜桃");
                signButton.setFocusable(false);
                signButton.setClickable(false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
