/*
 * Shows one diary note in full, with more notes listed below it, and lets the user like, follow,
 * reward, comment on, share, report or delete that note. A pull-to-refresh calls loadNotes, and
 * the first note of the reply becomes the current note. Its media builds the top header (a video
 * player, a picture pager or a deleted placeholder), followed by a user-info header and a footer
 * of recommended goods. The like, follow, reward, share, report and delete actions all act on
 * notes.get(0). List scrolling drives the title fade, the reward-button fade and the bottom
 * comment bar, which starts hidden for headers taller than 70% of the screen. EventBus messages
 * from other screens update the comment count, pause the video, or trigger a refresh or finish.
 */
package com.brasanix.mitao.activity.group;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.ToastHelper;
import com.fensato.www.base.ActivityStack;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.CustomDialog;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.ShareUrlActivity;
import com.brasanix.mitao.activity.login.LoginActivity;
import com.brasanix.mitao.activity.shop.ProductDetailsUrlActivity;
import com.brasanix.mitao.adapter.DiaryDetailsAdapter;
import com.brasanix.mitao.adapter.shop.DiaryGoodsAdapter;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.ShareContent;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.eventbus.NoteMessage;
import com.brasanix.mitao.entity.eventbus.UserEventMessage;
import com.brasanix.mitao.entity.eventbus.VideoMessage;
import com.brasanix.mitao.entity.group.DiaryDetailsData;
import com.brasanix.mitao.entity.group.PictureModel;
import com.brasanix.mitao.entity.group.VideoModel;
import com.brasanix.mitao.entity.shop.ShopGoodsData;
import com.brasanix.mitao.service.MusicService;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.CountDownHelper;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.helper.SoftKeyboardHelper;
import com.brasanix.mitao.utils.listener.OnCompleteListener;
import com.brasanix.mitao.utils.listener.OnCountdownListener;
import com.brasanix.mitao.utils.listener.OnSwipeListener;
import com.brasanix.mitao.views.ClientTXCloudVideoView;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.brasanix.mitao.views.PeriscopeLayout;
import com.brasanix.mitao.views.TaoNumberDialog;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click, refresh/load-more and player-event listener, so the single
 * onClick switch below handles views from the layout, from the inflated headers and footer, and
 * from the share and reward dialogs, which are given this activity as their listener.
 */
public class DiaryDetailsActivity extends JGActivityBase implements View.OnClickListener, com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener, ITXLivePlayListener {


    /**
     * The player fields are set only when the current note is a video. They stay null for picture
     * and deleted notes, which is why onResume, onPause and releasePlayer check for null first.
     */
    private ClientTXCloudVideoView videoView;
    private TXLivePlayer livePlayer;
    private TXLivePlayConfig playConfig;

    private String playUrl;
    private AudioManager audioManager;
    private AudioFocusListener audioFocusListener;
    private RecyclerView recyclerView;
    private View headView;
    private ImageView backButton6;
    private ImageView shareButton;
    private TextView followNumText;
    private SmartRefreshLayout refreshLayout;
    private DiaryDetailsAdapter diaryAdapter;
    private View titleLine;
    private RelativeLayout titleLayout;
    /**
     * Holds the height of the media header as computed in setupVideo or setupPictures. It is also
     * updated while the pager interpolates between pictures and while the list scrolls.
     */
    private int pagerHeight;
    private TextView pictureNumText;
    private RelativeLayout swipeLayout;
    private Dialog shareDialog;
    /**
     * Running sum of vertical scroll deltas. It starts at 1, so checks such as scrollDistance <= 1
     * mean the list is back at its top. For example, after scrolling down 300 px and up 100 px it
     * holds 201.
     */
    int scrollDistance = 1;
    private TextView rewardNumText;
    private TextView thumbNumText;
    private TextView commentNumText;
    /**
     * Records which toolbar icon set is shown, so that updateTitleAlpha swaps to the gray icons
     * only once after the scroll reaches its threshold.
     */
    boolean titleIconsGray = false;
    /**
     * Count of further notes the server reports beyond the current page. It feeds the footer text
     * "展开更多N篇日记" and totalCount.
     */
    private int queryCount;
    private TextView lookAllDiaryText;
    private DiaryGoodsAdapter goodsAdapter;
    private List<ShopGoodsData.result> goodsList = new ArrayList<>();
    /**
     * Page number sent with each request: reset to 1 by onRefresh and incremented by onLoadMore.
     */
    private int page;
    /**
     * Shared with diaryAdapter, so changes here only appear after a notify call. Index 0 is always
     * the current note after a refresh. A refresh clears and refills the list; load-more appends
     * to it.
     */
    private List<DiaryDetailsData.ResultBean.NoteListBean> notes;
    private List<PictureModel> pictures;
    private int pictureCount;
    /**
     * Gates the comment-count EventBus update. It is cleared when a list item opens another note's
     * screen and set again when this note's comment entry is used, so a count from another note
     * does not overwrite this one.
     */
    private boolean refreshNotes = true;
    /**
     * These three values are copied from the current note on each refresh and stay null before the
     * first successful load. That is why the comment click falls back to the values from the
     * intent.
     */
    private String themeId;
    private String commentNoteId;
    private String authorId;
    String createTime;
    private View titleAlphaBg;
    private float screenWidth;
    private float screenHeight;
    private ImageView thumbImage;
    /**
     * Timestamps of the last two taps on the picture pager, oldest first. A tap counts as a double
     * tap when the older timestamp is within 500 ms of now.
     */
    long[] tapTimes = new long[2];
    /**
     * Set on refresh to the loaded count plus queryCount. Load-more is switched off once notes
     * reaches this size.
     */
    private int totalCount;
    /**
     * firstLoad makes only the first request carry the intent's note id. firstPage forces openType
     * "0" on that first request. Both are cleared on the first success.
     */
    private boolean firstLoad = true;
    private boolean firstPage = true;
    private RelativeLayout commentLayout;
    private EditText commentEdit;
    private PopupWindow commentPopup;
    private TextView sendCommentText;
    private  SoftKeyboardHelper keyboardHelper;
    private boolean resumeAllowed = false;
    /**
     * Set while SubmitCommentActivity is on top, so onPause leaves the video playing. onResume
     * clears it again.
     */
    private boolean commentOpened;


