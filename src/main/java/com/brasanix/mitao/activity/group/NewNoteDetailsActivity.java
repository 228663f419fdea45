/*
 * Shows one group diary note, fetched by the id passed in the intent, and lets the user like it,
 * comment on it, share, report or delete it. loadNoteDetails fetches the note and bindNoteData
 * fills the views, then starts loadComments and builds the full-screen image pager. A video note
 * goes from the cover bitmap load to checkNetwork and then to startVideo, after which player
 * callbacks drive the seek bar and play button. The flags isFullScreen, playAllowed, isPlaying and
 * isPaused are shared by the click, back and player callbacks. On leaving, the like outcome is
 * returned to the caller through setResult.
 */
package com.brasanix.mitao.activity.group;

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
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.CustomDialog;
import com.fensato.www.custom.textlimit.ProgressHelper;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.fensato.www.lib.util.common.ToastUtils;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.activity.once.FirstHelpAdapter;
import com.brasanix.mitao.adapter.NoteCommentListAdapter;
import com.brasanix.mitao.entity.ShareContent;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.eventbus.NoteMessage;
import com.brasanix.mitao.entity.group.CommentInfo;
import com.brasanix.mitao.entity.group.GroupNoteDetailsInfo;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.views.LGNineGrideView;
import com.brasanix.mitao.views.XScrollView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 群日记里面的日记的详情
 */
