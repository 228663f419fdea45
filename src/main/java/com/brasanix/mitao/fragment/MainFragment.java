/*
 * Shows a two-column, paged feed of diary notes fetched from the server and handles the ways a
 * user acts on it. loadDiaryList requests the page held in `page` and fills diaryList, which is
 * the same list the IndexListAdapter draws from. SwipeRefreshLayout and the XScrollView footer
 * drive refresh and load-more. Item taps from the adapter arrive in onViewClick and open a details
 * screen with request code 1. onActivityResult either routes a picked photo or video to a release
 * screen, or patches the list from the details screen's result. A first-use guide overlay is timed
 * by CountDownHelper callbacks and preference flags, and EventBus note messages trigger a refresh.
 */
package com.brasanix.mitao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.ShareUrlActivity;
import com.brasanix.mitao.activity.group.CameraViewActivity;
import com.brasanix.mitao.activity.group.DiaryDetailsActivity;
import com.brasanix.mitao.activity.group.KnowsActivity;
import com.brasanix.mitao.activity.group.ReleaseImageActivity;
import com.brasanix.mitao.activity.group.ReleaseVideo2Activity;
import com.brasanix.mitao.activity.group.TopicActivity;
import com.brasanix.mitao.activity.home.SignInActivity;
import com.brasanix.mitao.activity.home.UrlActivity;
import com.brasanix.mitao.adapter.index.IndexListAdapter;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.diary.diaryListInfo;
import com.brasanix.mitao.entity.eventbus.NoteMessage;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.CountDownHelper;
import com.brasanix.mitao.utils.helper.MediaFileHelper;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.brasanix.mitao.utils.helper.VideoFrameUtils;
import com.brasanix.mitao.utils.listener.OnCountdownListener;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.brasanix.mitao.views.XScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 健康日记
 */

public class MainFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnViewClickListener, OnCountdownListener, XScrollView.OnLoadListener {
    /**
     * Cached for the fragment's lifetime, so a later onCreateView returns the same hierarchy
     * instead of inflating and wiring the views again.
     */
    private View rootView;
    /**
     * Its own pull-refresh is switched off in initView because SwipeRefreshLayout handles refresh;
     * this view only supplies the load-more footer and the outer scrolling.
     */
    private XScrollView xScrollView;//实现上拉加载 下拉刷新
    private View contentView;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    /**
     * The same instance is handed to the adapter, so rows change only when this list is mutated
     * and the adapter is then notified; it is never reassigned after initView.
     */
    private List<diaryListInfo.ResultBean> diaryList;
    private IndexListAdapter indexListAdapter;

    private LinearLayout topLayout;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ImageView guideImage;
    private Dialog chooseDialog;
    private View chooseDialogView;

    /**
     * Created at most once per fragment, in showGuide, because it is never set back to null; later
     * showGuide calls do not start it again.
     */
    private CountDownHelper guideCountDown;

    private String filePath;//image or mp4 path
    private String selectedPath;
    /**
     * 1-based page number sent to the server; it is increased before a load-more and moved back by
     * one when that request fails.
     */
    public int page = 1;

    /**
     * Times of the last two taps on the top bar, used to detect a double tap.
     */
    private long lastClickTime = 0;
    private long currentClickTime = 0;