    /**
     * Reports share outcomes as toasts. onError matches the platform against the error message:
     * when the message contains the not-installed phrase it names the missing app, and every other
     * failure gets the generic failure toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            ToastUtil.show(DiaryDetailsActivity.this, " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Logger.debug(platform.toString());
            Logger.debug(t.getMessage());
            String sharePlatform = t.getMessage();
            if (platform == SHARE_MEDIA.WEIXIN && sharePlatform.contains("没有安装")) {
                ToastUtil.show(DiaryDetailsActivity.this, " 您没有安装微信！");
            } else if (platform == SHARE_MEDIA.QQ && sharePlatform.contains("没有安装")) {
                ToastUtil.show(DiaryDetailsActivity.this, " 您没有安装QQ！");
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE && sharePlatform.contains("没有安装")) {
                ToastUtil.show(DiaryDetailsActivity.this, " 您没有安装微信！");
            } else if (platform == SHARE_MEDIA.SINA && sharePlatform.contains("没有安装")) {
                ToastUtil.show(DiaryDetailsActivity.this, " 您没有安装微博！");
            } else {
                ToastUtil.show(DiaryDetailsActivity.this, " 分享失败！");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(DiaryDetailsActivity.this, " 分享取消");
        }
    };
    /**
     * False until startPlay runs. The first tap on the video then starts playback, and later taps
     * only toggle the controls.
     */
    private boolean videoStarted = false;
    private SeekBar seekBar;
    String goodsCode;
    /**
     * Countdown that hides the video controls 3 s after they are shown. It is recreated on each
     * show and cancelled on a manual hide or in onDestroy.
     */
    private CountDownHelper hideTimer;
    private ImageView playButton;
    private TextView playTimeText;
    private TextView allTimeText;
    private ProgressBar loadingBar;
    /**
     * While true, progress events also drive loadingBar. It turns false after the first event
     * whose play time equals the duration.
     */
    private boolean firstProgress = true;
    private LinearLayout videoControlLayout;
    /**
     * Highest play position seen so far. loadingBar is set from this value, so it does not move
     * backward after a seek to an earlier point.
     */
    private int maxPlayTime = 0;
    /**
     * New balance returned by a reward submission. submitReward compares it with rewardCount to
     * find how much was spent.
     */
    int meetaoCount;
    /**
     * The user's current reward balance. loadMeetaoCount fills it, and each successful
     * submitReward replaces it with the returned balance.
     */
    private int rewardCount;
    int noteId;
    /**
     * Amount queued for the next submitReward. It is set by the reward dialog or incremented by
     * tv_sure taps, and reset to 0 as soon as the request is sent.
     */
    int rewardPending;
    private TextView rewardText;
    private RelativeLayout rewardLayout;
    private PeriscopeLayout periscopeLayout;
    private boolean noteDeleted;
    /**
     * Debounces tv_sure taps. Each tap removes message 99 and reposts it 800 ms later, so a burst
     * of taps becomes one submitReward carrying the total. For example, three taps 300 ms apart
     * send one request with integral 3.
     */
    private Handler rewardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.info("liukai", "handler:" + rewardPending);
            submitReward();
        }
    };
    /**
     * Blocks a second like or unlike request while one is in flight. It is set before toggleLike
     * runs and cleared in each of that request's callbacks.
     */
    private boolean likeInProgress = false;
    String noteUserId;
    private TaoNumberDialog rewardDialog;
    private View popBgView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_diary_details_layout);
        // The "id" extra must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException when it is null or not a number.
        noteId = Integer.parseInt(getIntent().getStringExtra("id"));
        createTime = getIntent().getStringExtra("createTime");
        goodsCode = getIntent().getStringExtra("goodsCode");
        noteUserId = getIntent().getStringExtra("noteUserId");
        // initView must run before initData, because initData uses refreshLayout, rewardText and
        // rewardLayout, which are looked up in initView. initData then calls autoRefresh, which
        // leads to onRefresh and the first loadNotes.
        initView();
        initData();
        // Registers for the VideoMessage, UserEventMessage and NoteMessage subscribers. The
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarColor(R.color.color_E6ffffff).titleBar(titleLayout).init();

        // Watches keyboard visibility on the comment bar. keyboardListener shows the comment popup
        // above the keyboard when it opens and dismisses the popup when it closes.
        keyboardHelper = new SoftKeyboardHelper(findViewById(R.id.comment_layout));
        keyboardHelper.addListener(keyboardListener);

        resumeAllowed = false;
        popBgView = findViewById(R.id.pop_bg);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {


        rewardText = (TextView) findViewById(R.id.tv_reward_mitao);
        rewardLayout = (RelativeLayout) findViewById(R.id.reward_mitao_layout);
        periscopeLayout = (PeriscopeLayout) findViewById(R.id.periscope_reward);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.base_recycler);
        swipeLayout = (RelativeLayout) findViewById(R.id.ll_swipe_layout);
        thumbImage = (ImageView) findViewById(R.id.iv_thumb);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        backButton6 = (ImageView) findViewById(R.id.iv_back);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        titleAlphaBg = findViewById(R.id.title_alpha_bg);
        titleLine = findViewById(R.id.title_line);
        rewardNumText = (TextView) findViewById(R.id.tv_reward_num);
        followNumText = (TextView) findViewById(R.id.tv_follow_num);
        thumbNumText = (TextView) findViewById(R.id.tv_thumb_num);
        commentNumText = (TextView) findViewById(R.id.tv_comment_num);
        commentNumText.setOnClickListener(this);
        backButton6.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        thumbNumText.setOnClickListener(this);
        followNumText.setOnClickListener(this);
        // The title divider and title background start fully transparent. updateTitleAlpha fades
        // them in as the list scrolls.
        titleLine.setAlpha(0f);
        titleAlphaBg.setAlpha(0f);
        // Screen size is cached as floats and used in every header-height calculation in
        // setupVideo and setupPictures.
        screenWidth = AppUtils.getScreenWidth(getBaseContext());
        screenHeight = AppUtils.getScreenHeight(getBaseContext());

        refreshLayout.setHeaderInsetStart(25f);

        commentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
        // The bottom comment bar starts hidden. setupVideo and setupPictures set its visibility
        // once the header height is known.
        commentLayout.setVisibility(View.GONE);
        commentLayout.setOnClickListener(this);
        findViewById(R.id.et_comment).setOnClickListener(this);


    }


    /**
     * Requests one page of notes and handles the reply in one of three branches: an empty reply, a
     * load-more append (openType "0"), or a refresh that replaces the list and rebuilds every
     * header and footer around the new first note. pageSize becomes the limit parameter.
     * liveScoller, refresh and the current page are passed to the ApiRequest constructor.
     */
    private void loadNotes(String openType, boolean liveScoller, int pageSize, boolean refresh) {
        final ApiRequest<DiaryDetailsData> request = new ApiRequest<DiaryDetailsData>(refresh,liveScoller,page, "api/group/twoGetNoteById.json", getBaseContext(), DiaryDetailsData.class) {
            @Override
            public void onSuccess(DiaryDetailsData object) {
                // Replies that arrive after the activity is destroyed are ignored, so no views are
                // touched.
                if(!isDestroyed()) {
                    firstLoad = false;
                    firstPage = false;
                    if (isDestroyed()) {
                        refreshLayout.finishRefresh();
                        releasePlayer(true);
                    } else if (object.getResult().getNoteList().isEmpty()) {
                        refreshLayout.setEnableLoadMore(false);
                        if (noteDeleted) {
                            EventBus.getDefault().post(new NoteMessage(3));
                            DiaryDetailsActivity.this.finish();
                            releasePlayer(true);
                        }
                        refreshLayout.finishRefresh();
                        noteDeleted = false;
                    } else if (openType.equals("0") && !firstPage) {
                        notes.addAll(object.getResult().getNoteList());
                        diaryAdapter.notifyDataSetChanged();
                        // Stops paging once the list reaches the size recorded at refresh time.
                        // For example, 1 loaded note plus queryCount 12 gives totalCount 13, so
                        // load-more turns off when the list reaches 13 notes.
                        if (DiaryDetailsActivity.this.notes.size() >= totalCount) {
                            refreshLayout.setEnableLoadMore(false);
                        }
                        if (object.getResult().getNoteList().isEmpty()) {
                            refreshLayout.setEnableLoadMore(false);
                        }
                        refreshLayout.finishLoadMore();
                    } else {
                        firstPage = false;
                        // If the refreshed first note has the same id as the current one, nothing
                        // new arrived: the list is kept and a "no more diaries" toast is shown.
                        // After a delete, the flag is cleared and the rebuild goes ahead anyway.
                        if (!DiaryDetailsActivity.this.notes.isEmpty() && DiaryDetailsActivity.this.notes.get(0).getId() == object.getResult().getNoteList().get(0).getId()) {
                            if (!noteDeleted) {
                                refreshLayout.finishRefresh();
                                ToastUtil.show(getBaseContext(), "暂无更多日记");
                                noteDeleted = false;

                                return;
                            } else {
                                noteDeleted = false;
                            }
                        }
                         // Playback is stopped before the headers are rebuilt, because the new
                         // first note may not be a video.
                         releasePlayer(true);
                        DiaryDetailsActivity.this.notes.clear();
                        DiaryDetailsActivity.this.notes.addAll(object.getResult().getNoteList());
                        // The first note of a refresh becomes the current note. Its id and author
                        // feed comments, and its createTime replaces the intent's value for later
                        // requests.
                        DiaryDetailsData.ResultBean.NoteListBean noteListBean = notes.get(0);
                        themeId = noteListBean.getId() + "";
                        commentNoteId = noteListBean.getId() + "";
                        authorId = noteListBean.getUserId();
                        createTime = noteListBean.getCreateTime() + "";

                        queryCount = object.getResult().getQueryCount();
                        // For example, one returned note with queryCount 12 gives totalCount 13.
                        totalCount = DiaryDetailsActivity.this.notes.size() + queryCount;
                        // Load-more stays off after a refresh until the footer's "expand" link
                        // turns it back on.
                        refreshLayout.setEnableLoadMore(false);
                        // Old headers and the old footer are removed first, so repeated refreshes
                        // do not stack them.
                        diaryAdapter.removeAllHeaderView();
                        diaryAdapter.removeAllFooterView();
                        // Width and height arrive as numeric strings, which may include decimals.
                        // They are truncated to ints, and Float.parseFloat throws if either is
                        // null or not a number.
                        int videoWidth = (int) Float.parseFloat(noteListBean.getWidthImg());
                        int videoHeight = (int) Float.parseFloat(noteListBean.getHeightImg());
                        // When isDel is "0", a placeholder header from the delete layout replaces
                        // the media header, and no player or pager is built.
                        if (noteListBean.getIsDel().equals("0")) {

                            headView = View.inflate(DiaryDetailsActivity.this, R.layout.diaty_delete_head_layout, null);
                        } else if (noteListBean.getMediaType().equals("video")) {
                            VideoModel videoModel = JSON.parseObject(noteListBean.getMedia(), VideoModel.class);
                            playUrl = videoModel.getPlayUrl();
                            headView = View.inflate(DiaryDetailsActivity.this, R.layout.diary_video_layout, null);

                            headView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Logger.debug("LIUKAI", "headViewonClick");
                                    AppUtils.showWithScaleAnimation(thumbImage);
                                }
                            });
                            Logger.debug("LIUKAI", "mPlayUrl" + playUrl);
                            setupVideo(headView, videoWidth, videoHeight);
                            initPlayer();
                            // Unless JGBaseApplication.debugMode is set, autoplay first checks the
                            // network, which may ask for confirmation on mobile data.
                            if (!JGBaseApplication.debugMode) {
                                checkNetworkAndPlay(getBaseContext());
                            } else {
                                startPlay();
                            }
                        } else {
                            // For a picture note the media JSON is an array of PictureModel. The
                            // page counter starts at "1/N", where N is the number of pictures.
                            List<PictureModel> pictures1 = JSON.parseArray(noteListBean.getMedia(), PictureModel.class);
                            Logger.debug(pictures1.toString());
                            pictureCount = pictures1.size();
                            headView = View.inflate(DiaryDetailsActivity.this, R.layout.diaty_vp_head_layout, null);
                            ViewPager viewPager = (ViewPager) headView.findViewById(R.id.vp_diary_head);
                            pictureNumText = (TextView) headView.findViewById(R.id.tv_picture_num);
                            pictureNumText.setText("1/" + pictureCount);
                            setupPictures(viewPager, pictures1, videoWidth, videoHeight);
                            Logger.info("viewpager" + viewPager.getHeight());


                            // Recognises taps and double taps on the pager. DOWN is consumed so
                            // that the matching UP arrives here. Any release that moved more than
                            // 80 px on either axis, or that has more than one pointer, is not
                            // counted as a tap.
                            viewPager.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    Logger.debug("LIUKAI", "onTouch");
                                    switch (event.getAction()) {

                                        // The touch start point is stored in fields, so the UP
                                        // branch can measure how far the finger moved.
                                        case MotionEvent.ACTION_DOWN:
                                            touchStartX = event.getX();
                                            touchStartY = event.getY();
                                            Logger.debug("LIUKAI", "getPointerCount" + event.getPointerCount());
                                            return true;

                                        case MotionEvent.ACTION_MOVE:
                                            return false;


                                        case MotionEvent.ACTION_UP:
                                            touchEndX = event.getX();
                                            touchEndY = event.getY();
                                            Logger.debug("LIUKAI", "getPointerCount" + event.getPointerCount());
                                            Logger.debug("LIUKAI", "endX" + touchEndX);
                                            Logger.debug("LIUKAI", "endY" + touchEndY);
                                            Logger.debug("LIUKAI", "startX" + touchStartX);
                                            Logger.debug("LIUKAI", "startY" + touchStartY);
                                            // For example, pressing at x=100 and releasing at
                                            // x=200 is a 100 px move, which exceeds 80 px and is
                                            // treated as a swipe rather than a tap.
                                            if ((Math.abs(touchEndX - touchStartX) > 80)||(Math.abs(touchEndY - touchStartY)>80)) {
                                                return false;
                                            }

                                            Logger.debug("LIUKAI", "getPointerCount" + event.getPointerCount());
                                            if (event.getPointerCount()>1){
                                                return false;
                                            }
                                            // Two taps within 500 ms count as a double tap, which likes the note
                                            System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
                                            tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
                                            // After the shift, tapTimes[0] holds the previous tap.
                                            // For example, a previous tap at 10,000 ms and this
                                            // one at 10,300 ms gives 10,000 > 9,800, so this is a
                                            // double tap.
                                            if (tapTimes[0] > SystemClock.uptimeMillis() - 500) {
                                                if (!SharedPrefs.getBoolean2(getBaseContext(), "isLogin")) {
                                                    AppUtils.openLoginSplash(DiaryDetailsActivity.this);
                                                    return false;
                                                }
                                                AppUtils.showWithScaleAnimation(thumbImage);
                                                // A double tap only ever likes. It never unlikes,
                                                // and it does nothing when the note is already liked
                                                // or a like request is in flight. The thumb
                                                // animation plays in every case.
                                                if (!notes.isEmpty() && notes.get(0).getIslike() != 1&&!likeInProgress) {
                                                    likeInProgress = true;
                                                    Logger.debug("LIUKAI", "CLILC");
                                                    toggleLike(1);
                                                    return true;
                                                }

                                                return false;
                                            }
                                    }
                                    return false;
                                }
                            });
                        }
                        diaryAdapter.notifyDataSetChanged();
                        // Headers are added in order: media first, then user info. The goods
                        // footer goes after the notes.
                        View diaryTopUserView = View.inflate(DiaryDetailsActivity.this, R.layout.diary_details_user_info_layout, null);
                        bindUserInfo(diaryTopUserView, noteListBean);
                        View diaryFooterView = View.inflate(DiaryDetailsActivity.this, R.layout.diary_footer_layout, null);

                        setupFooter(diaryFooterView);
                        diaryAdapter.addHeaderView(headView);
                        diaryAdapter.addHeaderView(diaryTopUserView);
                        diaryAdapter.addFooterView(diaryFooterView);
                        diaryAdapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh();


                    }
                }
            }

            @Override
            public void onException(Exception e) {
                // Errors that arrive after the activity is destroyed are ignored, just like
                // successful replies.
                if(!isDestroyed()) {
                    super.onException(e);

                }
            }

            @Override
            public void onRequestError(ErrorRequest er) {
                if(!isDestroyed()) {
                    super.onRequestError(er);
                    // The server's "logged in on another device" message is matched by exact text.
                    // It closes every activity in the stack and opens LoginActivity.
                    if (er.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                        ToastHelper.show(getBaseContext(), "您的账号已在另一台设备上登录，请重新登录");
                        ActivityStack.getInstance().finishAllActivities();
                        ActivityNavigator.startActivity(DiaryDetailsActivity.this, LoginActivity.class, true, true);
                    }
                }
            }
        };
        request.addParam("noteUserId", noteUserId);
        // Only the first request names the note by the intent's id. Later requests send an empty
        // id, together with the createTime taken from the current note.
        if (firstLoad) {

            request.addParam("id", noteId + "");
        } else {
            request.addParam("id", "");
        }
        request.addParam("createTime", createTime);
        // The first request always sends openType "0", even though autoRefresh reaches here
        // through onRefresh with "1".
        if (firstPage) {
            request.addParam("openType", "0");
        } else {
            request.addParam("openType", openType);
        }
        request.addParam("goodsCode", goodsCode);
        request.addParam("page", page);
        request.addParam("limit", pageSize);


        request.execute();

    }

    /**
     * Sets up the refresh header and footer, starts the first refresh, and builds the note list
     * and its adapter. It also attaches the scroll listener and decides whether the reward button
     * is shown and what balance it displays.
     */
    @Override
    protected void initData() {
        refreshLayout.setEnableRefresh(true);

        MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));
        refreshLayout.setRefreshHeader(materialHeader);
        BallPulseFooter ballPulseFooter = new BallPulseFooter(this);

        refreshLayout.setRefreshFooter(ballPulseFooter);
        refreshLayout.setHeaderHeight(50f);
        refreshLayout.autoRefresh();

        refreshLayout.setEnableLoadMore(true);
        rewardText.setOnClickListener(this);
        rewardLayout.setOnClickListener(this);

        // notes is handed to the adapter by reference, so later clear/addAll calls on this list
        // change what the adapter shows.
        notes = new ArrayList<>();
        diaryAdapter = new DiaryDetailsAdapter(R.layout.item_diary_details_layout, notes);

        diaryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Clicking position 0 does nothing. Other positions open
                // SingleDiaryDetailsActivity with the list as JSON and an index into it.
                if (position == 0) {
                    return;
                }

                refreshNotes = false;
                String noteJson;
                String item;

                // When the current note is a deleted placeholder, it is left out of the JSON and
                // the index is shifted down by one, so it still points at the same note. For
                // example, position 3 becomes item "2" within notes[1..].
                if (notes.get(0).getIsDel().equals("0")) {
                    noteJson = JSON.toJSONString(notes.subList(1, notes.size()));
                    item = position - 1 + "";

                } else {
                    noteJson = JSON.toJSONString(notes);
                    item = position + "";

                }


                startActivityWithExtras(SingleDiaryDetailsActivity.class, false, false,
                        "comeType", "1",
                        "info", noteJson,
                        "item", item,
                        "goodsCode", goodsCode,
                        "createTime", createTime,
                        "noteUserId", noteUserId
                );


            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(diaryAdapter);


        refreshLayout.setOnRefreshLoadMoreListener(this);
        // On each scroll delta the running distance is updated first, and then the comment bar,
        // title fade and reward fade are recalculated from it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDistance += dy;
                Logger.debug("mDistance:" + scrollDistance);
                updateCommentVisibility(headView);
                updateTitleAlpha(255, dy, 300);
                updateRewardAlpha();
                pagerHeight = (pagerHeight - dy);
                pagerHeight = pagerHeight - dy;


            }
        });

        // The reward balance is fetched only for logged-in users. Otherwise it shows 0, and
        // tapping the button leads to login.
        if (SharedPrefs.getBoolean2(getBaseContext(), "isLogin")){
            loadMeetaoCount();
        }else {

            rewardText.setText("0");
        }

        // The reward button is hidden on the user's own notes.
        if(AppUtils.isCurrentUser(getBaseContext(),noteUserId)) {
            rewardLayout.setVisibility(View.GONE);
        }else{
            rewardLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fills the user-info header from the note: avatar, name and tag. It also sets the toolbar's
     * like, reward, follow and comment counts, which live in the activity layout rather than in
     * this header.
     */
    private void bindUserInfo(View view, DiaryDetailsData.ResultBean.NoteListBean noteListBean) {

        SimpleDraweeView userHead = view.findViewById(R.id.iv_diary_head);
        TextView userName = view.findViewById(R.id.tv_diary_name);
        TextView userType = view.findViewById(R.id.tv_diary_type);
        ImageView userLevel = view.findViewById(R.id.iv_user_level);
        userHead.setOnClickListener(this);
        // The avatar URL has a 44 dp by 44 dp size appended, converted to pixels, to match the
        // view.
        userHead.setImageURI(Uri.parse(AppUtils.appendImageSize(noteListBean.getHeadImageUrl(), ToastUtil.dp2px(getBaseContext(), 44), ToastUtil.dp2px(getBaseContext(), 44))));
        userName.setText(noteListBean.getNickName());

        // Passing the note's own id means the id check inside updateLikeView always passes here.
        updateLikeView(noteListBean.getLikeCount(), noteListBean.getId(), noteListBean.getIslike());


        updateRewardView(noteListBean.getTaoCount());

        Drawable drawable;

        // Focus 0 means the user is not following the author: the follow label shows the "add
        // follow" text with the empty-star icon. Any other value shows "following" with the filled
        // icon.
        if (noteListBean.getFocus() == 0) {
            drawable = getResources().getDrawable(R.drawable.ic_empty_start);
            followNumText.setText("加关注");
        } else {
            followNumText.setText("已关注");
            drawable = getResources().getDrawable(R.drawable.ic_follow_start);
        }

        followNumText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        followNumText.setCompoundDrawablePadding(4);
        commentNumText.setText(noteListBean.getCommentCount() + "");

        // An empty tag clears the label and leaves it without a click action. A non-empty tag
        // opens the product page for the note's goodsCode, with the user's parameters appended to
        // the URL.
        if (TextUtils.isEmpty(noteListBean.getTagStr())) {
            userType.setText("");
        } else {
            userType.setText(noteListBean.getTagStr());

            userType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = ShareDialogs.appendUserParams(H5Urls.productDetailsUrl,getBaseContext())  +"&productId="+noteListBean.getGoodsCode();
                    Logger.debug("URL",url);
                    ActivityNavigator.startActivity(DiaryDetailsActivity.this, ProductDetailsUrlActivity.class, false, true, "url",url);
                }
            });
        }


    }


    /**
     * Applies only when the media header is taller than 70% of the screen. The bar appears once
     * the scroll passes 54 dp and hides again at 54 dp or less. The list's bottom margin follows
     * the bar, so the bar never covers the last rows. For example, on a 2000 px screen the header
     * must exceed 1400 px, and at density 3 the threshold is 162 px.
     */
    private void updateCommentVisibility(View vpView) {
        if (vpView != null) {
            if (vpView.getHeight() > screenHeight * 0.7 && commentLayout.getVisibility() == View.GONE) {
                Logger.debug("vpView.getHeight()" + vpView.getHeight());
                Logger.debug("maxDistance" + scrollDistance);
                if (scrollDistance > 1 && scrollDistance >= ToastUtil.dp2px(getBaseContext(), 54)) {
                    commentLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(refreshLayout.getLayoutParams());
                    layoutParams.setMargins(0, 0, 0, ToastUtil.dp2px(getBaseContext(), 54));
                    refreshLayout.setLayoutParams(layoutParams);
                }
            } else if (vpView.getHeight() > screenHeight * 0.7 && commentLayout.getVisibility() == View.VISIBLE) {
                if (scrollDistance > 1 && scrollDistance <= ToastUtil.dp2px(getBaseContext(), 54)) {
                    commentLayout.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(refreshLayout.getLayoutParams());
                    layoutParams.setMargins(0, 0, 0, ToastUtil.dp2px(getBaseContext(), 0));
                    refreshLayout.setLayoutParams(layoutParams);
                }
            }

        }
    }

    /**
     * Binds the video controls and sizes the player. The height is the video's aspect ratio scaled
     * to screen width, capped at screen height, minus 2 dp; when a dimension is 0 it is 40% of the
     * screen. The same 70% rule then decides whether the comment bar shows.
     */
    private void setupVideo(View videoHead, int videoWidth, int videoHeight) {
        videoView = (ClientTXCloudVideoView) videoHead.findViewById(R.id.diary_video);
        loadingBar = (ProgressBar) videoHead.findViewById(R.id.seekbar_loading);
        videoControlLayout = (LinearLayout) videoHead.findViewById(R.id.video_play_pro_layout);
        playButton = (ImageView) videoHead.findViewById(R.id.iv_play);

        playTimeText = (TextView) videoHead.findViewById(R.id.tv_play_time);
        allTimeText = (TextView) videoHead.findViewById(R.id.tv_all_time);
        seekBar = (SeekBar) videoHead.findViewById(R.id.seekbar);
        playButton.setOnClickListener(this);

        int videoHeight1;
        if (videoWidth != 0 && videoHeight != 0) {
            float scale = (float) videoHeight / videoWidth;
            if ((int) (screenWidth * scale) > screenHeight) {
                videoHeight1 = (int) screenHeight;
            } else {
                videoHeight1 = (int) (scale * screenWidth);
            }
            // For example, a 1080x1920 video on a 1080x2160 screen gives a scale of 1.777 and a
            // height of 1920. At density 3 the 2 dp is 6 px, leaving 1914, which is above 1512, so
            // the comment bar is hidden.
            videoHeight1 = videoHeight1 - ToastUtil.dp2px(getBaseContext(),2);

        } else {
            videoHeight1 = (int) (screenHeight * 0.4);

        }

        if(videoHeight1 > screenHeight*0.7) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(refreshLayout.getLayoutParams());
            layoutParams.setMargins(0, 0, 0, 0);
            refreshLayout.setLayoutParams(layoutParams);
            commentLayout.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(refreshLayout.getLayoutParams());
            layoutParams.setMargins(0, 0, 0, ToastUtil.dp2px(this, 54));
            refreshLayout.setLayoutParams(layoutParams);
            commentLayout.setVisibility(View.VISIBLE);
        }

        // pagerHeight records the header height for the scroll listener.
        pagerHeight = videoHeight1;
        final ViewGroup.LayoutParams vvparams = videoView.getLayoutParams();
        vvparams.height = videoHeight1;
        Logger.info("defaultheight" + videoHeight1);


        Logger.info("screenHeight" + screenHeight);
        Logger.info("screenWidth" + screenWidth);
        videoView.setLayoutParams(vvparams);

        // A single tap starts playback the first time and toggles the controls with a 3 s
        // auto-hide. A double tap runs the same like-only logic as a double tap on the picture
        // pager.
        videoView.setListener(new ClientTXCloudVideoView.TapListener() {
                                  @Override
                                  public void onSingleTap() {
                                      if (!videoStarted) {

                                          if (!JGBaseApplication.debugMode) {
                                              checkNetworkAndPlay(getBaseContext());
                                          } else {
                                              startPlay();
                                          }
                                      }
                                      if (videoControlLayout.getVisibility() == View.VISIBLE) {
                                          videoControlLayout.setVisibility(View.GONE);
                                          if (hideTimer != null) {
                                              hideTimer.cancel();
                                          }
                                      } else {
                                          videoControlLayout.setVisibility(View.VISIBLE);
                                          // A fresh countdown is created on each show, and the
                                          // previous one is not reused.
                                          hideTimer = new CountDownHelper(3000, 100);
                                          hideTimer.setListener(new OnCountdownListener() {

                                              @Override
                                              public void onTick(long millisUntilFinished) {

                                              }

                                              @Override
                                              public void onFinish() {
                                                  videoControlLayout.setVisibility(View.GONE);
                                              }
                                          });
                                          hideTimer.start();

                                      }

                                  }

                                  @Override
                                  public boolean onDoubleTap2() {
                                      if (!SharedPrefs.getBoolean2(getBaseContext(), "isLogin")) {
                                          AppUtils.openLoginSplash(DiaryDetailsActivity.this);
                                          return false;
                                      }
                                      AppUtils.showWithScaleAnimation(thumbImage);
                                      if (!notes.isEmpty() && notes.get(0).getIslike() != 1&&!likeInProgress) {
                                          likeInProgress = true;
                                          Logger.debug("LIUKAI", "CLILC");
                                          toggleLike(1);
                                          return true;
                                      }
                                      return false;
                                  }

                              }

        );

        // Shows the time as the user drags the seek bar. The seek itself happens only when the
        // drag ends.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // progress is divided by 1000 and split into two two-digit fields. For example,
                // progress 125000 gives 125, shown as "02:05".
                int playTime = (progress / 1000);
                int hour = (playTime % 3600) / 60;

                int minute = playTime % 60;
                playTimeText.setText(String.format(Locale.CHINA, "%02d:%02d", hour, minute));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                livePlayer.seek(seekBar.getProgress());
            }
        });

    }

    /**
     * Requests transient audio focus on the music stream; the result is only logged. It then
     * creates the player on the video view with hardware decoding, full-fill rendering, and a
     * cache that adjusts automatically between 1 s and 5 s. Any exception during player setup is
     * caught and ignored.
     */
    private void initPlayer() {
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioFocusListener();
        int result = audioManager.requestAudioFocus(audioFocusListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Logger.info("liukai", "requestAudioFocus successfully.");
        } else {
            Logger.info("liukai", "requestAudioFocus failed.");
        }


        try {
            livePlayer = new TXLivePlayer(this);
            livePlayer.enableHardwareDecode(true);
            livePlayer.setPlayerView(videoView);
            livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
            playConfig = new TXLivePlayConfig();
            livePlayer.setPlayListener(this);
            playConfig.setAutoAdjustCacheTime(true);
            playConfig.setMinAutoAdjustCacheTime(1.0f);
            playConfig.setMaxAutoAdjustCacheTime(5.0f);
            livePlayer.setConfig(playConfig);
        } catch (Exception e) {

        }

    }

    /**
     * Resumes a video that is not playing whenever the screen returns. commentOpened is cleared
     * here, so the next onPause will pause the video again.
     */
    @Override
    protected void onResume() {

        super.onResume();
        Logger.debug("LIUKAI", "onResume");
        if (livePlayer != null && livePlayer.isPlaying()==false) {

            livePlayer.resume();
        }
        if (commentOpened) {
            commentOpened = false;
        }
    }



    /**
     * Pauses playback on leaving the screen, except when the comment screen opened on top, where
     * the video keeps running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (livePlayer!=null) {
            if (livePlayer.isPlaying()) {
                if (!commentOpened) {
                    livePlayer.pause();
                }
            }

        }
    }

    /**
     * Fades the reward button out over the last third of the header height and disables it once it
     * is fully transparent. For example, with a 900 px header the fade starts at 600; at scroll
     * 750 the alpha is 0.5, and at 900 or more it is 0 and the button is disabled.
     */
    private void updateRewardAlpha() {
        if (headView != null) {
            float alphaDistance;
            // Integer division: height / 3 * 2 is computed on ints before any conversion to float.
            if (scrollDistance > headView.getHeight() / 3 * 2) {
                alphaDistance = (float) (scrollDistance - headView.getHeight() / 3 * 2) * 1f / (float) (headView.getHeight() / 3 * 1f);
                Logger.debug("rewardAlpha", "1 - alphaDistance---::" + (1 - alphaDistance));
                rewardLayout.setAlpha(1 - alphaDistance);
            } else {
                rewardLayout.setAlpha(1f);
                alphaDistance = 0f;
            }

            if (1 - alphaDistance <= 0) {
                rewardLayout.setEnabled(false);
            } else {
                rewardLayout.setEnabled(true);
            }
        }

    }

    /**
     * Sends rewardPending as the reward for the current note. The pending amount is reset right
     * after the request is sent, so taps made while the request is in flight start a new batch.
     */
    public void submitReward() {

        ApiRequest<ReturnData> apiRequest = new ApiRequest<ReturnData>("/api/group/twoExceptionalMeetao.json", getBaseContext(),ReturnData.class) {
            @Override
            public void onSuccess(ReturnData result) {
                String resultData = result.getResult();
                if (resultData != null) {

                    Logger.debug("jg", resultData);
                    JSONObject jsonObject = (JSONObject) JSON.parse(resultData);
                    try {

                        meetaoCount = Integer.parseInt(jsonObject.getString("meetaoCount"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    rewardText.setText(meetaoCount + "");

                    // The amount spent is the old balance minus the new one, and it is added to
                    // the note's total. For example, balance 10 and returned balance 7 add 3 to
                    // taoCount.
                    notes.get(0).setTaoCount(notes.get(0).getTaoCount() + rewardCount - meetaoCount);
                    updateRewardView(notes.get(0).getTaoCount());


                    // The returned balance becomes the base for the next submission's difference.
                    rewardCount = meetaoCount;


                }

            }

            @Override
            public void onException(Exception e) {

                super.onException(e);

            }

            @Override
            public void onRequestError(ErrorRequest er) {
                super.onRequestError(er);
                if (er.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(DiaryDetailsActivity.this);
                }
            }
        };

        // The reward is tied to the current note's id and its author's user id, plus the sender's
        // nickname and avatar from preferences.
        apiRequest.addParam("noteId", notes.get(0).getId());
        apiRequest.addParam("fromUserId", notes.get(0).getUserId());
        apiRequest.addParam("senderName", SharedPrefs.getString2(getBaseContext(), "user_nickname"));
        apiRequest.addParam("senderHeadImgUrl", SharedPrefs.getString2(getBaseContext(), "user_headimage"));
        apiRequest.addParam("integral", rewardPending);
        apiRequest.execute();
        rewardPending = 0;


    }


    /**
     * Status 1 pauses a playing video. Every other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(VideoMessage msg) {
        switch (msg.getStatus()) {
            case 1:
                if (livePlayer != null) {
                    if (livePlayer.isPlaying()) {
                        livePlayer.pause();
                    }

                }
                break;

        }

    }

    /**
     * Fades the title in proportion to scroll distance over count pixels. Callers pass 255, so 128
     * px of scroll gives about 0.5 alpha. The white icons come back at the top, and the gray ones
     * are set once the scroll reaches count.
     */
    private void updateTitleAlpha(int count, int dy, int duration) {
        float alphaDistance;
        alphaDistance = (float) scrollDistance * 1f / (float) count;
        titleLine.setAlpha(alphaDistance);
        titleAlphaBg.setAlpha(alphaDistance);

        if(scrollDistance<=1 ) {
            backButton6.setImageResource(R.drawable.icon_loginnew_back);
            shareButton.setImageResource(R.drawable.ic_share_white);
            titleIconsGray = false;
        }
        if (scrollDistance >= count) {
            if(titleIconsGray){

            }else {
                titleIconsGray = true;
                backButton6.setImageResource(R.drawable.icon_loginnew_back_gray);
                shareButton.setImageResource(R.drawable.ic_share_gray);
            }
        }
    }

    /**
     * Builds the footer. The "expand more notes" link shows only when queryCount is above 0. A
     * horizontal goods list shares goodsList with its adapter, and the goods are fetched again
     * every time the footer is rebuilt.
     */
    private void setupFooter(View diaryFooterView) {
        lookAllDiaryText = (TextView) diaryFooterView.findViewById(R.id.tv_look_all_diary);

        if (queryCount > 0) {
            lookAllDiaryText.setVisibility(View.VISIBLE);

        } else {
            lookAllDiaryText.setVisibility(View.GONE);

        }


        lookAllDiaryText.setText("展开更多" + queryCount + "篇日记");
        lookAllDiaryText.setOnClickListener(this);
        RecyclerView recyclerViewHorizontal = (RecyclerView) diaryFooterView.findViewById(R.id.recycler_you_like);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        goodsAdapter = new DiaryGoodsAdapter(this, goodsList);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewHorizontal.setLayoutManager(linearLayoutManager);
        recyclerViewHorizontal.addItemDecoration(new DividerItemDecorationSelf(this, 1, ToastUtil.dp2px(this, 10), ContextCompat.getColor(this, R.color.color_00000000)));
        recyclerViewHorizontal.setAdapter(goodsAdapter);


        // goodsAdapter is created above before this call, so the goods reply has an adapter to
        // notify.
        loadLikeGoods();


    }

    /**
     * Sets up the picture pager. Each page's height is computed when the page is instantiated and
     * stored in imgHeights, which the page-scroll listener reads. The initial pager height comes
     * from the note's dimensions, else from the first picture's, else 40% of the screen.
     */
    private void setupPictures(ViewPager viewPager, List<PictureModel> pictureModels, int videoWidth, int videoHeight) {
        pictures = pictureModels;
        // imgHeights entries stay 0 until their page is instantiated, and the pager creates pages
        // only around the current one.
        int[] imgHeights = new int[pictures.size()];
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getBaseContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                container.addView(imageView);
                // A picture with both sides known is scaled to screen width and capped at screen
                // height.
                if (pictures.get(position).getWidth() != 0 && pictures.get(position).getHeight() != 0) {
                    float scale = (float) pictures.get(position).getHeight() / pictures.get(position).getWidth();
                    Logger.debug("scale" + scale);
                    if((int) (screenWidth * scale)>screenHeight){
                        imgHeights[position] = (int) screenHeight;
                    }else {
                        imgHeights[position] = (int) (scale * screenWidth);

                    }


                } else {
                    // A picture without dimensions gets 40% of the screen. The first page instead
                    // falls back to the note's own dimensions when they are known.
                    imgHeights[position] = (int) (screenHeight * 0.4);
                    if (position == 0) {
                        if (videoWidth != 0 && videoHeight != 0) {
                            float scale = (float) videoHeight / videoWidth;
                            Logger.debug("scale" + scale);
                            if((int) (screenWidth * scale)>screenHeight){
                                imgHeights[position] = (int) screenHeight;
                            }else {
                                imgHeights[position] = (int) (scale * screenWidth);

                            }
                        } else {
                            imgHeights[position] = (int) (screenHeight * 0.4);

                        }
                    }
                }
                Logger.debug("imgheights" + position + " :" + imgHeights[position]);
                // Glide loads the URL with the target size appended, resizes to screen width by
                // the page height, centre-crops, and caches both source and result on disk.
                com.bumptech.glide.Glide.with(getBaseContext()).load(AppUtils.appendImageSize(pictures.get(position).url, (int) screenWidth, (int) imgHeights[position]))
                        .override((int) screenWidth, (int) imgHeights[position]).centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);

                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        int vphHeight;
        // The note's own dimensions take priority over the first picture's when both are known.
        if (videoWidth != 0 && videoHeight != 0) {
            float scale = (float) videoHeight / videoWidth;
            if((int) (screenWidth * scale)>screenHeight){
                vphHeight = (int) screenHeight;
            }else {
                vphHeight = (int) (scale * screenWidth);

            }

            if (vphHeight > screenHeight) {

                vphHeight = (int) screenHeight;
            }
        } else {
            if (pictures.get(0).getWidth() != 0 && pictures.get(0).getHeight() != 0) {
                float scale = (float) pictures.get(0).getHeight() / pictures.get(0).getWidth();
                if((int) (screenWidth * scale)>screenHeight){
                    vphHeight = (int) screenHeight;
                }else {
                    vphHeight = (int) (scale * screenWidth);

                }
                if (vphHeight > screenHeight) {

                    vphHeight = (int) screenHeight;
                }
            } else {
                vphHeight = (int) (screenHeight * 0.4);
            }
        }

        // The same 70% rule as for video: a tall first page hides the comment bar and removes the
        // list's bottom margin.
        if (vphHeight> screenHeight*0.7) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(refreshLayout.getLayoutParams());
            layoutParams.setMargins(0, 0, 0, 0);
            refreshLayout.setLayoutParams(layoutParams);
            commentLayout.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(refreshLayout.getLayoutParams());
            layoutParams.setMargins(0, 0, 0, ToastUtil.dp2px(this, 54));
            refreshLayout.setLayoutParams(layoutParams);
           commentLayout.setVisibility(View.VISIBLE);
        }

        pagerHeight = vphHeight;
        final ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = vphHeight;
        Logger.debug("defaultheight" + vphHeight);


        Logger.debug("screenHeight" + screenHeight);
        Logger.debug("screenWidth" + screenWidth);

        viewPager.setLayoutParams(params);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                // Interpolate the pager height between the current and the next picture
                if (position != pictures.size() - 1 && position != imgHeights.length - 1) {
                    // For example, moving from a 1200 px page toward an 800 px page at offset 0.25
                    // gives 1200 + (800 - 1200) * 0.25 = 1100 px. The last page has no next page,
                    // so it is skipped.
                    int simulatedHeight = (int) (imgHeights[position] + (imgHeights[position + 1] - imgHeights[position]) * positionOffset);
                    ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                    layoutParams.height = simulatedHeight;
                    pagerHeight = simulatedHeight;
                    viewPager.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onPageSelected(int position) {
                Logger.debug("JG", "position:" + position);
                Logger.debug("imgheights[position]:" + imgHeights[position]);

                Logger.debug("vscreenHeight / 3 * 2:" + screenHeight / 3f * 2f);
                Logger.debug("screenHeight :" + screenHeight);

                // The counter is 1-based. The comment bar and list margin are changed only when
                // the bar's visibility actually needs to flip, based on the selected page's
                // height.
                pictureNumText.setText(position + 1 + "/" + pictureCount);
                if (imgHeights[position] > screenHeight * 0.7) {
                    if (commentLayout.getVisibility() != View.GONE) {
                        commentLayout.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(refreshLayout.getLayoutParams());
                        layoutParams.setMargins(0, 0, 0, 0);
                        refreshLayout.setLayoutParams(layoutParams);
                    }

                } else {
                    if (commentLayout.getVisibility() != View.VISIBLE) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(refreshLayout.getLayoutParams());
                        layoutParams.setMargins(0, 0, 0, ToastUtil.dp2px(getBaseContext(), 54));
                        refreshLayout.setLayoutParams(layoutParams);
                        commentLayout.setVisibility(View.VISIBLE);
                    }
                }


            }


            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
    }


    /**
     * Touch start and end points shared by the picture pager's touch listener.
     */
    private float touchStartX;
    private float touchEndX;
    private float touchStartY;
    private float touchEndY;

    /**
     * The share dialog is created once, using the current note's author id, and is reused on later
     * opens.
     */
    public void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = ShareDialogs.createShareDialogWithDelete(this, this, notes.get(0).getUserId());
            shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });

        }
        shareDialog.show();
    }


    public void share(SHARE_MEDIA platform) {
        ShareContent shareContent = new ShareContent();
        shareContent.setContent(notes.get(0).getContent());
        // A note with an empty title is shared under the default note title string.
        if (notes.get(0).getTitle().isEmpty()) {
            shareContent.setMtitle(getString(R.string.share_note));
        } else {
            shareContent.setMtitle(notes.get(0).getTitle());
        }
        shareContent.setShare_media(platform);
        // The share link is the note page URL with noteId and the user's parameters appended. The
        // app launcher icon is the thumbnail.
        shareContent.setSharUrl(ShareDialogs.appendUserParams(H5Urls.shareJournalUrl + "noteId=" + notes.get(0).getId(),this));
        shareContent.setImage(new UMImage(this, R.mipmap.ic_launcher));

        ShareDialogs.shareWebContent(new ShareAction(this), shareListener, shareContent);
    }

    /**
     * The dialog is built once. A choice of 1 adds one heart, 3 adds three, and any other number
     * adds five. The choice becomes rewardPending and is submitted at once.
     */
    private void showRewardDialog(){
        if (rewardDialog ==null){
            rewardDialog = new TaoNumberDialog(this, R.style.ActionSheetDialogStyle);
            rewardDialog.setListener(new TaoNumberDialog.OnNumberSelectedListener() {
                @Override
                public void onNumberSelected(int number) {
                    rewardPending = number;
                    if (number == 1) {
                        periscopeLayout.addHeart();
                    } else if (number == 3) {
                        periscopeLayout.addHeart();
                        periscopeLayout.addHeart();
                        periscopeLayout.addHeart();
                    } else {
                        periscopeLayout.addHeart();
                        periscopeLayout.addHeart();
                        periscopeLayout.addHeart();
                        periscopeLayout.addHeart();
                        periscopeLayout.addHeart();

                    }
                    submitReward();
                }
            });
        }
        // The dialog is refreshed with the current balance on every open, since the balance
        // changes after each reward.
        rewardDialog.setOwnedCount(rewardCount);
        rewardDialog.show();
    }

    /**
     * Fetches the user's reward balance from the "fruitTotal" field into rewardCount and shows it
     * on the reward button.
     */
    public void loadMeetaoCount()
    {
        new ApiRequest<ReturnData>("api/group/twoGetMeetaoCount.json",getBaseContext(),ReturnData.class) {
            @Override
            public void onSuccess(ReturnData result) {
                String resultData = result.getResult();
                Logger.debug("jg", resultData);
                JSONObject jsonObject = (JSONObject) JSON.parse(resultData);
                try {

                    rewardCount = Integer.parseInt(jsonObject.getString("fruitTotal"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rewardText.setText(rewardCount+"");
            }
            @Override
            public void onException(Exception e) {
                super.onException(e);
            }

            @Override
            public void onRequestError(ErrorRequest er) {
                super.onRequestError(er);
                if (er.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(DiaryDetailsActivity.this);
                }
            }
        }.execute();
    }
    /**
     * Single dispatcher for all clicks, including buttons inside the share and reward dialogs and
     * the inflated headers and footer.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            // Opens the comment screen for the current note, falling back to the intent's ids
            // before the first load. commentOpened keeps the video playing while that screen is on
            // top.
            case R.id.tv_comment_num:
                if (SharedPrefs.getBoolean2(getBaseContext(), "isLogin")) {
                    refreshNotes = true;
                    Intent intent = new Intent(this, SubmitCommentActivity.class);
                    intent.putExtra("noteId", commentNoteId != null ? commentNoteId : noteId + "");
                    intent.putExtra("authorId", authorId != null ? authorId : noteUserId);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                    commentOpened = true;

                } else {
                    AppUtils.openLoginSplash(DiaryDetailsActivity.this);
                }
                break;
            // This only builds the popup and toggles the keyboard. The popup is actually shown by
            // keyboardListener once the keyboard appears.
            case R.id.et_comment:
                refreshNotes = true;
                if (SharedPrefs.getBoolean2(getBaseContext(), "isLogin")) {

                  showCommentPopup(1,1);
                } else {
                    AppUtils.openLoginSplash(DiaryDetailsActivity.this);
                }
                break;
            // 打赏
            case R.id.reward_mitao_layout:
                // Rewarding requires login. With a zero balance, the user gets a prompt that can
                // open the task page instead of the dialog.
                if (!SharedPrefs.getBoolean2(getBaseContext(), "isLogin")) {
                    AppUtils.openLoginSplash(DiaryDetailsActivity.this);
                    return;
                } else {

                    if (rewardCount > 0) {
                        showRewardDialog();
                    } else {
                        AppUtils.showFetchDialog(DiaryDetailsActivity.this, "蜜桃不足，无法打赏", new OnSwipeListener() {
                            @Override
                            public void onStart() {
                                String url = ShareDialogs.appendUserParamsNoSeparator(H5Urls.dropTaskUrl,JGBaseApplication.getInstance()) +"&mine=1&isCode=1";
                                String shareUrl = ShareDialogs.appendUserParamsNoSeparator(H5Urls.welfareCultivateShareUrl,JGBaseApplication.getInstance());

                                ActivityNavigator.startActivity(DiaryDetailsActivity.this, ShareUrlActivity.class, false, true, "url", url, "shareUrl",shareUrl );
                            }

                            @Override
                            public void onStop() {

                            }
                        });
                    }

                }
                break;
            case R.id.tv_cancel:
                if (rewardDialog!=null) {
                    rewardDialog.dismiss();
                }
                break;
            // Each tap adds one heart and one unit to rewardPending, capped at the balance. The
            // label shows the balance minus the pending amount. For example, with balance 5, two
            // quick taps show 3, and one request for 2 is sent 800 ms after the last tap.
            case R.id.tv_sure:
                if (rewardDialog!=null) {
                    rewardDialog.dismiss();
                }
                periscopeLayout.addHeart();

                if (rewardPending < rewardCount) {
                    rewardPending++;
                } else {
                    rewardPending = rewardCount;
                }
                rewardText.setText("" + (rewardCount-rewardPending));
                rewardHandler.removeMessages(99);
                rewardHandler.sendEmptyMessageDelayed(99, 800);
                break;
            // Saves the preference that turns off the reward prompt, then closes the dialog.
            case R.id.tv_next:
                SharedPrefs.putBoolean(getBaseContext(),"is_show_reward",false);
                if (rewardDialog!=null) {
                    rewardDialog.dismiss();
                }
                break;
            // These ids exist only in the share dialog, so shareDialog is already built when they
            // are clicked.
            case R.id.wechat_share:

                share(SHARE_MEDIA.WEIXIN);
                shareDialog.dismiss();
                break;
            case R.id.wechat_share_circle:

                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                shareDialog.dismiss();
                break;
            case R.id.qq_share:
                share(SHARE_MEDIA.QQ);
                shareDialog.dismiss();
                break;
            case R.id.weibo_share:
                share(SHARE_MEDIA.SINA);
                shareDialog.dismiss();
                break;
            // The copied link is the plain note URL, without the user parameters that share()
            // appends.
            case R.id.copy_share:
                copyLink();
                shareDialog.dismiss();
                break;
            // A report needs login. It passes the author, the note id and the comment type "note"
            // to the report screen.
            case R.id.jubao_share:
                if (!SharedPrefs.getBoolean2(getBaseContext(), "isLogin")) {
                    AppUtils.openLoginSplash(DiaryDetailsActivity.this);
                } else {
                    startActivityWithExtras(ReportDiaryActivity.class, false, false,

                            "focusOn", notes.get(0).getUserId(),
                            "themeId", notes.get(0).getId(),
                            "commentType", "note"
                    );

                    shareDialog.dismiss();
                }
                break;
            // The share dialog closes first, and the note is deleted only after the user confirms.
            case R.id.delete_share:
                shareDialog.dismiss();

                AppUtils.showConfirmDialog(DiaryDetailsActivity.this, "确认删除此日记？", new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        deleteNote(0);
                    }
                });


                break;
            case R.id.tv_share_cancel:
                if (shareDialog!=null) {
                    shareDialog.dismiss();
                }

                break;
            case R.id.iv_back:
                finish();
                break;
            // Share is ignored until a note has loaded, because the dialog and share content read
            // notes.get(0).
            case R.id.iv_share:
                if (!notes.isEmpty())
                    showShareDialog();
                break;
            case R.id.tv_thumb_num:

                if (!notes.isEmpty()) {
                    if (!SharedPrefs.getBoolean2(getBaseContext(), "isLogin")) {
                        AppUtils.openLoginSplash(DiaryDetailsActivity.this);
                    } else {
                        // Toggles the like: an unliked note (islike 0) is liked with the thumb
                        // animation, and any other value unlikes it. The in-flight flag drops taps
                        // until the request finishes.
                        if (!likeInProgress) {
                            likeInProgress = true;
                            if (notes.get(0).getIslike() == 0) {
                                AppUtils.showWithScaleAnimation(thumbImage);

                                toggleLike(1);
                            } else {
                                toggleLike(0);
                            }
                        }
                    }
                }
                break;
            case R.id.tv_follow_num:
                if (!notes.isEmpty()) {
                    if (!SharedPrefs.getBoolean2(getBaseContext(), "isLogin")) {
                        AppUtils.openLoginSplash(DiaryDetailsActivity.this);
                    } else {
                        // Following is refused on the user's own notes. Otherwise the current
                        // focus state decides between follow and unfollow.
                        if(AppUtils.isCurrentUser(getBaseContext(),noteUserId)) {
                            ToastUtil.show(getBaseContext(), "您不能取消关注您自己哟！");
                        }else {
                            if (notes.get(0).getFocus() == 0) {
                                followAuthor();
                            } else {
                                unfollowAuthor();
                            }
                        }


                    }
                }
                break;
            case R.id.iv_diary_head:
                AppUtils.openUserDiaryList(DiaryDetailsActivity.this, "" + notes.get(0).getUserId());

                break;
            // Hides the link, turns paging back on and loads the next page straight away.
            case R.id.tv_look_all_diary:
                lookAllDiaryText.setVisibility(View.GONE);
                refreshLayout.setEnableLoadMore(true);
                onLoadMore((com.scwang.smartrefresh.layout.api.RefreshLayout) null);
                break;
            // Same show/hide toggle as the video's single-tap listener, but here playback starts
            // without the network check.
            case R.id.diary_video:

                if (!videoStarted) {
                    startPlay();

                }
                if (videoControlLayout.getVisibility() == View.VISIBLE) {
                    videoControlLayout.setVisibility(View.GONE);
                    if (hideTimer != null) {
                        hideTimer.cancel();
                    }
                } else {
                    videoControlLayout.setVisibility(View.VISIBLE);
                    hideTimer = new CountDownHelper(3000, 100);
                    hideTimer.setListener(new OnCountdownListener() {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            videoControlLayout.setVisibility(View.GONE);
                        }
                    });
                    hideTimer.start();

                }
                break;
            // Toggles pause and resume and swaps the button icon to match.
            case R.id.iv_play:

                if (livePlayer.isPlaying()) {
                    livePlayer.pause();
                    playButton.setImageResource(R.drawable.ic_play_start);
                } else {
                    livePlayer.resume();
                    playButton.setImageResource(R.drawable.ic_play_pause);
                }
                break;


        }
    }


    /**
     * Builds the note URL from the current note id and places it on the clipboard.
     */
    public void copyLink() {
        String copyUrl = H5Urls.shareJournalUrl + "noteId=" + notes.get(0).getId();
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(copyUrl);
        ToastUtil.show(getBaseContext(), "复制成功");
    }

    /**
     * On an active non-Wi-Fi network, asks before playing. With no active network, shows a message
     * whose "yes" does nothing. On Wi-Fi, plays at once. If the connectivity service is
     * unavailable, nothing happens.
     */
    public void checkNetworkAndPlay(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != conMan) {
            NetworkInfo mWifi = conMan.getActiveNetworkInfo();
            if (null != mWifi) {
                int wifiType = mWifi.getType();
                if (wifiType != ConnectivityManager.TYPE_WIFI) {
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
     * showAll decides whether "yes" starts playback. After a "yes" it also sets
     * JGBaseApplication.debugMode, so later autoplay in this process skips the network check.
     */
    public void showPlayConfirm(String message, boolean showAll) {
        CustomDialog.DialogBuilder mCustomDialog = new CustomDialog.DialogBuilder(this);
        mCustomDialog.setMessage(message);
        mCustomDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (showAll) {
                    startPlay();
                    JGBaseApplication.debugMode = true;
                }
                dialog.dismiss();
            }
        });
        mCustomDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mCustomDialog.create().show();
    }

    /**
     * Marks playback as started, starts MusicService, and starts the stream. A non-zero result
     * from startPlay pauses the view and releases the player.
     */
    private void startPlay() {
        videoStarted = true;
        startService(new Intent(this, MusicService.class));
        int result = livePlayer.startPlay(playUrl, 3);
        if (result != 0) {
            videoView.onPause();
            releasePlayer(true);


        }
    }

    /**
     * Progress events update the buffer bar, seek bar and both time labels. A begin event switches
     * the button to the pause icon. An end event calls resume on the player.
     */
    @Override
    public void onPlayEvent(int i, Bundle bundle) {
        if (i == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            final int playTime = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            final int allTime = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);

            Logger.debug("playtime " + playTime);
            Logger.debug("alltime: " + allTime);

            // maxPlayTime only grows, so seeking backward leaves the buffer bar where it was.
            if (maxPlayTime <= playTime) {
                maxPlayTime = playTime;
            }
            if (firstProgress) {
                loadingBar.setMax(allTime);
                loadingBar.setProgress(maxPlayTime);
                if (playTime == allTime) {
                    firstProgress = false;
                }
            }

            seekBar.setMax(allTime);
            seekBar.setProgress(playTime);
            // The same split as in the seek bar listener. For example, 125 becomes "02:05", and
            // the total time uses the same format.
            int hour = (playTime % 3600) / 60;


            int minute = playTime % 60;

            playTimeText.setText(String.format(Locale.CHINA, "%02d:%02d", hour, minute));

            int allhour = (allTime % 3600) / 60;


            int allminute = allTime % 60;
            allTimeText.setText(String.format(Locale.CHINA, "%02d:%02d", allhour, allminute));

        }
        if (i == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            playButton.setImageResource(R.drawable.ic_play_pause);
            Logger.debug("PLAY_EVT_PLAY_BEGIN");

        }
        if (i == TXLiveConstants.PLAY_EVT_PLAY_END) {
            livePlayer.resume();
        }

    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * Stops the stream and destroys the video view. It does nothing when no player was created,
     * which is the case for picture notes.
     */
    private void releasePlayer(boolean needRecycle) {
        if (livePlayer != null) {
            livePlayer.stopPlay(true);


            videoView.onDestroy();
        }
    }

    /**
     * Receives audio focus changes for the transient focus requested in initPlayer. No case takes
     * any action.
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            handleFocusChange(focusChange);
        }

        private void handleFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
            }
        }
    }

    /**
     * A reward still waiting in the handler is dropped rather than sent. The countdown, music
     * service, EventBus registration, player and audio focus are all released before the base
     * class teardown.
     */
    @Override
    protected void onDestroy() {
        if (rewardHandler != null) {
            rewardHandler.removeCallbacksAndMessages(null);
        }

        if (hideTimer!=null){
            hideTimer.cancel();
        }
        stopService(new Intent(this, MusicService.class));
        EventBus.getDefault().unregister(this);
        releasePlayer(true);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }

        super.onDestroy();

    }

    /**
     * Fetches recommended goods for goodsCode. The list is replaced only when the reply is
     * non-empty, so an empty reply keeps the previous goods.
     */
    private void loadLikeGoods() {


        final ApiRequest<ShopGoodsData> shopGoodsRequest = new ApiRequest<ShopGoodsData>("api/group/twoGetLikeGoods.json", false, getApplicationContext(), ShopGoodsData.class) {
            @Override
            public void onSuccess(ShopGoodsData object) {
                if (object.getResult() != null && object.getResult().size() > 0) {


                    goodsList.clear();
                    goodsList.addAll(object.getResult());
                    goodsAdapter.notifyDataSetChanged();
                }


            }

            @Override
            public void onException(Exception e) {
                super.onException(e);


            }

            @Override
            public void onRequestError(ErrorRequest er) {

                super.onRequestError(er);
                if (er.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    ToastHelper.show(DiaryDetailsActivity.this, "您的账号已在另一台设备上登录，请重新登录");
                    ActivityStack.getInstance().finishAllActivities();
                    ActivityNavigator.startActivity(DiaryDetailsActivity.this, LoginActivity.class, true, true);
                }
            }
        };
        shopGoodsRequest.addParam("goodsCode", goodsCode);
        shopGoodsRequest.execute();


    }

    /**
     * Advances the page and appends up to 10 notes. A null layout argument, as passed from the
     * footer link, is never read here.
     */
    @Override
    public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        page++;
        loadNotes("0", true, 10, false);
    }

    /**
     * Resets to page 1 and asks for a list that replaces the current one.
     */
    @Override
    public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        page = 1;
        loadNotes("1", true, 10, true);
    }

    /**
     * Status 9 carries a new comment count. It is applied only while refreshNotes shows that this
     * note's comment entry was the last one used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEventMessage(UserEventMessage messageEvent) {
        switch (messageEvent.getStatus()) {
            case 9:
                if (refreshNotes) {
                    String commentNum = messageEvent.getNum();
                    commentNumText.setText(commentNum);
                }
                break;
        }

    }

    /**
     * Status 3 reloads from page 1, and status 4 closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteMessage(NoteMessage messageEvent) {
        switch (messageEvent.getStatus()) {
            case 3:
                onRefresh((com.scwang.smartrefresh.layout.api.RefreshLayout) null);
                break;
            case 4:
                finish();
                break;

        }

    }

    /**
     * Deletes the current note by id. On success, noteDeleted is set before the refresh, so
     * loadNotes either rebuilds around the next note or closes the screen if none is left.
     */
    private void deleteNote(final int noteType) {
        ApiRequest<ReturnData> apiRequest = new ApiRequest<ReturnData>("api/sys/common/meetao_note-delnote-action-two.json", getBaseContext(),ReturnData.class) {
            @Override
            public void onSuccess(ReturnData result) {
                noteDeleted = true;
                ToastHelper.show(getBaseContext(), "删除成功！");
                DiaryDetailsActivity.this.onRefresh((com.scwang.smartrefresh.layout.api.RefreshLayout) null);
                EventBus.getDefault().post(new NoteMessage(3));
                releasePlayer(true);

            }

            @Override
            public void onRequestError(ErrorRequest er) {
                super.onRequestError(er);
                ToastHelper.show(getBaseContext(), "删除失败！");
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                ToastHelper.show(getBaseContext(), "删除失败！");
            }
        };
        apiRequest.addParam("id", notes.get(0).getId());
        apiRequest.execute();
    }

    /**
     * Follows the note's author, sending the user's avatar and nickname, or the phone number when
     * the nickname is empty. The follow label changes only after the server succeeds.
     */
    public void followAuthor() {
        ApiRequest<ReturnTrueData> apiRequest = new ApiRequest<ReturnTrueData>("api/personal/addFocus", getBaseContext(),ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                notes.get(0).setFocus(1);
                followNumText.setText("已关注");
                Drawable drawable = getResources().getDrawable(R.drawable.ic_follow_start);
                followNumText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                followNumText.setCompoundDrawablePadding(4);
                ToastUtil.show(getBaseContext(), "关注成功");
            }

            @Override
            public void onRequestError(ErrorRequest er) {
                super.onRequestError(er);
                if (er.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(DiaryDetailsActivity.this);
                }
            }
        };
        apiRequest.addParam("headImageUrl", SharedPrefs.getString2(getBaseContext(), "user_headimage"));
        String nick = SharedPrefs.getString2(getBaseContext(), "user_nickname");
        apiRequest.addParam("userName", nick.isEmpty() ? SharedPrefs.getString2(getBaseContext(), "user_tel") : nick);
        apiRequest.addParam("focusOn", notes.get(0).getUserId());
        apiRequest.execute();
    }

    /**
     * Mirror of followAuthor that cancels the follow and restores the "add follow" label.
     */
    public void unfollowAuthor() {
        ApiRequest<ReturnTrueData> apiRequest = new ApiRequest<ReturnTrueData>("api/personal/cancelFocus", getBaseContext(),ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                notes.get(0).setFocus(0);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_empty_start);
                followNumText.setText("加关注");
                followNumText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                followNumText.setCompoundDrawablePadding(4);

                ToastUtil.show(getBaseContext(), "取消关注成功");
            }

            @Override
            public void onRequestError(ErrorRequest er) {
                super.onRequestError(er);
                if (er.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(DiaryDetailsActivity.this);
                }
            }
        };
        apiRequest.addParam("headImageUrl", SharedPrefs.getString2(getBaseContext(), "user_headimage"));
        String nick = SharedPrefs.getString2(getBaseContext(), "user_nickname");
        apiRequest.addParam("userName", nick.isEmpty() ? SharedPrefs.getString2(getBaseContext(), "user_tel") : nick);
        apiRequest.addParam("focusOn", notes.get(0).getUserId());
        apiRequest.execute();
    }

    /**
     * action 1 likes and any other value unlikes, each through its own endpoint. The local count
     * changes by one, and the icon updates, only when the server returns true.
     */
    public void toggleLike(final int action) {
        final String url;
        if (action == 1) {
            url = "api/group/addLikePush";
        } else {
            url = "api/sys/common/group/meetao_note-dellike-action.json";
        }
        ApiRequest<ReturnTrueData> apiRequest = new ApiRequest<ReturnTrueData>(url,false, getBaseContext(),ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                likeInProgress = false;
                if (result.isResult()) {
                    if (action == 1) {
                        notes.get(0).setLikeCount(notes.get(0).getLikeCount() + 1);
                        notes.get(0).setIslike(1);

                        ToastUtil.show(getBaseContext(), "您点赞了日记");
                        updateLikeView(notes.get(0).getLikeCount(), notes.get(0).getId(), notes.get(0).getIslike());
                    } else {
                        notes.get(0).setLikeCount(notes.get(0).getLikeCount() - 1);
                        notes.get(0).setIslike(0);

                        ToastUtil.show(getBaseContext(), "您取消了点赞");
                        updateLikeView(notes.get(0).getLikeCount(), notes.get(0).getId(), notes.get(0).getIslike());
                    }
                }


            }

            @Override
            public void onException(Exception e) {
                likeInProgress = false;
                super.onException(e);
            }

            @Override
            public void onRequestError(ErrorRequest er) {
                likeInProgress = false;
                super.onRequestError(er);
            }
        };
        // Only a like sends sender and theme details. Both requests carry the note id.
        if (action == 1) {
            apiRequest.addParam("sendTo", notes.get(0).getUserId());
            apiRequest.addParam("sendFrom", SharedPrefs.getString2(getBaseContext(), "userID"));
            String sureName = SharedPrefs.getString2(getBaseContext(), "user_nickname");
            apiRequest.addParam("senderName", sureName.isEmpty() ? SharedPrefs.getString2(getBaseContext(), "user_tel") : sureName);
            apiRequest.addParam("senderHeadImgUrl", SharedPrefs.getString2(getBaseContext(), "user_headimage"));
            apiRequest.addParam("themeId", notes.get(0).getId());
            apiRequest.addParam("themeName", notes.get(0).getTitle());
        }

        apiRequest.addParam("noteId", notes.get(0).getId());
        apiRequest.execute();
    }

    /**
     * Updates the like label only if id matches the current note. Counts of 10000 or more are
     * shown in units of 万 with one decimal; for example, 12345 becomes "1.2万".
     */
    public void updateLikeView(int likeCount, int id, int islike) {
        if (id == notes.get(0).getId()) {

            if (likeCount >= 10000) {
                DecimalFormat myformat = new DecimalFormat("0.0");
                thumbNumText.setText(myformat.format(likeCount / 10000f) + "万");
            } else {
                thumbNumText.setText(likeCount + "");
            }

            Drawable drawable = islike == 1 ? getResources().getDrawable(R.drawable.ic_theum_red) : getResources().getDrawable(R.drawable.ic_theum_white);

            thumbNumText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            thumbNumText.setCompoundDrawablePadding(4);
        }
    }

    /**
     * Same formatting as updateLikeView: for example, 25000 becomes "2.5万".
     */
    private void updateRewardView(int taoCount) {
        if (taoCount >= 10000) {
            DecimalFormat myformat = new DecimalFormat("0.0");
            rewardNumText.setText(myformat.format(taoCount / 10000f) + "万");
        } else {
            rewardNumText.setText(taoCount + "");
        }
    }
    /**
     * Posts the popup's text as a top-level comment on the current note. On success it hides the
     * keyboard, clears the input and adds one to the displayed comment count, which is parsed back
     * from the label.
     */
    private void sendComment(int level,String id,String auth_id){
        ApiRequest<ReturnTrueData> commentSend = new ApiRequest<ReturnTrueData>("api/comment/commentInsert", this,ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                if(result.isResult()) {
                    inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                    commentEdit.getText().clear();
                    int num = Integer.parseInt(commentNumText.getText().toString());
                    num++;
                    commentNumText.setText(num+"");
                }
            }
        };
        commentSend.addParam("content", commentEdit.getText().toString());
        commentSend.addParam("referenceUserId",auth_id);
        commentSend.addParam("themeId",  themeId);
        commentSend.addParam("referenceId",  id);
        commentSend.addParam("type", 0);
        commentSend.addParam("authorId", PrefsHelper.getString(this, "userID"));


        commentSend.addParam("themeType", "note");

        commentSend.addParam("senderName", PrefsHelper.getString(this, "user_nickname"));
        commentSend.addParam("senderHeadImgUrl", PrefsHelper.getString(this, "user_headimage"));


        commentSend.execute();
    }
    /**
     * Builds the comment popup once. Send is enabled only while the input has text, and dismissing
     * the popup resets the hint and hides the keyboard if it is still up. The method then toggles
     * the keyboard, whose listener shows the popup.
     */
    @SuppressLint("WrongConstant")
    private void showCommentPopup(final int level, final int liveAccountId){
        if (commentPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.comment_popupwindow, null);
            sendCommentText = (TextView) contentView.findViewById(R.id.tv_send);
            // Send starts disabled and is enabled again by the text watcher. It is also disabled
            // on each tap, so one tap sends one request.
            sendCommentText.setClickable(false);
            sendCommentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCommentText.setClickable(false);
                    sendComment(0,commentNoteId,authorId);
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
                    if (s.length() > 0) {
                        sendCommentText.setClickable(true);
                        sendCommentText.setBackgroundResource(R.drawable.cornors_ff71a0_solid4);
                    }
                    else {
                        sendCommentText.setClickable(false);
                        sendCommentText.setBackgroundResource(R.drawable.cornors_30ff71a0_solid4);
                    }
                }
            });
            commentPopup = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            commentPopup.setFocusable(true);
            commentPopup.setOutsideTouchable(true);
            commentPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            commentPopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            commentPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commentEdit.setHint("说点什么夸赞Ta！");

                    if (isKeyboardShown() ) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });
        }

        // Each open starts with send disabled until text changes.
        sendCommentText.setClickable(false);
        toggleKeyboard();
    }
    /**
     * Treats any gap between the decor view's bottom and the visible frame, beyond the navigation
     * bar, as the keyboard. For example, decor height 2340, visible bottom 2214 and a 126 px bar
     * give 0, so the keyboard is not shown.
     */
    private boolean isKeyboardShown() {

        View rootView = getWindow().getDecorView();
        int height = rootView.getHeight();
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int heightDiff = height - r.bottom;
        heightDiff-=getNavigationBarHeight();
        boolean isKeyboardShown = heightDiff != 0;
        return isKeyboardShown;

    }

    /**
     * Real display height minus usable height, or 0 when they are equal. getRealMetrics needs API
     * 17, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    /**
     * toggleSoftInput flips the keyboard state, so calling it when the keyboard is already open
     * closes it.
     */
    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shows the comment popup at the bottom, lifted by the keyboard height, over a dimmed
     * background. It dismisses both when the keyboard hides. Both do nothing until
     * showCommentPopup has built the popup.
     */
    private SoftKeyboardHelper.KeyboardListener  keyboardListener = new SoftKeyboardHelper.KeyboardListener() {
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            if (commentPopup != null) {
                popBgView.setVisibility(View.VISIBLE);
                commentPopup.showAtLocation((View) findViewById(R.id.diary_layout), Gravity.BOTTOM, 0, keyboardHeight);
            }
            
        }

        @Override
        public void onKeyboardHidden() {
            if (commentPopup != null) {
                popBgView.setVisibility(View.GONE);
                commentPopup.dismiss();
            }
        }
    };
}
