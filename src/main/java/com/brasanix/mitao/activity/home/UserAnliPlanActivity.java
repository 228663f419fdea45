/*
 * Shows one case record in two tabs. The note tab is a pull-to-refresh scroll view with images or
 * a video, text, like and follow controls and a paged comment list. The status tab shows target,
 * original, current, remaining and lost weight. onCreate measures the screen, finds the views and
 * wires the tabs, then asks for the case by planId; bindNoteData fills every view from the first
 * record, asks once for body-fat data whose first record is bound again, and for a video creates
 * the player and starts it when the cover loads. Comments reload from page 1 on each onResume and
 * refresh and grow by one page on load-more, while player callbacks, clicks and API replies update
 * the shared fields below.
 */
package com.brasanix.mitao.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.CustomDialog;
import com.fensato.www.custom.textlimit.ProgressHelper;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.group.GroupCommentsActivity;
import com.brasanix.mitao.activity.once.FirstHelpAdapter;
import com.brasanix.mitao.adapter.GroupNoteCommentListAdapter;
import com.brasanix.mitao.adapter.home.UserAnliPlanAdapter;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.ShareContent;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.group.CommentInfo;
import com.brasanix.mitao.entity.home.UserAnliplanData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.ScrollCapture;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.XScrollView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for every click, comment row, pull gesture and video event, so all of
 * those events arrive in the methods of this class.
 */
public class UserAnliPlanActivity extends JGActivityBase implements View.OnClickListener, OnViewClickListener, XScrollView.OnLoadListener, ITXLivePlayListener {

    /**
     * Read from the planId intent extra in onCreate, and stays 1 when the extra is absent. It is
     * sent as the case id in the note, comment, like and comment-insert requests.
     */
    private int planId = 1; // 方案详情的id默认为1
    /**
     * True after the user pauses a playing video. onResume resumes the player only while this is
     * false, and the end-of-play event clears it.
     */
    private boolean paused = false;
    /**
     * Set by progress events in onPlayEvent and cleared by releasePlayer. A tap on the video
     * toggles pause when this is true and calls startVideo when it is false.
     */
    private boolean playing;  //在播放
    /**
     * The 1-based comment page sent to the server. Resume, refresh and sending a comment reset it
     * to 1, and each load-more raises it by one.
     */
    private int commentPage = 1;
    /**
     * Running count of loaded comments shown in the comment header. It is always reset together
     * with commentPage.
     */
    private int commentTotal = 0;

    //头部
    private ImageButton shareButton;
    private ImageView backImage;
    //方案图文和用户近况
    private TabLayout tabLayout;
    private ViewPager viewPager;
    //用户近况
    private ScrollView scrollContainer;
    //方案图文详情
    private RelativeLayout noteLayout;
    /**
     * Hosts noteView as its scrolling content and calls back onRefresh and onLoadMore on this
     * activity.
     */
    private XScrollView pullScrollView;
    private View noteView;
    /**
     * Saved from videoLayout in the video branch of bindNoteData, so that exitFullScreen can
     * restore the inline size that enterFullScreen replaced.
     */
    private LinearLayout.LayoutParams videoLayoutParams;
    /**
     * Taken from the cover image: it is false when the cover is wider than it is tall. It selects
     * the full-screen render mode and the rotation in onNetStatus.
     */
    private boolean portrait = true; // 是否竖屏
    private RelativeLayout imageLayout; // 图片布局
    private TextView imageCountText; // 图片数量
    private ViewPager imagePager; // 图片翻页
    private RelativeLayout videoLayout; // 播放视频布局
    private TXCloudVideoView videoView; // 播放视频的 view
    private ImageView headImage; // 头像
    private ImageView playButton; // 播放开始按钮
    private TextView titleText; // 标题
    private TextView contentText; // 内容
    private TextView locationText; // 发布时间
    private TextView focusText; // 关注按钮
    private TextView nickText; // 用户名字
    private LinearLayout contentLayout;
    private ImageView priseImage; // 点赞按钮
    private TextView commentCountText; // 评论总数
    /**
     * True while the user drags the seek bar. Progress events then leave the bar alone so they
     * don't fight the drag.
     */
    private boolean seeking = false;
    private TextView progressText;
    private SeekBar progressSeekBar;
    private ImageView fullscreenButton;
    /**
     * Time in milliseconds of the last progress-bar redraw. It limits redraws to one per 500 ms,
     * and a finished seek also sets it.
     */
    private long lastProgressUpdate = 0;
    private GroupNoteCommentListAdapter commentAdapter;
    private List<CommentInfo.result.pageData> commentList;
    private RecyclerView commentRecycler;
    private TextView sendButton;
    private EditText commentInput;
    /**
     * Created in the video branch of bindNoteData and reused by every startVideo call. It stays
     * null for image cases.
     */
    private TXLivePlayer player;
    private TXLivePlayConfig playConfig = new TXLivePlayConfig();
    /**
     * The video branch of bindNoteData overwrites this with the case's playUrl.
     */
    private String videoUrl = "http://download.3g.joy.cn/video/236/60236937/1451280942752_hd.mp4";
    private boolean fullScreen = false; // 是否全屏
    // 空评论提示
    private ImageView emptyCommentImage;
    // 用户图文详情
    private UserAnliplanData.result noteData;
    /**
     * The 1-based image shown in the counter, e.g. "2/5" on the second of five images.
     */
    private int imageIndex = 1;
    /**
     * Created on first use in showShareDialog; each share button's handler dismisses it.
     */
    private Dialog shareDialog;
    /**
     * Cover frame delivered by Glide, kept so that onDestroy can recycle it.
     */
    private Bitmap coverBitmap;
    private InputMethodManager inputMethodManager9;
    /**
     * 0 shows "+关注" and any other value shows followed. The case's flag sets it, and the handler
     * flips it after a follow request answers.
     */
    private int focusState = 0;   //关注还是未关注 0