    /**
     * Index in diaryList of the note last opened in the details screen, or -1 until one is opened;
     * onActivityResult uses it to update or remove that row.
     */
    private int clickedPosition = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Initialisation and EventBus registration run only on the first call; onDestroy
        // unregisters, which keeps registration paired with it.
        if (rootView == null) {
            Logger.log("onCreateView======");
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
            topLayout = (LinearLayout) rootView.findViewById(R.id.layout_main_top);
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lastClickTime = currentClickTime;
                    currentClickTime = System.currentTimeMillis();
                    // Taps at 1000 ms and 1250 ms give 250 < 300, so the feed scrolls to the top.
                    // This happens only after at least one load-more (page >= 2). The very first
                    // tap compares against 0 and never matches.
                    if (currentClickTime - lastClickTime < 300 && page >= 2) {
                        xScrollView.scrollTo(0, 0);
                    }
                }
            });

            initView(rootView);
            EventBus.getDefault().register(this);
        }
        // The status bar styling is applied on every call, including when the cached rootView is
        // returned.
        immersionBar.titleBar(rootView).statusBarDarkFont(true, 0f).statusBarColor(R.color.white).init();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stops a running refresh spinner when the tab is hidden, so it is not still spinning when
        // the user returns.
        if (!isVisibleToUser && swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void initView(View view) {
        TextView tv_toptitle_center = (TextView) view.findViewById(R.id.tv_toptitle_center);
        tv_toptitle_center.setText("健康日记");
        ImageButton btn_toptitle_right = (ImageButton) view.findViewById(R.id.btn_toptitle_right);
        btn_toptitle_right.setImageResource(R.drawable.icon_index_camera);
        btn_toptitle_right.setVisibility(View.VISIBLE);
        btn_toptitle_right.setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_mainfragment);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.color_31D2D0), getContext().getResources().getColor(R.color.color_31D2D0));

        xScrollView = (XScrollView) view.findViewById(R.id.xscrollview_mainfragment);
        // Load-more starts disabled; onSuccess enables it only after a full page arrives.
        xScrollView.setPullRefreshEnable(false);
        xScrollView.setPullLoadEnable(false);
        xScrollView.setAutoLoadEnable(false);
        xScrollView.setIXScrollViewListener(this);
        contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_mainfragment, null);
        xScrollView.setView(contentView);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_mainfragment);
        recyclerView.setNestedScrollingEnabled(false);
        // The grid never scrolls on its own, and nested scrolling is off, so all items are laid
        // out at full height inside the outer XScrollView, which does the scrolling.
        staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        staggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(staggeredLayoutManager);

        diaryList = new ArrayList<>();
        indexListAdapter = new IndexListAdapter(getActivity(), diaryList);
        recyclerView.setAdapter(indexListAdapter);
        // The fragment is registered as the adapter's countdown listener only while the details
        // guide has not yet been shown.
        if(PrefsHelper.getBoolean(getActivity(), "is_guide_details")){
            indexListAdapter.setCountDownListener(this);
        }
        indexListAdapter.setClickListener(this);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//刷新取消闪烁效果
        DividerItemDecorationSelf divider = new DividerItemDecorationSelf(getActivity(), 3, ToastUtil.dpToPx(getActivity(), 7), 0);
        recyclerView.addItemDecoration(divider);

        guideImage = (ImageView) view.findViewById(R.id.iv_guide_content);
        guideImage.setOnClickListener(this);

        contentView.findViewById(R.id.tv_mainfragment_sign).setOnClickListener(this);
        contentView.findViewById(R.id.tv_mainfragment_meetaotree).setOnClickListener(this);
        contentView.findViewById(R.id.tv_mainfragment_exchange).setOnClickListener(this);

        // First load at page 1 with isOnRefresh false; the refresh paths pass true.
        page = 1;
        loadDiaryList(false);
    }

    /**
     * A result for page 1 replaces the list, and any later page is appended. Both failure
     * callbacks stop the spinners and move page back, so a later load-more asks for the same page
     * again.
     */
    public void loadDiaryList(boolean isOnRefresh) {
        ApiRequest<diaryListInfo> request = new ApiRequest<diaryListInfo>(true, isOnRefresh, page, "api/group/getNewNoteAll.json", getActivity(), diaryListInfo.class) {
            @Override
            public void onSuccess(diaryListInfo _diaryListInfo) {
                xScrollView.stopLoadMore();
                swipeRefreshLayout.setRefreshing(false);
                indexListAdapter.guideShown = false;
                // A page-1 result replaces the contents and scrolls to the top, so a refresh never
                // duplicates rows.
                if (page == 1) {
                    diaryList.clear();
                    diaryList.addAll(_diaryListInfo.getResult());
                    xScrollView.scrollTo(0, 0);
                } else {
                    diaryList.addAll(_diaryListInfo.getResult());
                }

                indexListAdapter.notifyDataSetChanged();
                // The check is against the requested limit of 20. A page of 20 enables load-more.
                // A page of 13, or of 0, disables it and shows the end text.
                if (_diaryListInfo.getResult().size() == 0 || _diaryListInfo.getResult().size() < 20) {
                    xScrollView.setPullLoadEnable(false);
                    xScrollView.setLoadMoreText("暂无更多内容");
                } else {
                    xScrollView.setPullLoadEnable(true);
                    xScrollView.setLoadMoreText("上拉加载更多");
                }

            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                xScrollView.stopLoadMore();
                swipeRefreshLayout.setRefreshing(false);
                // If loading page 3 fails, page returns to 2, so the next onLoadMore requests 3
                // again. Page 1 is never moved below 1.
                if (page > 1) {
                    page = page - 1;
                }
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                xScrollView.stopLoadMore();
                swipeRefreshLayout.setRefreshing(false);
                // The server message is compared as an exact string; only that message opens the
                // login screen, and the page rollback still runs afterwards.
                if(errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")){
                    AppUtils.openLoginSplash(getActivity());
                }
                if (page > 1) {
                    page = page - 1;
                }
            }
        };
        request.addParam("page", page);
        // The limit must stay equal to the 20 used in onSuccess to decide whether more pages
        // exist.
        request.addParam("limit", 20);
        request.execute();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes onSuccess replace the list instead of appending to it.
        page = 1;
        loadDiaryList(true);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; the failure callbacks in loadDiaryList undo this.
        page = page + 1;
        loadDiaryList(true);
    }

    @Override
    public void onClick(View v) {
        // Also receives the chooser dialog's buttons, because showChooseDialog sets this fragment
        // as their listener. chooseDialog is therefore set whenever one of those three ids
        // arrives.
        switch (v.getId()) {
            case R.id.takePhoto:// 拍照（照片或视频）
                startActivity(new Intent(getActivity(), CameraViewActivity.class).putExtra("type", 1).putExtra("state", 259));
                chooseDialog.cancel();
                break;
            case R.id.choosePhoto:// 从相册选取（照片或视频）
                // The generic type plus EXTRA_MIME_TYPES limits the picker to videos and images.
                // Request code 1 is shared with the details screen, so onActivityResult tells the
                // two apart by RESULT_OK.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});
                startActivityForResult(intent, 1);
                chooseDialog.cancel();
                break;
            case R.id.cancel:// 取消
                chooseDialog.cancel();
                break;
            case R.id.tv_mainfragment_sign:
                ActivityNavigator.startActivity(getActivity(), SignInActivity.class, false, true);
                break;
            case R.id.tv_mainfragment_meetaotree://一起种桃
                // The water request is fired and not awaited; the share page opens at once,
                // whatever its outcome.
                addWater();
                String meetaotreeUrl = ShareDialogs.appendUserParams(H5Urls.meeTaoCultivateCodeUrl, JGBaseApplication.getInstance());
                String meetaotreeShareUrl = ShareDialogs.appendUserParamsNoSeparator(H5Urls.welfareCultivateShareUrl, JGBaseApplication.getInstance());
                ActivityNavigator.startActivity(getActivity(), ShareUrlActivity.class, false, true, "url", meetaotreeUrl, "shareUrl", meetaotreeShareUrl);
                break;
            case R.id.tv_mainfragment_exchange:
                String exchangeUrl = ShareDialogs.appendUserParams(H5Urls.personalCenterUrl, JGBaseApplication.getInstance());
                ActivityNavigator.startActivity(getActivity(), UrlActivity.class, false, true, "url", exchangeUrl, "level", "等级说明");
                break;
            case R.id.iv_guide_content:
                // Tapping the guide overlay closes it and goes straight to the upload chooser.
                hideGuide();
                showChooseDialog();
                break;
            case R.id.btn_toptitle_right:// 上传文件
                showChooseDialog();
                break;
            default:
                break;
        }
    }

    /**
     * A new dialog is built on every call and replaces chooseDialog, so the cancel() calls in
     * onClick act on the latest one. It is placed at the bottom like an action sheet.
     */
    public void showChooseDialog() {
        chooseDialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        chooseDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choosepic, null);
        TextView choosePhoto = (TextView) chooseDialogView.findViewById(R.id.choosePhoto);
        TextView takePhoto = (TextView) chooseDialogView.findViewById(R.id.takePhoto);
        TextView cancel = (TextView) chooseDialogView.findViewById(R.id.cancel);
        takePhoto.setText("拍摄（照片或视频）");
        choosePhoto.setText("从本地选取");
        choosePhoto.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        cancel.setOnClickListener(this);
        chooseDialog.setContentView(chooseDialogView);

        chooseDialog.getWindow().setGravity(Gravity.BOTTOM);
        chooseDialog.show();
        // The width is set after show() and set to the full display width, so the sheet spans the
        // screen.
        Display d = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = chooseDialog.getWindow().getAttributes();
        p.width = d.getWidth();
        chooseDialog.getWindow().setAttributes(p);
    }

    /**
     * 添加水滴
     */
    private void addWater() {
        // Posts the type "dlAct" to the tree endpoint. Success and exceptions are ignored. A
        // request error shows either the login screen, for the exact re-login message, or a
        // failure toast.
        ApiRequest<ReturnData> apiRequest = new ApiRequest<ReturnData>("api/tree/addWater", getContext(), ReturnData.class) {
            @Override
            public void onSuccess(ReturnData result) {

            }

            @Override
            public void onException(Exception e) {
            }

            @Override
            public void onRequestError(ErrorRequest result) {
                if(result.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")){
                    AppUtils.openLoginSplash(getActivity());
                } else {
                    ToastUtil.showToast(getActivity(), "获取水滴失败");
                }
            }
        };
        apiRequest.addParam("type", "dlAct");
        apiRequest.execute();
    }

    /**
     * Callback from the adapter, where position indexes diaryList.
     */
    @Override
    public void onViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.imgitem_mainfragment_img:
                String type = diaryList.get(position).getMediaType();
                // Video and image notes open the details screen. Any other media type goes to
                // openSection.
                if (type.equals("video") || type.equals("image")) {
                    // Stored before launching the screen so the result can be applied to this row.
                    clickedPosition = position;
                    startActivityForResult(new Intent(getActivity(), DiaryDetailsActivity.class).putExtra("id", "" + diaryList.get(position).getId()).putExtra("createTime", "" + diaryList.get(position).getCreateTime()).putExtra("goodsCode", diaryList.get(position).getGoodsCode()).putExtra("noteUserId", diaryList.get(position).getUserId()), 1);
                    // On the first detail open, the adapter's guide is swapped for the fragment's
                    // overlay. showGuide clears the preference, so this happens only once.
                    if(PrefsHelper.getBoolean(getActivity(), "is_guide_details")){
                        indexListAdapter.hideGuide();
                        showGuide();
                    }
                } else {
                    openSection(type);
                }
                break;
            case R.id.imgitem_mainfragment_head:
                // Any exception here, such as a null media type or a stale position, is swallowed
                // and the tap does nothing.
                try {
                    String type2 = diaryList.get(position).getMediaType();
                    if (type2.equals("video") || type2.equals("image")) {
                        AppUtils.openMyDiaryList(getActivity(), diaryList.get(position).getUserId());
                    } else {
                        openSection(type2);
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.tvitem_mainfragment_prise:
                // islike 0 means not yet liked, so toggleLike gets 1 to like; otherwise it gets 2
                // to unlike. Both are skipped while the adapter reports likes disabled.
                if (diaryList.get(position).getIslike() == 0) {
                    //未赞 点赞
                    if(indexListAdapter.isLikeEnabled()){
                        indexListAdapter.toggleLike(position, 1);
                    }
                } else {
                    //已赞 取消赞
                    if (indexListAdapter.isLikeEnabled()) {
                        indexListAdapter.toggleLike(position, 2);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only "topic" and "question" open a screen; any other type is ignored.
     */
    public void openSection(String type) {
        if (type.equals("topic")) {// 话题
            ActivityNavigator.startActivity(getActivity(), TopicActivity.class, false, true);
        } else if (type.equals("question")) {// 问答
            ActivityNavigator.startActivity(getActivity(), KnowsActivity.class, false, true);
        }
    }

    /**
     * Stops the adapter's timer, shows the overlay and clears is_guide_details so the guide is not
     * offered again. It then starts a 7000 ms countdown that ticks every 1000 ms.
     */
    public void showGuide(){
        indexListAdapter.cancelTimer();
        guideImage.setVisibility(View.VISIBLE);
        PrefsHelper.putBoolean(getActivity(), "is_guide_details", false);
        if (guideCountDown == null) {
            guideCountDown = new CountDownHelper(7 * 1000, 1 * 1000);
            guideCountDown.start();
            guideCountDown.setListener(this);
        }
    }

    /**
     * Clears the is_guide_release flag, which is a different key from the one showGuide clears. It
     * then hides the overlay and cancels the countdown if one exists.
     */
    public void hideGuide(){
        PrefsHelper.putBoolean(getActivity(), "is_guide_release", false);
        guideImage.setVisibility(View.GONE);
        if(guideCountDown != null){
            guideCountDown.cancel();
        }
    }

    /**
     * Request code 1 with RESULT_OK is a picked file from the chooser. Any other result is treated
     * as a return from the details screen or another started activity.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        Logger.log("resultCode===" + resultCode + "requestCode==" + requestCode);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            try {
                Uri uri = intent.getData();
                if (uri.toString().startsWith("file://")) {
                    filePath = uri.getPath();
                    selectedPath = filePath;
                    if (filePath.endsWith(".jpg") || filePath.endsWith(".png") || filePath.endsWith(".jpeg") || filePath.endsWith(".mp4")) {
                    } else {
                        Toast.makeText(getActivity(), "不支持该格式", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // Other URIs go through MediaFileHelper. A null result falls back to the
                    // document-id lookup below.
                    String path = MediaFileHelper.getPathFromUri(getActivity(), uri);
                    Logger.log("path=======" + path);
                    selectedPath = path;
                    if (path == null) {
                        String wholeID = DocumentsContract.getDocumentId(uri);
                        // The document id has the form "type:id". The part after the colon is
                        // looked up as a video or image _ID in MediaStore to get the file path.
                        // selectedPath stays null if the cursor has no row.
                        String id = wholeID.split(":")[1];
                        // A document id whose type part is "video" is looked up in the video
                        // table; every other type uses the images table. The DATA and _ID column
                        // names used below are shared by both tables.
                        Uri contentUri = "video".equals(wholeID.split(":")[0])
                                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        String[] column = {MediaStore.Images.Media.DATA};
                        String sel = MediaStore.Images.Media._ID + "=?";
                        Cursor cursor = getActivity().getContentResolver().
                                query(contentUri,
                                        column, sel, new String[]{id}, null);
                        int columnIndex = cursor.getColumnIndex(column[0]);
                        if (cursor.moveToFirst()) {
                            selectedPath = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    }

                }
                // A video passes only if it runs 60000 ms or less: 45000 passes, while 61000 shows
                // the one-minute toast. Names ending in .3gp are refused. Every other path,
                // including the accepted image types, opens the image release screen.
                if (selectedPath.endsWith(".mp4")) {
                    int duration = Integer.valueOf(VideoFrameUtils.extractDuration(selectedPath));
                    String[] videoPath = selectedPath.split("/");
                    String videoName = videoPath[videoPath.length - 1];
                    if (duration <= 60 * 1000) {
                        // The timestamp keeps each saved cover frame's file name distinct.
                        String fileName = "mitao" + System.currentTimeMillis() + ".jpg";
                        String coverPath = VideoFrameUtils.saveFrameAsJpeg(VideoFrameUtils.extractFrame(selectedPath), fileName);// 获取预览缩略图
                        Logger.log("缩略图地址" + coverPath);
                        startActivity(new Intent(getActivity(), ReleaseVideo2Activity.class).putExtra("path", selectedPath).putExtra("cover", coverPath));

                    } else {
                        Toast.makeText(getActivity(), "只支持上传1分钟之内的视频", Toast.LENGTH_SHORT).show();
                    }
                } else if (selectedPath.endsWith(".3gp")) {
                    Toast.makeText(getActivity(), "只支持mp4格式", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(), ReleaseImageActivity.class).putExtra("path", selectedPath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // For the details screen, isPirse marks a changed like state. typePirse 0 means
            // unliked, which lowers the count; any other value raises it, so a count of 5 becomes
            // 6. A null intent from a cancelled screen is caught by the outer try.
            if (requestCode == 1) {//修改首页数据
                try {
                    if (intent.getBooleanExtra("isPirse", false)) {
                        try {
                            int status=intent.getIntExtra("typePirse",0);
                            int likenum=diaryList.get(clickedPosition).getLikeCount();
                            if (status==0){
                                diaryList.get(clickedPosition).setIslike(0);
                                diaryList.get(clickedPosition).setLikeCount(likenum-1);
                            }else {
                                diaryList.get(clickedPosition).setIslike(1);
                                diaryList.get(clickedPosition).setLikeCount(likenum+1);
                            }

                            indexListAdapter.notifyItemChanged(clickedPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }

            // These codes are checked for every non-OK result, whatever the request code. 101
            // reloads from page 1, 102 applies a follow change, and 103 removes the opened note.
            if (resultCode == 101) {//刷新列表
                page = 1;
                loadDiaryList(true);
            } else if (resultCode == 102) {//关注/取消关注
                try {
                    int type = intent.getIntExtra("type", 0);
                    // Both the follow and delete branches are skipped while no note has been
                    // opened, that is while clickedPosition is -1.
                    if (clickedPosition >= 0) {
                        updateFocusForUser(clickedPosition, type);
                    }
                } catch (Exception e) {
                }
            } else if (resultCode == 103) {//删除单条
                if (clickedPosition >= 0) {
                    diaryList.remove(clickedPosition);
                    indexListAdapter.notifyItemRemoved(clickedPosition);
                }
            }

        }
    }

    /**
     * Every note whose userId equals that of the note at position gets the new focus value. Each
     * matching row is notified separately, so a user with 3 notes in the feed causes 3 updates.
     */
    public void updateFocusForUser(int position, int type) {
        for (int i = 0; i < diaryList.size(); i++) {
            if (diaryList.get(i).getUserId().equals(diaryList.get(position).getUserId())) {
                diaryList.get(i).setFocus(type);
                indexListAdapter.notifyItemChanged(i,diaryList);
            }
        }
    }

    /**
     * ASYNC mode runs this on a background thread, from which onRefresh starts the request.
     * Statuses 1 and 3 refresh the feed, and all other statuses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNoteMessage(NoteMessage noteMessage) {
        switch (noteMessage.getStatus()) {
            case 1:
                onRefresh();
                break;
            case 3:
                onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the single registration made when rootView was first created.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if(guideImage.getVisibility()==View.VISIBLE){
            hideGuide();
        } else {
            showGuide();
        }
    }
}
