/*
 * Shows one health note fetched by the intent's id: author, title, text, an image pager or a video
 * played through a TXLivePlayer, and a paged comment list inside a pull-to-refresh XScrollView.
 * onCreate measures the screen, then initView wires the views and initData builds the player and
 * comment adapter before loadNoteDetails asks for the note; bindNote fills the page and starts the
 * first comment load. Follow, like and comment requests update shared fields (focusState, result,
 * noteInfo, page, commentTotal), partly through the handler's messages 102 and 103. Video state
 * lives in videoPrepared and videoPaused, which startVideo, stopVideo, togglePlayPause and the
 * player callbacks keep in step. Full-screen mode, for either the picture viewer or the video,
 * hides the title bar and blocks pulling; back presses leave it first and only then return
 * focusState and result to the caller.
 */
package com.brasanix.mitao.activity.group;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.CustomDialog;
import com.fensato.www.custom.LoadingDialog;
import com.fensato.www.custom.textlimit.ProgressHelper;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.once.FirstHelpAdapter;
import com.brasanix.mitao.adapter.GroupNoteCommentListAdapter;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.ShareContent;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.group.CommentInfo;
import com.brasanix.mitao.entity.group.GroupNoteDetailsInfo;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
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
 * 健康笔记详情
 * */
public class NoteDetailsActivity extends JGActivityBase implements View.OnClickListener,OnViewClickListener,XScrollView.OnLoadListener,ITXLivePlayListener{
	private LinearLayout contentLayout;
	private ImageView headImage;
	private TextView locationText,focusText,titleText,contentText,nickText,commentCountText;
	private TextView sendText;//发送按钮
	private EditText commentEdit;//要评论的内容
	private ImageView priseButton;//点赞按钮
	private ImageView emptyCommentImage;//暂无评论
	private RecyclerView recyclerView;//评论列表
	/**
	 * Backing list shared with commentAdapter: loadComments replaces it on page 1 and appends to
	 * it on later pages, and onViewClick reads from it by adapter position, so both must stay in
	 * the same order.
	 */
	private List<CommentInfo.result.pageData> comments;
	private GroupNoteCommentListAdapter commentAdapter;
	private Dialog loadingDialog;//加载提示弹框
	/**
	 * Rebuilt by bindNote in the same order as the pager's pages, so a click on page i opens
	 * imageUrls.get(i) in the full-screen viewer.
	 */
	private List<String> imageUrls;//图片链接
	private SimpleDraweeView fullImage;//全屏资源图
	private ImageView fullScreenButton;//全屏按钮
	private RelativeLayout imageLayout;//图片布局
	private TextView imageNumText;
	private ViewPager imagePager;//资源图片布局
	/**
	 * One-based number of the page on screen: with 3 images and the second page selected,
	 * onPageSelected(1) sets it to 2 and the counter reads "2/3".
	 */
	private int imageIndex = 1;

	private Dialog shareDialog;
	/**
	 * Set by bindNote; share, likeNote, sendComment, toggleFocus and the head click read it
	 * without a null check, so they assume the note has loaded.
	 */
	private GroupNoteDetailsInfo.result noteInfo;
	private InputMethodManager inputMethodManager;
	private ProgressHelper commentInputHelper;
	private TXLivePlayer livePlayer;
	/**
	 * Captured from videoLayout when a video note binds; exitFullScreen puts these back after
	 * enterFullScreen swapped in screen-sized params.
	 */
	private LinearLayout.LayoutParams videoLayoutParams;//视频布局参数
	private TXCloudVideoView videoView;
	private RelativeLayout videoLayout;
	/**
	 * The same config object is handed to the player on every startVideo call.
	 */
	private TXLivePlayConfig playConfig = new TXLivePlayConfig();
	private ImageView playButton;//播放按钮
	private TextView progressText;//进度
	private SeekBar progressBar;//进度条
	/**
	 * While true, onPlayEvent skips progress updates so the thumb is not pulled away from the
	 * user's finger mid-drag.
	 */
	private boolean tracking = false;//是否手动拖动进度条
	/**
	 * Time in milliseconds of the last progress redraw or seek, used to limit onPlayEvent's
	 * updates to one every 500 ms.
	 */
	private long lastProgressTime = 0;//上一次播放进度时间
	/**视频链接-*/
	private String videoUrl = "http://download.3g.joy.cn/video/236/60236937/1451280942752_hd.mp4";
	/**
	 * Passed as the second argument of startPlay.
	 */
	private int playType = 3;//视频类型
	private int screenWidth;//手机屏幕宽度
	/**
	 * Display height minus the status bar; with a 1920-pixel display and a 60-pixel status bar it
	 * is 1860.
	 */
	private int fullScreenHeight;//全屏显示时，视频的高度
	private int statusBarHeight;
	private XScrollView scrollView;

