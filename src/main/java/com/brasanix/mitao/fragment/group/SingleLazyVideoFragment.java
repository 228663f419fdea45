/*
 * Plays the video of one diary note inside a lazily loaded page and surrounds it with comment,
 * like and reward actions. On the first lazyLoad the views are bound, the note is read from the
 * arguments, and bindNoteData sizes the video, blurs the cover, builds the TXLivePlayer and starts
 * playback, possibly after a mobile-data prompt; later visible passes only regain audio focus and
 * restart play, and onInvisible stops it. onPlayEvent drives the seek bar, time labels and
 * buffered bar, single taps show the controls for three seconds, and double taps send a like.
 * Reward taps add up in pendingReward and go out through submitReward, debounced by the handler.
 * Like and reward results are passed to the hosting SingleDiaryDetailsActivity.
 */
package com.brasanix.mitao.fragment.group;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.custom.CustomDialog;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.ShareUrlActivity;
import com.brasanix.mitao.activity.group.SingleDiaryDetailsActivity;
import com.brasanix.mitao.activity.group.SubmitCommentActivity;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.eventbus.UserEventMessage;
import com.brasanix.mitao.entity.eventbus.VideoMessage;
import com.brasanix.mitao.entity.group.DiaryDetailsData;
import com.brasanix.mitao.entity.group.VideoModel;
import com.brasanix.mitao.fragment.LazyLoadFragment;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.CountDownHelper;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.helper.SoftKeyboardHelper;
import com.brasanix.mitao.utils.listener.OnCountdownListener;
import com.brasanix.mitao.utils.listener.OnSwipeListener;
import com.brasanix.mitao.views.ClientTXCloudVideoView;
import com.brasanix.mitao.views.PeriscopeLayout;
import com.brasanix.mitao.views.TaoNumberDialog;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;

import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 日记详情中的视频播放fragment
 */

public class SingleLazyVideoFragment extends LazyLoadFragment implements View.OnClickListener, ITXLivePlayListener {

    private ClientTXCloudVideoView videoView;//video播放视图
    private LinearLayout controlLayout;//播放控制区域布局
    private ImageView playButton;//播放按钮
    private TextView diaryContentText;//日记文字内容
    private TextView commentNumText;//评论数
    private TextView playTimeText;//播放时间
    private TextView totalTimeText;//总时长
    private SeekBar seekBar;
    private RelativeLayout commentLayout;

    private TextView monthText;
    private TextView dayText;

    private RelativeLayout thumbLayout;
    private ImageView thumbImage;

    private ImageView blurBackground;

    private ProgressBar loadingBar;

    private TXLivePlayer txLivePlayer;
    private TXLivePlayConfig playConfig;

    private TaoNumberDialog actionSheet;
    private CountDownHelper hideTimer;

    private String playUrl;
    private String coverUrl;

    /**
     * The note shown by this page, read from the "bean" argument put in by newInstance; most
     * request parameters and the comment and like targets come from it.
     */
    private DiaryDetailsData.ResultBean.NoteListBean note;

    private PeriscopeLayout periscopeLayout;
    /**
     * Rewards the user still owns, as loaded by checkLazyLoad and replaced by the server's
     * remaining count after each submitReward; the reward dialog and the tap counter are limited
     * by it.
     */
    private int rewardCount;
    private TextView rewardText;
    private RelativeLayout rewardLayout;

    private PopupWindow commentPopup;
    private TextView sendText;
    private EditText commentEdit;
    private View popBg;

    /**
     * Set when SubmitCommentActivity is opened, so that onPause leaves the player running;
     * onResume and a status 1 VideoMessage clear it again.
     */
    private boolean commentOpened;
    private AudioManager audioManager;
    private AudioFocusListener audioFocusListener;

    private float screenWidth;
    private float screenHeight;

    private String authorId;
    private String noteId;
    private String themeId;

    InputMethodManager inputMethodManager;

    private SoftKeyboardHelper keyboardHelper;
    /**
     * Guards against sending a second like while one is in flight; it is set by a double tap and
     * cleared in every callback of the request built in updateLike.
     */
    private boolean likeInProgress = false;
    /**
     * Set by startPlay and never cleared, so a tap on the video starts playback only when no start
     * has been tried yet.
     */
    private boolean playStarted = false;


