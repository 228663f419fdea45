/*
 * Shows one video diary note full screen and handles the viewer's likes, rewards and comments on
 * it. onCreateView reads the note from the arguments, binds its text, sizes the video view from
 * the note's stored dimensions and builds a TXLivePlayer. If the fragment is already visible,
 * playback starts there; otherwise a tap starts it. Like and reward results are written into the
 * shared note object and also pushed to the hosting activity, which must be a
 * SingleDiaryDetailsActivity because of the casts. The reward flow depends on fruitTotal, the
 * user's peach balance, being loaded before the reward dialog is used. Audio focus follows the
 * visibility hint and is released in onDestroy.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bumptech.glide.load.Transformation;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.custom.CustomDialog;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.activity.ShareUrlActivity;
import com.brasanix.mitao.activity.group.SingleDiaryDetailsActivity;
import com.brasanix.mitao.activity.group.SubmitCommentActivity;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.eventbus.UserEventMessage;
import com.brasanix.mitao.entity.group.DiaryDetailsData;
import com.brasanix.mitao.entity.group.VideoModel;
import com.brasanix.mitao.fragment.BaseFragment;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.helper.SoftKeyboardHelper;
import com.brasanix.mitao.utils.helper.CountDownHelper;
import com.brasanix.mitao.utils.listener.OnCountdownListener;
import com.brasanix.mitao.utils.listener.OnSwipeListener;
import com.brasanix.mitao.views.ClientTXCloudVideoView;
import com.brasanix.mitao.views.PeriscopeLayout;
import com.brasanix.mitao.views.TaoNumberDialog;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;

import java.util.Locale;

import image.transform.glide.blur.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleVideoFragment extends BaseFragment
        implements View.OnClickListener, ITXLivePlayListener {

    private RelativeLayout commentLayout;
    private RelativeLayout rewardLayout;
    private RelativeLayout thumbLayout;
    private ImageView thumbImage;
    private TXLivePlayer player;
    private TXLivePlayConfig playConfig;
    private ClientTXCloudVideoView videoView;
    /**
     * Diary entry passed in under the "bean" argument. Most methods read it, and the like and
     * reward callbacks change its like and tao counts in place.
     */
    private DiaryDetailsData.ResultBean.NoteListBean note;
    private String playUrl;
    private String coverUrl;
    private ImageView backgroundImage;
    private ProgressBar loadingBar;
    private LinearLayout progressLayout;
    private TextView playTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private ImageView playButton;
    private TextView diaryContentText;
    private TextView diaryMonthText;
    private TextView diaryDayText;
    private TextView rewardText;
    private TextView commentCountText;
    /**
     * Set before a like request and cleared in all three request callbacks, so a double tap while
     * a request is pending does not send a second one.
     */
    private boolean likeInProgress = false;
    /**
     * Balance the reward API returns after a reward. Its difference from fruitTotal is the amount
     * that was actually rewarded.
     */
    int meetaoCount;
    private float screenWidth;
    private float screenHeight;
    InputMethodManager inputMethodManager;
    private SoftKeyboardHelper commentLayoutHelper;
    private TextView sendText;
    private View rootView;
    private View popBg;
    private EditText commentEditText;
    private PopupWindow popupWindow;
    private CountDownHelper hideTimer;
    private PeriscopeLayout periscopeLayout;
    /**
     * Current peach balance, loaded by loadMeetaoCount and replaced after each reward. It stays 0
     * if the user is logged out or the load fails. The reward button uses it to choose between the
     * shortage dialog and the picker, and the tv_sure branch uses it to cap pendingReward.
     */
    private int fruitTotal;
    private boolean commentOpened;
    private TaoNumberDialog rewardDialog;
    /**
     * themeId and referenceId both hold the note id as a string, and sendComment sends both with
     * each comment.
     */
    private String themeId;

    private String referenceId;

    /**
     * Id of the note's writer, sent as referenceUserId when the send button posts a comment.
     */
    private String authorId;
    /**
     * Any message sent here triggers sendReward. The tv_sure branch removes message 99 and reposts
     * it 800 ms later, so a burst of taps ends in a single request. The handler is built on the
     * thread that creates the fragment, so sendReward and its UI updates run there.
     */
    private Handler rewardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.log("liukai", "handler:" + pendingReward);
            sendReward();
        }
    };

    /**
     * Amount for the next sendReward. It is set by the reward dialog or by tv_sure taps, and reset
     * to 0 once a request has been sent.
     */
    int pendingReward;
    /**
     * Becomes true on the first startPlay call and stays true even if the start fails. After that,
     * taps only toggle the overlay.
     */
    private boolean playStarted = false;
    /**
     * Keeps the loading bar updating until a progress event reports progress equal to duration.
     * After that the bar stays where it stopped.
     */
    private boolean progressTracking = true;
    /**
     * Highest progress seen so far. The loading bar shows this instead of the current position, so
     * it does not move back when the user seeks backward.
     */
    private int maxProgress = 0;
    private AudioManager audioManager;
    private AudioFocusListener audioFocusListener;
    /**
     * Cached from setUserVisibleHint. The hint can arrive before the view exists, so bindNoteData
     * checks this flag to decide whether to start playing right away.
     */
    private boolean visibleToUser;


    private boolean autoPlay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.trace("onCreateView");

        rootView = inflater.inflate(R.layout.fragment_vedio_layout, container, false);
        // Arguments must hold a NoteListBean under "bean". There is no null check, and
        // bindNoteData and nearly every handler dereference note.
        note = (DiaryDetailsData.ResultBean.NoteListBean) getArguments().get("bean");
        periscopeLayout = (PeriscopeLayout) rootView.findViewById(R.id.periscope_reward);
        rewardText = (TextView) rootView.findViewById(R.id.tv_reward_mitao);
        rewardLayout = (RelativeLayout) rootView.findViewById(R.id.reward_mitao_layout);
        rewardLayout.setOnClickListener(this);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_vague_bg);
        videoView = (ClientTXCloudVideoView) rootView.findViewById(R.id.diary_video);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.seekbar_loading);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.video_play_pro_layout);
        playButton = (ImageView) rootView.findViewById(R.id.iv_play);
        playTimeText = (TextView) rootView.findViewById(R.id.tv_play_time);
        totalTimeText = (TextView) rootView.findViewById(R.id.tv_all_time);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        playButton.setOnClickListener(this);
        diaryContentText = (TextView) rootView.findViewById(R.id.tv_diary_content);
        commentLayout = (RelativeLayout) rootView.findViewById(R.id.comment_layout);
        diaryMonthText = (TextView) rootView.findViewById(R.id.tv_diary_month);
        diaryDayText = (TextView) rootView.findViewById(R.id.tv_diary_day);
        commentCountText = (TextView) rootView.findViewById(R.id.tv_comment_num);
        commentCountText.setOnClickListener(this);
        popBg = rootView.findViewById(R.id.pop_bg);
        // Watches the comment_layout view for the soft keyboard opening and closing.
        // commentListener reacts by showing the comment popup above the keyboard or dismissing it.
        commentLayoutHelper = new SoftKeyboardHelper(rootView.findViewById(R.id.comment_layout));
        commentLayoutHelper.addListener(commentListener);
        commentLayout.setOnClickListener(this);
        rootView.findViewById(R.id.et_comment).setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        thumbLayout=(RelativeLayout)rootView.findViewById(R.id.thumb_layout) ;
        thumbImage = (ImageView) rootView.findViewById(R.id.iv_thumb);

        // Single tap: if nothing has played yet, it starts playback, going through the mobile data
        // check unless debugMode is set. It then toggles the progress overlay against the diary
        // text. A shown overlay hides itself when hideTimer finishes.
        videoView.setListener(new ClientTXCloudVideoView.TapListener() {
            @Override
            public void onSingleTap() {
                if (!playStarted) {

                    if (!JGBaseApplication.debugMode) {
                        checkNetworkAndPlay(getContext());
                    } else {
                        startPlay();
                    }
                }
                // Hiding by hand cancels the pending timer, so its onFinish cannot run later
                // against a newer toggle.
                if (progressLayout.getVisibility() == View.VISIBLE) {
                    progressLayout.setVisibility(View.GONE);
                    if (hideTimer != null) {
                        hideTimer.cancel();
                    }
                    diaryContentText.setVisibility(View.VISIBLE);
                } else {
                    progressLayout.setVisibility(View.VISIBLE);
                    diaryContentText.setVisibility(View.GONE);
                    hideTimer = new CountDownHelper(3000, 100);
                    hideTimer.setListener(new OnCountdownListener() {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            progressLayout.setVisibility(View.GONE);
                            diaryContentText.setVisibility(View.VISIBLE);
                        }
                    });
                    hideTimer.start();
                }

            }

            @Override
            public boolean onDoubleTap2() {

                boolean handled = false;
                if (!SharedPrefs.getBoolean2(getContext(), "isLogin")) {
                    AppUtils.openLoginSplash(getActivity());
                } else {
                    AppUtils.showWithScaleAnimation(thumbImage);
                    if (note.getIslike() != 1 && !likeInProgress) {
                        likeInProgress = true;
                        Logger.print("LIUKAI", "CLILC");
                        toggleLike(1);
                        handled = true;
                    }
                }
                return handled;
            }
        });
        // Registration is needed for onUserEventMessage to receive comment count updates. It is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioFocusListener();

        // Must run last: it may request audio focus and start playback, which need audioManager,
        // audioFocusListener and every view above to be set.
        bindNoteData();
        return rootView;
    }


    /**
     * The dialog is built once and reused, and the owned count is refreshed on every show. Picking
     * 1 floats one item, 3 floats three and any other number floats five. The chosen number goes
     * into pendingReward and is sent right away, without the debounce the tv_sure path uses.
     */
    private void showRewardDialog() {
        if (rewardDialog == null) {
            rewardDialog = new TaoNumberDialog(getActivity(), R.style.ActionSheetDialogStyle);
            rewardDialog.setListener(new TaoNumberDialog.OnNumberSelectedListener() {
                @Override
                public void onNumberSelected(int number) {
                    pendingReward = number;
                    if (number == 1) {
                        periscopeLayout.addFloatingItem();
                    } else if (number == 3) {
                        periscopeLayout.addFloatingItem();
                        periscopeLayout.addFloatingItem();
                        periscopeLayout.addFloatingItem();
                    } else {
                        periscopeLayout.addFloatingItem();
                        periscopeLayout.addFloatingItem();
                        periscopeLayout.addFloatingItem();
                        periscopeLayout.addFloatingItem();
                        periscopeLayout.addFloatingItem();
                    }
                    sendReward();
                }
            });
        }
        rewardDialog.setOwnedCount(fruitTotal);
        rewardDialog.show();
    }

    /**
     * 点赞
     */
    public void toggleLike(final int type) {

        String url;
        if (type == 1) {
            url = "api/group/addLikePush";
        } else {
            url = "api/sys/common/group/meetao_note-dellike-action.json";
        }

        ApiRequest<ReturnTrueData> request;
        request = new ApiRequest<ReturnTrueData>(url, false, getContext(), new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                likeInProgress = false;
                if (result.isResult()) {
                    if (type == 1) {
                        note.setLikeCount(note.getLikeCount() + 1);
                        note.setIslike(1);
                        ToastUtil.show(getContext(), "您点赞了日记");
                    } else {
                        note.setLikeCount(note.getLikeCount() - 1);
                        note.setIslike(0);
                        ToastUtil.show(getContext(), "您取消了点赞");
                    }
                    //更新界面
                    ((SingleDiaryDetailsActivity) getActivity()).updateLikeState(note.getLikeCount(), note.getId(), note.getIslike());

                }
            }

            @Override
            public void onException(Exception e) {
                likeInProgress = false;
                super.onException(e);
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                likeInProgress = false;
                super.onRequestError(error);
            }
        };
        if (type == 1) {
            request.addParam("sendTo", note.getUserId());
            request.addParam("sendFrom", SharedPrefs.getString2(getContext(), "userID"));
            String userName = SharedPrefs.getString2(getContext(), "user_nickname");
            // If the stored nickname is empty, the stored phone number is sent as the sender name.
            request.addParam("senderName", userName.isEmpty() ? SharedPrefs.getString2(getContext(), "user_tel") : userName);
            request.addParam("senderHeadImgUrl", SharedPrefs.getString2(getContext(), "user_headimage"));
            request.addParam("themeId", note.getId());
            request.addParam("themeName", note.getTitle());
        }
        request.addParam("noteId", note.getId());
        request.execute();

    }


    /**
     * 初始日记数据
     */
    private void bindNoteData() {

        diaryDayText.setText(note.getNoteDay());
        diaryMonthText.setText(note.getNoteMonth());
        commentCountText.setText("" + note.getCommentCount());
        diaryContentText.setText("" + note.getContent());
        // The note's media field is a JSON string. It is parsed into a VideoModel to get the play
        // URL and the cover image URL.
        VideoModel videoModel = JSON.parseObject(note.getMedia(), VideoModel.class);
        playUrl = videoModel.getPlayUrl();
        coverUrl = videoModel.getVideoImage();
        themeId = "" + note.getId();
        referenceId = "" + note.getId();
        authorId = note.getUserId();


        // The stored sizes are strings, parsed as floats and truncated, so "720.0" gives 720. A
        // non-numeric value throws NumberFormatException.
        int width = (int) Float.parseFloat(note.getWidthImg());
        int height = (int) Float.parseFloat(note.getHeightImg());
        screenWidth = AppUtils.getScreenWidth(getContext());
        screenHeight = AppUtils.getScreenHeight(getContext());


        // Scales the video to screen width and caps the height at the screen height. On a
        // 1080x1920 screen, a 1280x720 video gives ratio 0.5625 and height 607; a 720x1600 video
        // gives 1080*2.22=2400, which is capped to 1920. If either size is 0, the height falls
        // back to 40% of the screen (768 here), and defaultHeight is used only for logging.
        int videoHeight;
        int defaultHeight;
        if (width != 0 && height != 0) {
            float ratio = (float) height / width;
            if ((int) (screenWidth * ratio) > screenHeight) {
                defaultHeight = (int) screenHeight;
            } else {
                defaultHeight = (int) (ratio * screenWidth);
            }
            if (defaultHeight > screenHeight) {
                videoHeight = (int) screenHeight;
            } else {
                videoHeight = defaultHeight;
            }
        } else {
            videoHeight = (int) (screenHeight * 0.4);
            defaultHeight = 0;
        }
        ViewGroup.LayoutParams videoParams = videoView.getLayoutParams();
        videoParams.height = videoHeight;
        Logger.log("defaultheight" + videoHeight);
        Logger.log("firstheight" + defaultHeight);
        Logger.log("screenHeight" + screenHeight);
        Logger.log("screenWidth" + screenWidth);
        videoView.setLayoutParams(videoParams);


        /*计算生成封面模糊背景图*/
        Glide.with(getActivity()).load(coverUrl).placeholder(R.color.color_00000000).error(R.color.color_00000000).crossFade(1000).
                bitmapTransform(new Transformation[]{new BlurTransformation(getActivity(), 23, 4)}).into(backgroundImage);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek bar progress is in seconds, as onPlayEvent sets it, and the label shows
                // minutes and seconds within the hour. For example, 125 becomes 02:05.
                int time = progress;
                int m = time % 3600 / 60;
                int s = time % 60;
                playTimeText.setText(String.format(Locale.CHINA, "%02d:%02d", m, s));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeks only when the finger lifts, so dragging updates only the time label and not
            // the stream.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seek(seekBar.getProgress());
            }
        });
        // The player must exist before the startPlay calls further down in this method.
        initPlayer();
        // Only logged-in users have a balance to load. Otherwise the label shows 0 and fruitTotal
        // stays at 0.
        if (SharedPrefs.getBoolean2(getActivity(), "isLogin")) {
            loadMeetaoCount();
        } else {
            rewardText.setText("0");
        }
        // 判断是不是自己发的日记

        if (TextUtils.isEmpty(SharedPrefs.getString2(getContext(), "userID")) || !note.getUserId().equals(SharedPrefs.getString2(getContext(), "userID"))) {
            rewardLayout.setVisibility(View.VISIBLE);
        } else {
            rewardLayout.setVisibility(View.GONE);
        }

        // Covers a fragment that became visible before its view was built: it requests transient
        // music focus and starts playback here.
        if (visibleToUser) {
            autoPlay = true;
            int result = audioManager.requestAudioFocus(audioFocusListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request transient focus.
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Logger.log("liukai", "requestAudioFocus successfully.");
            } else {
                Logger.log("liukai", "requestAudioFocus failed.");
            }

            if (!JGBaseApplication.debugMode) {
                checkNetworkAndPlay(getContext());
            } else {
                startPlay();
            }
        }
    }

    /**
     * Builds the player on videoView with hardware decoding and an auto-adjusting cache between
     * the two bounds shown. Any exception is caught and ignored, and player then stays null;
     * onPause and setUserVisibleHint check for null before using it.
     */
    private void initPlayer() {
        try {
            player = new TXLivePlayer(getContext());

            player.enableHardwareDecode(true);
            player.setPlayerView(videoView);
            player.setRenderMode(0);
            playConfig = new TXLivePlayConfig();
            player.setPlayListener(this);
            playConfig.setAutoAdjustCacheTime(true);
            playConfig.setMinAutoAdjustCacheTime(1);
            playConfig.setMaxAutoAdjustCacheTime(5);
            player.setConfig(playConfig);
        } catch (Exception e) {

        }
    }

    /**
     * 获取当前用户蜜桃币总数
     */
    public void loadMeetaoCount() {
        ApiRequest<ReturnData> request = new ApiRequest<ReturnData>("api/group/twoGetMeetaoCount.json", getActivity(), new Class[]{ReturnData.class}) {
            @Override
            public void onSuccess(ReturnData result) {
                String json = result.getResult();
                Logger.print("jg", json);
                JSONObject jsonObject = (JSONObject) JSON.parse(json);
                try {
                    fruitTotal = Integer.parseInt(jsonObject.getString("fruitTotal"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rewardText.setText(fruitTotal + "");
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                // This exact server message means the account signed in on another device, so the
                // login screen is opened.
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        request.execute();
    }

    /**
     * 打赏
     */
    public void sendReward() {
        ApiRequest<ReturnData> request = new ApiRequest<ReturnData>("/api/group/twoExceptionalMeetao.json", getActivity(), new Class[]{ReturnData.class}) {
            @Override
            public void onSuccess(ReturnData result) {
                String json = result.getResult();
                Logger.print("jg", json);
                JSONObject jsonObject = (JSONObject) JSON.parse(json);
                try {
                    meetaoCount = Integer.parseInt(jsonObject.getString("meetaoCount"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rewardText.setText(meetaoCount + "");
                ToastUtil.show(getActivity(), "您打赏了" + (fruitTotal - meetaoCount) + "个蜜桃");
                note.setTaoCount(note.getTaoCount() + fruitTotal - meetaoCount);
                ((SingleDiaryDetailsActivity) getActivity()).updateRewardCount(fruitTotal - meetaoCount, note.getId());
                // Must come after the lines above, which still need the old balance to work out
                // the difference.
                fruitTotal = meetaoCount;
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                if (error.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        request.addParam("noteId", note.getId());
        request.addParam("fromUserId", note.getUserId());
        request.addParam("senderName", PrefsHelper.getString(getActivity(), "user_nickname"));
        request.addParam("senderHeadImgUrl", PrefsHelper.getString(getActivity(), "user_headimage"));
        request.addParam("integral", pendingReward);
        request.execute();
        // The amount was already added as a parameter, so clearing it here does not change the
        // request in flight. The next round of taps starts from 0.
        pendingReward = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //播放器
            case R.id.diary_video:
                /*如果当前没有播放，就点击可以播放*/
                if (!playStarted) {
                    startPlay();
                }

                //控制进度条显示影藏
                if (progressLayout.getVisibility() == View.VISIBLE) {
                    progressLayout.setVisibility(View.GONE);
                    if (hideTimer != null) {
                        hideTimer.cancel();
                    }
                    diaryContentText.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.VISIBLE);
                } else {
                    progressLayout.setVisibility(View.VISIBLE);
                    diaryContentText.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                    hideTimer = new CountDownHelper(3000, 100);
                    hideTimer.setListener(new OnCountdownListener() {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            progressLayout.setVisibility(View.GONE);
                            diaryContentText.setVisibility(View.VISIBLE);
                            commentLayout.setVisibility(View.VISIBLE);

                        }
                    });
                    hideTimer.start();
                }
                break;
            case R.id.iv_play:
                // Pause and resume swap the play button icon so it shows the action the next tap
                // will take.
                if (player.isPlaying()) {
                    player.pause();
                    playButton.setImageResource(R.drawable.ic_play_start);
                } else {
                    player.resume();
                    playButton.setImageResource(R.drawable.ic_play_pause);
                }
                break;
            // Rewarding needs a login. With no balance, a dialog offers the task page; otherwise
            // the number picker opens.
            case R.id.reward_mitao_layout:
                if (SharedPrefs.getBoolean2(getContext(), "isLogin")) {
                    if (fruitTotal <= 0) {
                        AppUtils.showFetchDialog(getActivity(), "蜜桃不足，无法打赏", new OnSwipeListener() {
                            @Override
                            public void onConfirm() {
                                // Both pages get the user parameters appended. The opened page
                                // also gets the extra mine and isCode flags.
                                String openUrl = ShareDialogs.appendUserParamsNoSeparator(H5Urls.dropTaskUrl, JGBaseApplication.getInstance());
                                openUrl += "&mine=1&isCode=1";
                                String shareUrl = ShareDialogs.appendUserParamsNoSeparator(H5Urls.welfareCultivateShareUrl, JGBaseApplication.getInstance());
                                ActivityNavigator.open(getActivity(), ShareUrlActivity.class
                                        , false, true, "url", openUrl, "shareUrl", shareUrl);
                                // Both dialog buttons hide the status bar again, since the dialog
                                // may have brought it back.
                                ImmersionBar.with(getActivity())
                                        .hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
                            }

                            @Override
                            public void onCancel() {
                                ImmersionBar.with(getActivity())
                                        .hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
                            }
                        });
                    } else {
                        showRewardDialog();
                    }
                } else {
                    AppUtils.openLoginSplash(getActivity());
                }
                break;
            case R.id.tv_sure:
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                    ImmersionBar.with(this)
                            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                            .init();
                }
                // Each tap floats one item and adds one to pendingReward, capped at fruitTotal,
                // and the label shows the balance left. With fruitTotal 5, three quick taps leave
                // pendingReward 3 and a label of 2, then one request goes out 800 ms after the
                // last tap.
                periscopeLayout.addFloatingItem();
                if (pendingReward < fruitTotal) {
                    pendingReward++;
                } else {
                    pendingReward = fruitTotal;
                }
                rewardText.setText((fruitTotal - pendingReward) + "");
                rewardHandler.removeMessages(99);
                rewardHandler.sendEmptyMessageDelayed(99, 800);


                break;
            case R.id.comment_layout:
                // Logged-out users are sent to login and the branch stops. Otherwise the popup
                // opens and control continues into the tv_next branch, which turns off
                // "is_show_reward" and closes any reward dialog.
                if (!SharedPrefs.getBoolean2(getContext(), "isLogin")) {
                    AppUtils.openLoginSplash(getActivity());
                    break;
                }
                showCommentPopup(1, 1);
                // falls through
            case R.id.tv_next:
                SharedPrefs.putBoolean(getContext(), "is_show_reward", false);
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                    ImmersionBar.with(this)
                            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                            .init();
                }
                break;

            case R.id.tv_comment_num:
                if (!SharedPrefs.getBoolean2(getContext(), "isLogin")) {
                    AppUtils.openLoginSplash(getActivity());
                } else {
                    // Opens the full comment screen for this note with a slide-up animation,
                    // passing the note id as a string and the author id.
                    Intent commentIntent = new Intent(getActivity(), SubmitCommentActivity.class);
                    commentIntent.putExtra("noteId", String.valueOf(note.getId()));
                    commentIntent.putExtra("authorId", note.getUserId());
                    startActivity(commentIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                    commentOpened = true;

                }
                break;
        }

    }

    /**
     * On Wi-Fi it plays at once. On any other active network it asks before playing. With no
     * active network it shows a notice that cannot start playback. If the connectivity service is
     * null, nothing happens.
     */
    public void checkNetworkAndPlay(Context context) {
        ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manger != null) {
            NetworkInfo networkInfo = manger.getActiveNetworkInfo();

            if (networkInfo != null) {
                if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                    showNetworkDialog("当前使用的是数据流量,是否继续播放", true);
                } else {
                    startPlay();
                }
            } else {
                // 当前没有网络
                showNetworkDialog("亲，当前没有网络哦！", false);
            }
        }
    }

    /**
     * When allowPlay is true, "是" starts playback and sets the static JGBaseApplication.debugMode.
     * After that, every tap and bind in the process skips the network check. "否" only closes the
     * dialog.
     */
    public void showNetworkDialog(final String message, final boolean allowPlay) {
        CustomDialog.DialogBuilder dialogBuilder = new CustomDialog.DialogBuilder(getContext());
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (allowPlay) {
                    startPlay();
                    JGBaseApplication.debugMode = true;
                }
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * If startPlay returns non-zero, the player is stopped and the view destroyed, but playStarted
     * stays true, so later taps do not call startPlay again.
     */
    private void startPlay() {
        playStarted = true;
        int result = player.startPlay(playUrl, 3);
        if (result != 0) {
            videoView.onPause();
            releasePlayer(true);
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // For this event the code reads progress and duration from the bundle. The seek bar
        // follows the live position, and the loading bar follows maxProgress until tracking ends.
        // Both labels use the same minutes-and-seconds format as the seek listener.
        if (event == 2005) {
            int progress = param.getInt("EVT_PLAY_PROGRESS");
            int duration = param.getInt("EVT_PLAY_DURATION");
            if (maxProgress < progress) {
                maxProgress = progress;
            }
            if (progressTracking) {
                loadingBar.setMax(duration);
                loadingBar.setProgress(maxProgress);
                if (progress == duration){
                    progressTracking = false;
                }
            }
            seekBar.setMax(duration);
            seekBar.setProgress(progress);
            playTimeText.setText(String.format(Locale.CHINA, "%02d:%02d",
                    progress % (60 * 60) / 60, progress % 60));
            totalTimeText.setText(String.format(Locale.CHINA, "%02d:%02d",
                    duration % (60 * 60) / 60, duration % 60));
        }

        if (event == 2004) {
            // Sets the pause icon so the button matches a playing stream.
            playButton.setImageResource(R.drawable.ic_play_pause);
            Logger.print("PLAY_EVT_PLAY_BEGIN");
        }

        if (event == 2006) {
            player.resume();

        }


    }

    @Override
    public void onNetStatus(Bundle status) {

    }

    /**
     * Cleanup order: cancel the overlay timer, stop events, drop any pending debounced reward so
     * it is not sent after the fragment is gone, stop the player, then give up audio focus.
     */
    @Override
    public void onDestroy() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }

        EventBus.getDefault().unregister(this);

        if (rewardHandler != null) {
            rewardHandler.removeCallbacksAndMessages(null);
        }
        releasePlayer(true);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        super.onDestroy();
    }

    /**
     * Stops the stream, clearing the last frame when asked, then tears down the video view. player
     * must not be null here.
     */
    private void releasePlayer(boolean isNeedClearLastImg) {
        player.stopPlay(isNeedClearLastImg);
        videoView.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Hides the status bar again each time the fragment resumes.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init();

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("isMusicActive", "onPause");
        // Only pauses. Playback continues when the play button, or a pause icon tapped by the
        // user, calls resume.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Kept so bindNoteData can auto-play if the view is created after the fragment became
        // visible.
        visibleToUser = getUserVisibleHint();
        Logger.log("isMusicActive", "isVisibleToUser:" + visibleToUser);

        // Becoming visible only requests focus, and only once onCreateView has set audioManager;
        // playback itself starts in bindNoteData or on a tap. Becoming hidden gives up focus and
        // pauses the player.
        if (getUserVisibleHint()) {
            if (audioManager != null) {
                int result = audioManager.requestAudioFocus(audioFocusListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request transient focus.
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    Logger.log("liukai", "requestAudioFocus successfully.");
                } else {
                    Logger.log("liukai", "requestAudioFocus failed.");
                }
            }
        } else {
            if (audioManager != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
            if (player != null) {
                player.pause();
            }

        }
    }

    /**
     * 评论数量更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onUserEventMessage(UserEventMessage event) {
        switch (event.getStatus()) {
            case 9:
                // Status 9 updates the count only when the event's id matches this note's id as a
                // string, so each fragment updates only its own note.
                if (event.getId().equals(String.valueOf(note.getId()))) {
                    String num = event.getNum();
                    commentCountText.setText(num);
                }
                break;

        }
    }
//==========================*  评论*===============================
    /**
     * 发送评论
     */
    private void sendComment(int type, String referenceId, String referenceUserId) {
        // On success it hides the keyboard and clears the input, which disables the send button
        // again through the text watcher. It then adds one to the count label, which must hold a
        // plain integer or parseInt throws.
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/comment/commentInsert", getContext(), new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData result) {

                if (result.isResult()) {
                    inputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
                    commentEditText.getText().clear();
                    int num = (Integer.parseInt(commentCountText.getText().toString()) + 1);
                    commentCountText.setText("" + num);
                }
            }
        };

        request.addParam("content", commentEditText.getText().toString());
        request.addParam("referenceUserId", referenceUserId);
        request.addParam("themeId", themeId);
        request.addParam("referenceId", referenceId);
        request.addParam("type", 0);
        request.addParam("authorId", PrefsHelper.getString(getContext(), "userID"));
        request.addParam("themeType", "note");
        request.addParam("senderName", PrefsHelper.getString(getContext(), "user_nickname"));
        request.addParam("senderHeadImgUrl", PrefsHelper.getString(getContext(), "user_headimage"));
        request.execute();

    }

    /**
     * 弹出评论输入框
     */
    @SuppressLint("WrongConstant")
    private void showCommentPopup( int type,  int position) {
        // The popup is built once and reused. The send button stays disabled until text is typed.
        // toggleKeyboard then raises the keyboard, and commentListener shows the popup at the
        // keyboard's height.
        if (popupWindow == null) {
            View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.comment_popupwindow, null);
            sendText = (TextView) popupView.findViewById(R.id.tv_send);
            sendText.setClickable(false);
            sendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled before sending so a second tap cannot post the same comment twice.
                    sendText.setClickable(false);
                    sendComment( 0, referenceId, authorId);
                }
            });
            commentEditText = (EditText) popupView.findViewById(R.id.et_comment);
            commentEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.length() > 0) {
                        sendText.setClickable(true);
                        sendText.setBackgroundResource(R.drawable.cornors_ff71a0_solid4);
                    } else {
                        sendText.setClickable(false);
                        sendText.setBackgroundResource(R.drawable.cornors_30ff71a0_solid4);
                    }
                }
            });

            // Focusable so the EditText can take input. Outside-touchable with a background
            // drawable so a tap outside dismisses it.
            popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setSoftInputMode(1);
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            popupWindow.setSoftInputMode(16);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the default hint, and closes the keyboard if it is still up after
                    // the popup goes away.
                    commentEditText.setHint("说点什么夸赞Ta！");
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
     * 输入框监听器
     */
    private SoftKeyboardHelper.KeyboardListener commentListener = new SoftKeyboardHelper.KeyboardListener() {
        @Override
        public void onKeyboardShown(int height) {
            if (popupWindow != null) {
                popBg.setVisibility(View.VISIBLE);
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, height);
            }
        }

        @Override
        public void onKeyboardHidden() {
            if (popupWindow != null) {
                popBg.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        }
    };


    /**
     * Decor height minus the visible bottom edge minus the navigation bar; any remainder means the
     * keyboard covers part of the window. For example, 2340 - 1500 - 0 = 840, which is nonzero, so
     * it returns true.
     */
    private boolean isKeyboardShown() {
        int heightDiff = getActivity().getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        heightDiff -= rect.bottom;
        heightDiff -= getNavigationBarHeight();
        return heightDiff != 0;
    }

    @TargetApi(17)
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int useHeight = metrics.heightPixels;
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight > useHeight ? (realHeight - useHeight) : 0;
    }
    /**
     * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown, so
     * calling this while the keyboard is open closes it.
     */
    private void toggleKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The single instance is passed to every requestAudioFocus and abandonAudioFocus call, so
     * abandoning releases the focus requested earlier.
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            handleFocusChange(focusChange);
        }

        /**
         * Returns for every focus change value, so gaining or losing focus does not change
         * playback.
         */
        private void handleFocusChange(int focusChange) {
            switch (focusChange) {
                default:
                    return;
            }
        }
    }

}