	private View contentView;
	private boolean fullScreen = false;
	/**
	 * Taken from the "noteId" extra with 1 as default, and sent as the note id in the note,
	 * comment, like and comment-post requests.
	 */
	private int noteId = 1;
	/**
	 * Set from the server in bindNote, flipped by message 102, and handed back to the caller as
	 * the "type" extra.
	 */
	private int focusState = 0;//是否关注了该用户0-未关注，1-已关注
	/**
	 * Built without a Looper argument while the activity is constructed, so it runs on the main
	 * thread; request callbacks post 102 and 103 here so view changes happen on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what){
				case 102://更改关注状态
					// Flips the local state instead of reading the server reply, so the label
					// stays right only while each successful request changes exactly one step.
					if (focusState == 0){
						focusState = 1;
						focusText.setText("已关注");
					}else{
						focusState = 0;
						focusText.setText("+关注");
					}
					break;
				case 103://发表评论成功
					inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0); //强制隐藏键盘
					if (noteInfo != null) {
						// Bumps the local count so the header shows the new comment without
						// refetching the note: 98 becomes 99 and the header switches to "99+".
						noteInfo.setCommentCount(noteInfo.getCommentCount() + 1);
						commentCountText.setText(noteInfo.getCommentCount() >= 99 ? "评论区（99+）" : "评论区（" + noteInfo.getCommentCount() + ")");
					}
					// Reloads from the first page so the new comment shows in a freshly replaced
					// list.
					page = 1;
					loadComments();
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.layout_xscrollview);
		showBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returns the same data as onBackPressed: focusState as "type" and the result
				// field as the result code.
				intent.putExtra("type", focusState);
				setResult(result, intent);
				finish();
			}
		},257);
		showTitle("健康笔记");
		noteId = getIntent().getIntExtra("noteId", 1);
		Display display = getWindowManager().getDefaultDisplay();//手机屏幕尺寸
		// getRectSize gives the display area in pixels; its width sizes the full-screen video and
		// its height less the status bar gives fullScreenHeight.
		Rect frame = new Rect();
		display.getRectSize(frame);
		screenWidth = frame.width();
		statusBarHeight = getStatusBarHeight();
		fullScreenHeight = frame.height()- statusBarHeight;

		initView();
		initData();
	}

	@Override
	protected void initView() {
		scrollView = (XScrollView) findViewById(R.id.xscrollview);
		fullImage = (SimpleDraweeView) findViewById(R.id.img_notedetails_full);
		//设置下拉刷新
		scrollView.setPullRefreshEnable(true);
		//设置上拉加载
		scrollView.setPullLoadEnable(true);
		// 设置自动加载
		scrollView.setAutoLoadEnable(false);
		// With auto-load off, onLoadMore fires only when the user pulls up, and onRefresh on a
		// pull down.
		scrollView.setIXScrollViewListener(this);

		// Inflated with no parent and handed to the scroll view; the note's views below are looked
		// up inside contentView, while the full image, progress text and seek bar are looked up
		// through the activity.
		contentView = getLayoutInflater().inflate(R.layout.activity_notedetails, null);
		scrollView.setView(contentView);

		emptyCommentImage = (ImageView)contentView.findViewById(R.id.img_emptycomment);
		priseButton = (ImageView) contentView.findViewById(R.id.img_g_notedetails_prise);
		recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_g_notedetails);
		imageLayout = (RelativeLayout) contentView.findViewById(R.id.layout_imgshow);
		imageNumText = (TextView) contentView.findViewById(R.id.tv_note_imgnum);
		imagePager = (ViewPager) contentView.findViewById(R.id.viewpager_g_notedetails_img);
		videoLayout = (RelativeLayout) contentView.findViewById(R.id.layout_g_notedetails_video);
		videoView = (TXCloudVideoView) contentView.findViewById(R.id.videoview_g_notedetails_video);
		playButton = (ImageView) contentView.findViewById(R.id.img_g_notedetails_play);
		// The button starts with the pause icon; togglePlayPause and onPlayEvent switch it to the
		// start icon when playback stops.
		playButton.setImageResource(R.drawable.play_pause);
		progressText = (TextView) findViewById(R.id.progress_time);
		progressBar = (SeekBar) findViewById(R.id.seekbar);
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b){
				if (progressText != null) {
					// Treats the value as seconds and formats progress and maximum as hh:mm:ss; i
					// = 3725 gives 3725/3600 = 1, 125/60 = 2, 125%60 = 5, so "01:02:05".
					progressText.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d", i / 3600, (i % 3600) / 60, (i % 3600) % 60, seekBar.getMax() / 3600, (seekBar.getMax() % 3600) / 60, (seekBar.getMax() % 3600) % 60));
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar){
				tracking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar){
				Logger.log("seekBar===" + seekBar.getProgress());
				// Seeks to where the drag ended, and resetting lastProgressTime keeps a progress
				// event in the next 500 ms from jumping the thumb back.
				livePlayer.seek(seekBar.getProgress());
				lastProgressTime = System.currentTimeMillis();

				tracking = false;
			}
		});
		fullScreenButton = (ImageView) contentView.findViewById(R.id.img_noted_full);
		fullScreenButton.setImageResource(R.drawable.icon_fullscreen);
		fullScreenButton.setOnClickListener(this);
		contentLayout = (LinearLayout) contentView.findViewById(R.id.layout_notedetails_content);
		headImage = (ImageView) contentView.findViewById(R.id.img_g_notedetails_head);
		locationText = (TextView) contentView.findViewById(R.id.tv_g_notedetails_location);
		focusText = (TextView) contentView.findViewById(R.id.tv_g_notedetails_focus);
		titleText = (TextView) contentView.findViewById(R.id.tv_g_notedetails_title);
		contentText = (TextView) contentView.findViewById(R.id.tv_g_notedetails_content);
		nickText = (TextView) contentView.findViewById(R.id.tv_g_notedetails_nick);
		commentCountText = (TextView) contentView.findViewById(R.id.tv_g_notedetails_commentcount);
		commentEdit = (EditText) contentView.findViewById(R.id.edit_g_nodedetails_comment);
		sendText = (TextView) contentView.findViewById(R.id.tv_g_notedetails_send);

		videoView.setOnClickListener(this);
		headImage.setOnClickListener(this);
		sendText.setOnClickListener(this);
		priseButton.setOnClickListener(this);
		focusText.setOnClickListener(this);
		playButton.setOnClickListener(this);
	}

	public void showShareDialog(){
		if (shareDialog == null) {
			// Created once and reused; this activity is the dialog's click listener, so the
			// platform buttons land in onClick's share cases.
			shareDialog = ShareDialogs.createShareDialog(this, this);
		}
		shareDialog.show();
	}

	@Override
	protected void initData() {
		// Built here and bound to videoView; the lifecycle methods check livePlayer for null
		// because onDestroy clears it.
		livePlayer = new TXLivePlayer(this);
		livePlayer.setPlayerView(videoView);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		// Not focusable and with nested scrolling off, the list does no scrolling of its own and
		// the outer XScrollView moves the whole page.
		recyclerView.setFocusable(false);
		recyclerView.setNestedScrollingEnabled(false);//禁止滑动
		comments = new ArrayList<>();
		commentAdapter = new GroupNoteCommentListAdapter(this,comments);
		recyclerView.setAdapter(commentAdapter);
		commentAdapter.setListener(this);

		commentInputHelper = new ProgressHelper();
		// Ties the comment field to the send button; onDestroy unbinds it.
		commentInputHelper.bind(commentEdit,sendText);

		// Called last so the views, player and adapter exist when the reply arrives.
		loadNoteDetails();
	}

	/**加载数据*/
	public void loadNoteDetails(){
		ApiRequest<GroupNoteDetailsInfo> noteDetailsInfoApiRequest = new ApiRequest<GroupNoteDetailsInfo>("/api/group/getNoteById",this,GroupNoteDetailsInfo.class) {
			@Override
			@RequiresApi(api = Build.VERSION_CODES.N)
			public void onSuccess(GroupNoteDetailsInfo noteDetailsInfo) {
				// Binds only the first entry; an empty result leaves the page blank and no
				// comments are loaded, and a null anywhere in the reply is caught and ignored.
				try {
					if(noteDetailsInfo.getResult().size()>0){
						bindNote(noteDetailsInfo.getResult().get(0));
					}
				}catch (NullPointerException e){}
			}
		};
		noteDetailsInfoApiRequest.addParam("id",noteId);
		noteDetailsInfoApiRequest.execute();
	}

