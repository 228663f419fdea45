/*
 * Plays one on-demand video and shows its details, a series list, comments and recommended videos
 * around the player. onCreate reads the video id, then initView finds the views, initData builds
 * the player and list adapters, and loadData sends three independent requests. The details
 * response sets playUrl and starts playback through checkPlayUrl, startPlayer and startPlay.
 * Several lists are shared and changed in place: serialVideos feeds two adapters, comments holds
 * the inline preview, and groupComments feeds the expandable comment panel. The flags isPlaying,
 * isPaused and isSeeking tie click handlers, player events and lifecycle callbacks together.
 * Picking another video reassigns videoId, stops the player and runs loadData again; leaving the
 * screen returns the follow state and a toggled result code.
 */
package com.brasanix.mitao.activity.play;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastHelper;
import com.fensato.www.custom.CustomDialog;
import com.fensato.www.custom.textlimit.ProgressHelper;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.im.activity.IMChatActivity;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.column.ColumnVodCommentsAdapter;
import com.brasanix.mitao.adapter.column.ColumnVodLikeAdapter;
import com.brasanix.mitao.adapter.column.ColumnVodVideoListAdapter;
import com.brasanix.mitao.adapter.column.CommentExpandableAdapter;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.ShareContent;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.column.ColumnLike;
import com.brasanix.mitao.entity.column.ColumnVodDetails;
import com.brasanix.mitao.entity.column.GuwenData;
import com.brasanix.mitao.entity.group.CommentInfo;
import com.brasanix.mitao.tencent.im.CallbackRunner;
import com.brasanix.mitao.tencent.im.TencentImManager;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.brasanix.mitao.views.XScrollView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the listener for its own views, for clicks relayed by the three adapters through
 * onViewClick, for pull-to-refresh and load-more on the comment panel, and for player events, so
 * almost every user action is routed to onClick or onViewClick.
 */
public class LiveVodPlayActivity extends JGActivityBase implements View.OnClickListener, OnViewClickListener, XScrollView.OnLoadListener, ITXLivePlayListener {

    private TextView tvVodUserNick,tvVodFocus;
    private TextView tvIntroduceShow,tvIntroduce, tvIntroduceTitle;
    private TextView tvColumnTitle;
    private TextView tvCommentAll;
    private LinearLayout layoutSerial,layoutComment;
    private LinearLayout layoutVideoListShow;
    private RecyclerView recyclerDialogVideoList;
    private ColumnVodVideoListAdapter dialogVideoAdapter;
    private LinearLayout layoutCommentsAll;
    private ImageView imgDialogHead;
    private EditText editDialogComment;
    private TextView tvDialogSend;
    private XScrollView scrollViewComments;
    private ExpandableListView expandListViewComments;
    private CommentExpandableAdapter commentExpandableAdapter;
    /**
     * Backs the expandable comment panel. It holds either a page list of top-level comments (full
     * panel) or exactly one comment whose replies show as children (single-comment mode);
     * groupPosition and childPosition index into it.
     */
    private List<CommentInfo.result.pageData> groupComments;
    private String videoType;
    private Dialog shareDialog;
    private RelativeLayout layoutCommentsBottom;
    private RelativeLayout layoutProgress;
    private NestedScrollView scrollContent;
    private RelativeLayout layoutPlay;
    private RelativeLayout.LayoutParams playLayoutParams;
    private TXCloudVideoView cloudVideoView;
    private SeekBar seekBar;
    private ImageView playBtn;
    private ImageButton screenBtn;
    private boolean isFullScreen;
    private TextView progressTime;
    private TXLivePlayer livePlayer;
    /**
     * Stays null until the details response is bound. onClick branches and sendComment check it,
     * but postCount and replyComment read through it directly, so they depend on details having
     * loaded first.
     */
    private ColumnVodDetails.result columnDetail;
    private ImageView imgVodGuwen;
    private ImageButton btnShare;
    private ImageView imgLoading;
    private InputMethodManager inputMethodManager;
    private GuwenData guwenData;
    private RecyclerView recyclerVideoList, recyclerComments, recyclerLike;
    private LinearLayout layoutLike;
    private ColumnVodVideoListAdapter videoAdapter;
    private ColumnVodCommentsAdapter commentsAdapter;
    private ColumnVodLikeAdapter likeAdapter;
    /**
     * One list is given to both videoAdapter and dialogVideoAdapter, so a single clear and addAll
     * in setSerialVideos updates the inline strip and the overlay list together.
     */
    private List<ColumnVodDetails.result.serialVideos> serialVideos;
    private List<CommentInfo.result.pageData> comments;
    private List<ColumnLike.result> likes;
    private LinearLayout layoutInputDlg;
    private EditText editInput;
    private TextView confirmBtn;
    private ImageView imgUserHead;
    private boolean isDescExpanded = false;
    private boolean isCommentsPanelOpen = false;
    private int videoId = 0;
    private String description = "";
    /**
     * -1 means no comment is selected. A childPosition of -1 means the group comment itself is the
     * target, which is how likeComment and the send button tell group from reply.
     */
    private int groupPosition = -1;
    private int childPosition = -1;
    /**
     * Starts at 3 to match the inline preview, then bindDetails replaces it with the video's
     * remark count. The panel's page size therefore equals the reported total; for example, 25
     * remarks means refreshComments asks for 25 comments per page.
     */
    private int commentPageSize = 3;
    private TXLivePlayConfig playConfig = new TXLivePlayConfig();
    /**
     * Time in milliseconds of the last seek or applied progress update. onPlayEvent skips progress
     * events that arrive within 500 ms of it.
     */
    private long lastProgressTime = 0L;
    private boolean isSeeking = false;//是否拖动
    private boolean isPaused = false;//是否停止
    private String playUrl = "http://download.3g.joy.cn/video/236/60236937/1451280942752_hd.mp4";
    /**
     * Filled in by checkPlayUrl from the URL's extension and passed to startPlay along with
     * playUrl.
     */
    private int playType = 0;//2-点播flv，3-点播hls,4代表mp4
    private boolean isPlaying = false;
    private int commentPage = 1;
    /**
     * Either 100 or 101. Each successful follow change in updateFocus flips it, so after two
     * changes it is back to 100. onBackPressed hands it to setResult, which tells the caller
     * whether an odd number of changes happened.
     */
    private int resultCode = 100;//返回值
    /**
     * Once set, the delayed network check started on PLAY_EVT_PLAY_BEGIN is skipped, so the
     * mobile-data prompt appears at most once per activity.
     */
    public boolean mobileDataWarned = false;
    /**
     * 1 shows the follow button and any other value shows the followed label. After updateFocus
     * succeeds it takes the state that was sent, which is the opposite of the canFocus value
     * stored afterwards.
     */
    private int focusState = 0;
    /**
     * Throttles requestGuwen. A repeat tap only goes through once more than 5000 ms have passed
     * since the last accepted tap.
     */
    private long minClickInterval = 5 * 1000;//最短点击间隔毫秒
    private long lastClickTime = 0;//上一次点击时间
    /**
     * Records whether a group or a child row was clicked last. The send button uses it together
     * with childPosition to pick whose author id a reply targets.
     */
    private boolean isGroupSelected = true;
    /**
     * Index in the inline comments list whose replies are open. In single-comment mode
     * refreshComments uses it to pick the same comment out of the returned page.
     */
    private int adapterPosition = -1;

