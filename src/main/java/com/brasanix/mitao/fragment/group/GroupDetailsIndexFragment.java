/*
 * Shows a paged feed of notes for one group inside a pull-to-refresh scroll view, and routes taps
 * to note details, profiles, search, topics and the publishing screens. onCreateView builds the
 * views once, and initViews loads page 1. onRefresh resets page to 1 and onLoadMore increments it;
 * both go through loadNotes, which replaces or extends the shared items list behind the adapter.
 * Opening a note records selectedPosition and uses request code 1, so onActivityResult can later
 * patch the like count or focus state at that index, or remove it. A RESULT_OK on request 1 is
 * instead treated as a picked image or video to publish.
 */
package com.brasanix.mitao.fragment.group;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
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
import com.fensato.www.custom.view.JGFloatButton;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.group.CameraViewActivity;
import com.brasanix.mitao.activity.group.GroupInformationDetailActivity;
import com.brasanix.mitao.activity.group.GroupSearchIndexActivity;
import com.brasanix.mitao.activity.group.KnowsActivity;
import com.brasanix.mitao.activity.group.NewNoteDetailsActivity;
import com.brasanix.mitao.activity.group.ReleaseImageActivity;
import com.brasanix.mitao.activity.group.ReleaseNoteActivity;
import com.brasanix.mitao.activity.group.ReleaseVideo2Activity;
import com.brasanix.mitao.activity.group.ReleaseVideoActivity;
import com.brasanix.mitao.activity.group.TopicActivity;
import com.brasanix.mitao.adapter.group.GroupIndexListAdapter;
import com.brasanix.mitao.adapter.group.GroupNewIndexListAdapter;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.group.RealInfo;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.MediaFileHelper;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.helper.VideoFrameUtils;
import com.brasanix.mitao.utils.listener.OnItemTouchListener;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.brasanix.mitao.views.BannerView;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.brasanix.mitao.views.LGNineGrideView;
import com.brasanix.mitao.views.MySelfItemAnimator;
import com.brasanix.mitao.views.XScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself is the listener for header clicks, arc-menu items, adapter item and
 * nine-grid clicks, and the scroll view's refresh and load-more callbacks.
 */
