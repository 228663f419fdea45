/*
 * Shows one weight plan with its author, likes, weight figures and paged comments. The plan id
 * from the launching intent drives loadPlanData, and showPlanData renders the first result.
 * showPlanData then fills the weight figures, loads page one of the comments and builds the
 * full-screen image browser. For a video plan, the cover image is loaded first to set the portrait
 * flag, checkNetwork then decides whether startPlay runs, and the player callbacks drive the seek
 * bar, time text and render rotation. The flags page, fullscreen, playing, paused, autoPlay and
 * videoEnded are shared by click handlers, back handling, scroll-view callbacks and player events.
 * Tab positions 0 and 1 decide which scroll area shows and whether sharing sends a link or a
 * captured image.
 */
package com.brasanix.mitao.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.CustomDialog;
import com.fensato.www.custom.textlimit.ProgressHelper;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.activity.group.GroupCommentDetailsActivity;
import com.brasanix.mitao.activity.once.FirstHelpAdapter;
import com.brasanix.mitao.adapter.NoteCommentListAdapter;
import com.brasanix.mitao.adapter.home.UserAnliPlanAdapter;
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
import com.brasanix.mitao.views.LGNineGrideView;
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
 * The activity is its own listener for its views and for the share dialog's buttons. It also
 * handles the comment adapter's callbacks, the nine-grid image taps, the scroll view's refresh and
 * load-more, and player events, so all of these land in the methods below.
 */
public class UserAnliPlanNewActivity extends JGActivityBase implements View.OnClickListener, OnViewClickListener, LGNineGrideView.OnItemClickListener, XScrollView.OnLoadListener, ITXLivePlayListener {