    /**
     * Layout inflated by LazyLoadFragment; every findView call below looks up an id in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vedio_layout;
    }

    @Override
    protected void lazyLoad() {

        // isDataLoaded comes from LazyLoadFragment; when it is set, the views and player already
        // exist, so this branch only regains audio focus and restarts the playback that
        // onInvisible stopped.
        if (isDataLoaded) {
            if (audioManager != null) {
                // Transient focus asks other audio to pause while this video plays; the same
                // listener instance must be passed later to abandonAudioFocus.
                int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    Logger.debug("liukai", "requestAudioFocus successfully.");
                } else {
                    Logger.debug("liukai", "requestAudioFocus failed.");
                }
            }
            // When debugMode is set, for example after the user agreed once to play over mobile
            // data, playback starts straight away; otherwise the connection type is checked first.
            if (txLivePlayer != null) {
                if (JGBaseApplication.debugMode) {
                    startPlay();
                } else {
                    checkNetworkAndPlay(getContext());
                }
            }
        } else {

            // First visible pass: the note must be read before bindNoteData, which uses it for
            // every label and for the video URL.
            note = (DiaryDetailsData.ResultBean.NoteListBean) getArguments().get("bean");

            periscopeLayout = (PeriscopeLayout) findView(R.id.periscope_reward);
            rewardText = (TextView) findView(R.id.tv_reward_mitao);
            rewardLayout = (RelativeLayout) findView(R.id.reward_mitao_layout);

            rewardLayout.setOnClickListener(this);

            blurBackground = (ImageView) findView(R.id.iv_vague_bg);

            videoView = (ClientTXCloudVideoView) findView(R.id.diary_video);
            loadingBar = (ProgressBar) findView(R.id.seekbar_loading);
            controlLayout = (LinearLayout) findView(R.id.video_play_pro_layout);
            playButton = (ImageView) findView(R.id.iv_play);
            playTimeText = (TextView) findView(R.id.tv_play_time);
            totalTimeText = (TextView) findView(R.id.tv_all_time);
            seekBar = (SeekBar) findView(R.id.seekbar);

            playButton.setOnClickListener(this);

            diaryContentText = (TextView) findView(R.id.tv_diary_content);
            commentLayout = (RelativeLayout) findView(R.id.comment_layout);

            monthText = (TextView) findView(R.id.tv_diary_month);
            dayText = (TextView) findView(R.id.tv_diary_day);

            commentNumText = (TextView) findView(R.id.tv_comment_num);
            commentNumText.setOnClickListener(this);
            popBg = findView(R.id.pop_bg);


            // The keyboard helper watches the comment bar; keyboardListener shows or dismisses the
            // comment popup when the soft keyboard appears or goes away.
            keyboardHelper = new SoftKeyboardHelper(findView(R.id.comment_layout));
            keyboardHelper.addListener(keyboardListener);
            commentLayout.setOnClickListener(this);
            findView(R.id.et_comment).setOnClickListener(this);
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);


            thumbLayout = (RelativeLayout) findView(R.id.thumb_layout);
            thumbImage = (ImageView) findView(R.id.iv_thumb);

            // A single tap starts playback if no start was tried yet and toggles the controls
            // without touching the comment bar; a double tap likes the note.
            videoView.setListener(new ClientTXCloudVideoView.TapListener() {
                @Override
                public void onSingleTap() {
                    if (!playStarted){
                        if (JGBaseApplication.debugMode){
                            startPlay();
                        }else{
                            checkNetworkAndPlay(getContext());
                        }
                    }
                    switchController(false);
                }

                @Override
                public boolean onDoubleTap2() {
                    // A guest is sent to the login screen and the tap is reported as not handled.
                    if (!SharedPrefs.getBoolean2(getContext(), "isLogin")) {
                        AppUtils.openLoginSplash(getActivity());
                        return false;
                    } else {
                        // The scale animation runs on every logged-in double tap, but a like
                        // request is sent only when the note is not yet liked and no request is
                        // pending; true is returned only in that case.
                        AppUtils.showWithScaleAnimation(thumbImage);
                        if (note.getIslike() != 1 && !likeInProgress) {
                            likeInProgress = true;
                            Logger.info("LIUKAI", "CLILC");
                            updateLike(1);
                            return true;
                        }
                    }
                    return false;
                }
            });
            // The check keeps a second lazyLoad pass from registering twice; the matching
            // unregister is in onDestroy.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioFocusListener = new AudioFocusListener();
            // bindNoteData needs audioManager and audioFocusListener, as it requests focus itself,
            // so they are created just before it.
            bindNoteData();
        }
    }


    /**
     * A status 1 message pauses a playing video and clears commentOpened; other statuses are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(VideoMessage event) {
        switch (event.getStatus()) {
            case 1:
                if (txLivePlayer != null && txLivePlayer.isPlaying()) {
                    txLivePlayer.pause();
                    if (commentOpened) {
                        commentOpened = false;
                    }
                }
                break;
        }
    }

    /**
     * The player is resumed on every resume, and the comment flag is cleared because the comment
     * screen that set it has closed by now.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("liukai", "onResume");
        if (txLivePlayer != null) {
            txLivePlayer.resume();
        }
        if (commentOpened){
            commentOpened = false;
        }
    }

    /**
     * While SubmitCommentActivity is in front, commentOpened is set, so the video keeps playing
     * behind it.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("liukai", "onPause");
        if (txLivePlayer != null && !commentOpened) {
            txLivePlayer.pause();
        }
    }

    /**
     * Wi-Fi plays at once, any other active network asks the user first, and no active network
     * shows a notice; if the connectivity service is missing, nothing happens.
     */
    public void checkNetworkAndPlay(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectMgr != null) {
            NetworkInfo mobNetInfo = connectMgr.getActiveNetworkInfo();
            if (mobNetInfo != null) {
                if (mobNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                    showPlayConfirm("当前使用的是数据流量,是否继续播放", true);
                } else {
                    startPlay();
                }
            } else {
                showPlayConfirm("亲，当前没有网络哦！", false);
            }

        }
    }

    /**
     * The positive button starts playback only when yes is set, and then sets debugMode so that
     * later starts skip the prompt; for the no-network notice both buttons just close the dialog.
     */
    public void showPlayConfirm(String text, final boolean yes) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(getContext());
        builder.setMessage(text);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (yes) {
                    startPlay();
                    JGBaseApplication.debugMode = true;
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Fills the labels, parses the media JSON into VideoModel for the play and cover URLs, sizes
     * the video, loads the blurred cover, wires the seek bar, creates the player, loads the reward
     * count, gets audio focus and starts playback, in that order.
     */
    private void bindNoteData() {

        dayText.setText(note.getNoteDay());
        monthText.setText(note.getNoteMonth());
        commentNumText.setText(note.getCommentCount() + "");
        diaryContentText.setText(note.getContent()+"");
        String media = note.getMedia();
        // The media field is a JSON string; playUrl and coverUrl are both taken from it.
        VideoModel videoModel = JSON.parseObject(media, VideoModel.class);
        playUrl = videoModel.getPlayUrl();
        coverUrl = videoModel.getVideoImage();

        themeId = note.getId() + "";
        noteId = note.getId() + "";
        authorId = note.getUserId();

        // Width and height come as decimal strings and are cut to ints, so "720.0" becomes 720.
        int imageWidth = (int) Float.parseFloat(note.getWidthImg());
        int imageHeight = (int) Float.parseFloat(note.getHeightImg());

        screenWidth = AppUtils.getScreenWidth(getContext());
        screenHeight = AppUtils.getScreenHeight(getContext());
        // With no usable size the view is 40 percent of the screen height, e.g. 768 px on a 1920
        // px screen.
        int defaultHeight = (int) (screenHeight * .4);
        int horizontalHeight = 0;
        if (imageWidth == 0 || imageHeight == 0) {
            defaultHeight = (int) (screenHeight * .4);
        } else {
            // Height follows the video's aspect at full screen width, capped at the screen height.
            // Example on 1080 x 1920: a 1280 x 720 video gives rate 0.5625 and height 607; a 720 x
            // 1280 video gives 1080 x 1.778 = 1920, which is not above the screen height, so 1920.
            float rate = imageHeight / (float) imageWidth;
            if ((int) (screenWidth * rate) > screenHeight) {
                defaultHeight = (int) screenHeight;
            } else {
                defaultHeight = (int) (screenWidth * rate);
            }
            horizontalHeight = defaultHeight;
            if (defaultHeight > screenHeight) {
                defaultHeight = (int) screenHeight;
            }
        }

        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.height = defaultHeight;
        Logger.debug("defaultheight" + defaultHeight);
        Logger.debug("firstheight" + horizontalHeight);
        Logger.debug("screenHeight" + screenHeight);
        Logger.debug("screenWidth" + screenWidth);
        videoView.setLayoutParams(params);

        // The cover is blurred into the full background with BlurTransformation, radius 23 and
        // sampling 4, and a transparent colour stands in while loading or on error.
        Glide.with(getActivity()).load(coverUrl)
                .placeholder(R.color.color_00000000)
                .error(R.color.color_00000000)
                .crossFade(1000)
                .bitmapTransform(new BlurTransformation(getActivity(), 23, 4)).into(blurBackground);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in seconds here, as onPlayEvent sets the max and progress in
                // seconds. Example: progress 125 shows 02:05.
                int posSecond = (progress);
                // Minutes and seconds only: hours are dropped, so 3725 seconds shows 02:05.
                String timeText = String.format(Locale.CHINA, "%02d:%02d",
                        posSecond % 3600 / 60, (posSecond % 60));
                playTimeText.setText(timeText);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens only when the user lets go of the thumb, in seconds to match
                // the max set in onPlayEvent.
                txLivePlayer.seek(seekBar.getProgress());
            }
        });
        // The player must exist before startPlay runs at the end of this method, and before any
        // seek-bar release.
        initPlayer();

        // Guests see 0 rewards and no request is sent.
        if (SharedPrefs.getBoolean2(getActivity(), "isLogin")) {
            checkLazyLoad();
        } else {
            rewardText.setText("0");
        }

        // The reward button is hidden only when the logged-in user wrote the note; with no stored
        // user id it stays visible.
        if (TextUtils.isEmpty(SharedPrefs.getString2(getContext(), "userID")) || !note.getUserId().equals(SharedPrefs.getString2(getContext(), "userID"))) {
            rewardLayout.setVisibility(View.VISIBLE);
        } else {
            rewardLayout.setVisibility(View.GONE);
        }

        int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Logger.debug("liukai", "requestAudioFocus successfully.");
        } else {
            Logger.debug("liukai", "requestAudioFocus failed.");
        }
        if (JGBaseApplication.debugMode){
            startPlay();
        }else{
            checkNetworkAndPlay(getContext());
        }

    }

    /**
     * Toggles the playback controls against the diary text. When showing them, a 3 second timer
     * with 100 ms ticks hides them again; hiding by hand cancels that timer. The comment bar is
     * switched along only when toggleCommentLayout is true.
     */
    private void switchController(final boolean toggleCommentLayout) {
        if (controlLayout.getVisibility() == View.VISIBLE) {
            controlLayout.setVisibility(View.GONE);
            if (hideTimer != null) {
                hideTimer.cancel();
            }
            diaryContentText.setVisibility(View.VISIBLE);
            if (toggleCommentLayout) {
                commentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            controlLayout.setVisibility(View.VISIBLE);
            diaryContentText.setVisibility(View.GONE);
            if (toggleCommentLayout) {
                commentLayout.setVisibility(View.GONE);
            }
            // A new timer is made on each show; the old one was cancelled when the controls were
            // last hidden by hand, or has already finished.
            hideTimer = new CountDownHelper(3000, 100);
            hideTimer.setListener(new OnCountdownListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    controlLayout.setVisibility(View.GONE);
                    diaryContentText.setVisibility(View.VISIBLE);
                    if (toggleCommentLayout) {
                        commentLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            hideTimer.start();
        }
    }

    /**
     * Furthest progress reported so far, in seconds; the buffered bar shows this, so it never
     * moves back after a seek.
     */
    private int maxProgress = 0;
    /**
     * Cleared once progress reaches the duration, after which the buffered bar stays full.
     */
    private boolean progressTracking=true;
    private void startPlay() {

        // The flag is set before the call, so a failed start still counts as tried.
        playStarted=true;
        int playResult = txLivePlayer.startPlay(playUrl, 3);
        // A nonzero result means the player did not start; the view is paused and the player
        // stopped with its last frame cleared.
        if (playResult != 0) {
            videoView.onPause();
            stopPlayer(true);
        }
    }


    /**
     * Loads how many rewards the user owns from the "fruitTotal" field into rewardCount and the
     * reward label.
     */
    public void checkLazyLoad() {
        new ApiRequest<ReturnData>("api/group/twoGetMeetaoCount.json", getActivity(), new Class[]{ReturnData.class}) {
            @Override
            public void onSuccess(ReturnData returnData) {
                String result = returnData.getResult();
                Logger.info("jg", result);
                JSONObject obj = (JSONObject) JSON.parse(result);
                try {
                    rewardCount = Integer.parseInt(obj.getString("fruitTotal"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rewardText.setText(rewardCount + "");
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                // When the server says the account was signed in on another device, the login
                // screen is opened.
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")){
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        }.execute();
    }

    /**
     * Keeps the video view, so playback can start on it again; the view is torn down in
     * onDestroy.
     */
    private void stopPlayer(boolean clearLastFrame) {
        // txLivePlayer is null until initPlayer succeeds, and onDestroy calls this regardless.
        if (txLivePlayer != null) {
            txLivePlayer.stopPlay(clearLastFrame);
        }
    }


    /**
     * Hardware decoding, full-fill rendering and a cache that adjusts itself between 1 and 5
     * seconds; the fragment itself receives play events through onPlayEvent and onNetStatus.
     */
    private void initPlayer() {
        try {
            txLivePlayer = new TXLivePlayer(getContext());
            txLivePlayer.enableHardwareDecode(true);
            txLivePlayer.setPlayerView(videoView);
            txLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
            playConfig = new TXLivePlayConfig();
            txLivePlayer.setPlayListener(this);
            playConfig.setAutoAdjustCacheTime(true); // 自动调整
            playConfig.setMinAutoAdjustCacheTime(1.0f);  // 自动调整最小缓存时间
            playConfig.setMaxAutoAdjustCacheTime(5.0f);  // 自动调整最大缓存时间
            txLivePlayer.setConfig(playConfig);
        } catch (Exception e) {

        }
    }


    /**
     * The note is stored as a Serializable under "bean", the key lazyLoad reads on its first pass.
     */
    public static Fragment newInstance(DiaryDetailsData.ResultBean.NoteListBean note) {
        SingleLazyVideoFragment fragment = new SingleLazyVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", note);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Guests go to login; with no rewards left, a dialog offers the task page in
            // ShareUrlActivity; otherwise the reward picker opens.
            case R.id.reward_mitao_layout:
                if (!SharedPrefs.getBoolean2(getContext(), "isLogin")) {
                    AppUtils.openLoginSplash(getActivity());
                } else {
                    if (rewardCount <= 0) {
                        AppUtils.showFetchDialog(getActivity(), "蜜桃不足，无法打赏", new OnSwipeListener() {
                            @Override
                            public void onStart() {
                                // Both URLs get the user parameters; the task page also gets
                                // "&mine=1&isCode=1" appended after them.
                                String url = ShareDialogs.appendUserParamsNoSeparator(H5Urls.dropTaskUrl, JGBaseApplication.getInstance()) + "&mine=1&isCode=1";
                                String shareUrl = ShareDialogs.appendUserParamsNoSeparator(H5Urls.welfareCultivateShareUrl, JGBaseApplication.getInstance());
                                ActivityNavigator.startActivityWithExtras(getActivity(), ShareUrlActivity.class, false, true,
                                        "url", url,
                                        "shareUrl", shareUrl);
                                // The status bar is hidden again both when the task page is opened
                                // and when the dialog ends.
                                ImmersionBar.with(getActivity()).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
                            }

                            @Override
                            public void onStop() {
                                ImmersionBar.with(getActivity()).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();

                            }
                        });
                        return;
                    } else {
                        showRewardDialog();
                    }
                }
                break;
            case R.id.tv_next:
                // Stores is_show_reward as false and closes the picker without sending anything.
                SharedPrefs.putBoolean(getContext(), "is_show_reward", false);
                if (actionSheet != null) {
                    actionSheet.dismiss();
                    ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();

                }
                break;
            case R.id.tv_sure:
                if (actionSheet != null) {
                    actionSheet.dismiss();
                    ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();

                }
                // Each tap adds one reward, up to rewardCount, and shows the remainder at once;
                // message 99 is re-sent with an 800 ms delay on each tap, so only the last tap of
                // a quick run leads to submitReward. Example: 10 owned and 3 quick taps show 7 and
                // send 3 in one request.
                periscopeLayout.playRewardAnimation();
                if (pendingReward < rewardCount) {
                    pendingReward++;
                } else {
                    pendingReward = rewardCount;
                }
                rewardText.setText(rewardCount - pendingReward + "");
                handler.removeMessages(99);
                handler.sendEmptyMessageDelayed(99, 800);
                break;
            case R.id.iv_play:
                // Pauses or resumes by the player's current state and switches the icon to the
                // action the next tap will take.
                if (txLivePlayer.isPlaying()) {
                    txLivePlayer.pause();
                    playButton.setImageResource(R.drawable.ic_play_start);
                } else {
                    txLivePlayer.resume();
                    playButton.setImageResource(R.drawable.ic_play_pause);
                }

                break;
            case R.id.diary_video:
                // Unlike a tap through the view's listener, this path skips the network check and
                // also toggles the comment bar.
                if (!playStarted){
                    startPlay();
                }
                switchController(true);
                break;
            case R.id.tv_comment_num:
                if (!SharedPrefs.getBoolean2(getContext(), "isLogin")) {
                    AppUtils.openLoginSplash(getActivity());
                    return;
                }

                Intent intent = new Intent(getActivity(), SubmitCommentActivity.class);
                intent.putExtra("noteId", String.valueOf(note.getId()));
                intent.putExtra("authorId", note.getUserId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                // Keeps onPause from pausing the video while the comment screen is open.
                commentOpened = true;
                break;
            case R.id.et_comment:
            case R.id.comment_layout:
                if (!SharedPrefs.getBoolean2(getContext(), "isLogin")) {
                    AppUtils.openLoginSplash(getActivity());
                    return;
                }
                // Both the hint field and the bar open the same popup; the arguments are not read
                // by showCommentPopup.
                showCommentPopup(1,1);
                break;

        }

    }


    /**
     * Runs on the main thread, as it sets a TextView. Status 9 updates the comment count only for
     * this note.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEventMessage(UserEventMessage event) {
        switch (event.getStatus()) {
            case 9:
                // The event carries the note id as a string, so it is compared with the note id
                // turned to text.
                if (event.getId().equals(String.valueOf(note.getId()))) {
                    String num = event.getNum();
                    commentNumText.setText(num);
                }
                break;
        }
    }

    /**
     * Posts the popup's text as a comment on this note; themeId, noteId and authorId were set in
     * bindNoteData, and the sender name and image come from stored prefs.
     */
    private void sendComment(int type, String referenceId, String referenceUserId) {
        ApiRequest<ReturnTrueData> trueDataApiRequest = new ApiRequest<ReturnTrueData>("api/comment/commentInsert", getContext(), new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData returnTrueData) {
                if (returnTrueData.isResult()) {
                    // On success the keyboard is hidden, which through keyboardListener also
                    // dismisses the popup, and the shown count grows by one, e.g. "12" becomes 13.
                    inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                    commentEdit.getText().clear();
                    int count = Integer.parseInt(commentNumText.getText().toString()) + 1;
                    commentNumText.setText(count + "");
                }
            }
        };
        trueDataApiRequest.addParam("content", commentEdit.getText().toString());
        trueDataApiRequest.addParam("referenceUserId", referenceUserId);
        trueDataApiRequest.addParam("themeId", themeId);
        trueDataApiRequest.addParam("referenceId", referenceId);
        trueDataApiRequest.addParam("type", 0);
        trueDataApiRequest.addParam("authorId", PrefsHelper.getString(getContext(), "userID"));
        trueDataApiRequest.addParam("themeType", "note");
        trueDataApiRequest.addParam("senderName", PrefsHelper.getString(getContext(), "user_nickname"));
        trueDataApiRequest.addParam("senderHeadImgUrl", PrefsHelper.getString(getContext(), "user_headimage"));

        trueDataApiRequest.execute();
    }

    @SuppressLint("WrongConstant")
    private void showCommentPopup(int type, int flag) {
        if (commentPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View contentView = inflater.inflate(R.layout.comment_popupwindow, null);
            sendText = (TextView) contentView.findViewById(R.id.tv_send);

            sendText.setClickable(false);
            sendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled on send to stop repeat posts; typing enables it
                    // again.
                    sendText.setClickable(false);
                    sendComment(0, noteId, authorId);
                }
            });

            commentEdit = (EditText) contentView.findViewById(R.id.et_comment);
            commentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // The send button is clickable and bright only while the field has text.
                    if (s.length() > 0) {
                        sendText.setClickable(true);
                        sendText.setBackgroundResource(R.drawable.cornors_ff71a0_solid4);
                    } else {
                        sendText.setClickable(false);
                        sendText.setBackgroundResource(R.drawable.cornors_30ff71a0_solid4);
                    }
                }
            });

            commentPopup = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Focusable so the EditText can take input; outside touches close it, which needs the
            // background drawable set below.
            commentPopup.setFocusable(true);
            commentPopup.setOutsideTouchable(true);
            commentPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            commentPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // On dismiss the hint is reset and a keyboard that is still up is hidden.
                    commentEdit.setHint("说点什么夸赞Ta！");
                    if (isKeyboardShown()) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });
        }
        sendText.setClickable(false);
        toggleKeyboard();

    }

    /**
     * 判断当前软键盘是否显示：
     * DecorView 高度减去可视区域底部，再减去底部导航栏高度，若不为0，则说明软键盘可见
     *
     * @return true - 键盘显示。false - 键盘隐藏。
     */
    private boolean isKeyboardShown() {
        int height = getActivity().getWindow().getDecorView().getHeight();
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // Example: decor height 1920, visible bottom 1100 and no navigation bar give 820, so the
        // keyboard counts as shown; with a 132 px bar and bottom 1788 the result is 0.
        return height - frame.bottom - getNavBarHeight() != 0;
    }

    /**
     * getRealMetrics needs API 17. The bar height is the real display height minus the usable
     * height, e.g. 2340 - 2208 = 132; it is 0 when they are equal.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavBarHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int heightWithoutNavBar = dm.heightPixels;

        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int fullScreenHeight = dm.heightPixels;

        int navBarHeight = 0;
        if (fullScreenHeight > heightWithoutNavBar) {
            navBarHeight = fullScreenHeight - heightWithoutNavBar;
        }

        return navBarHeight;
    }

    /**
     * Toggles rather than shows, so the result depends on whether the keyboard is already up.
     */
    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Progress and duration are in seconds, and the seek-bar listener formats them the same
        // way.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
            if (maxProgress<progress){
                maxProgress = progress;
            }
            // The buffered bar gets the furthest point reached; e.g. after playing to 80 s and
            // seeking back to 20 s it still shows 80.
            if (progressTracking) {
                loadingBar.setMax(duration);
                loadingBar.setProgress(maxProgress);
                if (progress==duration){
                    progressTracking=false;
                }
            }


            int posSecond = progress;
            seekBar.setMax(duration);
            seekBar.setProgress(progress);
            playTimeText.setText(String.format(Locale.CHINA, "%02d:%02d",
                    posSecond % 3600 / 60, (posSecond % 60)));
            totalTimeText.setText(String.format(Locale.CHINA, "%02d:%02d",
                    duration % 3600 / 60, (duration % 60)));
        }
        // The icon turns to pause once playback really begins, not when startPlay is called.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            playButton.setImageResource(R.drawable.ic_play_pause);
            Logger.info("PLAY_EVT_PLAY_BEGIN");
        }
        // At the end event the player is resumed rather than left stopped.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            txLivePlayer.resume();
        }
    }


    @Override
    public void onNetStatus(Bundle param) {
    }

    /**
     * The picker is built once and gets the current rewardCount before each show, so it reflects
     * what submitReward last left.
     */
    private void showRewardDialog() {
        if (actionSheet == null) {
            actionSheet = new TaoNumberDialog(getActivity(), R.style.ActionSheetDialogStyle);
            actionSheet.setListener(new TaoNumberDialog.OnNumberSelectedListener() {

                @Override
                public void onNumberSelected(int number) {
                    // The chosen number replaces any count from earlier taps and is sent at once;
                    // 1 plays one animation, 3 plays three, and any other number plays five.
                    pendingReward = number;
                    if (number == 1) {
                        periscopeLayout.playRewardAnimation();
                    } else if (number == 3) {
                        periscopeLayout.playRewardAnimation();
                        periscopeLayout.playRewardAnimation();
                        periscopeLayout.playRewardAnimation();
                    } else {
                        periscopeLayout.playRewardAnimation();
                        periscopeLayout.playRewardAnimation();
                        periscopeLayout.playRewardAnimation();
                        periscopeLayout.playRewardAnimation();
                        periscopeLayout.playRewardAnimation();

                    }
                    submitReward();
                }
            });
        }
        actionSheet.setOwnedCount(rewardCount);

        actionSheet.show();


    }


    /**
     * Code 1 adds a like through the push endpoint with sender and note details; any other code
     * removes it. On a true result the note's count and flag change locally and the host activity
     * is told.
     */
    public void updateLike(int code) {
        String url;
        final int type = code;
        if (code == 1) {
            url = "api/group/addLikePush";
        } else {
            url = "api/sys/common/group/meetao_note-dellike-action.json";
        }
        ApiRequest<ReturnTrueData> api = new ApiRequest<ReturnTrueData>(url, false, getContext(), new Class[]{ReturnTrueData.class}) {

            @Override
            public void onSuccess(ReturnTrueData returnTrueData) {
                likeInProgress = false;
                if (returnTrueData.isResult()) {
                    if (type == 1) {
                        note.setLikeCount(note.getLikeCount() + 1);
                        note.setIslike(1);
                        ToastUtil.show(getContext(), "您点赞了日记");
                    } else {
                        note.setLikeCount(note.getLikeCount() - 1);
                        note.setIslike(0);
                        ToastUtil.show(getContext(), "您取消了点赞");
                    }
                    ((SingleDiaryDetailsActivity) getActivity()).updateLikeState(note.getLikeCount(), note.getId(), note.getIslike());
                }
            }

            @Override
            public void onException(Exception e) {
                likeInProgress = false;
                super.onException(e);
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                likeInProgress = false;
                super.onRequestError(errorRequest);
            }

        };
        if (code == 1) {
            api.addParam("sendTo", note.getUserId());
            api.addParam("sendFrom", SharedPrefs.getString2(getContext(), "userID"));
            String nickname = SharedPrefs.getString2(getContext(), "user_nickname");
            // A user with an empty nickname is named by the stored phone number instead.
            nickname = nickname.isEmpty() ? SharedPrefs.getString2(getContext(), "user_tel") : nickname;
            api.addParam("senderName", nickname);
            api.addParam("senderHeadImgUrl", SharedPrefs.getString2(getContext(), "user_headimage"));
            api.addParam("themeId", note.getId());
            api.addParam("themeName", note.getTitle());
        }
        api.addParam("noteId", note.getId());
        api.execute();
    }

    /**
     * Leaving the page stops playback, clears the last frame and gives up audio focus; lazyLoad
     * restarts it when the page is shown again.
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (txLivePlayer != null) {
            stopPlayer(true);
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Rewards picked but not yet sent; submitReward sends it and sets it to 0.
     */
    int pendingReward;
    /**
     * Remaining rewards as reported by the last submitReward response.
     */
    int meetaoCount;
    private boolean pendingFlag = false;

    /**
     * Built on the thread that creates the fragment; any message it gets sends the pending
     * rewards, and onClick uses message 99 for the 800 ms debounce.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.debug("liukai", "handler:" + pendingReward);
            submitReward();
        }
    };

    /**
     * Sends pendingReward for this note and sets it to 0 right after execute, before the reply, so
     * taps made meanwhile start a new count.
     */
    public void submitReward() {
        final ApiRequest<ReturnData> api = new ApiRequest<ReturnData>("/api/group/twoExceptionalMeetao.json", getActivity(),
                new Class[]{ReturnData.class}) {

            @Override
            public void onSuccess(ReturnData jsonObject) {
                String result = jsonObject.getResult();
                Logger.info("jg", result);
                JSONObject obj = (JSONObject) JSON.parse(result);
                try {
                    meetaoCount = Integer.parseInt(obj.getString("meetaoCount"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rewardText.setText(meetaoCount + "");


                // The amount given is the old balance minus the new one: 10 owned and 7 left shows
                // 3, adds 3 to the note's count and tells the host 3; rewardCount then becomes 7.
                ToastUtil.show(getActivity(), "您打赏了" + (rewardCount - meetaoCount) + "个蜜桃");
                note.setTaoCount(note.getTaoCount() + rewardCount - meetaoCount);
                ((SingleDiaryDetailsActivity) getActivity()).updateRewardCount(rewardCount - meetaoCount, note.getId());
                rewardCount = meetaoCount;
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")){
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };


        api.addParam("noteId", note.getId());
        api.addParam("fromUserId", note.getUserId());
        api.addParam("senderName", PrefsHelper.getString(getActivity(), "user_nickname"));
        api.addParam("senderHeadImgUrl", PrefsHelper.getString(getActivity(), "user_headimage"));
        api.addParam("integral", pendingReward);

        api.execute();
        pendingReward = 0;
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops it from touching views after destroy; clearing the handler
        // drops any reward submit still waiting on its 800 ms delay.
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The player stops before its view is destroyed, and the view is destroyed only if a
        // player was created.
        stopPlayer(true);
        if (txLivePlayer != null) {
            videoView.onDestroy();
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        super.onDestroy();
    }


    /**
     * Shows the comment popup at the bottom, raised by the keyboard height, with the dim
     * background, and removes both when the keyboard hides; it does nothing before the popup is
     * first built.
     */
    private SoftKeyboardHelper.KeyboardListener keyboardListener = new SoftKeyboardHelper.KeyboardListener() {
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            if (commentPopup != null) {
                popBg.setVisibility(View.VISIBLE);
                commentPopup.showAtLocation(getRootView(), Gravity.BOTTOM, 0, keyboardHeight);
            }
        }

        @Override
        public void onKeyboardHidden() {
            if (commentPopup != null) {
                popBg.setVisibility(View.GONE);
                commentPopup.dismiss();
            }
        }
    };

    /**
     * The single instance made in lazyLoad is used for every focus request and abandon, which is
     * what lets abandonAudioFocus match the earlier requests.
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            handleFocusChange(focusChange);
        }

        private void handleFocusChange(int focusChange) {
            switch (focusChange) {
                default:
                    break;
            }
        }
    }
}