    /**
     * 分享结果返回
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        /**
         * 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if (columnDetail != null) {
                postCount("api/sys/common/changeShareCount.json");
            }
            ToastUtil.show(LiveVodPlayActivity.this, " 分享成功啦");
        }

        /**
         * 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(LiveVodPlayActivity.this, " 分享失败");
        }

        /**
         * 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(LiveVodPlayActivity.this, " 分享取消");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(com.brasanix.mitao.R.layout.activity_vod_play);
        // Keeps the display awake for the whole life of this activity, not only while the video is
        // playing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Falls back to 0 when the caller passes no id; that 0 is then sent in all three data
        // requests.
        videoId = getIntent().getIntExtra("id", 0);

        // The order matters. initData attaches listeners and adapters to views that initView
        // finds, and loadData goes last because its responses write into lists and adapters that
        // initData creates.
        initView();
        initData();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share library so it can finish share flows that go through
        // another activity and then report them to shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        layoutPlay = (RelativeLayout) findViewById(R.id.layout_vod_play);
        // Keeps the portrait layout params so onConfigurationChanged can restore the player's
        // original size after landscape swaps in MATCH_PARENT params.
        playLayoutParams = (RelativeLayout.LayoutParams) layoutPlay.getLayoutParams();
        imgVodGuwen = (ImageView) findViewById(R.id.img_vod_guwen);
        imgVodGuwen.setOnClickListener(this);
        btnShare = (ImageButton) findViewById(R.id.btn_vod_share);
        btnShare.setOnClickListener(this);
        imgLoading = (ImageView) findViewById(R.id.img_vod_loading);
        cloudVideoView = (TXCloudVideoView) findViewById(R.id.txcloudvideoview_vod);
        cloudVideoView.setOnClickListener(this);
        playBtn = (ImageView) findViewById(R.id.play_btn);
        progressTime = (TextView) findViewById(R.id.progress_time);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        //点击播放按钮
        playBtn.setOnClickListener(this);
        screenBtn = (ImageButton) findViewById(R.id.imgbtn_vod_screen);
        screenBtn.setImageResource(R.drawable.icon_fullscreen);
        screenBtn.setOnClickListener(this);
        findViewById(R.id.imgbtn_vod_back).setOnClickListener(this);
        scrollContent = (NestedScrollView) findViewById(R.id.layout_vod_content);
        scrollContent.setFillViewport(false);

        // The bottom input bar; its send button posts a top-level comment through sendComment.
        layoutInputDlg = (LinearLayout) this.findViewById(R.id.rl_inputdlg_view);
        layoutInputDlg.setFocusable(true);
        layoutInputDlg.setFocusableInTouchMode(true);
        editInput = (EditText) this.findViewById(R.id.et_input_message);
        editInput.setHint("快来评论吧！");
        confirmBtn = (TextView) this.findViewById(R.id.confrim_btn);
        confirmBtn.setOnClickListener(this);
        new ProgressHelper().bind(editInput, confirmBtn);
        imgUserHead = (ImageView) findViewById(R.id.img_vod_userhead);
        tvVodUserNick = (TextView) findViewById(R.id.tv_vod_usernick);
        imgUserHead.setOnClickListener(this);
        tvVodFocus = (TextView) findViewById(R.id.tv_vod_focus);
        tvVodFocus.setOnClickListener(this);
        tvIntroduceTitle = (TextView) findViewById(com.brasanix.mitao.R.id.tv_col_vodplay_introducetxt);
        tvIntroduceShow = (TextView) findViewById(R.id.tv_col_vodplay_show);
        tvIntroduce = (TextView) findViewById(R.id.tv_col_vodplay_introduce);
        tvColumnTitle = (TextView) findViewById(R.id.tv_col_vodplay_title);
        layoutLike = (LinearLayout) findViewById(R.id.layout_vod_like);
        recyclerVideoList = (RecyclerView) findViewById(R.id.recycler_vod_videolist);
        recyclerComments = (RecyclerView) findViewById(R.id.recycler_vod_comments);
        recyclerLike = (RecyclerView) findViewById(R.id.recycler_vod_like);
        findViewById(R.id.tv_col_vodplay_videoall).setOnClickListener(this);
        tvCommentAll = (TextView) findViewById(R.id.tv_col_vodplay_commentall);
        tvCommentAll.setOnClickListener(this);
        layoutComment = (LinearLayout) findViewById(R.id.layout_col_vodplay_comment);
        layoutSerial = (LinearLayout) findViewById(R.id.layout_col_vodplay_serial);

        /**层叠布局*/
        layoutVideoListShow = (LinearLayout) findViewById(R.id.layout_vod_videolist_show);
        // Closes the overlay video list, handled in onClick.
        findViewById(R.id.imgbtn_vod_dialog_videolist).setOnClickListener(this);
        // The full comment panel overlay, holding the pull-to-refresh list and its own reply
        // input.
        layoutCommentsAll = (LinearLayout) findViewById(R.id.layout_vod_comments_all);
        imgDialogHead = (ImageView) findViewById(R.id.img_vod_dialog_head);
        editDialogComment = (EditText) findViewById(R.id.edit_vod_dailog_comment);
        tvDialogSend = (TextView) findViewById(R.id.tv_vod_dialog_send);
        new ProgressHelper().bind(editDialogComment, tvDialogSend);
        findViewById(R.id.imgbtn_vod_dialog_commentsclose).setOnClickListener(this);
        tvDialogSend.setOnClickListener(this);
        layoutCommentsBottom = (RelativeLayout) findViewById(R.id.layout_vod_comments_bottom);
        layoutProgress = (RelativeLayout) findViewById(R.id.layout_vod_progress);
    }

    @Override
    protected void initData() {
        // The player is created only here and again in togglePause if the field is null. onDestroy
        // sets it to null, so later calls from callbacks would find no player.
        livePlayer = new TXLivePlayer(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (progressTime != null) {
                    // The seek bar works in seconds. For example, a position of 3725 with a max of
                    // 7200 renders as 01:02:05/02:00:00, because 3725/3600 is 1, 125/60 is 2 and
                    // 125%60 is 5.
                    progressTime.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d", (i / 3600), (i % 3600 / 60), (i % 3600 % 60), (seekBar.getMax() / 3600), (seekBar.getMax() % 3600 / 60), (seekBar.getMax() % 3600 % 60)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While this is true, onPlayEvent ignores progress events so the thumb does not
                // jump away from the user's finger.
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the dragged position in seconds. Stamping lastProgressTime makes
                // onPlayEvent drop progress events for the next 500 ms, so a late event cannot
                // move the thumb back to the old position.
                livePlayer.seek(seekBar.getProgress());
                lastProgressTime = System.currentTimeMillis();
                isSeeking = false;
            }
        });

        // The dialog is built once, with this activity as its click listener for the platform
        // buttons, and reused. Cancelling it right away keeps it hidden until the share button
        // calls show.
        shareDialog = ShareDialogs.createShareDialog(this, this);
        shareDialog.cancel();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerVideoList.setLayoutManager(layoutManager);
        recyclerVideoList.setFocusable(false);
        recyclerVideoList.setNestedScrollingEnabled(false);
        serialVideos = new ArrayList<>();
        // The same serialVideos list is later given to the overlay adapter with mode argument 1.
        // The strip and the overlay differ only in that argument and their layout managers.
        videoAdapter = new ColumnVodVideoListAdapter(this, serialVideos, 0);
        recyclerVideoList.setAdapter(videoAdapter);
        // DividerItemDecorationSelf is a custom spacing decoration; its arguments are used exactly
        // as the constructor takes them.
        DividerItemDecorationSelf decorationSelf = new DividerItemDecorationSelf(this, 1, 20, android.R.color.white);
        recyclerVideoList.addItemDecoration(decorationSelf);
        videoAdapter.setOnViewClickListener(this);

        LinearLayoutManager commentsLayoutMager = new LinearLayoutManager(this);
        recyclerComments.setLayoutManager(commentsLayoutMager);
        recyclerComments.setFocusable(false);
        recyclerComments.setNestedScrollingEnabled(false);
        comments = new ArrayList<>();
        commentsAdapter = new ColumnVodCommentsAdapter(this, comments);
        recyclerComments.setAdapter(commentsAdapter);
        commentsAdapter.setOnViewClickListener(this);
        DividerItemDecorationSelf decorationSelf1 = new DividerItemDecorationSelf(this, 0, 1, ContextCompat.getColor(this, R.color.color_lightgray));
        recyclerComments.addItemDecoration(decorationSelf1);

        // Recommended videos appear in a two-column grid; clicking an item is reported through
        // onViewClick.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerLike.setLayoutManager(gridLayoutManager);
        recyclerLike.setFocusable(false);
        recyclerLike.setNestedScrollingEnabled(false);
        likes = new ArrayList<>();
        likeAdapter = new ColumnVodLikeAdapter(this, likes);
        recyclerLike.setAdapter(likeAdapter);
        likeAdapter.setOnViewClickListener(this);
        //视频列表弹出框
        recyclerDialogVideoList = (RecyclerView) findViewById(R.id.recycler_vod_dialog_videolist);
        recyclerDialogVideoList.setLayoutManager(new LinearLayoutManager(this));
        dialogVideoAdapter = new ColumnVodVideoListAdapter(this, serialVideos, 1);
        recyclerDialogVideoList.setAdapter(dialogVideoAdapter);
        DividerItemDecorationSelf decorationSelf2 = new DividerItemDecorationSelf(this, 0, 1, ContextCompat.getColor(this, R.color.color_lightgray));
        recyclerDialogVideoList.addItemDecoration(decorationSelf2);
        dialogVideoAdapter.setOnViewClickListener(this);
        //评论列表弹出框
        scrollViewComments = (XScrollView) findViewById(R.id.scrollView_vod_comments);
        // Pull-down calls onRefresh and pull-up calls onLoadMore. With auto-load off, more pages
        // load only on the gesture, and refreshComments later turns load-more on or off by result
        // size.
        scrollViewComments.setPullRefreshEnable(true);
        scrollViewComments.setPullLoadEnable(true);
        scrollViewComments.setAutoLoadEnable(false);
        scrollViewComments.setIXScrollViewListener(this);
        // The ExpandableListView is inflated separately and placed inside the XScrollView, which
        // provides the refresh and load-more behaviour around it.
        View expandView = getLayoutInflater().inflate(R.layout.layout_expandablelistview, null);
        scrollViewComments.setView(expandView);
        expandListViewComments = (ExpandableListView) expandView.findViewById(R.id.expandlistview_comments);
        groupComments = new ArrayList<>();
        commentExpandableAdapter = new CommentExpandableAdapter(this, groupComments);
        expandListViewComments.setAdapter(commentExpandableAdapter);
        //评论组被点击
        expandListViewComments.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View v, int i, long l) {
                // A group click selects the group and clears any child selection, so the send
                // button will reply to the group author.
                groupPosition = i;
                childPosition = -1;

                isGroupSelected = true;
                LinearLayout layoutPrise = (LinearLayout) v.findViewById(R.id.layout_comment_prise);
                //赞
                layoutPrise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        likeGroup(groupPosition);
                    }
                });
                LinearLayout layoutReply = (LinearLayout) v.findViewById(R.id.layout_comment_reply);
                //回复
                layoutReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A hint starting with the reply word switches the panel's send button
                        // into reply mode; onClick checks the hint for that word.
                        editDialogComment.setHint("回复" + groupComments.get(groupPosition).getNickName());
                    }
                });
                // Returning true consumes the click, so tapping a group never collapses or expands
                // it; groups are expanded in code instead.
                return true;
            }
        });
        //子评论被点击
        expandListViewComments.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View v, int i, int i1, long l) {
                // Only the selection kind is recorded here. groupPosition and childPosition are
                // updated later, when the row's like or reply view is tapped.
                isGroupSelected = false;
                LinearLayout layoutPrise = (LinearLayout) v.findViewById(R.id.layout_comment_prise);
                //赞
                layoutPrise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.info("listGroupPosition===" + groupPosition + "listChildPostion===" + childPosition);
                        // The positions are captured from this child click, so the selection
                        // points at this child before the like request is sent.
                        groupPosition = i;
                        childPosition = i1;
                        likeChild(i, i1);
                    }
                });
                LinearLayout layoutReply = (LinearLayout) v.findViewById(R.id.layout_comment_reply);
                //回复
                layoutReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        groupPosition = i;
                        childPosition = i1;
                        if (childPosition >= 0)
                            editDialogComment.setHint("回复" + groupComments.get(i).getChildren().get(i1).getNickName());
                    }
                });
                // Returning false lets the list run its default child-click handling.
                return false;
            }
        });
    }

    /**
     * 数据请求
     */
    public void loadData() {
        // The three requests run at the same time and their responses can arrive in any order.
        // Both loadComments and bindDetails write tvCommentAll, so whichever response arrives last
        // sets its text.
        loadVideoDetails();
        loadComments();
        loadLikes();
    }

    private void startPlayer() {
        // checkPlayUrl must run first because it both validates playUrl and sets playType. When it
        // fails a toast appears and playback is not attempted.
        if (checkPlayUrl()) {
            if (cloudVideoView != null) {
                cloudVideoView.clearLog();
            }
            // The view, rotation, render mode, listener and config are all set again on every
            // start. This matters because stopPlayer clears the listener before each restart.
            livePlayer.setPlayerView(cloudVideoView);
            livePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
            livePlayer.setRenderMode(0);
            livePlayer.setPlayListener(this);
            livePlayer.setConfig(playConfig);
            startPlay();
        }
    }

    public void startPlay() {
        // A nonzero return from startPlay means the player refused the URL. The view is paused,
        // the player stopped with its frame cleared, and the activity closed.
        if (livePlayer.startPlay(playUrl, playType) != 0) {
            cloudVideoView.onPause();
            stopPlayer(true);
            finish();
        } else {
            // isPlaying is what makes the play button pause on its next tap instead of restarting.
            isPlaying = true;
            playBtn.setBackgroundResource(com.brasanix.mitao.R.drawable.play_pause);
        }
    }

    /**
     * 检查当前网络
     */
    public void checkNetworkState(Context context) {
        // Only an active network that is not Wi-Fi pauses playback and asks the user. No active
        // network only asks, and a missing connectivity service does nothing.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                if (activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                    // 蜂窝流量下
                    togglePause();
                    // Set before the dialog appears, so the delayed check in onPlayEvent will not
                    // prompt again even after a restart.
                    mobileDataWarned = true;
                    showNetworkDialog("当前使用的是数据流量,是否继续播放");
                }
            } else {
                showNetworkDialog("亲，当前没有网络哦！");
            }
        }
    }

    public void showNetworkDialog(String msg) {
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Yes clears isPaused and calls startPlayback. That starts playPlay again from
                // playUrl rather than resuming the paused player.
                isPaused = false;
                startPlayback();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No only closes the dialog, so playback stays paused and the play button resumes
                // it.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    protected void stopPlayer(boolean clearLastFrame) {
        if (livePlayer != null) {
            // The listener is removed before stopping, so no play events reach this activity after
            // the stop.
            livePlayer.setPlayListener(null);
            // true clears the last frame from the view. false, used when switching videos or
            // looping, leaves the last frame visible until new frames arrive.
            livePlayer.stopPlay(clearLastFrame);
            isPlaying = false;
        }
    }

    private boolean checkPlayUrl() {
        // An empty URL, or a scheme other than http, https or rtmp, is rejected here. An rtmp URL
        // passes this check but is still rejected in the else branch below, so only http(s) URLs
        // can play.
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://"))) {
            Toast.makeText(getApplicationContext(), "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The checks run in order: flv, then m3u8, then mp4. A URL containing both .flv and .m3u8
        // is treated as flv. Only the mp4 test lowercases the URL, so a path ending in .MP4
        // matches here.
        if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
            if (playUrl.contains(".flv")) {
                playType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
            } else if (playUrl.contains(".m3u8")) {
                playType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
            } else if (playUrl.toLowerCase().contains(".mp4")) {
                playType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
            } else {
                Toast.makeText(getApplicationContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(getApplicationContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 获取评论
     */
    private void loadComments() {
        ApiRequest<CommentInfo> request = new ApiRequest<CommentInfo>("api/comment/commentSelect", LiveVodPlayActivity.this, CommentInfo.class) {
            @Override
            public void onSuccess(CommentInfo result) {
                Log.i("info", "评论result==" + result);
                // Only the first three top-level comments are fetched, with no replies (sonLimit
                // 0). An empty page hides the whole comment section.
                if (result.result.getPageData().size() > 0) {
                    // Shows the server's total count, not the three shown, for example a total of
                    // 12 with three preview rows.
                    tvCommentAll.setText("共" + result.getResult().getTotal() + "条>");
                    layoutComment.setVisibility(View.VISIBLE);
                    // The inline list is replaced rather than appended, so this can be called
                    // again after posting, liking or replying to refresh the preview.
                    comments.clear();
                    comments.addAll(result.result.getPageData());
                    commentsAdapter.notifyDataSetChanged();
                } else {
                    layoutComment.setVisibility(View.GONE);
                }
            }
        };
        request.addParam("index", "meetao_comment_video");
        request.addParam("id", videoId);
        request.addParam("themeType", "video");
        request.addParam("page", 1);
        request.addParam("limit", 3);
        request.addParam("sonPage", 0);
        request.addParam("sonLimit", 0);
        request.execute();
    }

    /**
     * 视屏详情
     */
    private void loadVideoDetails() {
        ApiRequest<ColumnVodDetails> request = new ApiRequest<ColumnVodDetails>("api/videoColumn/queryVideoById", LiveVodPlayActivity.this, ColumnVodDetails.class) {
            @Override
            public void onSuccess(ColumnVodDetails result) {
                // Scrolls the details area to the top on every load, including after switching to
                // another video.
                scrollContent.scrollTo(0, 0);
                // A missing result or missing videoDetail hides the content, the fullscreen button
                // and the bottom input, and shows a toast; playback is never started in that case.
                if (result.getResult() != null && result.getResult().getVideoDetail() != null) {
                    scrollContent.setVisibility(View.VISIBLE);
                    screenBtn.setVisibility(View.VISIBLE);
                    layoutCommentsBottom.setVisibility(View.VISIBLE);
                    bindDetails(result.getResult());
                } else {
                    scrollContent.setVisibility(View.GONE);
                    screenBtn.setVisibility(View.GONE);
                    layoutCommentsBottom.setVisibility(View.GONE);
                    ToastUtil.show(LiveVodPlayActivity.this, "亲，该视频不能播放哦");
                }
            }
        };
        request.addParam("videoId", videoId);
        request.execute();
    }

    /**
     * 猜你喜欢
     */
    private void loadLikes() {
        ApiRequest<ColumnLike> request = new ApiRequest<ColumnLike>("api/videoColumn/gussYouLike", LiveVodPlayActivity.this, ColumnLike.class) {
            @Override
            public void onSuccess(ColumnLike result) {
                // Any non-null result replaces the list, even an empty one, and the section stays
                // visible.
                if (result.getResult() != null) {
                    layoutLike.setVisibility(View.VISIBLE);
                    likes.clear();
                    likes.addAll(result.getResult());
                    likeAdapter.notifyDataSetChanged();
                } else {
                    layoutLike.setVisibility(View.GONE);
                }
            }
        };
        request.addParam("id", videoId);
        request.addParam("page", 1);
        // The first ten recommended videos are requested for the current videoId.
        request.addParam("limit", 10);
        request.execute();
    }

    /**
     * 数据绑定
     */
    private void bindDetails(ColumnVodDetails.result result) {
        try {
            columnDetail = result;
            // The server URL replaces playUrl before startPlayer, so checkPlayUrl validates the
            // real address and picks the play type from it.
            playUrl = columnDetail.getVideoDetail().getVideoUrl();
            //播放开启
            startPlayer();
            // The play count is posted whenever details bind, even if checkPlayUrl rejected the
            // URL just before.
            postCount("api/sys/common/changePlayCount.json");

            Glide.with(this).load(result.getVideoDetail().getHeadImageUrl()).error(R.drawable.icon_default_head).into(imgUserHead);
            // The panel's avatar comes from the stored avatar of the signed-in user, not from the
            // video author.
            Glide.with(this).load(SharedPrefs.getString(this, "user_headimage")).error(R.drawable.icon_default_head).into(imgDialogHead);

            tvVodUserNick.setText(result.getVideoDetail().getNickName());
            // canFocus 1 means the author can still be followed, which shows the follow button;
            // any other value shows the followed label.
            focusState = result.getVideoDetail().getCanFocus();
            if (focusState == 1) {
                tvVodFocus.setText("+ 关注");
            } else {
                tvVodFocus.setText("已关注");
            }

            // The column name and description are the defaults. A video of type single swaps in
            // its own name and description and hides the series section.
            videoType = result.getVideoDetail().getVideoType();
            description = result.getVideoDetail().getColumnDesc();
            tvColumnTitle.setText(result.getVideoDetail().getColumName());
            if (videoType.equals("single")) {//单个视频,简介标题和视频名
                tvIntroduceTitle.setText("视频简介");
                tvColumnTitle.setText(result.getVideoDetail().getVideoName());
                description = result.getVideoDetail().getVideoDesc();
                layoutSerial.setVisibility(View.GONE);
            }
            // Long descriptions are cut. A 50-character description shows its first 40 characters
            // plus an ellipsis and turns on the expander; one of 41 characters or fewer is shown
            // whole and the expander is hidden.
            if (description.length() > 41) {
                tvIntroduce.setText(description.substring(0, 40) + "...");
                tvIntroduceShow.setOnClickListener(this);
            } else {
                tvIntroduceShow.setVisibility(View.GONE);
                tvIntroduce.setText(description);
            }

            if (result.getVideoDetail().getRemarkCount() > 0) {
                // A positive remark count becomes the panel page size and the heading total. Zero
                // hides the comment section.
                commentPageSize = result.getVideoDetail().getRemarkCount();
                tvCommentAll.setText("共" + result.getVideoDetail().getRemarkCount() + "条>");
            } else {
                layoutComment.setVisibility(View.GONE);
            }

            // The series lists are only refilled when the response has at least one series video.
            // Otherwise they keep whatever an earlier video put there.
            if (result.getSerialVideos() != null) {//有系列视频时显示
                if (result.getSerialVideos().size() > 0) {
                    setSerialVideos(result.getSerialVideos());
                }
            }
        } catch (NullPointerException e) {

        }
    }

    /**
     * 发起聊天咨询
     */
    public void requestGuwen() {
        // Example with the 5000 ms interval: an accepted tap at t, a tap at t+3000 is refused, and
        // a tap at t+6000 is accepted. The first tap always passes because lastClickTime starts at
        // 0.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > minClickInterval) {//过了最短间隔时间
            lastClickTime = currentTime;
            ToastUtil.show(LiveVodPlayActivity.this, "正在分配客服，请稍等");

            // The agent request runs only after the messaging login succeeds. A failed login falls
            // into the empty onLoginError and the user sees only the earlier toast.
            CallbackRunner.getInstance().login(new TencentImManager.LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    try {
                        ApiRequest<GuwenData> request = new ApiRequest<GuwenData>("api/main/distributionSaleNum", LiveVodPlayActivity.this, GuwenData.class) {
                            @Override
                            public void onSuccess(GuwenData result) {
                                // A response with a null result is ignored, so no chat opens.
                                if (result.getResult() != null) {
                                    guwenData = result;
                                    openChat();
                                }
                            }

                            @Override
                            public void onRequestError(ErrorRequest error) {
                                super.onRequestError(error);
                            }
                        };
                        // The agent is chosen by the author's category. If details are not loaded,
                        // the NullPointerException is caught and nothing is sent.
                        request.addParam("categoryId", columnDetail.getVideoDetail().getUserCategoryId());
                        request.execute();
                    } catch (NullPointerException e) {

                    }
                }

                @Override
                public void onLoginError(int code, String msg) {
                }
            });

        } else {//点太快了
            ToastHelper.show(LiveVodPlayActivity.this, "亲，不能频繁操作哦！");
        }
    }

    //打开聊天页面
    public void openChat() {
        try {
            // The agent's service id is passed as a string along with its nickname and avatar.
            // Without guwenData no activity is started.
            Intent intent = new Intent(this, IMChatActivity.class);
            if (guwenData != null) {
                intent.putExtra("id", String.valueOf(guwenData.getResult().getServiceId()));
                intent.putExtra("name", guwenData.getResult().getNickName());
                intent.putExtra("head", guwenData.getResult().getHeadImg());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //次数统计
    public void postCount(String url) {
        // The counter response is ignored. Only the POST with the video detail id matters.
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>(url, LiveVodPlayActivity.this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                //不执行
            }
        };
        // Reads the id through columnDetail without a null check, so callers must make sure
        // details are loaded.
        request.addParam("id", columnDetail.getVideoDetail().getId());
        request.execute();
    }

    /**
     * 视频列表数据添加
     */
    public void setSerialVideos(List<ColumnVodDetails.result.serialVideos> list) {
        serialVideos.clear();
        serialVideos.addAll(list);
        // Both adapters get the current videoId so they can mark the video now playing. Both are
        // then notified, because they share the list.
        videoAdapter.setSelectedId(videoId);
        dialogVideoAdapter.setSelectedId(videoId);
        videoAdapter.notifyDataSetChanged();
        dialogVideoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.brasanix.mitao.R.id.img_vod_userhead:
                if (columnDetail != null) {
                    // Opens the author's expert page only once details are loaded.
                    AppUtils.openExpertList(this, columnDetail.getVideoDetail().getUserId());
                }
                break;
            case com.brasanix.mitao.R.id.txcloudvideoview_vod://点击屏幕
                toggleControls();
                break;
            case com.brasanix.mitao.R.id.imgbtn_vod_back://返回
                // Goes through onBackPressed so the back button also leaves fullscreen or closes
                // an open overlay first.
                onBackPressed();
                break;
            case com.brasanix.mitao.R.id.btn_vod_share://分享
                shareDialog.show();
                break;
            case com.brasanix.mitao.R.id.imgbtn_vod_screen://全屏按钮
                // Only requests the new orientation. isFullScreen and the layout change are
                // updated in onConfigurationChanged.
                if (!isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case com.brasanix.mitao.R.id.tv_vod_focus://关注和加关注
                if (columnDetail != null) {
                    // Sends the stored canFocus. 0 unfollows and 1 follows, and updateFocus flips
                    // the stored value on success.
                    updateFocus(columnDetail.getVideoDetail().getCanFocus(), columnDetail.getVideoDetail().getUserId());
                }
                break;
            case com.brasanix.mitao.R.id.tv_col_vodplay_show://介绍展开收起
                // Switches between the 40-character cut-off and the full text. The listener is
                // only set when the description is longer than 41 characters, so the cut-off
                // always exists here.
                if (isDescExpanded) {
                    tvIntroduceShow.setText("展开 >");
                    tvIntroduce.setText(description.substring(0, 40) + "...");
                    isDescExpanded = false;
                } else {
                    tvIntroduceShow.setText("收起  ");
                    tvIntroduce.setText(description);
                    isDescExpanded = true;
                }
                break;
            case com.brasanix.mitao.R.id.tv_col_vodplay_videoall://全部视频
                layoutVideoListShow.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_col_vodplay_commentall://全部评论
                // A hint without the reply word puts the panel in new-comment mode.
                // isCommentsPanelOpen selects full-list mode in refreshComments, and the panel
                // only becomes visible when that request returns comments.
                editDialogComment.setHint("快来评论吧");
                isCommentsPanelOpen = true;
                refreshComments();
                break;
            case com.brasanix.mitao.R.id.img_vod_guwen:
                requestGuwen();
                break;
            case R.id.confrim_btn:
                //发表评论
                if (editInput.getText().toString().length() > 0 && !editInput.getText().toString().trim().isEmpty()) {
                    sendComment(editInput.getText().toString());
                } else {
                    ToastUtil.show(this, "内容不能为空哦");
                }
                break;

            case R.id.play_btn://播放按钮
                // Pauses or resumes while a stream is running. Otherwise it starts a fresh stream,
                // for example before the first start or after startPlay failed.
                if (isPlaying) {
                    togglePause();
                } else {
                    startPlayback();
                }
                break;
            case R.id.img_share_wechat://微信分享
                // Each platform button shares the same content and then closes the dialog.
                share(SHARE_MEDIA.WEIXIN);
                shareDialog.dismiss();
                break;
            case R.id.img_share_wechatfriend://微信朋友圈分享
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                shareDialog.dismiss();
                break;
            case R.id.img_share_qq://qq分享
                Logger.debug("qqq");
                Logger.debug("qqq");
                Logger.debug("qqq");
                share(SHARE_MEDIA.QQ);
                shareDialog.dismiss();
                break;
            case R.id.tv_share_cancle://分享取消
                shareDialog.dismiss();
                break;
            case R.id.imgbtn_vod_dialog_commentsclose://关闭评论弹框
                // Closing leaves full-list mode and resets paging, so the next open starts from
                // page 1.
                isCommentsPanelOpen = false;
                commentPage = 1;
                layoutCommentsAll.setVisibility(View.GONE);
                break;
            case R.id.tv_vod_dialog_send://发表评论,回复评论
                // The hint decides the action. With the reply word, a reply goes to the selected
                // group, or to the selected child when a child row was chosen. Either way the
                // reply references the group comment's id. Without it, the text is posted as a new
                // top-level comment.
                if (editDialogComment.getText().toString().length() > 0) {
                    if (editDialogComment.getHint().toString().contains("回复")) {
                        if (isGroupSelected || childPosition < 0)//选中的是评论组
                            replyComment(editDialogComment.getText().toString(), groupComments.get(groupPosition).getAuthorId(), groupComments.get(groupPosition).getId());
                        else
                            replyComment(editDialogComment.getText().toString(), groupComments.get(groupPosition).getChildren().get(childPosition).getAuthorId(), groupComments.get(groupPosition).getId());
                    } else {
                        sendComment(editDialogComment.getText().toString());
                    }
                }
                break;
            case R.id.imgbtn_vod_dialog_videolist://关闭视频列表弹框
                layoutVideoListShow.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 开始暂停
     */
    public void togglePause() {
        // Flips between resume and pause and swaps the button icon. isPaused is inverted after
        // either branch, so it always reflects the state just set.
        if (isPaused) {
            livePlayer.resume();
            if (playBtn != null) {
                playBtn.setBackgroundResource(com.brasanix.mitao.R.drawable.play_pause);
            }
        } else {
            // Recreates the player if onDestroy cleared it. The new instance has no view or URL
            // attached until startPlayer runs.
            if (livePlayer == null) {
                livePlayer = new TXLivePlayer(this);
            }

            livePlayer.pause();
            if (playBtn != null) {
                playBtn.setBackgroundResource(com.brasanix.mitao.R.drawable.play_start);
            }
        }
        isPaused = !isPaused;
    }

    /**
     * 开始播放
     */
    public void startPlayback() {
        // Shows the pause icon before starting, because startPlayer may fail validation and leave
        // the icon as is.
        if (playBtn != null) {
            playBtn.setBackgroundResource(com.brasanix.mitao.R.drawable.play_pause);
        }
        startPlayer();
    }

    /**
     * 展示控制视图
     */
    public void toggleControls() {
        // A tap hides the controls when they are visible. Otherwise it shows them in fullscreen,
        // or in portrait only when the details area is visible, which is not the case when the
        // video failed to load.
        if (layoutProgress.getVisibility() == View.VISIBLE) {
            layoutProgress.setVisibility(View.GONE);
            screenBtn.setVisibility(View.GONE);
        } else {
            if (isFullScreen) {
                layoutProgress.setVisibility(View.VISIBLE);
                screenBtn.setVisibility(View.VISIBLE);
            } else {
                if (scrollContent.getVisibility() == View.VISIBLE) {
                    layoutProgress.setVisibility(View.VISIBLE);
                    screenBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 关注更新
     */
    public void updateFocus(int state, final String userId) {
        final int pState = state;
        String url = "";
        // State 0 means the author is currently followed, so the request unfollows. Any other
        // value follows.
        if (pState == 0) {//取消关注
            url = "api/personal/cancelFocus";
        } else {
            url = "api/personal/addFocus";
        }
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>(url, LiveVodPlayActivity.this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                // On success canFocus becomes the opposite of what was sent, so the next tap does
                // the reverse. focusState keeps the value that was sent.
                focusState = pState;
                if (pState == 0) {
                    columnDetail.getVideoDetail().setCanFocus(1);
                    tvVodFocus.setText("+ 关注");
                } else {
                    columnDetail.getVideoDetail().setCanFocus(0);
                    tvVodFocus.setText("已关注");
                }
                // Flipped on every successful change. For example, follow then unfollow returns
                // resultCode to 100.
                if (resultCode == 100) {
                    resultCode = 101;
                } else {
                    resultCode = 100;
                }
            }
        };
        request.addParam("headImageUrl", SharedPrefs.getString(this, "user_headimage"));
        String userName = SharedPrefs.getString(this, "user_nickname");
        // Falls back to the stored phone number when no nickname is saved.
        request.addParam("userName", userName.isEmpty() ? SharedPrefs.getString(this, "user_tel") : userName);
        request.addParam("focusOn", userId);
        request.execute();
    }

    /**
     * 发布评论
     */
    public void sendComment(String text) {
        // Does nothing until details are loaded, because the request needs ids from columnDetail.
        if (columnDetail == null) {
            return;
        }
        // Both input boxes are cleared before sending, whichever one the text came from.
        editInput.getText().clear();
        editDialogComment.getText().clear();
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/comment/commentInsert", LiveVodPlayActivity.this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                //隐藏输入法
                inputMethodManager.hideSoftInputFromWindow(editInput.getWindowToken(), 0);
                // Refreshes the panel only if it is showing, and always refreshes the inline
                // preview of three comments.
                if (layoutCommentsAll.getVisibility() == View.VISIBLE) {
                    refreshComments();
                }
                loadComments();
            }
        };

        request.addParam("content", text);
        request.addParam("referenceUserId", columnDetail.getVideoDetail().getCreateUserId());
        request.addParam("themeId", columnDetail.getVideoDetail().getId());
        request.addParam("referenceId", columnDetail.getVideoDetail().getId());
        // Type 0 is a top-level comment whose referenceId is the video id. replyComment sends type
        // 1 with a comment id instead.
        request.addParam("type", 0);
        request.addParam("media", "");
        request.addParam("authorId", SharedPrefs.getString(this, "userID"));
        request.addParam("themeType", "video");
        request.addParam("senderName", SharedPrefs.getString(this, "user_nickname"));
        request.addParam("senderHeadImgUrl", SharedPrefs.getString(this, "user_headimage"));
        request.addParam("themeName", columnDetail.getVideoDetail().getVideoName());
        request.execute();
    }

    /**
     * 回复评论
     */
    public void replyComment(String text, String authorId, int commentId) {
        // Only the panel input is cleared, because replies come only from the panel.
        editDialogComment.getText().clear();
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/comment/commentInsert", LiveVodPlayActivity.this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                ToastUtil.show(LiveVodPlayActivity.this, "回复成功");
                //隐藏输入法
                inputMethodManager.hideSoftInputFromWindow(editDialogComment.getWindowToken(), 0);
                // Refreshes the panel, which shows its current mode again, and the inline preview,
                // so reply counts and replies are updated in both places.
                refreshComments();
                loadComments();
            }
        };

        request.addParam("content", text);
        request.addParam("referenceUserId", authorId);
        request.addParam("themeId", columnDetail.getVideoDetail().getId());
        // The reply references the top-level comment id, while referenceUserId names the author
        // being answered, which may be a child's author.
        request.addParam("referenceId", commentId);
        request.addParam("type", 1);
        request.addParam("media", "");
        request.addParam("authorId", SharedPrefs.getString(this, "userID"));
        request.addParam("themeType", "video");
        request.addParam("senderName", SharedPrefs.getString(this, "user_nickname"));
        request.addParam("senderHeadImgUrl", SharedPrefs.getString(this, "user_headimage"));
        request.addParam("themeName", columnDetail.getVideoDetail().getVideoName());
        request.execute();
    }

    /**
     * 屏幕方向改变
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the player container fills the screen and the details, input bar, agent
        // icon and share button are hidden.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            screenBtn.setImageResource(R.drawable.icon_smallscreen);
            layoutPlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            layoutCommentsBottom.setVisibility(View.GONE);
            scrollContent.setVisibility(View.GONE);
            imgVodGuwen.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isFullScreen = false;
            // Restores the params saved in initView so the player returns to its portrait size.
            layoutPlay.setLayoutParams(playLayoutParams);
            screenBtn.setImageResource(R.drawable.icon_fullscreen);
            layoutCommentsBottom.setVisibility(View.VISIBLE);
            scrollContent.setVisibility(View.VISIBLE);
            imgVodGuwen.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 子控件点击事件
     */
    @Override
    public void onViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.layout_comment_prise://点赞
                // Likes on inline preview rows are handled by the adapter itself; this activity
                // only forwards the position.
                commentsAdapter.toggleLike(position);
                break;
            case R.id.tv_comment_reply://回复->召唤评论弹框，只显示一个评论
                // Both reply actions open the panel with only this comment. Returning and breaking
                // behave the same here, because nothing follows the switch.
                adapterPosition = position;
                showReply(comments.get(position));
                return;
            case R.id.tvitem_vod_playcomment_replynum://查看回复->同上
                adapterPosition = position;
                showReply(comments.get(position));
                break;
            case R.id.layoutitem_column_vodlike_content://item跳转
                // Choosing another video swaps videoId, stops playback while keeping the last
                // frame, and shows the loading image until the first progress event hides it. Then
                // all three requests run again. Choosing the current video only shows a toast.
                if (likes.get(position).getVideoId() != videoId) {//跳转不同课程
                    videoId = likes.get(position).getVideoId();
                    stopPlayer(false);

                    imgLoading.setVisibility(View.VISIBLE);
                    loadData();
                } else {
                    ToastUtil.show(LiveVodPlayActivity.this, "您当前正在观看此视频哦");
                }
                break;
            case R.id.layoutitem_vod_videolist_show:
                if (serialVideos.get(position).getId() != videoId) {//跳转不同课程
                    videoId = serialVideos.get(position).getId();
                    stopPlayer(false);

                    imgLoading.setVisibility(View.VISIBLE);
                    loadData();
                } else {
                    ToastUtil.show(LiveVodPlayActivity.this, "您当前正在观看此视频哦");
                }
                break;
        }
    }

    /**
     * 分享内容
     */
    public void share(SHARE_MEDIA platform) {
        ShareContent content = new ShareContent();
        try {
            // If details are not loaded, the text and title stay unset and the share still goes
            // out with the link and the launcher icon.
            content.setContent(columnDetail.getVideoDetail().getVideoDesc());
            content.setMtitle(columnDetail.getVideoDetail().getVideoName());
        } catch (Exception e) {

        }
        content.setShare_media(platform);
        // videoId fills both query parameters of the shared page link, and ShareDialogs then adds
        // the user parameters to it.
        content.setSharUrl(ShareDialogs.appendUserParams(H5Urls.baseUrl + "videoId=" + videoId + "&questionId=" + videoId, this));
        content.setImage(new UMImage(this, R.mipmap.ic_launcher));
        ShareDialogs.shareWebContent(new ShareAction(this), shareListener, content);
    }

    //点赞评论
    public void likeChild(int groupPosition, int childPosition) {//下标从0开始
        // Both indexes must be zero or more. A child like with a negative index is ignored.
        if (groupPosition >= 0 && childPosition >= 0) {
            CommentInfo.result.pageData.children child = groupComments.get(groupPosition).getChildren().get(childPosition);
            // canLike 1 sends yes to add a like; any other value sends no to remove it.
            String isLike = child.getCanLike() == 1 ? "yes" : "no";
            likeComment(groupPosition, childPosition, child.getId(), isLike);
        }
    }

    //点赞组评论
    public void likeGroup(int groupPosition) {
        CommentInfo.result.pageData group = groupComments.get(groupPosition);
        String isLike = group.getCanLike() == 1 ? "yes" : "no";
        likeComment(groupPosition, -1, group.getId(), isLike);
    }

    /**
     * childPosition -1 targets the group comment; otherwise the child at that position inside the
     * group.
     */
    public void likeComment(final int groupPosition, final int childPosition, final int commentId, final String isLike) {//-1代表一级评论点赞
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/comment/likeComment", true, LiveVodPlayActivity.this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                // On success the local row is updated without a reload. For example, likeCount 4
                // with canLike 1 becomes 5 with canLike 0, and unliking goes back the other way.
                if (childPosition >= 0) {//点赞二级回复评论
                    CommentInfo.result.pageData.children child = groupComments.get(groupPosition).getChildren().get(childPosition);
                    if (isLike.equals("yes")) {
                        child.setCanLike(0);
                        child.setLikeCount(child.getLikeCount() + 1);
                    } else {
                        child.setCanLike(1);
                        child.setLikeCount(child.getLikeCount() - 1);
                    }
                } else {//一级评论点赞
                    CommentInfo.result.pageData group = groupComments.get(groupPosition);
                    if (isLike.equals("yes")) {
                        group.setCanLike(0);
                        group.setLikeCount(group.getLikeCount() + 1);
                    } else {
                        group.setCanLike(1);
                        group.setLikeCount(group.getLikeCount() - 1);
                    }
                }
                // The adapter is notified and groups are collapsed and re-expanded so they redraw
                // open. The inline preview is then refetched.
                commentExpandableAdapter.notifyDataSetChanged();
                for (int i = 0; i < groupComments.size() - 1; i++) {
                    expandListViewComments.collapseGroup(i);
                    expandListViewComments.expandGroup(i);
                }
                loadComments();
            }
        };
        request.addParam("commentId", commentId);
        request.addParam("isLike", isLike);
        request.execute();
    }

    /**
     * 回复评论
     */
    private void showReply(CommentInfo.result.pageData data) {
        // Single-comment mode: the panel holds only the chosen comment, and later refreshComments
        // calls keep picking that comment by adapterPosition.
        isCommentsPanelOpen = false;
        groupComments.clear();
        groupComments.add(data);
        commentExpandableAdapter.notifyDataSetChanged();
        // Every group is collapsed and expanded again so the chosen comment's replies show without
        // a tap.
        for (int i = 0; i < groupComments.size(); i++) {
            expandListViewComments.collapseGroup(i);
            expandListViewComments.expandGroup(i);
        }
        // Selects the only group, so sending from the panel replies to this comment's author.
        groupPosition = 0;
        layoutCommentsAll.setVisibility(View.VISIBLE);
        editDialogComment.setHint("回复" + groupComments.get(0).getNickName());
    }

    /**
     * 刷新
     */
    private void refreshComments() {
        ApiRequest<CommentInfo> request = new ApiRequest<CommentInfo>("api/comment/commentSelect", LiveVodPlayActivity.this, CommentInfo.class) {
            @Override
            public void onSuccess(CommentInfo result) {
                // Only a non-empty page stops the indicators and updates the refresh time together
                // with the list. An empty page takes the else branch.
                if (result.result.getPageData().size() > 0) {
                    //一级评论刷新
                    scrollViewComments.stopRefresh();
                    scrollViewComments.stopLoadMore();
                    scrollViewComments.setRefreshTime(ToastUtil.getCurrentTime());
                    scrollViewComments.setPullRefreshEnable(true);

                    // In full-list mode page 1 replaces the list and later pages append. Load-more
                    // stays on only while the panel holds at least 10 groups; for example, 7
                    // comments turns it off.
                    if (isCommentsPanelOpen) {//显示一级评论
                        if (commentPage == 1) {
                            groupComments.clear();
                            groupComments.addAll(result.getResult().getPageData());
                        } else {
                            groupComments.addAll(result.getResult().getPageData());
                        }
                        if (groupComments.size() < 10) {
                            scrollViewComments.setPullLoadEnable(false);
                        } else {
                            scrollViewComments.setPullLoadEnable(true);
                        }
                    } else {//显示二级评论
                        // In single-comment mode the comment at adapterPosition in the returned
                        // page replaces the list, so its replies are updated after a reply or a
                        // like.
                        if (groupPosition != -1) {//选中某条评论
                            groupComments.clear();
                            groupComments.add(result.getResult().getPageData().get(adapterPosition));
                        }
                    }
                    for (int i = 0; i < groupComments.size() - 1; i++) {
                        expandListViewComments.collapseGroup(i);
                        expandListViewComments.expandGroup(i);
                    }
                    commentExpandableAdapter.notifyDataSetChanged();
                    layoutCommentsAll.setVisibility(View.VISIBLE);
                } else {
                    // An empty page undoes the increment made by onLoadMore. For example, if page
                    // 3 comes back empty, commentPage drops to 2, and since load-more is turned
                    // off, page 3 is not requested again by scrolling.
                    if (commentPage > 1) {
                        commentPage--;
                    }
                    scrollViewComments.stopRefresh();
                    scrollViewComments.stopLoadMore();
                    scrollViewComments.setPullLoadEnable(false);
                    scrollViewComments.setRefreshTime(ToastUtil.getCurrentTime());
                }
            }

            // Failures only stop the spinners and leave the list and page counter unchanged.
            @Override
            public void onException(Exception e) {
                super.onException(e);
                scrollViewComments.stopRefresh();
                scrollViewComments.stopLoadMore();
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                scrollViewComments.stopRefresh();
                scrollViewComments.stopLoadMore();
            }
        };
        request.addParam("index", "meetao_comment_video");
        request.addParam("id", videoId);
        request.addParam("themeType", "video");
        // commentPage and commentPageSize drive paging. sonPage and sonLimit of 0 ask for no
        // nested reply pages.
        request.addParam("page", commentPage);
        request.addParam("limit", commentPageSize);
        request.addParam("sonPage", 0);//不显示二级评论
        request.addParam("sonLimit", 0);
        request.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback resumes on return only when the user had not paused it. A user pause survives
        // leaving and coming back.
        cloudVideoView.onResume();
        if (isPaused == false) {
            livePlayer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both the view and the player pause whenever the activity leaves the foreground; isPaused
        // is not touched, so onResume can tell a user pause from this one.
        cloudVideoView.onPause();
        livePlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is destroyed first, then the player is stopped with its frame cleared and both
        // references are dropped.
        if (cloudVideoView != null) {
            cloudVideoView.onDestroy();
            cloudVideoView = null;
        }
        stopPlayer(true);
        livePlayer = null;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Progress and duration come in seconds. For example, progress 65 with duration 3600 shows
        // 00:01:05/01:00:00. Updates pause while dragging and are throttled to one every 500 ms.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            if (!isSeeking) {
                // The first progress event after a start or a video switch hides the loading
                // image.
                imgLoading.setVisibility(View.GONE);
                int progress = param.getInt("EVT_PLAY_PROGRESS");
                int duration = param.getInt("EVT_PLAY_DURATION");
                long curTS = System.currentTimeMillis();
                // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
                if (Math.abs(curTS - lastProgressTime) >= 500) {
                    lastProgressTime = curTS;

                    if (seekBar != null) {
                        seekBar.setProgress(progress);
                    }

                    if (progressTime != null) {
                        progressTime.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d", progress / 3600, progress % 3600 / 60, progress % 60
                                , duration / 3600, duration % 3600 / 60, duration % 60));
                    }
                    if (seekBar != null) {
                        // The max is set after the progress on each update. An early event may set
                        // a progress before the real duration is known, and the next update
                        // corrects the bar.
                        seekBar.setMax(duration);
                    }
                }
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // When the video ends, the player stops while keeping the frame, the time and bar
            // reset, and startPlayer restarts from the beginning, so playback loops.
            stopPlayer(false);
            isPaused = false;
            if (progressTime != null) {
                progressTime.setText(String.format(Locale.CHINA, "%s", "00:00:00/00:00:00"));
            }
            if (seekBar != null) {
                seekBar.setProgress(0);
            }
            if (playBtn != null) {
                playBtn.setBackgroundResource(com.brasanix.mitao.R.drawable.play_start);
            }
            startPlayer();
            playBtn.setBackgroundResource(com.brasanix.mitao.R.drawable.play_pause);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            /**开始2S后执行判断网络状态执行一次*/
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mobileDataWarned) {
                        try {
                            checkNetworkState(LiveVodPlayActivity.this);
                        } catch (Exception e) {
                        }
                    }
                }
            }, 2 * 1000);
        }
    }

    @Override
    public void onNetStatus(Bundle status) {

    }


    /////////////////*XSCrollView回调*//////////////////////
    @Override
    public void onRefresh() {
        // Pull-down always reloads from page 1, which replaces the panel list in full-list mode.
        commentPage = 1;
        refreshComments();
    }

    @Override
    public void onLoadMore() {
        // The page is increased before the request, and refreshComments rolls it back if that page
        // comes back empty.
        commentPage++;
        refreshComments();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen, then closes the comment panel, then the video list
        // overlay. Only when none of these is active does it return the follow state and
        // resultCode and finish.
        if (isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (layoutCommentsAll.getVisibility() == View.VISIBLE) {
                layoutCommentsAll.setVisibility(View.GONE);
            } else if (layoutVideoListShow.getVisibility() == View.VISIBLE) {
                layoutVideoListShow.setVisibility(View.GONE);
            } else {
                Intent intent = new Intent();
                // "type" carries the follow state before the last change, which the caller flips,
                // so 1 means the user was just followed.
                intent.putExtra("type", focusState);
                setResult(resultCode, intent);
                super.onBackPressed();
            }
        }
    }
}