	public void loadComments() {

		// Asks for the page held in the page field, 20 comments at a time, for this note's id.
		ApiRequest<CommentInfo> commentInfoApiRequest = new ApiRequest<CommentInfo>("api/comment/commentSelect",this,CommentInfo.class) {
			@Override
			public void onSuccess(CommentInfo commentInfo) {
				// Every outcome ends both spinners, including the failure callbacks below.
				scrollView.stopRefresh();//结束下拉刷新
				scrollView.stopLoadMore();//结束上拉加载更多
				scrollView.setRefreshTime(ToastUtil.getCurrentTime());
				//下拉刷新
				scrollView.setPullRefreshEnable(true);
				Log.i("info","result=="+commentInfo);
				if (commentInfo.result.getPageData().size()>0) {
					//上拉加载更多
					scrollView.setPullLoadEnable(true);
					emptyCommentImage.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
					// commentTotal sums the sizes of the pages received; pages of 20, 20 and 7
					// give 47. It only drives the header when noteInfo is null, otherwise the
					// note's own count is shown.
					if (commentTotal != 0) {
						commentTotal = commentTotal + commentInfo.getResult().getPageData().size();
					} else {
						commentTotal = commentInfo.getResult().getPageData().size();
					}
					if (noteInfo == null) {
						if (commentTotal >= 99) {
							commentCountText.setText("评论区（99+）");
						} else {
							commentCountText.setText("评论区（" + commentTotal + ")");
						}
					}
					// Page 1 replaces the list, so refreshes and reloads after posting do not
					// duplicate entries; later pages append.
					if (page == 1) {
						comments.clear();
						comments.addAll(commentInfo.getResult().getPageData());
					}else{
						comments.addAll(commentInfo.getResult().getPageData());
					}

					commentAdapter.notifyDataSetChanged();
				}else {
					// An empty first page shows the empty image and turns off load-more; an empty
					// later page leaves the list and load-more as they were.
					if (page == 1) {
						emptyCommentImage.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
						//上拉加载更多
						scrollView.setPullLoadEnable(false);
					}
				}
			}

			@Override
			public void onException(Exception exception) {
				super.onException(exception);
				scrollView.stopRefresh();//结束下拉刷新
				scrollView.stopLoadMore();//结束上拉加载更多
			}

			@Override
			public void onRequestError(ErrorRequest request) {
				super.onRequestError(request);
				scrollView.stopRefresh();//结束下拉刷新
				scrollView.stopLoadMore();//结束上拉加载更多
			}
		};
		commentInfoApiRequest.addParam("index","meetao_comment_note");
		commentInfoApiRequest.addParam("id",noteId);
		commentInfoApiRequest.addParam("themeType", "note");
		commentInfoApiRequest.addParam("page",page);
		commentInfoApiRequest.addParam("limit",20);
		commentInfoApiRequest.addParam("sonPage",0);
		commentInfoApiRequest.addParam("sonLimit",0);
		commentInfoApiRequest.execute();
	}