    /**
     * 0 for the note tab and 1 for the status tab. shareNote uses it to choose link sharing or a
     * screenshot of the status tab.
     */
    private int tabIndex = 0;// 标签索引

    /**
     * Lets onNetStatus choose the rotation only once per startVideo call.
     */
    private boolean netStatusHandled = false;
    private int statusBarHeight;

    /**
     * Passed unchanged to startPlay as its play type.
     */
    private int playType = 3; // 播放类型
    private TextView targetWeightText;
    private TextView originalWeightText;
    private TextView diffWeightText;
    private TextView daysText;
    private TextView nowWeightText;
    private int screenWidth;
    /**
     * Screen height minus the status bar. Together with screenWidth it gives the video size in
     * full screen.
     */
    private int contentHeight;
    private TextView lossWeightText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_h_useranliplan);

        planId = getIntent().getIntExtra("planId", 1);

        // 获取屏幕宽度和高度之类的
        Display display = getWindowManager().getDefaultDisplay();
        // getRectSize gives the display area in pixels. A 1080x1920 rect with a 72 px status bar
        // gives screenWidth 1080 and contentHeight 1848.
        Rect rect = new Rect();
        display.getRectSize(rect);
        screenWidth = rect.width();
        statusBarHeight = getStatusBarHeight();
        contentHeight = rect.height() - statusBarHeight;
        // initView must run first, because initData attaches adapters and listeners to the views
        // it finds.
        initView();
        initData();
    }

    /**
     * Finds every view and registers this activity as click listener. Views inside the inflated
     * note page are looked up through noteView. The progress time, the seek bar and the status-tab
     * weight fields are looked up from the activity's own view tree.
     */
    @Override
    protected void initView() {
        noteLayout = (RelativeLayout) findViewById(R.id.layout_userplan_note);
        backImage = (ImageView) findViewById(R.id.jgIVback);
        backImage.setOnClickListener(this);
        scrollContainer = (ScrollView) findViewById(R.id.jgLLplan);
        shareButton = (ImageButton) findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.jgTLlay);
        viewPager = (ViewPager) findViewById(R.id.jgVPfrag);

        pullScrollView = (XScrollView) findViewById(R.id.xscrollview);
        // Pull-to-refresh and load-more are enabled from the start. Auto-load is off, so more
        // comments load only when the user pulls up.
        pullScrollView.setPullRefreshEnable(true);
        pullScrollView.setPullLoadEnable(true);
        pullScrollView.setAutoLoadEnable(false);
        pullScrollView.setIXScrollViewListener(this);

        // The note page is inflated without a parent and handed to the pull scroll view, which
        // holds it as its content.
        noteView = getLayoutInflater().inflate(R.layout.activity_notedetails, null);
        pullScrollView.setView(noteView);

        emptyCommentImage = (ImageView) noteView.findViewById(R.id.img_emptycomment);

        priseImage = (ImageView) noteView.findViewById(R.id.img_g_notedetails_prise);

        commentRecycler = (RecyclerView) noteView.findViewById(R.id.recycler_g_notedetails);

        imageLayout = (RelativeLayout) noteView.findViewById(R.id.layout_imgshow);

        imageCountText = (TextView) noteView.findViewById(R.id.tv_note_imgnum);

        imagePager = (ViewPager) noteView.findViewById(R.id.viewpager_g_notedetails_img);

        videoLayout = (RelativeLayout) noteView.findViewById(R.id.layout_g_notedetails_video);

        videoView = (TXCloudVideoView) noteView.findViewById(R.id.videoview_g_notedetails_video);

        playButton = (ImageView) noteView.findViewById(R.id.img_g_notedetails_play);
        // This is only the initial icon. togglePlay, the video-tap handler and the end-of-play
        // event later change this button's icon and visibility.
        playButton.setImageResource(R.drawable.play_pause);

        progressText = (TextView) findViewById(R.id.progress_time);

        progressSeekBar = (SeekBar) findViewById(R.id.seekbar);

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Runs for user drags and for setProgress calls from onPlayEvent alike, and treats
            // values as seconds: progress 3725 with max 7200 shows 01:02:05/02:00:00.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressText != null) {
                    progressText.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d",
                            progress / 3600, (progress % 3600) / 60,
                            (progress % 3600) % 60, seekBar.getMax() / 3600,
                            (seekBar.getMax() % 3600) / 60, (seekBar.getMax() % 3600) % 60));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            // Seeks the player to the released position, so a video player must already exist.
            // Setting lastProgressUpdate holds off progress redraws for 500 ms, so an older
            // position doesn't pull the thumb back.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seek(seekBar.getProgress());
                lastProgressUpdate = System.currentTimeMillis();
                seeking = false;
            }
        });

        fullscreenButton = (ImageView) noteView.findViewById(R.id.img_noted_full);

        fullscreenButton.setImageResource(R.drawable.icon_fullscreen);

        fullscreenButton.setOnClickListener(this);

        contentLayout = (LinearLayout) noteView.findViewById(R.id.layout_notedetails_content);

        headImage = (ImageView) noteView.findViewById(R.id.img_g_notedetails_head);

        locationText = (TextView) noteView.findViewById(R.id.tv_g_notedetails_location);

        focusText = (TextView) noteView.findViewById(R.id.tv_g_notedetails_focus);

        titleText = (TextView) noteView.findViewById(R.id.tv_g_notedetails_title);

        contentText = (TextView) noteView.findViewById(R.id.tv_g_notedetails_content);

        nickText = (TextView) noteView.findViewById(R.id.tv_g_notedetails_nick);

        commentCountText = (TextView) noteView.findViewById(R.id.tv_g_notedetails_commentcount);

        commentInput = (EditText) noteView.findViewById(R.id.edit_g_nodedetails_comment);

        sendButton = (TextView) noteView.findViewById(R.id.tv_g_notedetails_send);

        // The video surface is clickable and acts like the play button.
        videoView.setOnClickListener(this);

        headImage.setOnClickListener(this);

        sendButton.setOnClickListener(this);

        priseImage.setOnClickListener(this);

        focusText.setOnClickListener(this);

        playButton.setOnClickListener(this);

        // 初始化下面近况的窗口
        targetWeightText = (TextView) findViewById(R.id.targetWeight);
        originalWeightText = (TextView) findViewById(R.id.originalWeight);
        diffWeightText = (TextView) findViewById(R.id.yijianWeight);
        daysText = (TextView) findViewById(R.id.days);
        nowWeightText = (TextView) findViewById(R.id.nowWeight);
        lossWeightText = (TextView) findViewById(R.id.jgTVtweight);
    }

    /**
     * Builds the share dialog once and then reuses it. Passing this as listener sends the platform
     * and cancel buttons to onClick.
     */
    public void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = ShareDialogs.createShareDialog(this, this);
        }
        shareDialog.show();
    }


    /**
     * Builds the tabs from the fragment adapter, sets up the comment list and its row callbacks,
     * then requests the case. Comments are not requested here; their first load comes from
     * onResume.
     */
    @Override
    protected void initData() {
        UserAnliPlanAdapter fragmentAdapter = new UserAnliPlanAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Position 0 shows the note scroll view and position 1 shows the status scroll view, so
        // only one is visible at a time. Other positions change nothing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Logger.log("" + position);
                if (position == 0) {
                    tabIndex = 0;
                    scrollContainer.setVisibility(View.GONE);
                    pullScrollView.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    tabIndex = 1;
                    scrollContainer.setVisibility(View.VISIBLE);
                    pullScrollView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Kept so the keyboard can be hidden after a comment is posted.
        inputMethodManager9 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        LinearLayoutManager layoutManager9 = new LinearLayoutManager(this);
        commentRecycler.setLayoutManager(layoutManager9);
        // Focus and nested scrolling are off, so the outer pull scroll view does all the scrolling
        // and the list doesn't take focus when it fills.
        commentRecycler.setFocusable(false);
        commentRecycler.setNestedScrollingEnabled(false);

        // The adapter shares this list. loadComments changes the same list and then notifies the
        // adapter, and onViewClick reads it by row position.
        commentList = new ArrayList<>();
        commentAdapter = new GroupNoteCommentListAdapter(this, commentList);
        commentRecycler.setAdapter(commentAdapter);
        commentAdapter.setListener(this);

        ProgressHelper progressHelper9 = new ProgressHelper();
        progressHelper9.bind(commentInput, sendButton);

        //加载数据
        loadNoteData();
    }

    /**
     * Fetches the case by planId and binds its first record. An empty result binds nothing, and a
     * NullPointerException from a missing result is caught, so the screen keeps its layout
     * defaults.
     */
    public void loadNoteData() {
        ApiRequest<UserAnliplanData> userAnliRequest = new ApiRequest<UserAnliplanData>("api/sys/common/meetao_case-byid-action.json", this, UserAnliplanData.class) {

            @Override
            public void onSuccess(UserAnliplanData result) {
                Log.i("info", "result==" + result);
                try {
                    if (result.getResult().size() > 0) {
                        // 绑定数据
                        bindNoteData(result.getResult().get(0));
                    }

                } catch (NullPointerException e) {

                }
            }
        };
        userAnliRequest.put("id", planId);
        userAnliRequest.execute();
    }

    // loadComments加载评论
    public void loadComments() {
        // Requests one page of up to 20 comments. Each successful reply stops both pull indicators
        // first, so it ends whichever gesture started the load.
        ApiRequest<CommentInfo> apiRequest = new ApiRequest<CommentInfo>("api/comment/commentSelect", this, CommentInfo.class) {

            @Override
            public void onSuccess(CommentInfo result) {
                pullScrollView.stopRefresh();
                pullScrollView.stopLoadMore();
                pullScrollView.setRefreshTime(ToastUtil.getCurrentTime());
                pullScrollView.setPullRefreshEnable(true);
                Log.i("info", "result==" + result);

                // A non-empty page shows the list. commentTotal adds each page's size: a first
                // page of 20 gives 20 and a second page of 15 gives 35. From 99 on, the header
                // shows 99+.
                if (result.result.getPageData().size() > 0) {
                    pullScrollView.setPullLoadEnable(true);
                    emptyCommentImage.setVisibility(View.GONE);
                    commentRecycler.setVisibility(View.VISIBLE);
                    if (commentTotal != 0) {
                        commentTotal = commentTotal + result.getResult().getPageData().size();
                    } else {
                        commentTotal = result.getResult().getPageData().size();
                    }
                    if (commentTotal >= 99) {
                        commentCountText.setText("评论区（99+）");
                    } else {
                        commentCountText.setText("评论区（" + commentTotal + ")");
                    }
                    // Page 1 replaces the list, so a refresh or a new comment doesn't duplicate
                    // rows. Later pages append.
                    if (commentPage == 1) {
                        commentList.clear();
                        commentList.addAll(result.getResult().getPageData());
                    } else {
                        commentList.addAll(result.getResult().getPageData());
                    }
                    commentAdapter.notifyDataSetChanged();
                } else {
                    // An empty first page means there are no comments, so the placeholder shows
                    // and load-more is turned off. An empty later page leaves everything as it
                    // was.
                    if (commentPage == 1) {
                        emptyCommentImage.setVisibility(View.VISIBLE);
                        commentRecycler.setVisibility(View.GONE);
                        pullScrollView.setPullLoadEnable(false);
                    }
                }
            }

            // On failure only the indicators stop. The list and the page number keep their values.
            @Override
            public void onException(Exception e) {
                super.onException(e);
                pullScrollView.stopRefresh();
                pullScrollView.stopLoadMore();
            }

            @Override
            public void onError(ErrorRequest errorRequest) {
                super.onError(errorRequest);
                pullScrollView.stopRefresh();
                pullScrollView.stopLoadMore();
            }
        };
        apiRequest.put("index", "meetao_comment_case");
        apiRequest.put("id", planId);
        apiRequest.put("themeType", "case");
        apiRequest.put("page", commentPage);
        apiRequest.put("limit", 20);
        apiRequest.put("sonPage", 0);
        apiRequest.put("sonLimit", 0);
        apiRequest.execute();  //开始加载数据
    }

    // 绑定数据
    public void bindNoteData(final UserAnliplanData.result note) {
        // The weights arrive as strings. If Float.parseFloat throws, the rest of this try is
        // skipped, including the body-fat request, but the media and texts below are still bound.
        try {
            // The "0.0" pattern prints one decimal, so a float difference such as 3.2999997 shows
            // as 3.3.
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            targetWeightText.setText(note.getTargetWeight() + "kg");
            originalWeightText.setText(note.getOriginalWeight() + "kg");
            // The days value is shown as its raw string, with no unit added.
            daysText.setText(note.getDays());
            nowWeightText.setText(note.getCurrentWeight() + "kg");
            // Each weight is rounded to one decimal before subtracting. For example, target 55.0
            // and current 58.26 round to 55.0 and 58.3, giving 3.3kg still to lose.
            float nw = (float) Math.round(Float.parseFloat(note.getCurrentWeight()) * 10) / (float) 10;
            float tw = (float) Math.round(Float.parseFloat(note.getTargetWeight()) * 10) / (float) 10;
            float ow = (float) Math.round(Float.parseFloat(note.getOriginalWeight()) * 10) / (float) 10;
            // The remaining distance is current minus target. A negative result (goal reached) is
            // clamped to a displayed 0.0kg.
            float diff = (nw - tw);
            diff = (float) Math.round(diff * 10) / (float) 10;
            if (diff < 0) {
                diffWeightText.setText("0.0kg");
            } else {
                diffWeightText.setText(decimalFormat.format(diff) + "kg");
            }

            // Weight lost so far is original minus current, formatted to one decimal without a
            // second rounding step. Original 60.0 and current 58.3 show 1.7kg, and a gain shows
            // 0.0kg.
            float c = (float) (ow - nw);
            if (c < 0) {
                lossWeightText.setText("0.0kg");
            } else {
                lossWeightText.setText(decimalFormat.format(c) + "kg");
            }
            // This is called with the case's time range and owner, on the first bind only. The
            // block is inside the same try, so it is skipped when any earlier weight parse throws.
            if (noteData == null) {
                loadBodyFat(note.getCreateTime(), note.getEndTime(), note.getUserId());
            }

        } catch (Exception e) {

        }

        if (note.getContentHasSensitiveWords() == 0 && note.getTitleHasSensitiveWords() == 0) {

        }
        // noteData is assigned after the body-fat check above, so the first call still sees null.
        // When loadBodyFat answers, this method runs again with that record and rebuilds the media
        // and texts from it.
        noteData = note;
        //显示图片之类的
        if (noteData.getMediaType().equals("image")) {
            // For images, the media is a JSON array whose items have a url. Each item becomes a
            // full-size ImageView that shows a placeholder until Glide loads it. Any exception
            // hides both media areas.
            try {
                ArrayList<View> images = new ArrayList<View>();
                imagePager.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);

                JSONArray medias = JSON.parseArray(noteData.getMedia().toString());
                for (int i = 0; i < medias.size(); i++) {
                    final ImageView imageView = new ImageView(this);
                    imageView.setImageResource(R.drawable.video_loading_full);
                    Glide.with(this)
                            .load(medias.getJSONObject(i).getString("url"))
                            .error(R.color.list_item_pressed)
                            .into(imageView);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    images.add(imageView);
                }
                // imageCount is final so that the page listener can read it. The counter starts
                // from imageIndex, e.g. 1/3 for three images.
                int count = medias.size();
                final int imageCount = count;
                imageCountText.setVisibility(View.VISIBLE);
                imageCountText.setText(imageIndex + "/" + count);
                // 添加到viewPager中
                FirstHelpAdapter fristHELPAdapter = new FirstHelpAdapter(images);
                imagePager.setAdapter(fristHELPAdapter);
                imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Pager positions start at 0, so the second page shows 2/3.
                        imageIndex = position + 1;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageCountText.setText(imageIndex + "/" + imageCount);
                            }
                        });
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } catch (Exception e) {
                imageLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
            }
        } else if (noteData.getMediaType().equals("video")) {
            //播放视频
            try {
                // 播放器的相关设置
                if (player != null) {
                    releasePlayer(true);
                }
                player = new TXLivePlayer(this);
                player.setPlayerView(videoView);
                imageLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                videoView.setBackgroundResource(R.drawable.diary_video_loading);
                videoLayoutParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
                // For a video, the media is a single JSON object with playUrl and videoImage
                // fields.
                final JSONObject videoInfo = JSON.parseObject(noteData.getMedia().toString());
                videoUrl = videoInfo.getString("playUrl");
                String imageUrl = videoInfo.getString("videoImage");
                // 异步加载封面图，按宽高判断横竖屏后再播放
                Glide.with(this)
                        .load(imageUrl)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            // The cover decides the orientation. A 1280x720 cover sets portrait to
                            // false, while a square or taller cover counts as portrait.
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glide) {
                                coverBitmap = bitmap;
                                if (bitmap.getWidth() > bitmap.getHeight()) {
                                    portrait = false;
                                } else {
                                    portrait = true;
                                }
                                // The play URL is also set before the cover loads. If the
                                // cover never loads, the video starts only when tapped.
                                videoUrl = videoInfo.getString("playUrl");
                                startVideo();
                            }
                        });
            } catch (Exception e) {
                videoLayout.setVisibility(View.GONE);
            }
        } else {
            // Any other media type shows no media area.
            imageLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
        }

        //填入文本内容和要点赞
        try {
            // An empty title or empty content hides its view. The setText calls further down still
            // fill both views either way.
            if (noteData.getTitle().isEmpty()) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(noteData.getTitle());
            }
            if (noteData.getContent().isEmpty()) {
                contentText.setVisibility(View.GONE);
                contentText.setText(noteData.getContent());
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(noteData.getContent());
            }

            // The follow button is hidden when the case belongs to the signed-in user, whose id
            // comes from shared preferences.
            if (noteData.getUserId().equals(SharedPrefs.getString2(this, "userID"))) {
                focusText.setVisibility(View.GONE);
            } else {
                focusText.setVisibility(View.VISIBLE);  //显示关注按钮
            }

            nickText.setText(noteData.getNickName());
            Glide.with(this)
                    .load(noteData.getHeadImageUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.icon_default_head)
                    .error(R.drawable.icon_default_head)
                    .override(100, 100)
                    .into(headImage);
            locationText.setText(noteData.getViewTime());
            titleText.setText(noteData.getTitle());
            contentText.setText(noteData.getContent());

            // focusState takes the server's follow flag, so the next tap sends addFocus or
            // cancelFocus to match.
            focusState = noteData.getFocus();

            if (noteData.getIslike() == 0) {
                priseImage.setImageResource(R.drawable.icon_prise_normal);
            } else {
                priseImage.setImageResource(R.drawable.icon_prise_press);
            }
            if (focusState == 0) {
                focusText.setText("+关注");
            } else {
                focusText.setText("已关注");
            }
            // This header uses the case's own comment count and shows 99+ from 100. A non-empty
            // loadComments reply later replaces it with the loaded count.
            if (noteData.getCommentCount() >= 100) {
                commentCountText.setText("评论区（99+）");
            } else {
                commentCountText.setText("评论区（" + noteData.getCommentCount() + ")");
            }

        } catch (Exception e) {

        }
    }


    // 播放视频并设置相应的播放配置
    private void startVideo() {
        // 设置渲染模式
        player.setRenderMode(0);
        // Sets the listener and the shared config before every start. player must already exist,
        // and the video branch of bindNoteData creates it.
        player.setPlayListener(this);// 设置播放监听器
        player.setConfig(playConfig); // 设置播放配置
        // Cleared so that onNetStatus chooses the rotation again for this start.
        netStatusHandled = false;
        // A non-zero return from startPlay means playback didn't begin. The view is paused and the
        // player released, and playing stays false, so the next tap tries again.
        if (player.startPlay(videoUrl, playType) != 0) {
            videoView.onPause();
            releasePlayer(true);
        }
    }

    /**
     * The listener is removed before stopping, so no event from the stopped stream reaches
     * onPlayEvent. The player object is kept for later startVideo calls, and clearLastPicture is
     * passed on to stopPlay.
     */
    protected void releasePlayer(boolean clearLastPicture) {
        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(clearLastPicture);
            playing = false;
        }
    }

    /**
     * Passes activity results to the share SDK so that its share callbacks can complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every return to the screen, including the first one after onCreate, reloads comments from
     * page 1. The player resumes only if the user had not paused it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        commentPage = 1;
        commentTotal = 0;
        loadComments();
        if (player != null) {
            videoView.onResume();
            if (!paused)
                player.resume();
        }
    }

    /**
     * Pauses the view and the player while the activity is hidden; onResume reverses this.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            videoView.onPause();
            player.pause();
        }
    }

    /**
     * Teardown happens only when a player exists: the view is destroyed, the player is stopped and
     * dropped, and the cover bitmap is recycled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            videoView.onDestroy();
            videoView = null;
            releasePlayer(true);
            player = null;
            if (coverBitmap != null) {
                coverBitmap.recycle();
            }
        }
    }

    /**
     * Row callbacks from the comment adapter, where position is the row's index in commentList.
     * Like is handled by the adapter. Reply and reply count both open GroupCommentsActivity with
     * that comment's id and differ only in the soft extra.
     */
    @Override
    public void onViewClick(View view, int position) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.layout_comment_prise://点赞，点击某个评论的时候就执行相关的点赞
                commentAdapter.onLikeClick(position);
                break;
            case R.id.layout_comment_reply://发评论
                intent = new Intent(this, GroupCommentsActivity.class);
                intent.putExtra("id", commentList.get(position).getId());
                intent.putExtra("soft", "true");
                startActivity(intent);
                break;
            case R.id.tvitem_g_notecomment_replynum:
                intent = new Intent(this, GroupCommentsActivity.class);
                intent.putExtra("id", commentList.get(position).getId());
                intent.putExtra("soft", "false");
                startActivity(intent);
                break;
        }
    }

    /**
     * One handler serves the header, the note controls and the share-dialog buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jgIVback:
                finish();
                break;
            case R.id.share:
                showShareDialog();
                break;
            case R.id.videoview_g_notedetails_video:
                // Tapping the video pauses or resumes while playing and starts playback otherwise,
                // the same as togglePlay.
                if (playing) {
                    if (paused) {
                        playButton.setVisibility(View.GONE);
                        playButton.setImageResource(R.drawable.play_pause);
                        player.resume();
                    } else {
                        playButton.setVisibility(View.VISIBLE);
                        playButton.setImageResource(R.drawable.play_start);
                        player.pause();
                    }
                    paused = !paused;
                } else {
                    startVideo();
                }
                break;
            case R.id.img_noted_full: //全屏
                if (!fullScreen) {
                    enterFullScreen();
                } else {
                    exitFullScreen();
                }
                break;
            case R.id.img_g_notedetails_play:
                togglePlay();
                break;
            case R.id.img_g_notedetails_head:
                AppUtils.openMyDiaryList(this, noteData.getUserId());
                break;
            case R.id.tv_g_notedetails_focus:
                toggleFocus();
                break;
            case R.id.img_g_notedetails_prise:
                // The like icon is disabled until a like request returns true. Repeated taps
                // therefore can't send overlapping add and delete requests.
                priseImage.setEnabled(false);
                priseImage.setClickable(false);
                try {
                    // islike 0 sends a like, and any other value removes it.
                    if (noteData.getIslike() == 0) {
                        likeNote(1);
                    } else {
                        likeNote(0);
                    }
                } catch (Exception e) {
                    toggleFocus();
                }
                break;
            case R.id.tv_g_notedetails_send:
                String comment = commentInput.getText().toString();
                // Empty input sends nothing. The counters are reset before sending, so the reload
                // after a successful post starts at page 1.
                if (comment.length() > 0) {
                    commentInput.setText("");
                    commentPage = 1;
                    commentTotal = 0;
                    sendComment(comment);
                }
                break;
            // Each platform button belongs to the share dialog; it shares first and then dismisses
            // the dialog.
            case R.id.img_share_wechat: // 微信
                shareNote(SHARE_MEDIA.WEIXIN);
                shareDialog.dismiss();
                break;
            case R.id.img_share_wechatfriend: //朋友圈
                shareNote(SHARE_MEDIA.WEIXIN_CIRCLE);
                shareDialog.dismiss();
                break;
            case R.id.img_share_qq: //QQ
                shareNote(SHARE_MEDIA.QQ);
                shareDialog.dismiss();
                break;
            case R.id.img_share_weibo: // 微博
                shareNote(SHARE_MEDIA.SINA);
                shareDialog.dismiss();
                break;
            case R.id.tv_share_cancle: //取消
                shareDialog.dismiss();
                break;
        }
    }

    /**
     * 进入全屏
     */
    public void enterFullScreen() {
        // A landscape cover uses render mode 1 and a portrait cover uses mode 0.
        if (!portrait) {
            player.setRenderMode(1);
        } else {
            player.setRenderMode(0);
        }
        // Hides the note text and the outer note layout, turns off both pull gestures and sizes
        // the video box to screenWidth by contentHeight. Both player and the inline params saved
        // by a video bind must already exist.
        contentLayout.setVisibility(View.GONE);
        fullScreen = true;
        fullscreenButton.setImageResource(R.drawable.icon_smallscreen);
        pullScrollView.setPullRefreshEnable(false);
        pullScrollView.setPullLoadEnable(false);
        noteLayout.setVisibility(View.GONE);
        videoLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, contentHeight));
        // A black background while playing, and the loading image while stopped.
        if (playing) {
            videoView.setBackgroundColor(getResources().getColor(android.R.color.black));
        } else {
            videoView.setBackgroundResource(R.drawable.video_loading_full);
        }
    }


    /**
     * Reverses enterFullScreen: render mode 0, the saved inline video params, and the hidden
     * layouts shown again.
     */
    public void exitFullScreen() {
        player.setRenderMode(0);
        contentLayout.setVisibility(View.VISIBLE);
        fullScreen = false;
        fullscreenButton.setImageResource(R.drawable.icon_fullscreen);
        pullScrollView.setPullRefreshEnable(true);
        pullScrollView.setPullLoadEnable(true);
        noteLayout.setVisibility(View.VISIBLE);
        videoLayout.setLayoutParams(videoLayoutParams);
        if (!playing) {
            videoView.setBackgroundResource(R.drawable.diary_video_loading);
        }
        // Turns load-more back off while the empty-comments image is shown, in line with
        // loadComments.
        if (emptyCommentImage.getVisibility() == View.VISIBLE) {
            pullScrollView.setPullLoadEnable(false);
        } else {
            pullScrollView.setPullLoadEnable(true);
        }
    }

    /**
     * The note tab shares a web link, and the status tab shares a screenshot of its scroll view.
     */
    public void shareNote(SHARE_MEDIA type) {
        if (tabIndex == 0) {
            shareNoteLink(type);
        } else {
            shareNoteImage(type);
        }
    }

    /**
     * Builds link content from the case text, or a fixed line when the text is empty, plus the app
     * icon. The URL is the note-details base with the realCase flag and note id, and ShareDialogs
     * appends user parameters to it.
     */
    public void shareNoteLink(SHARE_MEDIA type) {
        ShareContent shareContent = new ShareContent();
        if (noteData.getContent().isEmpty()) {
            shareContent.setContent("在这里，真实的经历链接你我");
        } else {
            shareContent.setContent(noteData.getContent());
        }
        shareContent.setMtitle(getString(R.string.share_note));
        shareContent.setShare_media(type);
        shareContent.setSharUrl(ShareDialogs.appendUserParams(H5Urls.shareNoteDetailsUrl + "realCase=1&noteId=" + noteData.getId(), this));
        shareContent.setImage(new UMImage(this, R.mipmap.ic_launcher));

        ShareAction shareAction = new ShareAction(this);
        ShareDialogs.shareWebContent(shareAction, shareListener, shareContent);
    }

    /**
     * Draws the whole status scroll view into one bitmap, giving the external storage root as the
     * path. It is shared as a PNG with quality compression through the same share listener.
     */
    public void shareNoteImage(SHARE_MEDIA type) {
        ToastUtil.show(this, "正在生成图片");

        // 保存路径
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        Bitmap scrollBitmap = ScrollCapture.captureScrollView(getApplicationContext(), scrollContainer, path, false);

        UMImage umImage = new UMImage(getApplicationContext(), scrollBitmap);
        umImage.compressStyle = UMImage.CompressStyle.QUALITY;
        umImage.compressFormat = Bitmap.CompressFormat.PNG;

        new ShareAction(this)
                .setPlatform(type)
                .setCallback(shareListener)
                .withMedia(umImage)
                .share();
    }

    /**
     * type 1 adds a like and any other value removes it, each through its own endpoint. When the
     * result is true, the local flag and the icon follow the new state and the icon becomes
     * tappable again.
     */
    public void likeNote(final int type) {
        String apiUrl = "";
        if (type == 1) {
            apiUrl = "api/sys/common/group/meetao_case_addlike.json";
        } else {
            apiUrl = "api/sys/common/group/meetao_case_dellike.json";
        }
        ApiRequest<ReturnTrueData> likeNoteRequest = new ApiRequest<ReturnTrueData>(apiUrl, true, this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                if (result.isResult()) {
                    if (type == 1) {
                        noteData.setIslike(1);
                        priseImage.setImageResource(R.drawable.icon_prise_press);
                    } else {
                        noteData.setIslike(0);
                        priseImage.setImageResource(R.drawable.icon_prise_normal);
                    }
                    priseImage.setEnabled(true);  // 恢复可点击
                    priseImage.setClickable(true);
                }
            }
        };
        // 点赞时附带消息数据
        if (type == 1) {
            // 放入消息管理系统
            likeNoteRequest.put("sendTo", noteData.getUserId());   //报数据放入消息管理系统
            likeNoteRequest.put("sendFrom", SharedPrefs.getString2(this, "userID"));//消息发送人id
            String nickname = SharedPrefs.getString2(this, "user_nickname");
            // If no nickname is stored, the stored phone value is sent as the sender name;
            // toggleFocus uses the same fallback.
            if (nickname.isEmpty()) {
                nickname = SharedPrefs.getString2(this, "user_tel");
            }
            likeNoteRequest.put("senderName", nickname);
            likeNoteRequest.put("senderHeadImgUrl", SharedPrefs.getString2(this, "user_headimage"));
            likeNoteRequest.put("themeId", planId);
            likeNoteRequest.put("themeName", noteData.getTitle());
            likeNoteRequest.put("themeType", "case");
        }
        // caseId is sent for both add and delete.
        likeNoteRequest.put("caseId", planId);
        likeNoteRequest.execute();
    }


    // 发评论insert
    public void sendComment(String message) {
        // Posts the comment against this case, naming the case owner, the note id and its media. A
        // true result goes through messageHandler, which hides the keyboard and reloads the
        // comments.
        ApiRequest<ReturnTrueData> sendApiRequest = new ApiRequest<ReturnTrueData>("api/comment/commentInsert", this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                if (result.isResult()) {
                    // 更新评论列表
                    messageHandler.sendEmptyMessage(103);
                }
            }
        };
        sendApiRequest.put("content", message);
        sendApiRequest.put("referenceUserId", noteData.getUserId());
        sendApiRequest.put("themeId", planId);
        sendApiRequest.put("referenceId", noteData.getId());
        sendApiRequest.put("type", 0); // 评论的类型
        sendApiRequest.put("media", noteData.getMedia());
        sendApiRequest.put("authorId", SharedPrefs.getString2(this, "userID"));
        sendApiRequest.put("themeType", "case");
        sendApiRequest.put("senderName", SharedPrefs.getString2(this, "user_nickname"));
        sendApiRequest.put("senderHeadImgUrl", SharedPrefs.getString2(this, "user_headimage"));
        sendApiRequest.put("themeName", noteData.getTitle());
        sendApiRequest.execute();
    }


    // toggleFocus
    public void toggleFocus() {
        // focusState 0 sends addFocus and any other value sends cancelFocus, both aimed at the
        // case owner.
        String apiUrl = "";
        if (focusState == 0) {
            apiUrl = "api/personal/addFocus";
        } else {
            apiUrl = "api/personal/cancelFocus";
        }
        ApiRequest<ReturnTrueData> focusApiRequest = new ApiRequest<ReturnTrueData>(apiUrl, this, ReturnTrueData.class) {
            // Any successful reply flips the local follow state through message 102; the result
            // flag is not read.
            @Override
            public void onSuccess(ReturnTrueData result) {
                // 切换关注状态
                messageHandler.sendEmptyMessage(102);
            }
        };
        focusApiRequest.put("headImageUrl", SharedPrefs.getString2(this, "user_headimage"));
        String nickname = SharedPrefs.getString2(this, "user_nickname");
        if (nickname.isEmpty()) {
            nickname = SharedPrefs.getString2(this, "user_tel");
        }
        focusApiRequest.put("userName", nickname);
        focusApiRequest.put("focusOn", noteData.getUserId());
        focusApiRequest.execute();
    }

    /**
     * Branches on the event code. Code 2005 carries EVT_PLAY_PROGRESS and EVT_PLAY_DURATION and
     * marks the video as playing. Code 2006 resets the controls, and code 2004 schedules a network
     * check two seconds later.
     */
    @Override
    public void onPlayEvent(int i, Bundle bundle) {
        if (i == 2005) {
            playing = true;
            playButton.setVisibility(View.GONE);
            if (!seeking) {
                int progress = bundle.getInt("EVT_PLAY_PROGRESS");
                int duration = bundle.getInt("EVT_PLAY_DURATION");
                long current = System.currentTimeMillis();
                // Redraws at most once per 500 ms: events 300 ms and 600 ms after the last redraw
                // update only at 600 ms. The first event always redraws, because
                // lastProgressUpdate starts at 0.
                if (Math.abs(current - lastProgressUpdate) >= 500) {
                    lastProgressUpdate = current;
                    if (progressSeekBar != null) {
                        progressSeekBar.setProgress(progress);
                    }
                    if (progressText != null) {
                        // Values are read as seconds and shown as hh:mm:ss, so a duration of 95
                        // shows 00:01:35.
                        progressText.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d",
                                progress / 3600, (progress % 3600) / 60,
                                (progress % 60), duration / 3600, (duration % 3600) / 60, (duration % 60)));
                    }
                    if (progressSeekBar != null) {
                        progressSeekBar.setMax(duration);
                    }
                }
            }
        } else if (i == 2006) {
            // Keeps the last frame on screen. Because playing becomes false, the next tap calls
            // startVideo again.
            releasePlayer(false);
            paused = false;
            if (progressText != null) {
                progressText.setText(String.format(Locale.CHINA, "%s",
                        "00:00:00/00:00:00"));
            }
            if (progressSeekBar != null) {
                progressSeekBar.setProgress(0);
            }
            playButton.setVisibility(View.VISIBLE);
            if (playButton != null) {
                playButton.setImageResource(R.drawable.play_start);
            }
        } else if (i == 2004) {
            // The delayed check runs for each such event until playedOnMobile is set, and any
            // exception it throws is ignored.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (playedOnMobile) {
                        return;
                    } else {
                        try {
                            checkNetwork(UserAnliPlanActivity.this);
                        } catch (Exception e) {

                        }
                    }
                }
            }, 2000);
        }
    }

    /**
     * 点击播放按钮
     */
    public void togglePlay() {
        // While playing, it flips between pause and resume and shows the play button only when
        // paused. Otherwise it calls startVideo.
        if (playing) {
            if (paused) {
                playButton.setVisibility(View.GONE);
                playButton.setImageResource(R.drawable.play_pause);
                player.resume();
            } else {
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.play_start);
                player.pause();
            }
            paused = !paused;
        } else {
            startVideo();
        }
    }

    /**
     * Runs once per start, and never in full screen, to pick a render rotation from the cover
     * orientation and the stream size. A portrait cover with a wider stream turns 90 degrees, or
     * 270 for .mov URLs. E.g. a 720x1280 cover and a 1280x720 stream give 90. Equal width and
     * height fall to the last branch and also turn 90.
     */
    @Override
    public void onNetStatus(Bundle bundle) {
        if (!fullScreen && !netStatusHandled) {
            if (portrait && bundle.getInt("VIDEO_WIDTH") > bundle.getInt("VIDEO_HEIGHT")) {
                if (videoUrl.endsWith(".mov")) {
                    player.setRenderRotation(270);
                } else {
                    player.setRenderRotation(90);
                }
            } else if (portrait && bundle.getInt("VIDEO_WIDTH") < bundle.getInt("VIDEO_HEIGHT")) {
                player.setRenderRotation(0);
            } else if (!portrait && bundle.getInt("VIDEO_WIDTH") > bundle.getInt("VIDEO_HEIGHT")) {
                player.setRenderRotation(0);
            } else if (!portrait && bundle.getInt("VIDEO_WIDTH") < bundle.getInt("VIDEO_HEIGHT")) {
                player.setRenderRotation(0);
            } else {
                player.setRenderRotation(90);
            }
            netStatusHandled = true;
        }
    }

    // 下拉刷新评论
    @Override
    public void onRefresh() {
        // 从头刷新
        commentPage = 1;
        commentTotal = 0;
        // Pull-down refresh reloads page 1, which replaces the list.
        loadComments();
    }

    // 加载更多评论
    @Override
    public void onLoadMore() {
        // 加载下一页评论
        commentPage = commentPage + 1;
        // The page number goes up before the request and stays up even if the request fails or
        // comes back empty, so the next pull asks for the page after it.
        loadComments();
    }

    // 处理关注状态切换和评论刷新
    private Handler messageHandler = new Handler() {
        // Created with the activity on the main thread, so these view updates run there when API
        // callbacks post to it. Message 102 flips the follow state and label; 103 hides the
        // keyboard and reloads comments.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 102:
                    if (focusState == 0) {
                        focusState = 1;
                        focusText.setText("已关注");
                    } else {
                        focusState = 0;
                        focusText.setText("+关注");
                    }
                    break;
                case 103:
                    inputMethodManager9.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    loadComments();
                    break;
            }
        }
    };

    /**
     * Reports share outcomes with toasts; the start callback only writes a log line.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            ToastUtil.show(UserAnliPlanActivity.this, " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(UserAnliPlanActivity.this, " 分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(UserAnliPlanActivity.this, " 分享取消");
        }
    };


    @Override
    public void onBackPressed() {
        // Back leaves full screen first, and only the next press closes the activity.
        if (fullScreen) {
            exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Set when the network check finds a connection that isn't WiFi. Nothing in this class clears
     * it, so the mobile-data prompt appears at most once per activity.
     */
    public boolean playedOnMobile = false;

    // 非WIFI或无网络时暂停并提示
    public void checkNetwork(Context context) {
        // A connection that isn't WiFi toggles playback, sets playedOnMobile and asks whether to
        // continue. No active network only shows a message. A null connectivity service does
        // nothing.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {

            // 获取网络连接管理的对象
            NetworkInfo info = connectivity.getActiveNetworkInfo();


            if (info != null) {
                // 判断当前是否为WIFI
                if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                    togglePlay();
                    playedOnMobile = true;
                    showConfirmDialog("当前使用的是数据流量,是否继续播放");
                }
            } else {
                showConfirmDialog("亲，当前没有网络哦！");
            }

        }
    }

    public void showConfirmDialog(String message) {
        // The yes button toggles playback once more, e.g. resuming a video that checkNetwork
        // paused; the no button only closes the dialog.
        CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
        builder.setMessage(message);
        //设置你的操作事项
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                togglePlay();
            }
        });
        builder.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Requests the case owner's body-fat records between the case's create and end times, and
     * binds the first record through bindNoteData again. noteData is already set by then, so that
     * second bind makes no further request.
     */
    public void loadBodyFat(String startTime, String endTime, String userId) {
        ApiRequest<UserAnliplanData> bodyFatRequest = new ApiRequest<UserAnliplanData>("api/bodyfat/queryByUser", this, UserAnliplanData.class) {

            @Override
            public void onSuccess(UserAnliplanData result) {
                Log.i("info", "result==" + result);
                try {
                    if (result.getResult().size() > 0) {
                        // 绑定数据
                        bindNoteData(result.getResult().get(0));
                    }

                } catch (NullPointerException e) {

                }
            }
        };
        bodyFatRequest.put("startTime", startTime);
        bodyFatRequest.put("endTime", endTime);
        bodyFatRequest.put("userId", userId);
        bodyFatRequest.execute();
    }
}