public class GroupDetailsIndexFragment extends Fragment implements View.OnClickListener,JGFloatButton.ArcMenuListener,OnItemTouchListener,OnViewClickListener, XScrollView.OnLoadListener {
    private View rootView;
    private Context context;
    public BannerView banner;
    /**
     * This list is handed to the adapter by reference, so every change here must be followed by a
     * notify call on newIndexAdapter.
     */
    public List<RealInfo.result> items;
    private ImageView bannerImage,noteTopImage;
    private RecyclerView recyclerView;
    private XScrollView scrollView;
    private LinearLayout topLayout;
    /**
     * page is the 1-based page number sent with each feed request. groupId stays 93 in the shown
     * code and is sent both to the feed request and to the group information screen.
     */
    private int page,groupId=93;
    private GroupIndexListAdapter indexListAdapter;
    private GroupNewIndexListAdapter newIndexAdapter;
    private LinearLayoutManager layoutManager;
    Handler handler = new Handler();
    private View dialogView;
    private Dialog dialog;
    private String filePath;
    private String selectedPath;
    /**
     * The timestamps of the last two taps on the top bar, used to detect a double tap.
     */
    private long previousClickTime=0;
    private long lastClickTime=0;
    /**
     * The index of the item whose detail screen was opened last, or -1 before any was opened;
     * onActivityResult applies returned changes at this index.
     */
    private int selectedPosition=-1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is cached and returned again on later calls, so the view tree, adapter
        // and loaded items survive when the fragment's view is recreated.
        if (null == rootView){
            rootView = inflater.inflate(R.layout.fragment_group,container,false);
            context = getActivity();
            topLayout = (LinearLayout) rootView.findViewById(R.id.layout_g_index_top);
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shift the previous tap time back before stamping the new one. For example,
                    // taps at 1000 ms and 1250 ms give 250 < 300, which scrolls to the top, but
                    // only once page is 2 or more, i.e. after a load-more.
                    previousClickTime = lastClickTime;
                    lastClickTime  = System.currentTimeMillis();
                    if (lastClickTime - previousClickTime < 300 && page>=2) {
                        scrollView.scrollTo(0,0);

                    }
                }
            });
            TextView topTitle = (TextView) rootView.findViewById(R.id.tv_toptitle_center);
            topTitle.setTextColor(context.getResources().getColor(R.color.color_black));
            topTitle.setText("社区");
            ImageButton topSearch = (ImageButton) rootView.findViewById(R.id.btn_toptitle_right);
            topSearch.setVisibility(View.VISIBLE);
            topSearch.setOnClickListener(this);
            JGFloatButton jgFloatButton = (JGFloatButton) rootView.findViewById(R.id.id_release);
            jgFloatButton.setOnArcMenuListener(this);
            noteTopImage = (ImageView) rootView.findViewById(R.id.img_note_top);
            noteTopImage.setOnClickListener(this);
            rootView.findViewById(R.id.img_release).setOnClickListener(this);
            rootView.findViewById(R.id.id_buttonrelease).setOnClickListener(this);

            scrollView = (XScrollView) rootView.findViewById(R.id.xscrollview);
            // Load-more starts disabled and is switched on by loadNotes only after a non-empty
            // page arrives.
            scrollView.setPullRefreshEnable(true);
            scrollView.setPullLoadEnable(false);
            scrollView.setAutoLoadEnable(false);
            scrollView.setIXScrollViewListener(this);
            // This must run after scrollView is assigned, because initViews hands its content view
            // to it.
            initViews();
        }
        return rootView;
    }

    public void initViews(){
        // Inflated without a parent because XScrollView.setView takes ownership of the content
        // view.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_g_groupreal,null);
        scrollView.setView(contentView);
        bannerImage = (ImageView) contentView.findViewById(R.id.img_group_banner);
        banner = (BannerView) contentView.findViewById(R.id.viewpager_fragmentgroup);
        contentView.findViewById(R.id.layout_g_knows).setOnClickListener(this);
        contentView.findViewById(R.id.layout_g_topic).setOnClickListener(this);
        contentView.findViewById(R.id.tv_groupreal_goupdetails).setOnClickListener(this);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_groupreal);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // One list instance for the fragment's lifetime; loadNotes clears and refills it rather
        // than replacing it, so the adapter never needs to be reset.
        items = new ArrayList<RealInfo.result>();
        newIndexAdapter = new GroupNewIndexListAdapter(getActivity(),items);
        newIndexAdapter.setItemClickListener(this);
        newIndexAdapter.setNineGridListener(this);
        recyclerView.setAdapter(newIndexAdapter);
        recyclerView.setItemAnimator(new MySelfItemAnimator());
        DividerItemDecorationSelf dividerCHS = new DividerItemDecorationSelf(getActivity(), 0,20, ContextCompat.getColor(getActivity(), R.color.color_lightgray));
        recyclerView.addItemDecoration(dividerCHS);
        // The first load passes false for showProgress, while refresh and load-more pass true.
        page=1;
        loadNotes(false);
    }
    private void loadNotes(boolean showProgress){
        // page is given both to the ApiRequest constructor and, below, as the "page" parameter.
        ApiRequest<RealInfo> notesReq = new ApiRequest<RealInfo>(true,showProgress,page, "api/sys/common/group/meetao_note-bygroupId-action.json",getActivity(),RealInfo.class) {
            @Override
            public void onSuccess(RealInfo result) {
                // Both indicators are stopped whichever gesture started the request.
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
                scrollView.setRefreshTime(ToastUtil.getCurrentTime());
                scrollView.setPullRefreshEnable(true);
                // A non-empty result either replaces the list (page 1) or is appended to it. A
                // null or empty result switches load-more off, so paging stops at the first empty
                // page.
                if (result.getResult()!=null&&result.getResult().size() > 0) {
                    if(page == 1){
                        // Clearing before adding stops a refresh from duplicating items already
                        // shown.
                        recyclerView.smoothScrollToPosition(0);
                        items.clear();
                        items.addAll(result.getResult());
                        newIndexAdapter.notifyDataSetChanged();
                        scrollView.scrollTo(0,0);
                    }
                    else {
                        // Targets index items.size(), which is where the first item of the new
                        // batch will sit after addAll.
                        recyclerView.smoothScrollToPosition(items.size());
                        items.addAll(result.getResult());
                        newIndexAdapter.notifyDataSetChanged();
                    }
                    // Turned off so the list scrolls with the outer XScrollView rather than
                    // handling nested scroll itself.
                    recyclerView.setNestedScrollingEnabled(false);
                    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                    // Only re-enabled here, so the user can load more only while the server keeps
                    // returning items.
                    scrollView.setPullLoadEnable(true);
                }else scrollView.setPullLoadEnable(false);
                // This notify also runs on the empty-result path.
                newIndexAdapter.notifyDataSetChanged();
            }

            @Override
            public void onException(Exception exception) {
                // On failure the items are left as they were; only the pull gestures and
                // indicators are reset.
                super.onException(exception);
                scrollView.setPullRefreshEnable(true);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
            }

            @Override
            public void onRequestError(ErrorRequest request) {
                super.onRequestError(request);
                scrollView.setPullRefreshEnable(true);
                scrollView.stopRefresh();
                scrollView.stopLoadMore();
                // When the error message equals this fixed server text, the login splash is opened
                // instead of staying on the feed. toggleFocus uses the same check.
                if(request.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        // Both values are read at execution time, so page must be set before calling loadNotes.
        notesReq.addParam("groupId",groupId);
        notesReq.addParam("page",page);
        notesReq.execute();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void showPhotoDialog(){
        //选择照片对话框
        dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choosepic, null);
        // The variable names are crossed: takePhoto holds the R.id.choosePhoto view and
        // choosePhoto holds R.id.takePhoto. onClick switches on view ids, so the R.id.takePhoto
        // row, labelled for capture, opens the camera, and R.id.choosePhoto, labelled for local
        // pick, opens the file picker.
        TextView takePhoto = (TextView) dialogView.findViewById(R.id.choosePhoto);
        TextView choosePhoto = (TextView) dialogView.findViewById(R.id.takePhoto);
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        choosePhoto.setText("拍摄（照片或视频）");
        takePhoto.setText("从本地选取");
        takePhoto.setOnClickListener(this);
        choosePhoto.setOnClickListener(this);
        cancel.setOnClickListener(this);
        dialog.setContentView(dialogView);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The window width is set after show() to the full display width, so the sheet spans the
        // screen; setAttributes applies the change.
        dialog.show();
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p); // 设置生效
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.takePhoto:
                // The camera screen is started without a result; the sheet is then dismissed.
                startActivity(new Intent(getActivity(), CameraViewActivity.class).putExtra("type",1).putExtra("state", 259));
                dialog.cancel();
                break;
            case R.id.choosePhoto:
                Intent video = new Intent(Intent.ACTION_GET_CONTENT);
                video.addCategory(Intent.CATEGORY_OPENABLE);
                video.setType("*/*");
                video.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});
                startActivityForResult(video, 1);
                dialog.cancel();
                break;
            case R.id.cancel:
                dialog.cancel();
                break;
            case R.id.tv_groupreal_goupdetails:
                // groupId is passed as a string extra.
                ActivityNavigator.open(getActivity(), GroupInformationDetailActivity.class,false,true,"groupId",""+groupId);
                break;
            case R.id.layout_g_topic:
                ActivityNavigator.open(getActivity(), TopicActivity.class,false,true);
                break;
            case R.id.layout_g_knows:
                ActivityNavigator.open(getActivity(), KnowsActivity.class,false,true);
                break;
            case R.id.img_release:
                showPhotoDialog();
                break;
            case R.id.img_note_top:
                scrollView.scrollTo(0,0);
                noteTopImage.setVisibility(View.GONE);
                break;
            case R.id.id_buttonrelease:
                MediaRecorderConfig config = null;
                // Recording is configured at 640x480, 3 to 30 seconds, at most 30 fps, at 580,000
                // bps. ReleaseVideoActivity's class name is passed under "over_activity_name" to
                // the recorder screen.
                config = new MediaRecorderConfig.Buidler()
                        .fullScreen(false)
                        .smallVideoWidth(640)
                        .smallVideoHeight(480)
                        .recordTimeMax(30*1000)
                        .recordTimeMin(3*1000)
                        .maxFrameRate(30)
                        .videoBitrate(580*1000)
                        .captureThumbnailsTime(1)
                        .build();
                startActivity(new Intent(getActivity(), MediaRecorderActivity.class)
                        .putExtra("over_activity_name", ReleaseVideoActivity.class.getName())
                        .putExtra("media_recorder_config_key",
                                config));
                break;
            case R.id.btn_toptitle_right:
                    ActivityNavigator.open(getActivity(), GroupSearchIndexActivity.class,false,true);
                break;
        }
    }

    @Override
    public void onViewClick(View view, int position) {
        switch (view.getId()){
            case R.id.layoutitem_groupreal:
                selectedPosition = position;
                startActivityForResult(new Intent(getActivity(), NewNoteDetailsActivity.class).putExtra("noteId",items.get(position).getId()),1);
                break;
            case R.id.imgitem_groupreal_head:
                AppUtils.openUserDiaryList(getActivity(),items.get(position).getUserId());
                break;
            case R.id.img_groupcoment_head:
                AppUtils.openUserDiaryList(getActivity(), items.get(position).getUserId());
                break;
            case R.id.layout_comment_prise:
                if(items.get(position).getIslike()==0)
                    indexListAdapter.toggleLike(position,1);
                else indexListAdapter.toggleLike(position,2);
                break;
            case R.id.tvitem_groupreal_care:
                // A focus value of 0 sends a follow request (type 1); any other value sends an
                // unfollow (type 0).
                if(items.get(position).getFocus()==0){
                    toggleFocus(position,1);
                }
                else {
                    toggleFocus(position,0);
                }
                break;
            case R.id.layout_recommend_item:
                selectedPosition = position;
                startActivityForResult(new Intent(getActivity(), NewNoteDetailsActivity.class).putExtra("noteId",items.get(position).getId()),1);
                break;
            case R.id.videoview_item:
                selectedPosition = position;
                startActivityForResult(new Intent(getActivity(), NewNoteDetailsActivity.class).putExtra("noteId",items.get(position).getId()),1);
                break;
            case R.id.imgplay_recommend_item:
                selectedPosition = position;
                startActivityForResult(new Intent(getActivity(), NewNoteDetailsActivity.class).putExtra("noteId",items.get(position).getId()),1);
                break;
            case R.id.tv_newnote_prise:
                // toggleLike is passed 1 when the item is not liked (islike 0) and 2 otherwise.
                if(items.get(position).getIslike()==0) newIndexAdapter.toggleLike(position,1);
                else newIndexAdapter.toggleLike(position,2);
                break;
            case R.id.tv_newnote_comment:
                selectedPosition = position;
                startActivityForResult(new Intent(getActivity(), NewNoteDetailsActivity.class).putExtra("noteId",items.get(position).getId()),1);
                break;
        }
    }

    /**
     * type 1 selects the addFocus endpoint and any other value selects cancelFocus. On success the
     * same type is stored as the new focus value through updateFocusState.
     */
    public void toggleFocus(final int position, final int type){
        String url = null;
        if(type ==1) url = "api/personal/addFocus";
        else url = "api/personal/cancelFocus";
        ApiRequest<ReturnTrueData> focusReq = new ApiRequest<ReturnTrueData>(url,true,getActivity(),ReturnTrueData.class) {
            @Override
            public void onSuccess(ReturnTrueData result) {
                updateFocusState(position,type);
            }
            @Override
            public void onRequestError(ErrorRequest request) {
                super.onRequestError(request);
                if(request.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(getActivity());
                }
            }
        };
        // The request carries the current user's stored head image and name, falling back to the
        // stored phone number when the nickname is empty; focusOn is the note author's id.
        focusReq.addParam("headImageUrl",SharedPrefs.getString2(getActivity(),"user_headimage"));
        String nick = SharedPrefs.getString2(getActivity(),"user_nickname");
        if(nick.isEmpty()) nick = SharedPrefs.getString2(getActivity(),"user_tel");
        focusReq.addParam("userName",nick);
        focusReq.addParam("focusOn",items.get(position).getUserId());
        focusReq.execute();
    }

    /**
     * The focus value is applied to every loaded item by the same author as the item at position,
     * not just that one item. For example, if items 2 and 5 share a userId, following from item 2
     * updates both. items is passed as the change payload.
     */
    public void updateFocusState(int position,int type){
        for (int i=0;i<items.size();i++){
            if(items.get(i).getUserId().equals(items.get(position).getUserId())){
                items.get(i).setFocus(type);
                newIndexAdapter.notifyItemChanged(i,items);
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh resets paging to the first page, so the result replaces the list.
        page = 1;
        loadNotes(true);
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request, so the append branch of loadNotes runs.
        page += 1;
        loadNotes(true);
    }



    @Override
    public void onArcMenuItemClick(View view) {
       // Menu items are identified by their view tag. Tags other than "video" and "photo" are
       // ignored, and a null tag throws from toString.
       switch (view.getTag().toString()){
           case "video":
               startActivityForResult(new Intent(getActivity(), ReleaseVideoActivity.class),1);
               break;
           case "photo":
               startActivityForResult(new Intent(getActivity(), ReleaseNoteActivity.class).putExtra("title","发布笔记"),1);
               break;
       }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("resultCode===" + resultCode + "requestCode==" + requestCode);
        // -1 is Activity.RESULT_OK. Any request-1 result that is OK, including one from the note
        // detail screen, enters the file-publishing branch.
        if (resultCode == -1 && requestCode == 1) {
            try {
                Uri uri = null;
                uri = data.getData();
                if (uri.toString().startsWith("file://")) {
                    filePath = uri.getPath();
                    selectedPath = filePath;
                    if (!filePath.endsWith(".jpg") && !filePath.endsWith(".png") && !filePath.endsWith(".jpeg") && !filePath.endsWith(".mp4")) {
                        Toast.makeText(getActivity(), "不支持该格式", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // Other URIs are resolved by MediaFileHelper. If that gives null, the document
                    // id of the form "type:id" is split: the "video" type queries the video table
                    // and anything else the images table, looking up the DATA column by _ID. For
                    // example, "video:42" looks up _ID 42 among videos.
                    String path = MediaFileHelper.getPathFromUri(getActivity(), uri);
                    Logger.log("path=======" + path);
                    selectedPath = path;
                    if (path == null) {
                        String wholeID = DocumentsContract.getDocumentId(uri);
                        String id = wholeID.split(":")[1];
                        Uri contentUri = "video".equals(wholeID.split(":")[0])
                                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        String[] column = {MediaStore.Images.Media.DATA};
                        String sel = MediaStore.Images.Media._ID + "=?";
                        Cursor cursor = getActivity().getContentResolver().query(
                                contentUri, column,
                                sel, new String[]{id}, null);
                        int columnIndex = cursor.getColumnIndex(column[0]);
                        // If no row matches, selectedPath stays null and the endsWith call below
                        // throws into the catch.
                        if (cursor.moveToFirst()) {
                            selectedPath = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    }

                }
                // The extracted duration is compared with 60 * 1000, so 45000 passes and 75000
                // shows the one-minute toast. A passing video gets a JPEG cover named from the
                // current time, which is sent with the path to ReleaseVideo2Activity.
                if (selectedPath.endsWith(".mp4")) {
                    int duration = Integer.valueOf(VideoFrameUtils.extractDuration(selectedPath));
                    String[] videoNames = selectedPath.split("/");
                    String videoName = videoNames[videoNames.length - 1];
                    if (duration <= 60 * 1000) {
                        String filename = "mitao" + System.currentTimeMillis() + ".jpg";
                        String imgPath = VideoFrameUtils.saveFrameAsJpeg(VideoFrameUtils.extractFrame(selectedPath), filename);
                        Logger.log("缩略图地址" + imgPath);
                        startActivity(new Intent(getActivity(), ReleaseVideo2Activity.class).putExtra("path", selectedPath).putExtra("cover", imgPath));
                    } else
                        Toast.makeText(context, "只支持上传1分钟之内的视频", Toast.LENGTH_SHORT).show();
                } else if (selectedPath.endsWith(".3gp")) {
                    // .3gp files are rejected with a toast.
                    Toast.makeText(context, "只支持mp4格式", Toast.LENGTH_SHORT).show();
                } else {
                    // Any other extension is treated as an image.
                    startActivity(new Intent(getActivity(), ReleaseImageActivity.class).putExtra("path", selectedPath));
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        }else {
            try {
                // The detail screen can report a like change. typePirse 0 marks the item unliked
                // and decreases its count; anything else marks it liked and increases it. For
                // example, a count of 7 with typePirse 1 becomes 8 and liked. A null data intent
                // is swallowed by the outer catch.
                if(requestCode==1&&data.getBooleanExtra("isPirse",false)){
                    try {
                        int typePirse=data.getIntExtra("typePirse",0);
                        int pirse=items.get(selectedPosition).getLikeCount();
                        if(typePirse==0){
                            items.get(selectedPosition).setIslike(0);
                            items.get(selectedPosition).setLikeCount(pirse-1);
                        }else{
                            items.get(selectedPosition).setIslike(1);
                            items.get(selectedPosition).setLikeCount(pirse+1);
                        }
                        newIndexAdapter.notifyItemChanged(selectedPosition);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } catch (Exception e){

            }
            // Result code 101 reloads from page 1. Code 102 applies the returned focus type to
            // every item by the selected author. Code 103 removes the selected item.
            if(resultCode==101){
                page=1;
                loadNotes(true);
            }else if(resultCode==102){
                try {
                    int typeFocus = data.getIntExtra("type", 0);
                    if(selectedPosition>=0)
                        updateFocusState(selectedPosition,typeFocus);
                }catch (Exception e){

                }
            }else if(resultCode==103){
                if(selectedPosition>=0){
                    // The item is removed at selectedPosition with a matching remove notification,
                    // so the other items keep their bindings.
                    items.remove(selectedPosition);
                    newIndexAdapter.notifyItemRemoved(selectedPosition);
                }
            }


        }
    }

    @Override
    public void onItemTouch(View childView, int position, int action) {
        switch (childView.getId()){
            case R.id.layout_recommend_image:
                LGNineGrideView lgNineGrideView=((LGNineGrideView)recyclerView.getChildAt(action).findViewById(R.id.layout_recommend_image));
                MainActivity mainActivity= (MainActivity) getActivity();
                break;
        }
    }
}