	/**绑定数据*/
	public void bindNote(final GroupNoteDetailsInfo.result noteInfo){
		// The share button is added only when neither the content nor the title is flagged for
		// sensitive words.
		if(noteInfo.getContentHasSensitiveWords()==0&&noteInfo.getTitleHasSensitiveWords()==0){
			showImageButtonWithBackground(new View.OnClickListener(){
				@Override
				public void onClick(View view){
					showShareDialog();
				}
			},4,1,R.drawable.icon_share_right,"ff");
		}
		this.noteInfo = noteInfo;
		// Hides the follow button on the viewer's own notes by comparing the author with the
		// stored "userID".
		if (noteInfo.getUserId().equals(SharedPrefs.getString(this,"userID"))){
			focusText.setVisibility(View.GONE);
		}else {
			focusText.setVisibility(View.VISIBLE);
		}
		// For "image" notes the media is a JSON array whose items each carry a "url"; each one
		// becomes a page in the pager.
		if(noteInfo.getMediaType().equals("image")){
			try {
				ArrayList<View> mImageViews = new ArrayList<>();
				imageUrls = new ArrayList<>();
				imagePager.setVisibility(View.VISIBLE);
				videoLayout.setVisibility(View.GONE);
				//创建加载对话框
				loadingDialog = LoadingDialog.createProgressDialog(this);
				//初始化轮播图片
				JSONArray jsonArray = JSON.parseArray(noteInfo.getMedia().toString());
				for (int i = 0; i< jsonArray.size() ;i++) {
					ImageView imageView = new ImageView(this);
					imageView.setImageResource(R.drawable.diary_video_loading);
					String url = jsonArray.getJSONObject(i).getString("url");
					// Added at index i so the URL list and the page list line up.
					imageUrls.add(i,url);
					Glide.with(this)
							.load(url)
							.dontAnimate()
							.placeholder(R.drawable.video_loading_full)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.error(R.drawable.video_loading_full)
							.into(imageView);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageView.setDrawingCacheEnabled(true);
					mImageViews.add(imageView);
				}
				// Final copy so the page listener can build the counter text.
				final int count = jsonArray.size();
				imageNumText.setVisibility(View.VISIBLE);
				imageNumText.setText(imageIndex+"/"+count);
				FirstHelpAdapter firstHelpAdapter = new FirstHelpAdapter(mImageViews);
				firstHelpAdapter.setItemClickListener(new OnViewClickListener() {
					@Override
					public void onViewClick(View view,int i){
						// Hides the page and title bar, then shows the tapped image full screen
						// over the activity.
						showImageViewer();//显示全屏大图
						if(imageUrls!=null){
							String url = imageUrls.get(i);
							fullImage.setVisibility(View.VISIBLE);
							fullImage.setImageURI(Uri.parse(url));
						}
					}
				});
				imagePager.setAdapter(firstHelpAdapter);
				imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
					@Override
					public void onPageScrolled(int i, float v, int i1){

					}

					@Override
					public void onPageSelected(int i){
						imageIndex = i + 1;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								imageNumText.setText(imageIndex+"/"+count);
							}
						});
					}