public class NewNoteDetailsActivity extends JGActivityBase implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener,View.OnTouchListener,OnViewClickListener,LGNineGrideView.OnItemClickListener,
		XScrollView.OnLoadListener,ITXLivePlayListener {
	/**
	 * Sent back to the caller as the "type" extra by both the back button and onBackPressed.
	 */
	private int resultType=0;
	/**
	 * Result code used by setResult; it starts at 100 and deleteNote changes it to 103 just before
	 * finishing.
	 */
	private int resultCode=100;
	/**
	 * Id of the note to show, read from the "noteId" intent extra with a default of 1; every note,
	 * comment, like and report request is keyed on it.
	 */
	private int noteId=0;
	private SwipeRefreshLayout refreshLayout;

	private View topRightLayout;
	private ImageView emptyImage;
	private LinearLayout topDeleteLayout,topNoteLayout;
	private XScrollView scrollView;

	//---内容区域
	private LinearLayout rootLayout,contentLayout;
	private RecyclerView commentList;
	private LGNineGrideView imageGrid;
	private ImageView userHead,commentEmpty;
	private TextView userNick,userTime,contentText,priseText,commentText,sendButton;

	private RelativeLayout inputLayout;
	private EditText inputEdit;

	//———大图显示
	private RelativeLayout imgBigLayout;
	private ViewPager imgPager;
	private TextView imgNumText;

	//—————————视频-------------
	private LinearLayout.LayoutParams videoLayoutParams;
	private RelativeLayout videoLayout;
	private TXCloudVideoView videoView;
	private ImageView  fullScreenImg,playImg;//播放控制
	private TextView progressTime;
	private SeekBar seekBar;
    /**
     * True while the user drags the seek bar, so onPlayEvent does not move the thumb under the
     * user's finger.
     */
    private boolean seeking=false;
	/**
	 * Millisecond timestamp of the last seek or progress update; onPlayEvent skips progress events
	 * that arrive within 500 ms of it.
	 */
	private long lastSeekTime=0;

	private TXLivePlayer livePlayer;
	/**
	 * One config object reused by every startVideo call; startVideo sets its cache bounds before
	 * each play.
	 */
	private TXLivePlayConfig playConfig = new TXLivePlayConfig();
	/**
	 * Passed unchanged as the type argument of startPlay.
	 */
	private int playType = 3;
	/**
	 * Replaced with the media JSON's "playUrl" once the cover bitmap has loaded; onNetStatus also
	 * checks its ".mov" suffix.
	 */
	private String videoUrl="http://download.3g.joy.cn/video/236/60236937/1451280942752_hd.mp4";
    /**
     * isPlaying is set by the player's progress event and cleared by stopVideo; isPaused is
     * toggled by user taps and only matters while isPlaying is true.
     */
    private boolean isPlaying=false,isPaused=false;
    /**
     * Orientation of the cover image: false when the cover bitmap is wider than tall, true
     * otherwise, including square covers.
     */
    private boolean isPortrait=true;
	/**
	 * Shared by video full screen and the big-image pager; onBackPressed, onTouch and onNetStatus
	 * all branch on it.
	 */
	private boolean isFullScreen=false;

	//评论词列表数据
	private List<CommentInfo.result.pageData> comments;
	/**
	 * The adapter wraps the same comments list, so loadComments edits that list in place and then
	 * calls notifyDataSetChanged.
	 */
	private NoteCommentListAdapter commentAdapter;

	//---
	private int pageNum=1,commentCount=0,likeCount=0;
	/**
	 * pageNum is 1-based and resets to 1 on refresh, on send and on handler message 103; likeCount
	 * is shown in priseText and moves by one after each successful like or unlike. priseType is
	 * set to 1 after a successful like and to 0 after a successful unlike, and is returned as the
	 * "typePirse" extra.
	 */
	private int priseType=0;//点赞的时候，日记是是点赞还是取消赞

	/**
	 * Filled in onCreate; screenContentHeight is the display height minus the status bar, and
	 * full-screen video and the image pager are sized to it.
	 */
	private int screenWidth,screenContentHeight,statusBarHeight;
	private List<String> imageUrls;
	private List<View> imageViews;
	/**
	 * Holds a 0-based index when set from the grid click but a 1-based index when set by a page
	 * change, where it is used for the "n/total" counter.
	 */
	private int currentImageIndex;
	/**
	 * The first element of the fetched result; it stays null until loadNoteDetails succeeds, and
	 * the like, share, report, delete and send handlers read from it.
	 */
	private GroupNoteDetailsInfo.result noteInfo;
	/**
	 * Created on first use by showShareDialog and reused after that; the share cases in onClick
	 * dismiss it.
	 */
	private Dialog shareDialog;
	private InputMethodManager inputMethodManager13;
	/**
	 * Sets the layout, adds a back button that returns the same result extras as onBackPressed,
	 * reads the note id, measures the screen, then builds the views and loads data. Any exception
	 * in these steps is printed and swallowed, so a failure leaves the screen partly set up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentLayout(R.layout.layout_xscrollview_input);
			showColoredButton(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("type", resultType);
					intent.putExtra("isPirse", likeChanged);
					intent.putExtra("typePirse", priseType);
					setResult(resultCode, intent);

					finish();
				}
			}, 0x101);

			showTitle("日记详情");

			// Falls back to id 1 when the caller passes no "noteId" extra.
			noteId = getIntent().getIntExtra("noteId", 1);
			//获取屏幕宽高
			Display display = getWindowManager().getDefaultDisplay();
			// getRectSize gives the usable display area; on a 1080x1920 area with a 72 px status
			// bar, screenWidth is 1080 and screenContentHeight is 1848.
			Rect outSize = new Rect();
			display.getRectSize(outSize);
			screenWidth = outSize.width();
			statusBarHeight = getStatusBarHeight();
			screenContentHeight = outSize.height() - statusBarHeight;

			// initView must run first, because initData uses commentList, which findViewByDetails
			// looks up.
			initView();
			initData();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Sets up the custom scroll view with pull-refresh on and load-more off. Load-more is turned
	 * on later by loadComments once more comments remain. The note body is inflated into the
	 * scroll view and the drop-down menu items are wired to onClick.
	 */
	@Override
	protected void initView() {
		scrollView=(XScrollView)findViewById(R.id.xscrollview_newnote);
		scrollView.setPullRefreshEnable(true);
		scrollView.setPullLoadEnable(false);
		scrollView.setAutoLoadEnable(false);
		scrollView.setIXScrollViewListener(this);
		// onTouch hides the drop-down menu on any touch and consumes touches while in full screen.
		scrollView.setOnTouchListener(this);

		// The note body is a separate inflated view handed to the scroll view, so its children are
		// looked up on contentView rather than on the activity.
		contentView = getLayoutInflater().inflate(R.layout.layout_newnote, null);
		scrollView.setView(contentView);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_31D2D0), getResources().getColor(R.color.color_31D2D0));
		refreshLayout.setOnRefreshListener(this);


		// Drop-down menu holding share, delete and report; its items all route to onClick.
		topRightLayout = findViewById(R.id.layout_righttop);
		topNoteLayout = (LinearLayout) topRightLayout.findViewById(R.id.layout_newnote_top);
		topDeleteLayout = (LinearLayout) topRightLayout.findViewById(R.id.layout_topdelete);
		topRightLayout.findViewById(R.id.layout_topshare).setOnClickListener(this);
		topDeleteLayout.setOnClickListener(this);
		topRightLayout.findViewById(R.id.layout_topreport).setOnClickListener(this);

		findViewByDetails(contentView);
	}

	/**
	 * 找到布局中的控件
	 */
	public void findViewByDetails(View contentView) {
		//---
		emptyImage = (ImageView) contentView.findViewById(R.id.img_emptynote);
		// rootLayout stays hidden until loadNoteDetails has a note to show, and onClick treats its
		// visibility as "note loaded".
		rootLayout = (LinearLayout) contentView.findViewById(R.id.layout_newnote_root);
		rootLayout.setOnClickListener(this);
		rootLayout.setVisibility(View.GONE);

		//---视频相关2
		videoLayout = (RelativeLayout) contentView.findViewById(R.id.layout_g_notedetails_video);
		videoView = (TXCloudVideoView) contentView.findViewById(R.id.videoview_g_notedetails_video);
		// Reads the contentView field rather than the parameter; when called from initView both
		// refer to the same inflated view.
		playImg = (ImageView) this.contentView.findViewById(R.id.img_g_notedetails_play);
		playImg.setImageResource(R.drawable.play_start);
		fullScreenImg = (ImageView) contentView.findViewById(R.id.img_noted_full);
		fullScreenImg.setImageResource(R.drawable.icon_fullscreen);
		fullScreenImg.setOnClickListener(this);
		progressTime = (TextView) contentView.findViewById(R.id.progress_time);
		seekBar = (SeekBar) contentView.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (NewNoteDetailsActivity.this.progressTime != null) {
					NewNoteDetailsActivity.this.progressTime.setText(
							String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d",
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
				livePlayer.seek(seekBar.getProgress());
				// Stamping the time makes onPlayEvent skip progress updates for the next 500 ms
				// after the seek.
				lastSeekTime = System.currentTimeMillis();
				seeking = false;
			}
		});

		contentLayout = (LinearLayout) contentView.findViewById(R.id.layout_newnote_content);
		imageGrid = (LGNineGrideView) contentView.findViewById(R.id.grideView_newnote_icon);

		userHead = (ImageView) contentView.findViewById(R.id.img_userhead);
		userNick = (TextView) contentView.findViewById(R.id.tv_usernick);
		userTime = (TextView) contentView.findViewById(R.id.tv_usertime);
		contentText = (TextView) contentView.findViewById(R.id.tv_newnote_content);
		priseText = (TextView) contentView.findViewById(R.id.tv_newnote_prise);
		commentText = (TextView) contentView.findViewById(R.id.tv_newnote_comment);

		commentList = (RecyclerView) contentView.findViewById(R.id.recycler_newnote_comment);
		commentEmpty = (ImageView) contentView.findViewById(R.id.img_newnote_commentempty);

		// The comment input bar is part of the activity layout, not contentView, so it is looked
		// up on the activity window.
		inputLayout = (RelativeLayout) findViewById(R.id.layout_input);
		inputLayout.setFocusable(true);
		inputLayout.setFocusableInTouchMode(true);
		inputEdit = (EditText) findViewById(R.id.edit_input_content);
		inputEdit.setHint("评论");
		sendButton = (TextView) findViewById(R.id.btn_send);
		new ProgressHelper().bind(inputEdit, sendButton);

		imgNumText = (TextView) contentView.findViewById(R.id.tv_note_imgnum);

		//---大图查看
		imgBigLayout = (RelativeLayout) contentView.findViewById(R.id.layout_imgbig_show);
		imgPager = (ViewPager) contentView.findViewById(R.id.viewpager_imgbig);

		imageGrid.setOnItemClickListener(this);
		userHead.setOnClickListener(this);

		commentText.setOnClickListener(this);
		priseText.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		playImg.setOnClickListener(this);
		videoView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		inputMethodManager13=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

		LinearLayoutManager manager=new LinearLayoutManager(this);
		commentList.setLayoutManager(manager);
		// The outer scroll view does the scrolling, so the list neither takes focus nor scrolls by
		// itself.
		commentList.setFocusable(false);
		commentList.setNestedScrollingEnabled(false);

		comments=new ArrayList<>(); //评论的列表
		commentAdapter=new NoteCommentListAdapter(this,comments);
		commentList.setAdapter(commentAdapter);
		commentAdapter.setListener(this);
		//----获取数据
        loadNoteDetails();
	}
	/**
	 * Counts consecutive failed note requests and resets on success; after the first and second
	 * failures the request is repeated, and after the third it stops, so there are three attempts
	 * at most.
	 */
	private int retryCount=0;
	public void loadNoteDetails(){
		ApiRequest<GroupNoteDetailsInfo> apiRequest=new ApiRequest<GroupNoteDetailsInfo>("/api/group/getNoteById",true,this, GroupNoteDetailsInfo.class) {
			@Override
			public void onSuccess(GroupNoteDetailsInfo noteDetailsInfo) {
				retryCount=0;
				try {
					// An empty result list gets the same handling as a NullPointerException below:
					// a NoteMessage(3) is posted on the EventBus and the empty image is shown in
					// place of the body and input bar.
					if (noteDetailsInfo.getResult().size() > 0) {
						emptyImage.setVisibility(View.GONE);
						rootLayout.setVisibility(View.VISIBLE);
						// Only the first element of the result list is used.
						noteInfo = noteDetailsInfo.getResult().get(0);
						bindNoteData();
					} else {//隐藏了或者是已经删掉了
						NoteMessage noteMessage = new NoteMessage(3);
						org.greenrobot.eventbus.EventBus.getDefault().post(noteMessage);
						emptyImage.setVisibility(View.VISIBLE);
						rootLayout.setVisibility(View.GONE);
						inputLayout.setVisibility(View.GONE);
					}
				}catch (NullPointerException e){
					NoteMessage noteMessage = new NoteMessage(3);
					org.greenrobot.eventbus.EventBus.getDefault().post(noteMessage);
					emptyImage.setVisibility(View.VISIBLE);
					rootLayout.setVisibility(View.GONE);
					inputLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onRequestError(ErrorRequest errorRequest) {
				super.onRequestError(errorRequest);
				retryCount++;
				if(retryCount<=2) {
					// The retry creates a fresh request through the same method, so retryCount
					// carries over between attempts.
					loadNoteDetails();
				}

			}
			@Override
			public void onException(Exception e) {
				super.onException(e);
				retryCount++;
				if(retryCount<=2) {
					loadNoteDetails();
				}
			}
		};
		apiRequest.addParam("id", noteId);
		apiRequest.execute();
	}
	/**
	 * 绑定日记数据到布局
	 */
	public void bindNoteData(){
		//是否有敏感词
		if(noteInfo.getContentHasSensitiveWords()==0&&noteInfo.getTitleHasSensitiveWords()==0){
			// The menu button is added only when both sensitive-word flags are 0; its click
			// toggles the drop-down only while the note body is visible.
			try{
				showImageButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(rootLayout.getVisibility()==View.VISIBLE) {//内容存在时切换右上角菜单
							if (topRightLayout.getVisibility() == View.VISIBLE) {
								topRightLayout.setVisibility(View.GONE);
							} else {
								topRightLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				},4, R.drawable.icon_share_right,"ff");
			}catch (Exception e){}
		}

		//---媒体部分
		if(noteInfo.getMediaType().equals("image")){
			try {
				imageGrid.setVisibility(View.VISIBLE);
				//---媒体信息，多图
				imageUrls = new ArrayList<>();
				JSONArray mediaList = JSON.parseArray(noteInfo.getMedia().toString());
				for (int i = 0; i < mediaList.size(); i++) {
					String imgUrl = mediaList.getJSONObject(i).getString("url");
					// Inserting at index i keeps imageUrls in the same order as the JSON array.
					imageUrls.add(i, imgUrl);
				}
				imageGrid.setUrls(imageUrls);
			}catch (Exception e){
				// Any parse failure hides the grid instead of showing it partly filled.
				imageGrid.setVisibility(View.GONE);
			}
		}else if(noteInfo.getMediaType().equals("video")){
			try {
				// A new player is created each time bindNoteData runs, and the player is bound to
				// the video view before any play request.
				livePlayer = new TXLivePlayer(this);
				livePlayer.enableHardwareDecode(true);
				livePlayer.setPlayerView(videoView);

				videoLayout.setVisibility(View.VISIBLE);
				videoView.setBackgroundResource(R.drawable.video_loading);
				// The original layout params are saved here so exitFullScreen can restore the
				// inline size after enterFullScreen replaces them.
				videoLayoutParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
				final JSONObject videoInfo = JSON.parseObject(noteInfo.getMedia().toString());
				final String videoImg = videoInfo.getString("videoImage");
				// The cover bitmap is loaded only to read its shape. The play URL is read and the
				// network checked only after it arrives, so playback cannot begin before the cover
				// loads.
				com.bumptech.glide.Glide.with(this).load(videoImg).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
						if (resource.getWidth() > resource.getHeight()) {
							isPortrait = false;
						} else {
							isPortrait = true;
						}
						videoUrl = videoInfo.getString("playUrl");//视频路徑
						checkNetwork(NewNoteDetailsActivity.this);
					}
				});
			}catch (Exception e){
				videoLayout.setVisibility(View.GONE);
			}
		}
		try {
			//判断是否显示日记删除
			if (noteInfo.getUserId().equals(SharedPrefs.getString(this, "userID"))) {//用户自己
				topDeleteLayout.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ToastUtil.dp2px(this, 130));
				topParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				topParams.rightMargin = ToastUtil.dp2px(this, 5);
				topNoteLayout.setLayoutParams(topParams);
			} else {//用户非自己
				topDeleteLayout.setVisibility(View.GONE);
				RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ToastUtil.dp2px(this, 87));
				topParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				topParams.rightMargin = ToastUtil.dp2px(this, 5);
				topNoteLayout.setLayoutParams(topParams);
			}

			//----
			userNick.setText(noteInfo.getNickName());
			com.bumptech.glide.Glide.with(this).load(noteInfo.getHeadImageUrl()).dontAnimate()
					.placeholder(R.drawable.icon_default_head).error(R.drawable.icon_default_head).override(100, 100).into(userHead);
			userTime.setText(noteInfo.getViewTime());
			// Empty text hides the content view instead of leaving a blank line.
			if (noteInfo.getContent().isEmpty()) {
				contentText.setVisibility(View.GONE);
			} else {
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(noteInfo.getContent());
			}

			// An islike value of 0 shows the plain icon; any other value shows the pressed icon.
			if (noteInfo.getIslike() == 0) {
				updatePriseState(false);
			} else {
				updatePriseState(true);
			}

			commentCount=noteInfo.getCommentCount();
			likeCount=noteInfo.getLikeCount();
			priseText.setText(likeCount+"");
		    // The comment page is reset before loading, so a reload of the note replaces the list
		    // instead of appending to it.
		    pageNum =1;
			loadComments();
			setupImagePager();

		}catch (Exception e){}
	}
    /**
     * Builds one full-screen ImageView per image URL, sized to the screen content area, with a
     * pager adapter whose item click closes the pager. Each page change reloads that page's image
     * and updates the "n/total" counter.
     */
    public void setupImagePager(){
		//----大图显示
		imgBigLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenContentHeight));

		//----图片处理
		imageViews = new ArrayList<>();
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(android.R.color.black);
			com.bumptech.glide.Glide.with(this).load(imageUrls.get(i)).dontAnimate().placeholder(R.drawable.video_loading_full)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.video_loading_full).into(imageView);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setDrawingCacheEnabled(true);
			imageViews.add(imageView);
		}
		FirstHelpAdapter imgAdapter = new FirstHelpAdapter(imageViews);
		imgAdapter.setItemClickListener(new OnViewClickListener() {
			@Override
			public void onViewClick(View view, int position) {
				hideImagePager();
			}
		});
		imgPager.setAdapter(imgAdapter);
		imgPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Converts to a 1-based number for display; for example, page 2 of 5 shows "3/5".
				currentImageIndex = position+1;
				com.bumptech.glide.Glide.with(NewNoteDetailsActivity.this).load(imageUrls.get(position)).dontAnimate()
						.placeholder(R.drawable.video_loading_full).diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.error(R.drawable.video_loading_full).into((ImageView) imageViews.get(position));

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imgNumText.setText(currentImageIndex+"/"+imageUrls.size());
					}
				});
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	//加载评论
	public void loadComments(){
		// Requests page pageNum of the comments, 20 per page. Page 1 replaces the list and later
		// pages are appended. Success stops both refresh indicators and sets the total count.
		// Failures stop the indicators but leave the list as it was.
		ApiRequest<CommentInfo> apiRequest=new ApiRequest<CommentInfo>("api/comment/commentSelect",false,this, CommentInfo.class) {
			@Override
			public void onSuccess(CommentInfo commentInfo) {
				refreshLayout.setRefreshing(false);
				scrollView.stopRefresh();
				scrollView.stopLoadMore();
				scrollView.setRefreshTime(ToastUtil.getCurrentTime());
				scrollView.setPullRefreshEnable(true);

				//解析评论
				try {
					commentText.setText(commentInfo.result.getTotal()+"");
					if (commentInfo.result.getPageData().size() > 0) {
						commentEmpty.setVisibility(View.GONE);
						commentList.setVisibility(View.VISIBLE);
						//绑定数据
						if (pageNum == 1) {
							comments.clear();
							comments.addAll(commentInfo.getResult().getPageData());
						} else {
							comments.addAll(commentInfo.getResult().getPageData());
						}
						// Load-more stays on while fewer comments are held than the server total;
						// for example, a total of 45 gives 20 and then 40, so load-more stays on,
						// and page 3 brings 45 and turns it off.
						if(comments.size()<commentInfo.result.getTotal()){//如果有数据加载，显示上拉加载
							scrollView.setPullLoadEnable(true);
						}else{
							scrollView.setPullLoadEnable(false);
						}

						commentAdapter.notifyDataSetChanged();
					} else {
						// An empty page turns load-more off; only an empty first page swaps the
						// list for the empty placeholder.
						scrollView.setPullLoadEnable(false);
						if (pageNum == 1) {
							commentEmpty.setVisibility(View.VISIBLE);
							commentList.setVisibility(View.GONE);
							scrollView.setPullLoadEnable(false);
						}
					}
				}catch (Exception e){
					// A malformed response shows a count of 0 but leaves the current list
					// untouched.
					commentText.setText("0");
				}
			}
			@Override
			public void onException(Exception e) {
				super.onException(e);
				refreshLayout.setRefreshing(false);
				scrollView.stopRefresh();
				scrollView.stopLoadMore();
			}
			@Override
			public void onRequestError(ErrorRequest errorRequest) {
				super.onRequestError(errorRequest);
				refreshLayout.setRefreshing(false);
				scrollView.stopRefresh();
				scrollView.stopLoadMore();
			}
		};
		// sonPage and sonLimit are sent as 0 along with the paging parameters.
		apiRequest.addParam("index","meetao_comment_note");
		apiRequest.addParam("id",noteId);
		apiRequest.addParam("themeType","note");
		apiRequest.addParam("page",pageNum);
		apiRequest.addParam("limit",20);
		apiRequest.addParam("sonPage",0);
		apiRequest.addParam("sonLimit",0);
		apiRequest.execute();
		//-------评论结束
	}
	//设置日记是否点赞
	public void updatePriseState(boolean isPirse){
		// Picks the pressed or normal icon and text color.
		Drawable drawable=null;
		if(isPirse){//是
			drawable=getResources().getDrawable(R.drawable.icon_prise_press);
			priseText.setTextColor(getResources().getColor(R.color.color_pink_text));
		}else{//否
			drawable=getResources().getDrawable(R.drawable.icon_prise_normal);
			priseText.setTextColor(getResources().getColor(R.color.color_commenttext));
		}
		// setCompoundDrawables draws using the drawable's own bounds, so they must be set to its
		// minimum size or the icon is not shown.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		priseText.setCompoundDrawables(drawable, null, null, null);
	}
	//根据屏幕方向开始播放
	private void startVideo(){
		// Picks the render mode from full-screen state and cover orientation, attaches this
		// activity as play listener and sets cache bounds of 1 and 5. If playAllowed is false, the
		// short-circuit skips startPlay entirely. A nonzero return from startPlay pauses the view
		// and stops the player.
		if (isFullScreen && !isPortrait) {
			livePlayer.setRenderMode(1);
		} else {
			livePlayer.setRenderMode(0);
		}

		livePlayer.setPlayListener(this);
		playConfig.setAutoAdjustCacheTime(true);
		playConfig.setMinAutoAdjustCacheTime(1);
		playConfig.setMaxAutoAdjustCacheTime(5);
		livePlayer.setConfig(playConfig);
		if (playAllowed && (livePlayer.startPlay(videoUrl, playType) != 0)) {//播放
			videoView.onPause();
			stopVideo(true);
		}
	}
	/**
	 * The listener is removed before stopping, so no play events reach onPlayEvent afterwards;
	 * isPaused is not touched here.
	 */
	protected void stopVideo(boolean clearLastFrame) {
		if (livePlayer != null) {
			livePlayer.setPlayListener(null);
			livePlayer.stopPlay(clearLastFrame);
			isPlaying = false;
		}
	}
	//显示分享弹窗
	public void showShareDialog(){
		// Passes this activity as the dialog's click listener, so the share icons and cancel
		// arrive in onClick.
		if(shareDialog==null){
			shareDialog = ShareDialogs.createShareDialog(this,this);
		}
		shareDialog.show();
	}
	/**
	 * Resumes the player on return only if the user had not paused it; onPause pauses it whenever
	 * the screen loses focus.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 页面有焦点时恢复视频播放
		if (livePlayer != null) {
			videoView.onResume();
			if(!isPaused)
			   livePlayer.resume();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		//页面失去焦点时暂停视频播放
		if (livePlayer != null) {
			videoView.onPause();
			livePlayer.pause();
		}
	}
	/**
	 * The video view is destroyed and cleared before the player is stopped and released.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//退出时销毁播放器
		if (livePlayer != null) {
			videoView.onDestroy();
			videoView = null;
			stopVideo(true);
			livePlayer = null;
		}
	}
	/**
	 * In full screen, back first closes the image pager if it is visible, otherwise it leaves
	 * video full screen. Otherwise it returns the same result extras as the title back button and
	 * then closes the screen.
	 */
	@Override
	public void onBackPressed() {
		if (isFullScreen) {
			if (imgBigLayout.getVisibility() == View.VISIBLE) {
				hideImagePager();
			} else {
				exitFullScreen();
			}
		} else {
			Intent intent = new Intent();
			intent.putExtra("type", resultType);
			intent.putExtra("isPirse", likeChanged);
			intent.putExtra("typePirse", priseType);
			setResult(resultCode, intent);
			super.onBackPressed();
		}
	}
	/**
	 * Pull-to-refresh reloads only the comments, from page 1; the note itself is not fetched
	 * again.
	 */
	@Override
	public void onRefresh() {
		pageNum = 1;
		commentCount=0;
		loadComments();
	}
	/**
	 * Advances to the next comment page before requesting it.
	 */
	@Override
	public void onLoadMore() {
		pageNum++;
		loadComments();
	}

	/**
	 * Single click handler for the activity views, the report dialog items and the share dialog
	 * items, told apart by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.img_noted_full://改变全屏按钮
				if(!isFullScreen) {
					enterFullScreen();
				}else{
					exitFullScreen();
				}
				break;
			// Tapping the video follows the same logic as togglePlay.
			case R.id.videoview_g_notedetails_video:
				if (isPlaying) {
					if (isPaused) {
						playImg.setVisibility(View.GONE);
						playImg.setImageResource(R.drawable.play_pause);
						livePlayer.resume();
					} else {
						playImg.setVisibility(View.VISIBLE);
						playImg.setImageResource(R.drawable.play_start);
						livePlayer.pause();
					}
					isPaused = !isPaused;
				} else {
					// Tapping play counts as consent, so playback starts even if the mobile-data
					// dialog was declined.
					if(!playAllowed){
						playAllowed=true;
					}
					startVideo();
				}
				break;
			case R.id.img_g_notedetails_play:
				togglePlay();
				break;
			case R.id.cancel:
				reportDialog.cancel();
				break;
			case R.id.report_advice:
				reportNote(getResources().getString(R.string.report_advice));
				break;
			case R.id.report_content:
				reportNote(getResources().getString(R.string.report_content));
				break;
			case R.id.report_other:
				reportNote(getResources().getString(R.string.report_other));
				break;

			case R.id.btn_send://发送评论
				// Sends only once a note is loaded; the input is cleared and the keyboard hidden,
				// and paging is reset so the refresh after sending starts at page 1.
				if (rootLayout.getVisibility() == View.VISIBLE) {
					String sendContent = inputEdit.getText().toString();
					if (sendContent.length() > 0) {
						inputEdit.setText("");
						inputMethodManager13.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);

						pageNum=1;
						commentCount=0;
						sendComment(sendContent);
					}
				}
				break;
			case R.id.layout_newnote_root:
				topRightLayout.setVisibility(View.GONE);
				inputMethodManager13.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
				break;
			case R.id.layout_topshare: //分享日记
				topRightLayout.setVisibility(View.GONE);
				showShareDialog();
				break;
			case R.id.layout_topreport://举报
				topRightLayout.setVisibility(View.GONE);
				// The report dialog is built on first use and re-shown after that.
				if (reportDialog != null) {
					reportDialog.show();
				}else{
					showReportDialog();
				}
				break;
			case R.id.layout_topdelete:
				topRightLayout.setVisibility(View.GONE);
				deleteNote();
				break;
			case R.id.tv_newnote_prise:
				// The like text is disabled until the request ends, which blocks a second request;
				// all three likeNote callbacks enable it again.
				priseText.setEnabled(false);
				priseText.setClickable(false);
				// The direction comes from the note's current islike value, which likeNote updates
				// after each successful response.
				if(noteInfo.getIslike()==0){//如果现在没赞，赞
					likeNote(1);
				}else{//否则就下去赞
					likeNote(0);
				}
				break;
			case R.id.tv_newnote_comment:
				// Asks for the keyboard on both the input bar and its edit field.
				inputMethodManager13.showSoftInput(inputLayout, 0);
				inputMethodManager13.showSoftInput(inputEdit, 0);
				inputEdit.setFocusable(true);
				break;
			case R.id.img_share_wechat:
				shareNote(SHARE_MEDIA.WEIXIN);
				shareDialog.dismiss();
				break;
			case R.id.img_share_wechatfriend:
				shareNote(SHARE_MEDIA.WEIXIN_CIRCLE);
				shareDialog.dismiss();
				break;
			case R.id.img_share_qq:
				shareNote(SHARE_MEDIA.QQ);
				shareDialog.dismiss();
				break;
			case R.id.img_share_weibo:
				shareNote(SHARE_MEDIA.SINA);
				shareDialog.dismiss();
				break;
			case R.id.tv_share_cancle:
				shareDialog.dismiss();
				break;
			case R.id.img_userhead://用户个人日记
				AppUtils.openMyDiaryList(this,noteInfo.getUserId());
				break;

			default:
				break;
		}
	}
	/**
	 * Handles message 103, posted by sendComment on success, by reloading comments from page 1.
	 */
	private Handler handler4=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what){
				case 103:
					pageNum=1;
					loadComments();
					break;
			}
		}
	};
	private View reportView;
	private Dialog reportDialog;
	//显示举报弹窗
	private void showReportDialog(){
		// Builds a bottom-anchored report dialog whose items route to onClick. The width is set to
		// the display width through the window attributes after the dialog is shown.
		reportDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		reportView = LayoutInflater.from(this).inflate(R.layout.dialog_report, null);
		TextView report_advice = (TextView) reportView.findViewById(R.id.report_advice);
		TextView report_content = (TextView) reportView.findViewById(R.id.report_content);
		TextView report_other = (TextView) reportView.findViewById(R.id.report_other);
		TextView report_cancel = (TextView) reportView.findViewById(R.id.cancel);

		report_advice.setOnClickListener(this);
		report_content.setOnClickListener(this);
		report_other.setOnClickListener(this);
		report_cancel.setOnClickListener(this);

		reportDialog.setContentView(reportView);
		Window dialogWindow = reportDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		reportDialog.show();

		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attrs = reportDialog.getWindow().getAttributes();
		attrs.width = defaultDisplay.getWidth();
		reportDialog.getWindow().setAttributes(attrs);
	}
	/**
	 * 删除日记
	 */
	public void deleteNote(){
		// On success it shows a toast, sets result code 103 with no data intent and closes the
		// screen; failures are left to ApiRequest's default handling.
		ApiRequest<ReturnTrueData> apiRequest=new ApiRequest<ReturnTrueData>("api/sys/common/meetao_note-delnote-action.json",true,this, ReturnTrueData.class) {
			@Override
			public void onSuccess(ReturnTrueData apiInfo) {
				ToastUtils.show(NewNoteDetailsActivity.this,"删除成功");
				resultCode=103;
				setResult(resultCode);

				finish();
			}
		};
		apiRequest.addParam("id",noteInfo.getId());
		apiRequest.execute();
	}
	/**
	 * 举报日记
	 */
	public void reportNote(String reportContent){
		// The dialog is cancelled before the request, so the choice is made only once; the report
		// targets the note itself, with commentId 0.
		reportDialog.cancel();

		ApiRequest<ReturnTrueData> apiRequest=new ApiRequest<ReturnTrueData>("api/group/report.json",true,this, ReturnTrueData.class) {
			@Override
			public void onSuccess(ReturnTrueData returnTrueData) {
				if(returnTrueData.isResult()){
					ToastUtils.show(NewNoteDetailsActivity.this,"举报成功");
				}else{
					ToastUtils.show(NewNoteDetailsActivity.this,"举报失败");
				}
			}
		};

		apiRequest.addParam("focusOn",noteInfo.getUserId());
		apiRequest.addParam("commentId",0);
		apiRequest.addParam("themeId",noteInfo.getId());
		apiRequest.addParam("commentType","note");
		apiRequest.addParam("context",reportContent);
		apiRequest.execute();
	}
	/**
	 * 	发送评论
	 */
	public void sendComment(String content){
		// Posts the comment with the sender's id, nickname and head image from SharedPrefs; a true
		// result posts message 103 so the list reloads from page 1.
		ApiRequest<ReturnTrueData> apiRequest=new ApiRequest<ReturnTrueData>("api/comment/commentInsert",this, ReturnTrueData.class) {
			@Override
			public void onSuccess(ReturnTrueData returnTrueData) {
				//刷新评论列表
				if(returnTrueData.isResult()){
					handler4.sendEmptyMessage(103);
				}
			}
		};
		apiRequest.addParam("content",content);
		apiRequest.addParam("referenceUserId",noteInfo.getUserId());
		// themeId carries the id from the intent, while referenceId carries the id from the loaded
		// note.
		apiRequest.addParam("themeId",noteId);
		apiRequest.addParam("referenceId",noteInfo.getId());
		apiRequest.addParam("type",0);
		apiRequest.addParam("media",noteInfo.getMedia());
		apiRequest.addParam("authorId", SharedPrefs.getString(this,"userID"));
		apiRequest.addParam("themeType","note");
		apiRequest.addParam("senderName", SharedPrefs.getString(this,"user_nickname"));
		apiRequest.addParam("senderHeadImgUrl",SharedPrefs.getString(this,"user_headimage"));
		apiRequest.addParam("themeName",noteInfo.getTitle());
		apiRequest.execute();
	}
	/***
	 * 点赞，取消赞
	 */
	public void likeNote(final int isLike){
		// An isLike of 1 likes the note through an endpoint that also gets the notification
		// fields; any other value unlikes through a second endpoint with noteId only. For example,
		// with likeCount 7 a successful like shows 8, and a later successful unlike shows 7 again.
		String url="api/group/addLikePush";
		if(isLike!=1){
			url="api/sys/common/group/meetao_note-dellike-action.json";
		}
		ApiRequest<ReturnTrueData> apiRequest=new ApiRequest<ReturnTrueData>(url,true,this, ReturnTrueData.class) {
			@Override
			public void onSuccess(ReturnTrueData apiInfo) {
				// likeChanged is flipped on every response that reaches onSuccess, before isResult
				// is checked.
				likeChanged=!likeChanged;
				if(apiInfo.isResult()){
					if(isLike==1){
						priseType=1;
						noteInfo.setIslike(1);
						likeCount++;
						priseText.setText(likeCount+"");
						updatePriseState(true);
					}else{
						priseType=0;
						noteInfo.setIslike(0);
						likeCount--;
						priseText.setText(likeCount+"");
						updatePriseState(false);
					}
				}
				priseText.setEnabled(true);
				priseText.setClickable(true);
			}

			@Override
			public void onException(Exception e) {
				super.onException(e);
				priseText.setEnabled(true);
				priseText.setClickable(true);
			}

			@Override
			public void onRequestError(ErrorRequest errorRequest) {
				super.onRequestError(errorRequest);
				priseText.setEnabled(true);
				priseText.setClickable(true);
			}
		};

		if(isLike==1){
			apiRequest.addParam("sendTo",noteInfo.getUserId());
			apiRequest.addParam("sendFrom", SharedPrefs.getString(this,"userID"));
			String nick= SharedPrefs.getString(this,"user_nickname");
			// An empty nickname falls back to the stored "user_tel" value as the sender name.
			apiRequest.addParam("senderName", nick.isEmpty()?SharedPrefs.getString(this,"user_tel"):nick);
			apiRequest.addParam("senderHeadImgUrl",SharedPrefs.getString(this,"user_headimage"));
			apiRequest.addParam("themeId",noteId);
			apiRequest.addParam("themeName",noteInfo.getTitle());
		}
		apiRequest.addParam("noteId",noteId);
		apiRequest.execute();
	}
	/*
	分享日记
	 */
	public void shareNote(final SHARE_MEDIA share_media){
		// Builds share content from the note text, or a fixed line when the text is empty. The
		// link is the note page URL with the note id appended, then passed through
		// appendUserParams. The app icon is used as the image.
		ShareContent shareContent=new ShareContent();
		if(noteInfo.getContent().isEmpty()){
			shareContent.setContent("在这里，真实的经历链接你我");
		}else{
			shareContent.setContent(noteInfo.getContent());
		}
		shareContent.setMtitle(getString(R.string.share_note));
		shareContent.setShare_media(share_media);
		shareContent.setSharUrl(ShareDialogs.appendUserParams(H5Urls.SHARE_NOTE_DETAILS_URL + "noteId=" + noteInfo.getId(), this));
		shareContent.setImage(new UMImage(this, R.mipmap.ic_launcher));
		ShareAction shareAction=new ShareAction(this);
		ShareDialogs.shareWebContent(shareAction,shareListener,shareContent);
	}
	/**
	 * Share callbacks only log and show a toast; they do not change any screen state.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 * @descrption 分享开始的回调
		 * @param share_media ,share_media：平台名称
		 */
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			Log.d("plat", "platform" + share_media);


		}

		/**
		 * @descrption 分享成功的回调
		 * @param share_media
		 * 平台名称
		 */
		@Override
		public void onResult(SHARE_MEDIA share_media) {
			Log.d("plat", "platform" + share_media);

			ToastUtil.showToast(NewNoteDetailsActivity.this, " 分享成功啦");
		}

		/**
		 * @descrption 分享失败的回调
		 * @param share_media
		 *            ,share_media：平台名称
		 * @param throwable
		 *            ：错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {

			ToastUtil.showToast(NewNoteDetailsActivity.this, " 分享失败");

		}

		/**
		 * @descrption 分享取消的回调
		 * @param share_media
		 *            :分享平台
		 */
		@Override
		public void onCancel(SHARE_MEDIA share_media) {

			ToastUtil.showToast(NewNoteDetailsActivity.this, " 分享取消");
		}
	};

	/**
	 * 设置全屏播放
	 */
	public void enterFullScreen(){
		// Render mode 1 is used for a landscape cover and 0 for a portrait one. The body and input
		// bar are hidden, the video is sized to the screen content area, and refresh and load-more
		// are turned off so touches do not trigger them.
		if (!isPortrait) {
			livePlayer.setRenderMode(1);
		} else {
			livePlayer.setRenderMode(0);
		}

		contentLayout.setVisibility(View.GONE);
		inputLayout.setVisibility(View.GONE);

		isFullScreen = true;
		fullScreenImg.setImageResource(R.drawable.icon_smallscreen);

		hideTitleBar();
		//设置视频全屏
		videoLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenContentHeight));
		scrollView.setPullRefreshEnable(false);
		scrollView.setPullLoadEnable(false);
		refreshLayout.setRefreshing(false);
		refreshLayout.setEnabled(false);

		// A black background is set while playing; otherwise the full-screen loading image is
		// shown unless playback has already ended.
		if(isPlaying)
		   videoView.setBackgroundColor(getResources().getColor(android.R.color.black));
		else if(!videoEnded){
			videoView.setBackgroundResource(R.drawable.video_loading_full);
		}
	}
	/**
	 * 退出全屏播放
	 */
	public void exitFullScreen(){
		// Restores the saved inline layout params and turns refresh back on.
		livePlayer.setRenderMode(0);

		contentLayout.setVisibility(View.VISIBLE);
		inputLayout.setVisibility(View.VISIBLE);//显示日记详情

		isFullScreen = false;
		fullScreenImg.setImageResource(R.drawable.icon_fullscreen);
		scrollView.setPullRefreshEnable(true);
		refreshLayout.setEnabled(true);

		showTitleBar();
		//调整布局大小
		videoLayout.setLayoutParams(videoLayoutParams);
		if(!isPlaying&&!videoEnded){
			videoView.setBackgroundResource(R.drawable.video_loading);
		}

		// Load-more is turned back on whenever the empty placeholder is hidden.
		if(commentEmpty.getVisibility()==View.VISIBLE){//隐藏了加载更多，不准下拉更多加载
			scrollView.setPullLoadEnable(false);
			refreshLayout.setRefreshing(false);
		}else{
			scrollView.setPullLoadEnable(true);
			refreshLayout.setRefreshing(false);
		}
	}
	/**
	 * 隐藏大图浏览
	 */
	public void hideImagePager(){
		// Clearing isFullScreen here lets the next back press leave the screen instead of reaching
		// the pager again.
		isFullScreen=false;
		imgBigLayout.setVisibility(View.GONE);

		showTitleBar();
		rootLayout.setVisibility(View.VISIBLE);
		inputLayout.setVisibility(View.VISIBLE);

		refreshLayout.setEnabled(true);
	}
	/**
	 * Result code 101 from a started screen reloads comments for the current pageNum.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode){
			case 101:
				loadComments();//刷新评论列表
				break;
		}
	}
	/**
	 * 评论列表的回调
	 * @param view
	 * @param position
	 */
	@Override
	public void onViewClick(View view, int position) {
		// Position indexes the shared comments list. The reply cases open comment details with
		// request code 210, with the "soft" extra set to "true" or "false". The two child-author
		// cases read the first and second child of that comment.
		switch (view.getId()){
			case R.id.img_groupcoment_head://查看对方的个人主页的个人专栏
				AppUtils.openMyDiaryList(this,comments.get(position).getAuthorId());
				break;
			case R.id.layout_comment_prise://点赞评论
				commentAdapter.toggleLike(position);

				break;
			case R.id.layout_comment_top://评论区域,跳转详情
				inputMethodManager13.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
				Intent commentIntent = new Intent(this, GroupCommentDetailsActivity.class);
				commentIntent.putExtra("id", comments.get(position).getId());
				commentIntent.putExtra("soft","true");//打开软键盘
				startActivityForResult(commentIntent, 210);
				break;
			case R.id.layout_notecomment_reply://评论二级评论区域,跳转详情
				inputMethodManager13.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
				Intent replyIntent = new Intent(this, GroupCommentDetailsActivity.class);
				replyIntent.putExtra("id", comments.get(position).getId());
				replyIntent.putExtra("soft","false");//隐藏软键盘
				startActivityForResult(replyIntent, 210);
				break;
			case R.id.tv_comment_one://查看第一条子评论作者的主页
				AppUtils.openMyDiaryList(this,comments.get(position).getChildren().get(0).getAuthorId());
				break;

			case R.id.tv_comment_two://查看第二条子评论作者的主页
				AppUtils.openMyDiaryList(this,comments.get(position).getChildren().get(1).getAuthorId());
				break;
			default:
				break;
		}
	}

	/**
	 * 点击九宫格图片，显示大图浏览
	 * @param position
	 * @param view
	 */
	@Override
	public void onItemClick(int position, View view) {
		// Opens the big-image pager at the tapped image. Setting isFullScreen routes the back key
		// to hideImagePager. For example, tapping the third of five images shows "3/5".
		inputMethodManager13.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);

		currentImageIndex = position;
		isFullScreen=true;
		hideTitleBar();
		topRightLayout.setVisibility(View.GONE);
		inputLayout.setVisibility(View.GONE);

		rootLayout.setVisibility(View.GONE);
		imgBigLayout.setVisibility(View.VISIBLE);
		imgNumText.setVisibility(View.VISIBLE);
		imgNumText.setText(position+1 + "/" + imageUrls.size());
		imgPager.setCurrentItem(position);//显示第几个

		refreshLayout.setEnabled(false);
	}

	/**
	 * Cleared when there is no network or the user declines; togglePlay, a tap on the video or the
	 * network dialog sets it, and startVideo calls startPlay only when it is true.
	 */
	public boolean playAllowed=false;
	/**
	 * On Wi-Fi, playback starts at once. On any other active network, a confirmation dialog is
	 * shown first. With no active network, a dialog is shown that does not start playback. A null
	 * ConnectivityManager does nothing.
	 */
	public void checkNetwork(final Context context){
		ConnectivityManager cm= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm!=null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				if (info.getType() != ConnectivityManager.TYPE_WIFI) {
					showNetworkDialog("当前使用的是数据流量,是否继续播放", true);
				}else{
					playAllowed=true;
					startVideo();
				}
			} else {
				playAllowed=false;
				showNetworkDialog("亲，当前没有网络哦！", false);
			}
		}
	}
	/**
	 * isPlay decides whether the positive button starts playback; the negative button always
	 * clears playAllowed.
	 */
	public void showNetworkDialog(String netWorkMesage, final boolean isPlay){
		CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
		builder.setMessage(netWorkMesage);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(isPlay) {
					playAllowed = true;
					startVideo();
				}
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				playAllowed=false;
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * While playing, each call flips between pause and resume and swaps the play icon; otherwise
	 * it marks playback as allowed and starts it.
	 */
	public void togglePlay(){
		if (isPlaying) {
			if (isPaused) {
				playImg.setVisibility(View.GONE);
				playImg.setImageResource(R.drawable.play_pause);
				livePlayer.resume();
			} else {
				playImg.setVisibility(View.VISIBLE);
				playImg.setImageResource(R.drawable.play_start);
				livePlayer.pause();

			}
			isPaused = !isPaused;
		} else {//播放
			if(!playAllowed){
				playAllowed=true;
			}
			startVideo();
		}
	}


	////直播事件回调
	@Override
	public void onPlayEvent(int event, Bundle bundle) {
		// Event 2005's bundle carries progress and duration in seconds; it marks playback as
		// running and hides the play icon. Other events besides 2005 and 2006 are ignored.
		if (event == 2005) {
			isPlaying = true;
			videoEnded=false;

			playImg.setVisibility(View.GONE);
			if (!seeking) {
				int currentProgress = bundle.getInt("EVT_PLAY_PROGRESS");
				int maxProgress = bundle.getInt("EVT_PLAY_DURATION");
				//距上次更新不足500ms时不刷新进度
				long curTS = System.currentTimeMillis();
				// Progress updates are throttled against lastSeekTime; for example, events at 1000
				// ms and 1300 ms lead to the second being skipped, while one at 1600 ms is shown.
				if (Math.abs(curTS - lastSeekTime) < 500) {
					return;
				}
				lastSeekTime = curTS;
				if (seekBar != null) {
					seekBar.setProgress(currentProgress);
				}
				if (progressTime != null) {
					// Seconds are taken as x%60 here, which gives the same digits as (x%3600)%60
					// in the seek bar listener.
					progressTime.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d",
							currentProgress / 3600, (currentProgress % 3600) / 60, (currentProgress % 60),
							maxProgress / 3600, (maxProgress % 3600) / 60, (maxProgress % 60)));
				}
				if (seekBar != null) {
					seekBar.setMax(maxProgress);
				}
			}
		} else if (event == 2006) {
			// Event 2006 is handled as the end of playback: the player stops but keeps its last
			// frame, and the bar and time label reset to zero.
			isPlaying = false;
			videoEnded=true;
			stopVideo(false);
			isPaused = false;
			if(progressTime!=null){
			    progressTime.setText(String.format(Locale.CHINA,"%s", "00:00:00/00:00:00"));
			}
			if(seekBar!=null){
			  seekBar.setProgress(0);
			}
			playImg.setVisibility(View.VISIBLE);
			if (playImg != null) {
				playImg.setImageResource(R.drawable.play_start);
			}
		}
	}
	@Override
	public void onNetStatus(Bundle bundle) {
		if (!isFullScreen) {
			if (isPortrait && (bundle.getInt("VIDEO_WIDTH") > bundle.getInt("VIDEO_HEIGHT"))) {
				if(videoUrl.endsWith(".mov")){
					livePlayer.setRenderRotation(270);
				}else
					livePlayer.setRenderRotation(90);
			}else if (isPortrait && (bundle.getInt("VIDEO_WIDTH") <= bundle.getInt("VIDEO_HEIGHT"))) {
				livePlayer.setRenderRotation(0);
			} else if (!isPortrait && (bundle.getInt("VIDEO_WIDTH") > bundle.getInt("VIDEO_HEIGHT"))) {
				livePlayer.setRenderRotation(0);
			} else if (!isPortrait && (bundle.getInt("VIDEO_WIDTH") < bundle.getInt("VIDEO_HEIGHT"))) {
				livePlayer.setRenderRotation(0);
			}else {
				livePlayer.setRenderRotation(90);
			}
		}
	}
	/**
	 * Returned to the caller as the "isPirse" extra, and flipped by each successful like or unlike
	 * response.
	 */
	private boolean likeChanged=false;
	private View contentView;
	/**
	 * Set by the end-of-playback event so the full-screen change methods do not put the loading
	 * image back over a finished video.
	 */
	private boolean videoEnded=false;

	/**
	 * Any touch on the scroll view hides the drop-down menu; returning isFullScreen consumes
	 * touches in full screen so the scroll view does not scroll.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		topRightLayout.setVisibility(View.GONE);
		return isFullScreen;
	}
}