    private ImageButton shareButton;
    private com.brasanix.mitao.views.XScrollView scrollView;
    private ViewPager viewPager;
    /**
     * True only while the user's finger is on the seek bar, so onPlayEvent stops moving the bar
     * under the drag.
     */
    private boolean seeking = false;
    /**
     * Time of the last seek-bar update or seek, in milliseconds. onPlayEvent skips progress
     * updates that come less than 500 ms after it.
     */
    private long lastProgressTime = 0;
    private RelativeLayout videoLayout;
    private TXLivePlayer player;
    private TXCloudVideoView videoView;
    private ImageView fullscreenButton,userHead,commentEmpty;
    private TextView nickText, timeText, contentText;
    private TextView priseText, commentText,progressTime,sendButton,targetWeightText,originalWeightText,suggestWeightText,daysText,nowWeightText,weightChangeText;
    private RecyclerView commentList;
    private LGNineGrideView imageGrid;
    private LinearLayout.LayoutParams videoLayoutParams;
    private RelativeLayout noteLayout,imageBigLayout;
    private InputMethodManager inputMethodManager;
    private RelativeLayout inputLayout;
    private EditText inputEdit;
    private List<String> imageUrls;
    /**
     * Measured once in onCreate. Used to size the full-screen video and the image browser to the
     * screen minus the status bar.
     */
    private int screenWidth,contentHeight,barHeight;
    private Dialog shareDialog;
    private ImageView backButton,playButton;
    /**
     * planId falls back to 1 when the intent has no extra. tabIndex is 0 for the note tab and 1
     * for the other tab, and shareTo reads it to choose link or image sharing.
     */
    private int planId=1,tabIndex=0;
    private View contentView;
    private LinearLayout noteRoot,contentLayout;
    /**
     * Stays null until loadPlanData gets a non-empty result; the send handler checks for null
     * before posting a comment.
     */
    private UserAnliplanData.result planData;
    private SeekBar seekBar;
    private ViewPager imageBigPager;
    private TextView imageNumText;
    /**
     * onItemClick sets this to the grid index, while onPageSelected sets it to the page index plus
     * one for the counter text.
     */
    private int imagePosition;
    private List<View> imageViews;
    private NoteCommentListAdapter commentAdapter;
    private ScrollView scrollContent;
    private TabLayout tabLayout;
    /**
     * Replaced by the plan's playUrl in showPlanData before any playback. onNetStatus also checks
     * its suffix.
     */
    private String videoUrl="http://download.3g.joy.cn/video/236/60236937/1451280942752_hd.mp4";//视频链接
    /**
     * One config object is reused and reapplied on every startPlay call.
     */
    private TXLivePlayConfig playConfig= new TXLivePlayConfig();
    private int playType= 3;
    /**
     * playing turns true on the first progress event and false on the end event or in stopPlay.
     * paused is flipped only by togglePlay while playing.
     */
    private boolean playing=false;
    private boolean paused =false;
    /**
     * portrait comes from the cover image's shape, not from the stream. fullscreen is true both
     * for full-screen video and for the image browser, and onBackPressed tells the two apart by
     * the browser's visibility.
     */
    private boolean portrait=true;
    private boolean fullscreen=false;
    /**
     * page is the 1-based comment page sent to the server. likeCount is kept locally and changed
     * by one on each successful like or unlike.
     */
    private int page=1,commentCount=0,likeCount=0;
    /**
     * The same list instance is handed to the comment adapter. It is cleared and appended in place
     * so that notifyDataSetChanged sees the changes.
     */
    private List<CommentInfo.result.pageData> comments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_h_useranliplan);

        // The plan id is needed by the plan, comment and like requests.
        planId=this.getIntent().getIntExtra("planId",1);
        // Screen size comes from the default display. The status bar height is taken off the
        // height so full-screen views fit below the bar.
        Display display = getWindowManager().getDefaultDisplay();
        Rect rect = new Rect();
        display.getRectSize(rect);
        screenWidth = rect.width();
        barHeight = getStatusBarHeight();
        contentHeight = rect.height()-barHeight;

        // initView must come first because initData configures the list and pager views it finds.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // Hidden in full-screen video and shown again on exit.
        noteLayout = (RelativeLayout) findViewById(R.id.layout_userplan_note);

        backButton=(ImageView)findViewById(R.id.jgIVback);
        backButton.setOnClickListener(this);
        // This scroll area belongs to the second tab, and shareImage captures it as a bitmap.
        scrollContent=(ScrollView)findViewById(R.id.jgLLplan);
        shareButton=(ImageButton)findViewById(R.id.share);
        shareButton.setOnClickListener(this);

        tabLayout=(TabLayout)findViewById(R.id.jgTLlay);
        viewPager=(ViewPager)findViewById(R.id.jgVPfrag);

        imageNumText=(TextView)findViewById(R.id.tv_note_imgnum);
        imageBigLayout=(RelativeLayout)findViewById(R.id.layout_imgbig_show);
        imageBigPager=(ViewPager)findViewById(R.id.viewpager_imgbig);

        targetWeightText=(TextView)findViewById(R.id.targetWeight);
        originalWeightText=(TextView)findViewById(R.id.originalWeight);
        suggestWeightText=(TextView)findViewById(R.id.yijianWeight);
        daysText=(TextView)findViewById(R.id.days);
        nowWeightText=(TextView)findViewById(R.id.nowWeight);
        weightChangeText=(TextView)findViewById(R.id.jgTVtweight);

        // Inflates the note content and binds its fields, which initData needs.
        initScrollView();
    }

    /**
     * 初始化页面
     */
    public void initScrollView() {
        scrollView = (XScrollView) findViewById(R.id.xscrollview);
        // Pull-to-refresh is on from the start. Load-more stays off until loadComments finds at
        // least one page of comments.
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(this);
        // Inflated with no parent because the custom scroll view adopts it through setView.
        contentView = getLayoutInflater().inflate(R.layout.layout_newnote, null);
        scrollView.setView(contentView);
        findViewByDetails(contentView);
    }

    public void findViewByDetails(View view){
        noteRoot=(LinearLayout)view.findViewById(R.id.layout_newnote_root);
        // Hidden until loadPlanData receives a plan, so an empty note is never shown.
        noteRoot.setVisibility(View.GONE);
        videoLayout = (RelativeLayout) view.findViewById(R.id.layout_g_notedetails_video);
        videoView = (TXCloudVideoView) view.findViewById(R.id.videoview_g_notedetails_video);
        // Looked up through the contentView field, which initScrollView has already set to the
        // same view.
        playButton=(ImageView)contentView.findViewById(R.id.img_g_notedetails_play);
        playButton.setImageResource(R.drawable.play_start);

        fullscreenButton=(ImageView)view.findViewById(R.id.img_noted_full);
        fullscreenButton.setImageResource(R.drawable.icon_fullscreen);
        fullscreenButton.setOnClickListener(this);

        progressTime =(TextView) view.findViewById(R.id.progress_time);
        seekBar =(SeekBar) view.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressTime != null) {
                    // Progress and max are read as whole seconds and split into hours, minutes and
                    // seconds. For example, 3725 becomes 01:02:05.
                    progressTime.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d",
                            progress / 3600, (progress % 3600) / 60, (progress % 3600) % 60,
                            seekBar.getMax() / 3600, (seekBar.getMax() % 3600) / 60, (seekBar.getMax() % 3600) % 60));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks the player to the dropped position. It then stamps lastProgressTime so
                // that the next player update within 500 ms does not pull the bar back.
                player.seek(seekBar.getProgress());
                lastProgressTime = System.currentTimeMillis();
                seeking = false;
            }
        });
        contentLayout=(LinearLayout)view.findViewById(R.id.layout_newnote_content);
        imageGrid=(LGNineGrideView)view.findViewById(R.id.grideView_newnote_icon);
        userHead=(ImageView)view.findViewById(R.id.img_userhead);
        nickText=(TextView)view.findViewById(R.id.tv_usernick);
        timeText=(TextView)view.findViewById(R.id.tv_usertime);
        contentText=(TextView)view.findViewById(R.id.tv_newnote_content);
        priseText=(TextView)view.findViewById(R.id.tv_newnote_prise);
        commentText=(TextView)view.findViewById(R.id.tv_newnote_comment);
        commentList=(RecyclerView)view.findViewById(R.id.recycler_newnote_comment);
        commentEmpty=(ImageView)view.findViewById(R.id.img_newnote_commentempty);
        // The input bar, edit box and send button live in the activity layout, not in the inflated
        // note view, so they are looked up on the activity.
        inputLayout=(RelativeLayout)findViewById(R.id.layout_input);
        inputLayout.setFocusable(true);
        inputLayout.setFocusableInTouchMode(true);
        inputEdit=(EditText)findViewById(R.id.edit_input_content);
        inputEdit.setHint("评论");
        sendButton=(TextView)findViewById(R.id.btn_send);
        new ProgressHelper().bind(inputEdit, sendButton);

        imageGrid.setOnItemClickListener(this);
        userHead.setOnClickListener(this);
        commentText.setOnClickListener(this);
        priseText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // The play button and the video surface both lead to togglePlay through onClick.
        playButton.setOnClickListener(this);
        videoView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        UserAnliPlanAdapter adapter=new UserAnliPlanAdapter(getSupportFragmentManager());
        // setupWithViewPager makes the tab strip follow the pager's pages.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.log(position+"");
                // Position 0 shows the note scroll view with the comment input. Position 1 shows
                // the second scroll area and hides both.
                if(position==0){
                    tabIndex=0;
                    scrollContent.setVisibility(View.GONE);
                    inputLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                }else if(position==1){
                    tabIndex=1;
                    scrollContent.setVisibility(View.VISIBLE);
                    inputLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        commentList.setLayoutManager(manager);
        commentList.setFocusable(false);
        // Nested scrolling is turned off so the comment list moves with the outer scroll view
        // instead of scrolling on its own.
        commentList.setNestedScrollingEnabled(false);
        comments=new ArrayList<>();
        // The adapter reports comment taps back through onViewClick on this activity.
        commentAdapter=new NoteCommentListAdapter(this,comments);
        commentList.setAdapter(commentAdapter);
        commentAdapter.setListener(this);
        // Runs last, because the plan's success path calls loadComments, which needs the adapter
        // above.
        loadPlanData();
    }

    /**
     * 展示分享弹窗
     */
    public void showShareDialog(){
        // The dialog is built on first use and reused after that. Passing this as the listener
        // sends its buttons to the share cases in onClick.
        if(shareDialog==null) {
            shareDialog = ShareDialogs.createShareDialog(this,this);
        }
        shareDialog.show();
    }
    /**
     * 从服务器加载计划数据
     */
    public void loadPlanData(){
        String url= "api/sys/common/meetao_case-byid-action.json";
        ApiRequest<UserAnliplanData> request=new ApiRequest<UserAnliplanData>(url,this,UserAnliplanData.class) {
            @Override
            public void onSuccess(UserAnliplanData p) {
                Log.i("info","result=="+p);
                try{
                    // Only the first result is shown. An empty list leaves noteRoot hidden, and a
                    // null response or result list throws a NullPointerException, which is caught
                    // and also hides it.
                    if(p.getResult().size()>0) {
                        noteRoot.setVisibility(View.VISIBLE);
                        planData=p.getResult().get(0);
                        showPlanData(planData);
                    }
                }catch (NullPointerException e){
                    noteRoot.setVisibility(View.GONE);
                }
            }
        };
        request.addParam("id", planId);
        request.execute();
    }

    /**
     * The media, user and like fields are read from the planData field, and the parameter is
     * passed only to showWeightInfo; loadPlanData passes the same object as both.
     */
    public void showPlanData(UserAnliplanData.result result){
        //根据笔记类型，显示视频或图片
        if(planData.getMediaType().equals("image")){
            try{
                imageGrid.setVisibility(View.VISIBLE);
                imageUrls=new ArrayList<>();
                // Media for an image plan is a JSON array of objects that each carry a url. Any
                // parse failure hides the grid.
                JSONArray fromArray = JSON.parseArray(planData.getMedia().toString());
                for (int index=0;index< fromArray.size();index++){
                    String imageUrl = fromArray.getJSONObject(index).getString("url");
                    imageUrls.add(index,imageUrl);
                }
                imageGrid.setUrls(imageUrls);
            }catch (Exception e){
                imageGrid.setVisibility(View.GONE);
            }
        }else if(planData.getMediaType().equals("video")){
            try{
                // A player is created only for video plans and is bound to the video surface. Code
                // that uses player therefore assumes a video plan.
                player=new TXLivePlayer(this);
                player.enableHardwareDecode(true);
                player.setPlayerView(videoView);
                videoLayout.setVisibility(View.VISIBLE);
                videoView.setBackgroundResource(R.drawable.diary_video_loading);
                // The layout's first params are saved so that exitFullscreen can restore the
                // in-page size.
                videoLayoutParams=(LinearLayout.LayoutParams)videoLayout.getLayoutParams();
                // Media for a video plan is one JSON object holding the cover image url and the
                // play url.
                final JSONObject videoInfo = JSON.parseObject(planData.getMedia().toString());
                String videoImage = videoInfo.getString("videoImage");
                videoUrl= videoInfo.getString("playUrl");
                // The cover is loaded as a bitmap only so its width and height can be compared.
                // Nothing here puts it into a view.
                Glide.with(this).load(videoImage)
                        .asBitmap()
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                                // The cover image's aspect ratio, not the stream, decides the
                                // portrait flag. The network check is started only after the
                                // cover has loaded, so playback never begins before the flag is
                                // known.
                                if(resource.getWidth() > resource.getHeight()){
                                    portrait = false;
                                }else {
                                    portrait = true;
                                }
                                checkNetwork(UserAnliPlanNewActivity.this);//判断用户的网络状，以及是否自动播放
                            }
                        });
            }catch (Exception e){
                videoLayout.setVisibility(View.GONE);
            }
        }
        //获取用和和评论信息
        try{
            nickText.setText(planData.getNickName());
            // The avatar is loaded at 100 by 100 with the default head as both placeholder and
            // error image.
            Glide.with(this).load(planData.getHeadImageUrl()).dontAnimate().placeholder(R.drawable.icon_default_head).error(R.drawable.icon_default_head).override(100,100).into(userHead);
            timeText.setText(planData.getViewTime());
            if(planData.getContent().isEmpty()){
                contentText.setVisibility(View.GONE);
            }else{
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(planData.getContent());
            }

            // An islike of 0 means not liked, and any other value shows the liked state.
            if(planData.getIslike()==0){
                setLikeState(false);
            }else{
                setLikeState(true);
            }
            commentCount=planData.getCommentCount();
            likeCount=planData.getLikeCount();
            priseText.setText(likeCount+"");
            // Resetting to page 1 makes loadComments replace the list instead of appending to it.
            page=1;
            showWeightInfo(result);
            loadComments();
            // Builds pages from imageUrls, which only the image branch above fills.
            showImageBrowser();

        }catch (Exception e){
        }
    }

    private void startPlay(){
        // The render mode depends on whether the view is full-screen with a landscape cover;
        // exitFullscreen always puts back mode 0.
        if(fullscreen&&!portrait){
            player.setRenderMode(1);
        }else{
            player.setRenderMode(0);
        }
        // The listener is set again on every start because stopPlay clears it.
        player.setPlayListener(this);
        playConfig.setAutoAdjustCacheTime(true);
        playConfig.setMinAutoAdjustCacheTime(1);
        playConfig.setMaxAutoAdjustCacheTime(5);
        player.setConfig(playConfig);
        // Playback starts only when autoPlay is true. A nonzero return from the player's startPlay
        // is treated as failure: the view is paused and playback stopped with the last frame
        // cleared.
        if(autoPlay&&player.startPlay(videoUrl,playType)!=0){
            videoView.onPause();
            stopPlay(true);
        }
    }

    /**
     * The listener is removed before stopping so that no more events reach onPlayEvent. Nothing
     * happens when no player exists.
     */
    protected void stopPlay(boolean clearLastFrame) {
        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(clearLastFrame);
            playing = false;
        }
    }
    /**
     * 展示内容图片浏览
     */
    public void showImageBrowser(){
        // The browser covers the screen below the status bar, using the sizes from onCreate.
        imageBigLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,contentHeight));
        imageViews=new ArrayList<>();
        // Builds one black-backed, fit-centre ImageView per image url, in grid order, so pager
        // index and grid index match.
        for (int index=0;index<imageUrls.size();index++){
            ImageView imageView=new ImageView(this);
            imageView.setBackgroundResource(android.R.color.black);
            Glide.with(this).load(imageUrls.get(index)).dontAnimate().placeholder(R.drawable.video_loading_full).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.video_loading_full).into(imageView);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setDrawingCacheEnabled(true);
            imageViews.add(imageView);
        }
        FirstHelpAdapter adapter=new FirstHelpAdapter(imageViews);
        // Tapping any page closes the browser.
        adapter.setItemClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view, int i) {
                hideImageBrowser();
            }
        });
        imageBigPager.setAdapter(adapter);
        imageBigPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Converted to 1-based for the counter: the third page, index 2, shows "3/5" when
                // there are five images.
                imagePosition= position +1;

                // The image is loaded into the selected page again each time the page is selected.
                Glide.with(UserAnliPlanNewActivity.this).load(imageUrls.get(position)).dontAnimate().placeholder(R.drawable.video_loading_full).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.video_loading_full).into((ImageView) imageViews.get(position));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageNumText.setText(imagePosition +"/"+imageUrls.size());
                    }
                });

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Clears the shared fullscreen flag and brings back the note and the input bar that
     * onItemClick hid.
     */
    public void hideImageBrowser(){
        fullscreen=false;
        imageBigLayout.setVisibility(View.GONE);
        noteRoot.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.VISIBLE);
    }

    public void enterFullscreen(){
        // A landscape cover uses render mode 1 in full screen and a portrait cover uses mode 0,
        // matching the choice in startPlay.
        if(!portrait) {
            player.setRenderMode(1);
        }else{
            player.setRenderMode(0);
        }

        // Header, content and input are hidden so that only the video shows, and the video layout
        // then grows to the screen size measured in onCreate.
        noteLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.GONE);

        fullscreen=true;
        fullscreenButton.setImageResource(R.drawable.icon_smallscreen);
        videoLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,contentHeight));
        // Pull-to-refresh and load-more are switched off so that gestures on the full-screen video
        // cannot start a reload.
        scrollView.setPullRefreshEnable(false);
        scrollView.setPullLoadEnable(false);
        // The background is black while playing and a loading picture before playback. After the
        // video has ended it is left as it is.
        if(playing) {
            videoView.setBackgroundColor(getResources().getColor(android.R.color.black));
        }else{
            if(!videoEnded){
                videoView.setBackgroundResource(R.drawable.video_loading_full);
            }
        }

    }

    public void exitFullscreen(){
        // Goes back to render mode 0 and the layout params saved in showPlanData.
        player.setRenderMode(0);
        noteLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.VISIBLE);

        fullscreen=false;
        fullscreenButton.setImageResource(R.drawable.icon_fullscreen);
        scrollView.setPullRefreshEnable(true);
        videoLayout.setLayoutParams(videoLayoutParams);
        if(!playing) {
            if(!videoEnded)
                videoView.setBackgroundResource(R.drawable.diary_video_loading);
        }
        // Load-more is turned back on only when comments are showing, that is, when the
        // empty-comments image is hidden.
        if(commentEmpty.getVisibility()==View.VISIBLE){
            scrollView.setPullLoadEnable(false);
        }else{
            scrollView.setPullLoadEnable(true);
        }
    }
    public void setLikeState(boolean islike){
        Drawable img;
        if(islike){
            img=this.getResources().getDrawable(R.drawable.icon_prise_press);
            priseText.setTextColor(getResources().getColor(R.color.color_green));
        }else{
            img=this.getResources().getDrawable(R.drawable.icon_prise_normal);
            priseText.setTextColor(getResources().getColor(R.color.color_commenttext));
        }
        // setCompoundDrawables draws a drawable within the bounds it already has, so the bounds
        // are set to the icon's own size first.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        priseText.setCompoundDrawables(img, null, null, null);
    }

    /**
     * 加载评论
     */

    public void loadComments(){
        String commentUrl="api/comment/commentSelect";
        // The page and limit parameters decide what comes back. Success and both failure callbacks
        // stop the refresh and load-more indicators.
        ApiRequest<CommentInfo> request=new ApiRequest<CommentInfo>(commentUrl,this, CommentInfo.class) {
            @Override
            public void onSuccess(CommentInfo result) {
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
                scrollView.setRefreshTime(ToastUtil.getCurrentTime());
                scrollView.setPullRefreshEnable(true);
                try{
                    // A response without a result object throws here, and the catch shows 0
                    // comments.
                    if(result.result.getPageData().size()>0){//判断是否有数据要添加
                        commentEmpty.setVisibility(View.GONE);
                        commentList.setVisibility(View.VISIBLE);
                        // Page 1 replaces the list and later pages append to it. The count text
                        // shows how many comments are loaded, not the plan's comment count.
                        if(page==1){
                            comments.clear();
                            comments.addAll(result.getResult().getPageData());
                            commentText.setText(comments.size()+"");
                        }else{
                            comments.addAll(result.getResult().getPageData());
                            commentText.setText(comments.size()+"");
                        }
                        // Load-more is turned on once at least a full page of 20 comments is held.
                        if(comments.size()>=20){//判断评论是否超过20条，超过，显示能加载更多
                            scrollView.setPullLoadEnable(true);
                        }
                        commentAdapter.notifyDataSetChanged();
                    }else{
                        // An empty later page leaves load-more on. An empty first page shows the
                        // empty image and turns load-more off.
                        scrollView.setPullLoadEnable(true);
                        if(page==1){
                            commentText.setText("0");
                            commentEmpty.setVisibility(View.VISIBLE);
                            commentList.setVisibility(View.GONE);
                            scrollView.setPullLoadEnable(false);//当评论数量为0时，不显示加载更多
                        }
                    }
                }catch (Exception e) {
                    commentText.setText("0");
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
            }
            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
            }

        };

        // The page size of 20 here matches the threshold above that turns on load-more.
        request.addParam("index", "meetao_comment_case");
        request.addParam("id",planId);
        request.addParam("themeType", "case");
        request.addParam("page", page);
        request.addParam("limit", 20);
        request.addParam("sonPage", 0);
        request.addParam("sonLimit", 0);
        request.execute();//加载列表
    }

    /**
     * 发送评论
     */

    public void sendComment(String comments){
        String reviewUrl="api/comment/commentInsert";
        // A true result sends message 103 to messageHandler, which reloads comments from page 1 so
        // the new comment appears.
        ApiRequest<ReturnTrueData> request=new ApiRequest<ReturnTrueData>(reviewUrl,this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                if(result.isResult()){
                    messageHandler.sendEmptyMessage(103);
                }
            }
        };

        // Besides the text, the request carries the plan's author, ids, raw media and title, plus
        // the sender's id, nickname and avatar read from stored prefs.
        request.addParam("content", comments);
        request.addParam("referenceUserId", planData.getUserId());
        request.addParam("themeId",planId);
        request.addParam("referenceId",planData.getId());
        request.addParam("type",0);
        request.addParam("media",planData.getMedia());
        request.addParam("authorId",SharedPrefs.getString(UserAnliPlanNewActivity.this, "userID"));
        request.addParam("themeType", "case");
        request.addParam("senderName", SharedPrefs.getString(UserAnliPlanNewActivity.this, "user_nickname"));
        request.addParam("senderHeadImgUrl", SharedPrefs.getString(UserAnliPlanNewActivity.this, "user_headimage"));
        request.addParam("themeName", planData.getTitle());

        request.execute();
    }

    /**
     * 修改是否点赞
     * @param type 1是点赞，0是取消赞
     */

    public void changeLike(final int type){
        String url ;
        // Type 1 uses the add-like endpoint and any other value uses the remove-like endpoint.
        if(type==1){
            url = "api/sys/common/group/meetao_case_addlike.json";
        }else {
            url = "api/sys/common/group/meetao_case_dellike.json";
        }
        ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>(url,true, this, ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData p) {
                // On a true result the local like flag, count and icon are updated without
                // refetching the plan. priseText, disabled by the tap in onClick, is re-enabled
                // only here, which blocks a second request while one is pending.
                if(p.isResult()){
                    if(type==1){
                        planData.setIslike(1);
                        likeCount++;
                        priseText.setText(likeCount + "");
                        setLikeState(true);
                    }else{
                        planData.setIslike(0);
                        likeCount--;
                        priseText.setText(likeCount + "");
                        setLikeState(false);
                    }
                    priseText.setEnabled(true);
                    priseText.setClickable(true);
                }
            }
        };
        // Only a like carries the notification fields. The sender name falls back to the stored
        // phone number when the nickname is empty.
        if (type == 1) {
            request.addParam("sendTo", planData.getUserId());
            request.addParam("sendFrom", SharedPrefs.getString(this, "userID"));
            String sendName = SharedPrefs.getString(this, "user_nickname");
            request.addParam("senderName",sendName.isEmpty()?SharedPrefs.getString(this, "user_tel"):sendName);
            request.addParam("senderHeadImgUrl", SharedPrefs.getString(this, "user_headimage"));
            request.addParam("themeId", planId);
            request.addParam("themeName", planData.getTitle());
            request.addParam("themeType", "case");
        }
        // Both like and unlike send the plan id as caseId.
        request.addParam("caseId", planId);
        request.execute();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share API so that share callbacks can reach
        // shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the view and the player together when the activity leaves the foreground.
        if (player != null) {
            videoView.onPause();//TXCloudVideoView
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // The view is destroyed before stopPlay runs. stopPlay clears the last frame, and the
            // player is then dropped.
            videoView.onDestroy();//TXCloudVideoView
            videoView=null;
            stopPlay(true);
            player = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Receives clicks from the activity's own views and from the share dialog's buttons.
        switch (view.getId()){
            case R.id.jgIVback://返回
                finish();
                break;
            case R.id.share://分享
                showShareDialog();
                break;
            // The same button enters or leaves full screen depending on the current flag.
            case R.id.img_noted_full://全屏播放
                if(!fullscreen)
                    enterFullscreen();
                else
                    exitFullscreen();
                break;
            case R.id.videoview_g_notedetails_video://视频面板的点击事件
            case R.id.img_g_notedetails_play://播放暂停
                togglePlay();
                break;
            case R.id.btn_send://发布评论

                String reviewText=inputEdit.getText().toString();
                // Sending needs non-empty text and a loaded plan. The box is cleared, the keyboard
                // hidden and the page reset before the request.
                if(reviewText.length()>0&&planData!=null){
                    inputEdit.setText("");
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                    page=1;
                    commentCount=0;
                    sendComment(reviewText);
                }
                break;
            case R.id.tv_newnote_prise://点赞

                // Disabled until changeLike's success path re-enables it. The current islike flag
                // picks like or unlike.
                priseText.setEnabled(false);
                priseText.setClickable(false);
                if(planData.getIslike()==0){
                    changeLike(1);
                }else{
                    changeLike(0);
                }
                break;
            // Each share button shares to its platform, then closes the dialog that showed it.
            case R.id.img_share_wechat:
                shareTo(SHARE_MEDIA.WEIXIN);
                shareDialog.dismiss();
                break;
            case R.id.img_share_wechatfriend:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                shareDialog.dismiss();
                break;
            case R.id.img_share_qq:
                shareTo(SHARE_MEDIA.QQ);
                shareDialog.dismiss();
                break;
            case R.id.img_share_weibo:
                shareTo(SHARE_MEDIA.SINA);
                shareDialog.dismiss();
                break;
            case R.id.tv_share_cancle:
                shareDialog.dismiss();
                break;
            case R.id.img_userhead://点击头像，打开用户日记列表
                AppUtils.openMyDiaryList(this,planData.getUserId());
                break;
        }
    }

    /**
     * Tab 0 shares a link to the note, and any other tab shares a captured image.
     */
    public void shareTo(SHARE_MEDIA media){
        if(tabIndex==0){
            shareLink(media);
        }else{
            shareImage(media);
        }
    }
    public void shareLink(SHARE_MEDIA media){
        if(planData==null){
            return;
        }
        ShareContent shareBean=new ShareContent();//分享帖子
        String shareTitle;
        // An empty note text falls back to a fixed share title.
        if(planData.getContent().isEmpty()){
            shareTitle="在这里，真实的经历链接你我";
        }else{
            shareTitle=planData.getContent();
        }
        shareBean.setContent(shareTitle);
        shareBean.setMtitle(getString(R.string.share_note));
        shareBean.setShare_media(media);
        // The note id goes into the share url, which then passes through
        // ShareDialogs.appendUserParams before use.
        String shareUrl= H5Urls.shareNoteDetailsUrl+ "realCase=1&noteId="+planData.getId();
        shareBean.setSharUrl(ShareDialogs.appendUserParams(shareUrl, this));
        UMImage image = new UMImage(this, R.mipmap.ic_launcher);
        shareBean.setImage(image);
        ShareDialogs.shareWebContent(new ShareAction(this),shareListener,shareBean);
    }

    public void shareImage(SHARE_MEDIA media){
        // The toast appears first because the capture below runs on this thread before the share
        // opens.
        ToastUtil.show(this, "正在生成图片");
        String srcFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();

        //生成滚动区域截图
        Bitmap bitmap = ScrollCapture.captureScrollView(getApplicationContext(),scrollContent,srcFilePath,false);
        UMImage image = new UMImage(getApplicationContext(), bitmap);//bitmap文件
        // The image is set to PNG with quality-style compression.
        image.compressStyle= UMImage.CompressStyle.QUALITY;
        image.compressFormat= Bitmap.CompressFormat.PNG;
        new ShareAction(this)
                .setPlatform(media)
                .setCallback(shareListener)
                .withMedia(image)
                .share();
    }

    /**
     * 显示体重信息
     */
    public void showWeightInfo(UserAnliplanData.result result){
        try{
            // Every figure is parsed from text, so a parse failure stops the remaining fields
            // silently through the empty catch.
            DecimalFormat df =new DecimalFormat("0.0");
            targetWeightText.setText(result.getTargetWeight()+"kg");
            originalWeightText.setText(result.getOriginalWeight()+"kg");
            daysText.setText(result.getDays());
            nowWeightText.setText(result.getCurrentWeight()+"kg");
            // Each weight is rounded to one decimal: 70.34 becomes 703.4, rounds to 703 and
            // divides back to 70.3.
            float nowWeight=(float) Math.round(Float.parseFloat(result.getCurrentWeight())*10)/10;
            float tWeight=(float) Math.round(Float.parseFloat(result.getTargetWeight())*10)/10;
            float oWeight=(float) Math.round(Float.parseFloat(result.getOriginalWeight())*10)/10;
            // Remaining to target is current minus target, and a negative result (goal reached) is
            // shown as 0.0kg. For example, target 65.0 and current 70.3 give 5.3kg, while target
            // 75.0 gives 0.0kg.
            float sWeight=(float) Math.round((nowWeight-tWeight)*10)/10;
            if(sWeight<0){
                suggestWeightText.setText("0.0kg");
            }else{
                suggestWeightText.setText(df.format(sWeight)+"kg");
            }

            // The change shown is original minus current, so a gain shows as 0.0kg. For example,
            // original 80.0 and current 70.3 give 9.7kg.
            if(oWeight-nowWeight<0){
                weightChangeText.setText("0.0kg");
            }else{
                weightChangeText.setText(df.format(oWeight-nowWeight)+"kg");
            }
        }catch (Exception e){
        }
    }
    //根据用户的网络状态决定是否播放
    public boolean autoPlay=false;
    /**
     * Set on the end event and cleared by the next progress event. While it is set, full-screen
     * changes keep the view's background as it is.
     */
    private boolean videoEnded=false;
    /**
     * Type 1 is Wi-Fi in ConnectivityManager, and it starts playback at once. Any other connected
     * type asks first, and no active network shows a dialog that cannot start playback.
     */
    public void checkNetwork(Context context){
        ConnectivityManager connectivityManager =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (networkInfo != null) {
                if(networkInfo.getType()!=1){
                    showNetworkDialog("当前使用的是数据流量,是否继续播放",true);
                }else{
                    autoPlay=true;
                    startPlay();
                }
            }else{
                autoPlay=false;
                showNetworkDialog("亲，当前没有网络哦！",false);

            }
        }
    }

    /**
     * Yes starts playback only when canPlay is true, and No always turns autoPlay off. Both
     * buttons close the dialog.
     */
    public void showNetworkDialog(String message ,final boolean canPlay){
        CustomDialog.DialogBuilder builder=new CustomDialog.DialogBuilder(this);
        builder.setMessage(message);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(canPlay){
                    autoPlay = true;
                    startPlay();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                autoPlay = false;
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void togglePlay(){
        // While playing, a tap flips between pause and resume: the button hides while the video
        // runs and shows the start icon while paused.
        if(playing){
            if(paused) {
                playButton.setVisibility(View.GONE);
                playButton.setImageResource(R.drawable.play_pause);
                player.resume();
            }else {
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.play_start);
                player.pause();
            }
            paused=!paused;
        }else{
            // When not playing, including after the end event has run stopPlay, a tap turns on
            // autoPlay so that startPlay actually begins playback.
            if(autoPlay==false){
                autoPlay=true;
            }
            startPlay();
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Progress events mark the video as playing and hide the play button, even while the user
        // is seeking.
        if (event== 2005) {// 播放进度
            playing = true;
            videoEnded=false;

            playButton.setVisibility(View.GONE);

            if (!seeking) {
                int progress = param.getInt("EVT_PLAY_PROGRESS");
                int duration = param.getInt("EVT_PLAY_DURATION");
                long curTS = System.currentTimeMillis();
                // 避免滑动刷新进度条太过于频繁
                if (Math.abs(curTS - lastProgressTime) >= 500) {
                    lastProgressTime = curTS;
                    if (seekBar != null) {
                        seekBar.setProgress(progress);
                    }
                    if (progressTime != null) {
                        progressTime.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d",
                                progress / 3600, (progress % 3600) / 60, progress % 60,
                                duration / 3600, (duration % 3600) / 60, duration % 60));
                    }
                    if (seekBar != null) {
                        seekBar.setMax(duration);
                    }
                }

            }
        } else if (event == 2006) {// 播放结束
            // Resets the flags, time text and bar on end. stopPlay(false) keeps the last frame on
            // screen, and the start icon returns so a tap can replay.
            playing = false;
            videoEnded=true;
            stopPlay(false);
            paused=false;
            if (progressTime != null) {
                progressTime.setText(String.format(Locale.CHINA, "%s", "00:00:00/00:00:00"));
            }
            if (seekBar != null) {
                seekBar.setProgress(0);
            }
            playButton.setVisibility(View.VISIBLE);
            if(playButton!=null) {
                playButton.setImageResource(R.drawable.play_start);
            }
        }

    }

    @Override
    public void onNetStatus(Bundle bundle) {
        // Rotation is adjusted only outside full screen, by comparing the cover-based portrait
        // flag with the stream's reported width and height.
        if (!fullscreen) {

            // A portrait cover with a wider stream is turned 90 degrees, or 270 for a .mov url.
            // The last branch is a landscape cover whose stream has equal width and height, which
            // is also turned 90.
            if (portrait && bundle.getInt("VIDEO_WIDTH") > bundle.getInt("VIDEO_HEIGHT")) {
                if (videoUrl.endsWith(".mov")) {
                    player.setRenderRotation(270);
                } else {
                    player.setRenderRotation(90);
                }
            } else if (portrait && bundle.getInt("VIDEO_WIDTH") <= bundle.getInt("VIDEO_HEIGHT")) {
                player.setRenderRotation(0);
            } else if (!portrait && bundle.getInt("VIDEO_WIDTH") > bundle.getInt("VIDEO_HEIGHT")) {
                player.setRenderRotation(0);
            } else if (!portrait && bundle.getInt("VIDEO_WIDTH") < bundle.getInt("VIDEO_HEIGHT")) {
                player.setRenderRotation(0);
            } else {
                player.setRenderRotation(90);
            }
        }
    }


    @Override
    public void onItemClick(int position, View view) {
        imagePosition=position;
        fullscreen=true;
        hideSoftInputIfActive();
        inputLayout.setVisibility(View.GONE);
        noteRoot.setVisibility(View.GONE);
        imageBigLayout.setVisibility(View.VISIBLE);
        imageNumText.setVisibility(View.VISIBLE);
        imageNumText.setText((position+1)+"/"+imageUrls.size());
        imageBigPager.setCurrentItem(position);
    }

    @Override
    public void onViewClick(View view, int position) {
        Intent intent;
        switch (view.getId()){
            case R.id.layout_comment_top://点击评论
                intent=new Intent(this,GroupCommentDetailsActivity.class);
                intent.putExtra("id", comments.get(position).getId());
                intent.putExtra("soft","true");
                startActivity(intent);
                break;
            case R.id.img_groupcoment_head://点击评论头像
                AppUtils.openMyDiaryList(this,comments.get(position).getAuthorId());
                break;
            case R.id.layout_comment_prise://点击评论区域的点赞
                commentAdapter.toggleLike(position);
                break;
            case R.id.layout_notecomment_reply://点击回复
                intent=new Intent(this,GroupCommentDetailsActivity.class);
                intent.putExtra("id", comments.get(position).getId());
                intent.putExtra("soft","false");
                startActivity(intent);
                break;
        }
    }
    @Override
    public void onRefresh() {
        page=1;
        commentCount=0;
        loadComments();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadComments();
    }

    /**
     * Created with the activity on the main thread, so the comment reload it starts runs there.
     * Message 103 comes from sendComment's success path.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 103: //发送评论信息，成功后，刷新评论信息
                    page=1;
                    loadComments();
                    break;
            }
        }
    };
    /**
     * Each share result, start aside, is reported with a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            ToastUtil.show(UserAnliPlanNewActivity.this, " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(UserAnliPlanNewActivity.this, " 分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(UserAnliPlanNewActivity.this, " 分享取消");
        }
    };
    @Override
    public void onBackPressed() {
        // In full screen, back closes the image browser if it is showing and otherwise leaves
        // full-screen video. Outside full screen it returns result code 100 with type 0 and then
        // finishes.
        if(fullscreen){
            if (imageBigLayout.getVisibility()==View.VISIBLE){
                hideImageBrowser();
            }else {
                exitFullscreen();
            }
        }else{
            Intent intent =new Intent();
            intent.putExtra("type",0);
            setResult(100,intent);
            super.onBackPressed();
        }
    }
}