					@Override
					public void onPageScrollStateChanged(int i){

					}
				});
			}catch (Exception e){
				// Any failure while parsing or building the pages hides both media sections.
				imageLayout.setVisibility(View.GONE);
				videoLayout.setVisibility(View.GONE);
			}

		}else if(noteInfo.getMediaType().equals("video")){//视频笔记
			try {
				imageLayout.setVisibility(View.GONE);
				videoLayout.setVisibility(View.VISIBLE);
				videoView.setBackgroundResource(R.drawable.diary_video_loading);
				videoLayoutParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
				// For "video" notes the media is a JSON object with "videoImage" for the cover and
				// "playUrl" for the stream.
				final JSONObject videoInfo = JSON.parseObject(noteInfo.getMedia().toString());
				String videoImageUrl = videoInfo.getString("videoImage");
				Glide.with(this)
						.load(videoImageUrl)
						.asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
						// A cover wider than tall counts as landscape; a square one counts as
						// portrait.
						if (bitmap.getWidth() > bitmap.getHeight()) {//横向图片
							portrait = false;
						}else{
							portrait = true;
						}
						videoUrl = videoInfo.getString("playUrl");
						startVideo();
					}
				});
			}catch (Exception e){
				videoLayout.setVisibility(View.GONE);
			}
		}else{
			// Any other media type hides both media sections.
			imageLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.GONE);
		}

		// A failure here skips the remaining fields but not the comment load after the block.
		try {
			nickText.setText(noteInfo.getNickName());/**昵称*/

			Glide.with(this)
					.load(noteInfo.getHeadImageUrl())
					.dontAnimate()
					.placeholder(R.drawable.icon_default_head)
					.error(R.drawable.icon_default_head)
					.override(100,100)
					.into(headImage);

			locationText.setText(noteInfo.getViewTime());//发表时间
			if (noteInfo.getTitle().isEmpty()){
				titleText.setVisibility(View.GONE);
			}else{
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(noteInfo.getTitle());
			}
			if (noteInfo.getContent().isEmpty()){
				contentText.setVisibility(View.GONE);
				contentText.setText(noteInfo.getContent());
			}else{
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(noteInfo.getContent());
			}
			// Taken from the server here; later changes come only from message 102.
			focusState = noteInfo.getFocus();
			if (noteInfo.getIslike() == 0){
				priseButton.setImageResource(R.drawable.icon_prise_normal);
			}else{
				priseButton.setImageResource(R.drawable.icon_prise_press);
			}
			if (focusState == 0){
				focusText.setText("+关注");
			}else{
				focusText.setText("已关注");
			}
			// Caps the header at "99+"; 150 comments show as "评论区（99+）", 12 as "评论区（12)".
			if (noteInfo.getCommentCount()>=99) {
				commentCountText.setText("评论区（99+）");
			} else {
				commentCountText.setText("评论区（" + noteInfo.getCommentCount() + ")");
			}
		}catch (Exception e){}

		// Resets paging so the first load replaces the list.
		page = 1;
		loadComments();//加载评论
	}

	private void startVideo() {
		// Render mode, listener and config are set on every call, since stopVideo removes the
		// listener.
		livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
		livePlayer.setPlayListener(this);
		livePlayer.setConfig(playConfig);
		int result = livePlayer.startPlay(videoUrl, playType);
		// A nonzero return means the start failed: playback is stopped and cleared and
		// videoPrepared stays false, so the next tap calls startVideo again.
		if (result != 0) {
			videoView.onPause();
			stopVideo(true);
			return;
		}
		videoPrepared = true;
	}

	protected void stopVideo(boolean clear) {
		if (livePlayer != null) {
			// Removing the listener first keeps playback events from reaching this activity after
			// it stops.
			livePlayer.setPlayListener(null);
			livePlayer.stopPlay(clear);
			videoPrepared = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the share SDK receive results from the apps it opened.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume(){
		super.onResume();
		if (livePlayer != null) {
			videoView.onResume();
			// Resumes only when the user had not paused, so a paused video stays paused after the
			// activity comes back.
			if (!videoPaused) {
				livePlayer.resume();
			}
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		if (livePlayer != null) {
			videoView.onPause();
			// Leaves videoPaused untouched so onResume can tell a user pause from this one.
			livePlayer.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (livePlayer != null ) {
			// The view is torn down and cleared before the player stops, then the player reference
			// is dropped.
			videoView.onDestroy();
			videoView = null;
			stopVideo(true);
			livePlayer = null;
		}
		if(commentInputHelper!=null)
			commentInputHelper.unbind();
	}

	@Override
	public void onViewClick(View view,int position){
		// The adapter reports taps by view id and list position.
		switch (view.getId()){

			case R.id.tvitem_g_notecomment_replynum:
				Intent intent1 = new Intent(this, GroupCommentDetailsActivity.class);
				intent1.putExtra("id",comments.get(position).getId());
				// Both reply entries open the same screen for the comment's id and differ only in
				// the "soft" extra.
				intent1.putExtra("soft","false");
				startActivity(intent1);
				break;
			case R.id.layout_comment_reply:
				Intent intent = new Intent(this,GroupCommentDetailsActivity.class);
				intent.putExtra("id",comments.get(position).getId());
				intent.putExtra("soft","true");
				startActivity(intent);
				break;
			case R.id.layout_comment_prise:
				// Liking a comment is left to the adapter.
				commentAdapter.onLikeClick(position);
				break;
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.videoview_g_notedetails_video:
				// Same steps as togglePlayPause: an unprepared video is started, a prepared one
				// flips between paused and playing.
				if(videoPrepared){
					if (videoPaused) {
						playButton.setVisibility(View.GONE);
						playButton.setImageResource(R.drawable.play_pause);
						livePlayer.resume();
					}else{

						playButton.setVisibility(View.VISIBLE);
						playButton.setImageResource(R.drawable.play_start);
						livePlayer.pause();
					}
					videoPaused = !videoPaused;
				}else{
					startVideo();
				}
				break;
			case R.id.img_noted_full:{
				//全屏显示
				if (!fullScreen){
					enterFullScreen();//进入全屏
				}else{
					exitFullScreen();//退出全屏
				}
				break;
			}
			case R.id.img_g_notedetails_play: {

				togglePlayPause();
				break;
			}
			case R.id.img_g_notedetails_head://查看用户
				AppUtils.openMyDiaryList(this, noteInfo.getUserId());
				break;
			case R.id.tv_g_notedetails_focus://关注或者取消关注
				toggleFocus();
				break;
			case R.id.img_g_notedetails_prise://点赞
				// The like button stays disabled until likeNote gets a true result back.
				priseButton.setEnabled(false);
				priseButton.setClickable(false);
				if (noteInfo.getIslike() == 0) {//如果没有点赞则点击后更为点赞
					likeNote(1);
				} else {
					likeNote(0);
				}
				break;
			case R.id.tv_g_notedetails_send://发送评论
				String content = commentEdit.getText().toString();
				// Empty text is ignored; otherwise the field is cleared and paging and the total
				// reset before posting.
				if (content.length() > 0) {
					commentEdit.setText("");
					page = 1;
					commentTotal = 0;
					sendComment(content);
				}
				break;
			case R.id.img_share_wechat:{
				share(SHARE_MEDIA.WEIXIN);
				// Each platform button shares first, then closes the dialog.
				shareDialog.dismiss();
				break;
			}
			case R.id.img_share_wechatfriend:{
				share(SHARE_MEDIA.WEIXIN_CIRCLE);
				shareDialog.dismiss();
				break;
			}
			case R.id.img_share_qq:{
				share(SHARE_MEDIA.QQ);
				shareDialog.dismiss();
				break;
			}
			case R.id.img_share_weibo:{
				share(SHARE_MEDIA.SINA);
				shareDialog.dismiss();
				break;
			}
			case R.id.tv_share_cancle:{
				shareDialog.dismiss();
				break;
			}

		}
	}

	private boolean portrait = true;
	private boolean videoPaused = false;
	private boolean videoPrepared = false;
	/**
	 * Starts at 100 and flips between 100 and 102 on each successful follow request; returned as
	 * the result code.
	 */
	private int result = 100;//结果码
	/**显示全屏图片界面*/
	public void showImageViewer(){
		// fullImage itself is made visible by the pager click that calls this.
		fullScreen = true;
		hideTitleBar();
		scrollView.setPullRefreshEnable(false);
		scrollView.setPullLoadEnable(false);
		scrollView.setVisibility(View.GONE);
	}
	/**隐藏全屏图片界面*/
	public void hideImageViewer(){
		fullScreen = false;
		showTitleBar();
		fullImage.setVisibility(View.GONE);
		scrollView.setPullRefreshEnable(true);
		scrollView.setVisibility(View.VISIBLE);
		// Load-more comes back only when comments exist, matching the empty-image state.
		if (emptyCommentImage.getVisibility() == View.VISIBLE){
			scrollView.setPullLoadEnable(false);
		}else{
			scrollView.setPullLoadEnable(true);
		}
	}

	public void enterFullScreen(){
		// Landscape videos get a landscape render rotation when entering full screen.
		if (!portrait) {
			livePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
		}
		contentLayout.setVisibility(View.GONE);
		fullScreen = true;
		fullScreenButton.setImageResource(R.drawable.icon_smallscreen);
		scrollView.setPullRefreshEnable(false);
		scrollView.setPullLoadEnable(false);//禁止滑动
		hideTitleBar();

		// Resizes the video to the whole screen below the status bar; exitFullScreen restores
		// videoLayoutParams.
		videoLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,fullScreenHeight));
		videoView.setBackgroundResource(R.drawable.video_loading_full);
		// When no video is prepared, a worker thread asks the view to redraw so the new background
		// appears; postInvalidate may be called off the main thread.
		if(!videoPrepared)
			new Thread(new Runnable() {
				@Override
				public void run() {
					videoView.postInvalidate();
				}
			}).start();
	}

	public void exitFullScreen(){
		if (!portrait) {
			livePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
		}
		contentLayout.setVisibility(View.VISIBLE);
		fullScreen = false;
		fullScreenButton.setImageResource(R.drawable.icon_fullscreen);
		scrollView.setPullRefreshEnable(true);
		showTitleBar();
		videoLayout.setLayoutParams(videoLayoutParams);//恢复视频的页面布局设置
		videoView.setBackgroundResource(R.drawable.diary_video_loading);
		if(!videoPrepared)
			new Thread(new Runnable() {
				@Override
				public void run() {
					videoView.postInvalidate();
				}
			}).start();
		if (emptyCommentImage.getVisibility() == View.VISIBLE){
			scrollView.setPullLoadEnable(false);
		}else{
			scrollView.setPullLoadEnable(true);
		}
	}

	/**分享到第三方平台*/
	public void share(SHARE_MEDIA share_media){
		//分享功能
		ShareContent mshare = new ShareContent();
		// An empty note body falls back to a fixed share line.
		if (noteInfo.getContent().isEmpty()){
			mshare.setContent("在这里，真实的经历链接你我");
		}else{
			mshare.setContent(noteInfo.getContent());
		}
		mshare.setMtitle(getString(R.string.share_note));
		mshare.setShare_media(share_media);
		// The share link carries the note id, plus the user parameters ShareDialogs adds.
		String sharNoteDetailsUrl = H5Urls.shareNoteDetailsUrl + "noteId=" + noteInfo.getId();
		mshare.setSharUrl(ShareDialogs.appendUserParams(sharNoteDetailsUrl,this));
		UMImage umimage = new UMImage(this, com.brasanix.mitao.R.mipmap.ic_launcher);
		mshare.setImage(umimage);
		ShareDialogs.shareWebContent(new ShareAction(this),shareListener,mshare);
	}

	/**
	* 点赞或者取消点赞
	* */
	public void likeNote(final int action){
		String requestPath = "";

		// Action 1 adds a like and anything else removes it; the two use different endpoints.
		if (action == 1){//增加点赞
			requestPath = "api/group/addLikePush";
		}else {//取消点赞
			requestPath = "api/sys/common/group/meetao_note-dellike-action.json";
		}
		ApiRequest<ReturnTrueData> trueDataApiRequest = new ApiRequest<ReturnTrueData>(requestPath,true,this,ReturnTrueData.class) {
			@Override
			public void onSuccess(ReturnTrueData returnTrueData) {
				// Only a true result updates the note's like flag, the icon and the button's
				// enabled state.
				if(returnTrueData.isResult()){
					if (action == 1){
						noteInfo.setIslike(1);
						priseButton.setImageResource(R.drawable.icon_prise_press);
					}else{
						noteInfo.setIslike(0);
						priseButton.setImageResource(R.drawable.icon_prise_normal);
					}
					priseButton.setEnabled(true);
					priseButton.setClickable(true);
				}
			}
		};
		// Sender, receiver and note details go only with an added like; both actions send noteId.
		if (action == 1) {//增加点赞内容
			trueDataApiRequest.addParam("sendTo",noteInfo.getUserId());//被赞人ID
			trueDataApiRequest.addParam("sendFrom",SharedPrefs.getString(this,"userID"));//点赞人ID
			String nickName = SharedPrefs.getString(this,"user_nickname");
			// Falls back to the stored phone number when the user has no nickname.
			if(nickName.isEmpty()){
				nickName = SharedPrefs.getString(this,"user_tel");
			}
			trueDataApiRequest.addParam("senderName",nickName);//点赞人昵称
			trueDataApiRequest.addParam("senderHeadImgUrl",SharedPrefs.getString(this,"user_headimage"));//点赞人头像
			trueDataApiRequest.addParam("themeId",noteId);//单据ID
			trueDataApiRequest.addParam("themeName",noteInfo.getTitle());//单据标题
		}
		trueDataApiRequest.addParam("noteId",noteId);
		trueDataApiRequest.execute();
	}

	/**
	 * 发表评论
	 * */
	public void sendComment(String content){
		ApiRequest<ReturnTrueData> trueDataApiRequest = new ApiRequest<ReturnTrueData>("api/comment/commentInsert",this,ReturnTrueData.class) {
			@Override
			public void onSuccess(ReturnTrueData returnTrueData) {
				if(returnTrueData.isResult()){
					// The follow-up work (hiding the keyboard, bumping the count, reloading
					// comments) runs through message 103.
					handler.sendEmptyMessage(103);
				}
			}
		};
		trueDataApiRequest.addParam("content",content);
		trueDataApiRequest.addParam("referenceUserId",noteInfo.getUserId());
		trueDataApiRequest.addParam("themeId",noteId);
		trueDataApiRequest.addParam("referenceId",noteInfo.getId());
		trueDataApiRequest.addParam("type",0);
		trueDataApiRequest.addParam("media",noteInfo.getMedia());
		trueDataApiRequest.addParam("authorId",SharedPrefs.getString(this,"userID"));
		trueDataApiRequest.addParam("themeType", "note");
		trueDataApiRequest.addParam("senderName",SharedPrefs.getString(this,"user_nickname"));
		trueDataApiRequest.addParam("senderHeadImgUrl",SharedPrefs.getString(this,"user_headimage"));
		trueDataApiRequest.addParam("themeName",noteInfo.getTitle());
		trueDataApiRequest.execute();
	}

	/**
	 * 关注或者取消关注
	 * */
	public void toggleFocus(){
		String requestPath = "";

		// Picks the endpoint from the current state: follow when 0, unfollow otherwise.
		if (focusState == 0){//关注
			requestPath = "api/personal/addFocus";//增加关注
		}else {//取消关注
			requestPath = "api/personal/cancelFocus";//取消关注
		}
		ApiRequest<ReturnTrueData> trueDataApiRequest = new ApiRequest<ReturnTrueData>(requestPath,true,this,ReturnTrueData.class) {
			@Override
			public void onSuccess(ReturnTrueData returnTrueData) {
				// Any successful reply flips the follow state through message 102 and flips
				// result.
				handler.sendEmptyMessage(102);
				if (result == 100){
					result = 102;
				}else{
					result = 100;
				}
			}
		};
		trueDataApiRequest.addParam("headImageUrl",SharedPrefs.getString(this,"user_headimage"));//头像
		String nickName = SharedPrefs.getString(this,"user_nickname");
		if(nickName.isEmpty()){
			nickName = SharedPrefs.getString(this,"user_tel");
		}
		trueDataApiRequest.addParam("userName",nickName);//名称
		trueDataApiRequest.addParam("focusOn",noteInfo.getUserId());//被关注者ID
		trueDataApiRequest.execute();
	}

	/*============================判断手机网络状态=============================*/
	public boolean dataAllowed = false;//允许使用流量，默认false
	@Override
	public void onPlayEvent(int i, Bundle bundle) {
		// Handled as the progress event: the bundle's EVT_PLAY_PROGRESS and EVT_PLAY_DURATION
		// drive the seek bar and time text.
		if(i==2005){
			playButton.setVisibility(View.GONE);
			if (!tracking) {
				int progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
				int duration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);

				long curTS = System.currentTimeMillis();
				// 每隔500ms刷新一次
				if (Math.abs(curTS - lastProgressTime) >= 500) {
					lastProgressTime = curTS;
					if (progressBar != null) {
						progressBar.setProgress(progress);
					}
					if (progressText != null) {
						// With progress 65 and duration 3700 the text reads "00:01:05/01:01:40".
						progressText.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d", progress / 3600, (progress % 3600) / 60, progress % 60, duration / 3600, (duration % 3600) / 60, duration % 60));
					}
					if (progressBar != null) {
						progressBar.setMax(duration);
					}
				}
			}
		}else if(i==2006){//  视频流已经播放结束
			// After the stream ends the progress and play icon are reset and startVideo loads the
			// stream again.
			stopVideo(false);
			videoPaused = true;
			videoPrepared = false;
			livePlayer.pause();
			if (progressText != null) {
				progressText.setText(String.format(Locale.CHINA, "%s", "00:00:00/00:00:00"));
			}
			if (progressBar != null) {
				progressBar.setProgress(0);
			}
			playButton.setVisibility(View.VISIBLE);
			if (playButton != null) {
				playButton.setImageResource(R.drawable.play_start);
			}
			startVideo();
		}else if(i==2004){//视频加载提示
			/*-----------------网络状态超过2秒再判断------------------*/
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!dataAllowed){
						try {
							checkNetworkState(NoteDetailsActivity.this);
						}catch (Exception e){}
					}
				}
			  },2000);
		}
	}

	@Override
	public void onNetStatus(Bundle bundle) {
		// Only outside full screen: a portrait cover with a wider stream ends with landscape
		// rotation, and every other case ends with portrait rotation.
		if (!fullScreen) {
			if (portrait && bundle.getInt("VIDEO_WIDTH") > bundle.getInt("VIDEO_HEIGHT")) {
				if (videoUrl.endsWith(".mov")) {
					livePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
				} else {
					livePlayer.setRenderRotation(90);
				}
				livePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
			} else if (!portrait && bundle.getInt("VIDEO_WIDTH") > bundle.getInt("VIDEO_HEIGHT")) {
				livePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
			} else if (!portrait && bundle.getInt("VIDEO_WIDTH") < bundle.getInt("VIDEO_HEIGHT")) {
				livePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
			} else {
				livePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
			}
		}
	}
	//网络监听
	public void checkNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without the service nothing is checked.
		if (manager == null) {
			return;
		}
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		if (activeNetwork != null) {
			// Wi-Fi needs no prompt; another connection pauses the video, marks data as allowed
			// and asks, and no connection shows the no-network message.
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				return;
			} else {
				togglePlayPause();
				dataAllowed = true;
				showConfirmDialog("当前使用的是数据流量,是否继续播放");
			}
		}else{
			showConfirmDialog("亲，当前没有网络哦！");
		}
	}

	/**网络对话框*/
	public void showConfirmDialog(String msg) {
		CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
		builder.setMessage(msg);
		builder.setPositiveButton("是",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// "Yes" toggles playback again, resuming the video paused by the mobile-data
				// check.
				togglePlayPause();
			}
		});

		builder.setNegativeButton("否",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	public void togglePlayPause() {
		// An unprepared video is started; a prepared one flips between playing and paused, and the
		// play icon is visible only while paused.
		if (videoPrepared) {
			if (videoPaused) {
				playButton.setVisibility(View.GONE);
				playButton.setImageResource(R.drawable.play_pause);
				livePlayer.resume();
			}else{

				playButton.setVisibility(View.VISIBLE);
				playButton.setImageResource(R.drawable.play_start);
				livePlayer.pause();
			}
			videoPaused = !videoPaused;
		}else{
			startVideo();
		}
	}
	@Override
	public void onRefresh() {
		// A pull down starts over from page 1 with the total reset, so the list is replaced.
		page = 1;
		commentTotal = 0;
		loadComments();
	}

	private int page = 1;
	private int commentTotal = 0;
	@Override
	public void onLoadMore() {
		// A pull up asks for the next page, which loadComments appends.
		page++;
		loadComments();
	}

	/**
	 * Reports each share outcome to the user with a toast.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			//分享开始的回调
			Log.d("plat", "platform" + platform);
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			ToastUtil.showToast(NoteDetailsActivity.this," 分享成功啦");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtil.showToast(NoteDetailsActivity.this," 分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.showToast(NoteDetailsActivity.this," 分享取消");
		}
	};

	@Override
	public void onBackPressed(){
		if (fullScreen){
			// In full screen a visible image section means the picture viewer is open, otherwise
			// the video is full screen; back closes that first.
			if (imageLayout.getVisibility() == View.VISIBLE){
				hideImageViewer();//隐藏全屏界面
			}else{
				exitFullScreen();//退出全屏
			}
		}else{
			Intent intent = new Intent();
			intent.putExtra("type",focusState);
			// Returns the follow state and the result code before closing.
			setResult(result,intent);//返回值
			super.onBackPressed();
		}

	}
}
