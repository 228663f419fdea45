/*
 * Lets the user write a post with a title, text, an optional location and photos, then uploads the
 * photos and sends the post to one of three server endpoints. Photos are kept in two parallel
 * lists: imagePaths holds the file paths, and bitmaps holds the same photos as thumbnails for a
 * three-column grid, plus a trailing add tile while at most eight photos are present. Grid
 * callbacks open either a full-screen ViewPager preview or a bottom sheet that starts the camera
 * screen or the photo picker, and onActivityResult appends the returned photos to both lists
 * before rebuilding the pager. Submitting runs uploadImages when photos exist; its callback
 * records the uploaded URLs and the first image's size, then calls publishNote. On success
 * publishNote posts an event and either shares the post and finishes, or opens MainActivity.
 */
package com.brasanix.mitao.activity.group;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.lib.util.common.LogUtil;
import com.fensato.www.custom.CustomDialog;
import com.fensato.www.custom.LoadingDialog;
import com.fensato.www.custom.textlimit.ProgressHelper;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.ImageUploadTask2;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.once.FirstHelpAdapter;
import com.brasanix.mitao.adapter.GroupReleaseImageListAdapter;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.ShareContent;
import com.brasanix.mitao.entity.eventbus.NoteMessage;
import com.brasanix.mitao.entity.group.ReleaseNoteInfo;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.upload.picker.CameraCapture;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.MediaFileHelper;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Acts as the click listener for its own views and for the choose-photo sheet's views, and as the
 * OnViewClickListener for grid items, so onClick and onViewClick both dispatch on view ids.
 */
public class ReleaseImageActivity extends JGActivityBase implements View.OnClickListener, OnViewClickListener {
    private LinearLayout contentLayout;

    /**
     * Set to the note type in onCreate and compared against that value and against the question
     * type to pick the validation, the endpoint and the share texts.
     */
    private String releaseType;

    private RelativeLayout shareLayout;
    private ImageView syncButton;
    private EditText typeEdit, wordEdit;
    private TextView submitView, locationView;
    private TextView shareView;
    private String titleText, contentText;
    /**
     * Read from shared preferences in initData; sync can only be switched on while this is true.
     */
    private boolean userPlane;

    /**
     * Holds whichever dialog was created last, either the choose-photo sheet or the upload loading
     * dialog; the onClick sheet cases and the upload callback both cancel it through this field.
     */
    private Dialog dialog5;
    private View dialogView;
    /**
     * Fixed group id sent with every publish request.
     */
    private int groupId = 93;
    /**
     * Toggled by the share text view; when it is true, a successful publish opens the share flow
     * and finishes the activity.
     */
    private boolean shareChecked = false;
    /**
     * Blocks the title-bar release button from starting a second submission; it is set before
     * uploading or publishing and cleared again only on the failure paths.
     */
    private boolean submitting = false;
    /**
     * Thumbnails shown by the grid adapter: entry i matches imagePaths entry i for every i below
     * imagePaths.size(), and the add tile, if present, is always the last entry.
     */
    private List<Bitmap> bitmaps;
    private List<View> imageViews;
    private RecyclerView imageRecycler;
    private GroupReleaseImageListAdapter imageAdapter;
    private FirstHelpAdapter pagerAdapter;
    /**
     * File paths of the chosen photos in display order, with no entry for the add tile; this list
     * drives the upload and the preview pager.
     */
    private ArrayList<String> imagePaths;
    private ViewPager bigViewPager;
    /**
     * Decoded once in initData and reused as the grid's add tile; removal and re-adding happen by
     * instance in onActivityResult and onViewClick.
     */
    private Bitmap addBitmap;
    private String newPhotoPath;
    /**
     * Chooses the real-case endpoint over the plain note endpoint in publishNote; setSynced keeps
     * the sync icon in step with it.
     */
    private boolean synced = false;
    /**
     * Built by the upload callback as an array of objects, each holding one uploaded url, and sent
     * as the media parameter.
     */
    private JSONArray mediaArray;
    private String initialPath = "";
    /**
     * Starts as "txt" and becomes "image" in publishNote when any photo path exists.
     */
    public String mediaType = "txt";
    private String address;
    /**
     * Width and height of the first image, filled in by the upload callback; they stay 0 unless an
     * upload has completed.
     */
    private int imgWidth;
    private int imgHeight;

    private final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Passed to the share call in publishNote; it only logs the platform and shows a toast for
     * success, failure or cancel.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override

        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            ToastUtil.show(ReleaseImageActivity.this, " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(ReleaseImageActivity.this, " 分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(ReleaseImageActivity.this, " 分享取消");
        }
    };
    /**
     * Display size captured in onCreate; the preview pager uses it to cap the size Glide loads
     * each full-screen image at.
     */
    private int screenWidth;
    private int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_g_releasenote);
        // The title-bar back button goes through onBackPressed, so an open preview closes before
        // the activity does.
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReleaseImageActivity.this.onBackPressed();
            }
        }, 136);
        // The release button submits only when no submission is running, which guards against
        // double taps while uploading.
        showImageButtonWithBackground(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!submitting) {
                    submitNote();
                }
            }
        }, 72, R.drawable.icon_release_text, 0, "type");
        // The type is fixed to the note type here, so initData always takes its note branch.
        releaseType = "发布笔记";
        showTitle(releaseType);

        // The path extra seeds the first photo; the empty default keeps initData from reading a
        // null string, and an intent without the extra falls back to that default.
        String path = getIntent().getStringExtra("path");
        initialPath = path != null ? path : "";


        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        screenHeight = d.getHeight();
        screenWidth = d.getWidth();
        // The screen size has to be read before initData, because setupImagePager passes it to
        // Glide, and initView must run first because initData uses the views it looks up.
        initView();
        initData();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView() {
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        bigViewPager = (ViewPager) findViewById(R.id.viewpager_showbig);
        shareLayout = (RelativeLayout) findViewById(R.id.layout_releasenote_share);
        syncButton = (ImageView) findViewById(R.id.img_releasenote_sync);
        syncButton.setOnClickListener(this);
        typeEdit = (EditText) findViewById(R.id.jgETAdviceType);
        wordEdit = (EditText) findViewById(R.id.jgETAdviceWord);
        submitView = (TextView) findViewById(R.id.jgTVAdvicePut);
        locationView = (TextView) findViewById(R.id.jgTVlocation);
        shareView = (TextView) findViewById(R.id.tv_share);
        imageRecycler = (RecyclerView) findViewById(R.id.recycler_release_img);
        submitView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        locationView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // In note mode the share row is hidden and sync starts off, whatever its earlier state
        // was.
        if (releaseType.equals("发布笔记")) {
            userPlane = SharedPrefs.getBoolean2(this, "user_plane");
            shareLayout.setVisibility(View.GONE);
            setSynced(false);
        }

        new ProgressHelper();
        imageRecycler.setFocusable(false);
        imageRecycler.setNestedScrollingEnabled(false);
        // The grid uses three columns; nested scrolling and focus are turned off so it scrolls
        // with the surrounding layout.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        imageRecycler.setLayoutManager(gridLayoutManager);

        bitmaps = new ArrayList<>();

        addBitmap = BitmapFactory.decodeResource(JGBaseApplication.getInstance().getResources(), R.drawable.choosepicture);
        imagePaths = new ArrayList<>();
        // With a path from the intent, the lists start as one photo followed by the add tile;
        // otherwise the grid holds only the add tile.
        if (!initialPath.isEmpty()) {
            imagePaths.add(initialPath);
            bitmaps.add(0, decodeSampledBitmap(initialPath));
            bitmaps.add(bitmaps.size(), addBitmap);
        } else {
            bitmaps.add(0, addBitmap);
        }

        imageAdapter = new GroupReleaseImageListAdapter(this, bitmaps);
        imageAdapter.setOnItemClickListener(this);
        imageRecycler.setAdapter(imageAdapter);

        // This list must exist before setupImagePager runs, because that method clears it and
        // fills it.
        imageViews = new ArrayList<>();
        setupImagePager();
    }

    /**
     * Builds one black-backed, fit-centred ImageView per photo path and hands the list to a new
     * pager adapter. Tapping a page closes the preview. Glide first loads each image capped to the
     * screen size, and when a page is selected its image is loaded again from the file with source
     * disk caching into that page's view.
     */
    public void setupImagePager() {
        imageViews.clear();
        for (int i = 0; i < imagePaths.size(); i++) {

            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(android.R.color.black);
            Glide.with(this).load(Uri.fromFile(new File(imagePaths.get(i))))
                    .dontAnimate()
                    .placeholder(R.drawable.video_loading_full)
                    .error(R.drawable.video_loading_full)
                    .override(screenWidth, screenHeight)
                    .into(imageView);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setDrawingCacheEnabled(true);
            imageViews.add(imageView);
        }

        pagerAdapter = new FirstHelpAdapter(imageViews);
        pagerAdapter.setItemClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v, int position) {
                hideImagePreview();
            }
        });
        bigViewPager.setAdapter(pagerAdapter);
        bigViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Glide.with(ReleaseImageActivity.this)
                        .load(new File(imagePaths.get(position)))
                        .dontAnimate()
                        .placeholder(R.drawable.video_loading_full)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.video_loading_full)
                        .into((ImageView) imageViews.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Rebuilds the shared imageViews list in place for the current paths and notifies the existing
     * adapter, so setupImagePager must have run first, because pagerAdapter is created there; the
     * page-change listener set there keeps reading imagePaths and imageViews.
     */
    public void refreshImagePager() {
        imageViews.clear();
        for (int i = 0; i < imagePaths.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(android.R.color.black);
            Glide.with(this).load(Uri.fromFile(new File(imagePaths.get(i)))).dontAnimate()
                    .placeholder(R.drawable.video_loading_full)
                    .error(R.drawable.video_loading_full).override(screenWidth, screenHeight).into(imageView);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setDrawingCacheEnabled(true);
            imageViews.add(imageView);
        }
        pagerAdapter.notifyDataSetChanged();
    }


    /**
     * Stores the flag and swaps the sync button background between the synced and unsynced icons.
     */
    public void setSynced(boolean b) {
        synced = b;
        if (synced) {
            syncButton.setBackgroundResource(R.drawable.icon_sync_plane);
        } else {
            syncButton.setBackgroundResource(R.drawable.icon_unsync_plane);
        }
    }

    /**
     * Reads the trimmed title and text. In question mode empty text is rejected. With photos, it
     * marks the submission as running and uploads first; without photos, note mode asks for a
     * picture, and the other mode publishes text only.
     */
    private void submitNote() {
        titleText = typeEdit.getText().toString().trim();
        contentText = wordEdit.getText().toString().trim();

        if (releaseType.equals("发布问题") && contentText.length() <= 0) {
            ToastUtil.show(ReleaseImageActivity.this, "请填写内容哦！");
            return;
        }
        if (imagePaths.size() > 0) {
            submitting = true;
            LogUtil.debug("图片地址" + imagePaths.get(0));
            uploadImages(imagePaths);
        } else {
            if (releaseType.equals("发布笔记")) {
                ToastUtil.show(ReleaseImageActivity.this, "请选择图片哦！");
            } else {
                submitting = true;
                publishNote(titleText.toString(), contentText.toString());
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Runs the same checks as submitNote, but does not set the submitting flag.
            case R.id.jgTVAdvicePut:

                titleText = typeEdit.getText().toString().trim();
                contentText = wordEdit.getText().toString().trim();

                if (releaseType.equals("发布问题") && contentText.length() <= 0) {
                    ToastUtil.show(ReleaseImageActivity.this, "请填写内容哦！");
                    return;
                }
                if (imagePaths.size() > 0) {

                    uploadImages(imagePaths);
                } else {
                    if (releaseType.equals("发布笔记")) {
                        ToastUtil.show(ReleaseImageActivity.this, "请选择图片哦！");
                    } else {
                        publishNote(titleText.toString(), contentText.toString());
                    }
                }

                break;
            // Tapping while synced always turns sync off; turning it on requires the user_plane
            // preference, and otherwise a dialog with a single confirm button is shown.
            case R.id.img_releasenote_sync:
                if (synced) {
                    setSynced(false);
                    return;
                }
                if (userPlane) {
                    setSynced(true);
                } else {
                    CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
                    builder.setMessage("请先测量您的体重，并根据健康报告制定科学的减脂计划");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
            // Swaps the left drawable between the chosen and not-chosen icons; bounds are set
            // first because setCompoundDrawables draws using the drawable's own bounds.
            case R.id.tv_share:
                if (shareChecked) {
                    shareChecked = false;

                    Drawable nav_up = JGBaseApplication.getInstance().getResources().getDrawable(R.drawable.read_nochoose);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    shareView.setCompoundDrawables(nav_up, null, null, null);
                } else {
                    shareChecked = true;
                    Drawable nav_up = JGBaseApplication.getInstance().getResources().getDrawable(R.drawable.read_choose);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    shareView.setCompoundDrawables(nav_up, null, null, null);
                }
                break;
            // Opens the camera screen with request code 1, which onActivityResult treats as a
            // single captured photo, and then closes the sheet.
            case R.id.takePhoto:
                startActivityForResult(new Intent(this, CameraViewActivity.class).putExtra("type", 2).putExtra("state", 0x101), 1);
                dialog5.cancel();
                break;
            case R.id.choosePhoto:
                // The picker limit is 10 minus the grid item count; for example, three photos plus
                // the add tile give 4 items, so at most six more can be picked.
                new CameraCapture(this, 2).openPhotoPicker(10 - imageAdapter.getItemCount(), false);
                dialog5.cancel();
                break;
            case R.id.cancel:
                dialog5.cancel();
                break;
        }
    }

    /**
     * Shows a loading dialog in dialog5 and starts the upload task on the given paths; the task's
     * callback passes the uploaded URLs on to publishNote.
     */
    private void uploadImages(ArrayList<String> imagePaths) {
        dialog5 = LoadingDialog.create(this);
        dialog5.show();
        new ImageUploadTask2(imagePaths, this) {

            @Override
            public void onUploaded(List<String> paths) {
                try {
                    mediaArray = new JSONArray();
                    for (int i = 0; i < paths.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("url", paths.get(i));
                        mediaArray.add(jsonObject);
                    }
                    dialog5.cancel();
                    // The image size is taken from the compressed copy of the first image when it
                    // exists in the cache, and otherwise from the first original path.
                    File file = new File(AppConfig.IMAGE_CACHE_DIR + "compress/mitao_0.jpg");
                    if (file.exists()) {
                        int[] size = AppUtils.getImageSize(file.getPath());
                        imgWidth = size[0];
                        imgHeight = size[1];
                    } else {
                        int[] size = AppUtils.getImageSize(ReleaseImageActivity.this.imagePaths.get(0));
                        imgWidth = size[0];
                        imgHeight = size[1];
                    }
                    LogUtil.debug("图片路劲 path==" + file.getPath() + "imgWidth==" + imgWidth + "imgHeight==" + imgHeight);
                    publishNote(titleText.toString(), contentText.toString());
                } catch (Exception e) {
                }
            }
        }.execute();
    }


    /**
     * Picks the endpoint: the question endpoint in question mode, otherwise the real-case endpoint
     * when synced and the note endpoint when not. It then adds the post fields and sends the
     * request. A null result, an exception while handling it, a request error or an exception all
     * clear submitting and show a failure toast.
     */
    public void publishNote(String str, final String content) {
        String urlr = "";
        if (releaseType.equals("发布问题")) {
            urlr = "api/group/addQuestionInfo";
        } else {
            if (synced) {
                urlr = "api/group/addRealCase?";
            } else {
                urlr = "api/group/addNoteInfo";
            }

        }
        ApiRequest<ReleaseNoteInfo> requestAsync = new ApiRequest<ReleaseNoteInfo>(urlr, ReleaseImageActivity.this, ReleaseNoteInfo.class) {
            @Override
            public void onSuccess(ReleaseNoteInfo s) {
                if (s != null) {
                    try {
                        // The share flow is considered only when the tag is 0 and both the content
                        // word list and the title word list are empty; any other successful result
                        // goes straight to the success toast and MainActivity.
                        if (s.getTag() == 0 && s.getResult().getContentWords().isEmpty() && s.getResult().getTitleWords().isEmpty()) {

                            if (shareChecked) {
                                ShareContent shareContent = new ShareContent();
                                String url = "";
                                if (releaseType.equals("发布笔记")) {
                                    shareContent.setMtitle(getString(R.string.share_note));
                                    url = H5Urls.NOTE_SHARE_URL + "noteId=" + s.getResult().getNoteId();
                                    // Empty post text is replaced by a fixed note blurb, so the
                                    // share never goes out without content.
                                    if (content.isEmpty()) {
                                        shareContent.setContent("在这里，真实的经历链接你我");
                                    } else {
                                        shareContent.setContent(content);
                                    }
                                } else {
                                    shareContent.setMtitle(getString(R.string.share_know));
                                    url = H5Urls.QUESTION_SHARE_URL + "questionId=" + s.getResult().getQuestionId();
                                    if (content.isEmpty()) {
                                        shareContent.setContent("在这里，共同的圈子陪伴你我");
                                    } else {
                                        shareContent.setContent(content);
                                    }
                                }
                                shareContent.setShare_media(SHARE_MEDIA.WEIXIN_CIRCLE);
                                // The share link is the note or question page URL with the new id,
                                // with user parameters added, and it uses the launcher icon as its
                                // image.
                                shareContent.setSharUrl(ShareDialogs.appendUserParams(url, ReleaseImageActivity.this));
                                shareContent.setImage(new UMImage(ReleaseImageActivity.this, R.mipmap.ic_launcher));

                                ShareDialogs.shareWebContent(new ShareAction(ReleaseImageActivity.this), shareListener, shareContent);
                                // Result code 101 and the NoteMessage event let the caller and any
                                // subscribers refresh before the activity finishes.
                                setResult(101);
                                EventBus.getDefault().post(new NoteMessage(1));

                                finish();
                            } else {
                                EventBus.getDefault().post(new NoteMessage(1));

                                ToastUtil.show(ReleaseImageActivity.this, "发布成功");
                                startActivity(new Intent(ReleaseImageActivity.this, MainActivity.class).putExtra("jumptowhere", "0"));
                            }
                        } else {
                            EventBus.getDefault().post(new NoteMessage(1));
                            ToastUtil.show(ReleaseImageActivity.this, "发布成功");
                            startActivity(new Intent(ReleaseImageActivity.this, MainActivity.class).putExtra("jumptowhere", "0"));
                        }

                    } catch (Exception e) {
                        submitting = false;
                        ToastUtil.show(ReleaseImageActivity.this, "发布失败啦");
                    }
                } else {
                    submitting = false;
                    ToastUtil.show(ReleaseImageActivity.this, "发布失败啦");
                }


            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                submitting = false;
                ToastUtil.show(ReleaseImageActivity.this, "发布失败啦");
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                submitting = false;
                ToastUtil.show(ReleaseImageActivity.this, "发布失败啦");
            }
        };
        // Media is attached only when photos exist, and it relies on mediaArray having been set by
        // the upload callback.
        if (imagePaths.size() > 0) {
            mediaType = "image";
            requestAsync.addParam("media", mediaArray.toString());
        }

        String l = locationView.getText().toString();
        // Position is sent empty while the location label still shows either of its two
        // placeholder texts.
        requestAsync.addParam("position", (locationView.getText().toString().equals("添加地址") || locationView.getText().toString().equals("不显示地点")) ? "" : l);
        // The text is URL-encoded with the single-argument encoder, which uses the platform
        // default charset; the title is sent as it is.
        requestAsync.addParam("content", URLEncoder.encode(content));
        requestAsync.addParam("groupId", groupId);
        requestAsync.addParam("title", str);
        requestAsync.addParam("mediaType", mediaType);
        requestAsync.addParam("widthImg", imgWidth);
        requestAsync.addParam("heightImg", imgHeight);
        requestAsync.execute();
    }

    /**
     * Reads only the image bounds, picks a sample size from the height alone, then decodes for
     * real. For example, a height of 1500 gives 6, 1080 gives 3 and 3000 gives 7. Width is
     * ignored.
     */
    public Bitmap decodeSampledBitmap(String filePath) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int h = options.outHeight;
        // 计算参数
        if (h <= 1920 && h > 1080) {
            options.inSampleSize = 6;
        } else if (h <= 1080) {
            options.inSampleSize = 3;
        } else if (h > 1920) {
            options.inSampleSize = 7;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    @RequiresApi(api = 24)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first passed to the share SDK so that a share callback can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Camera result: the add tile is removed, the new photo appended, and the tile
            // restored only if the list then holds at most eight entries. For example, seven
            // photos plus the tile become eight photos plus the tile, and eight photos plus the
            // tile become nine photos with no tile.
            if (requestCode == 1) {
                newPhotoPath = data.getStringExtra("path");
                imagePaths.add(newPhotoPath);

                Bitmap bitmap = decodeSampledBitmap(newPhotoPath);
                bitmaps.remove(bitmaps.size() - 1);
                int start = bitmaps.size();
                bitmaps.add(start, bitmap);
                if (bitmaps.size() <= 8) {
                    bitmaps.add(bitmaps.size(), addBitmap);
                }

                imageAdapter.notifyDataSetChanged();
                refreshImagePager();
            } else {
                // Picker result: the paths are appended to imagePaths first, then reversed, and
                // each one is inserted at the same start index, which reverses them back. For
                // example, a, b, c becomes c, b, a, and the inserts give a, b, c, which keeps
                // bitmaps in the same order as imagePaths.
                ArrayList<String> pathList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                imagePaths.addAll(pathList);
                Collections.reverse(pathList);
                if (pathList.size() > 0) {
                    bitmaps.remove(bitmaps.size() - 1);
                    int start = bitmaps.size();
                    for (int i = 0; i < pathList.size(); i++) {
                        Bitmap bitmap = decodeSampledBitmap(pathList.get(i));
                        bitmaps.add(start, bitmap);
                    }
                    if (bitmaps.size() <= 8) {
                        bitmaps.add(bitmaps.size(), addBitmap);
                    }
                    imageAdapter.notifyDataSetChanged();
                    refreshImagePager();
                }
            }

        }
        // Request code 101 with result 100 is the address picker; its address replaces the
        // location label, which publishNote later sends as the position.
        if (requestCode==101&&resultCode==100){
            LogUtil.info("选择地址回调");
            address = data.getStringExtra("address");
            locationView.setText(address);
        }
    }


    /**
     * Tapping a photo tile opens its preview, and tapping past the last photo, the add tile, opens
     * the choose sheet. Delete compares the tile against a fresh decode of the add-tile drawable,
     * so the add tile itself is never removed.
     */
    @Override
    public void onViewClick(View v, int position) {
        switch (v.getId()) {
            case R.id.layoutitem_g_releaseparent:
                if (position < imagePaths.size()) {
                    showImagePreview(position);
                } else {
                    showChooseDialog();
                }
                break;
            case R.id.layoutitem_g_releasedele:
                LogUtil.debug("删除");
                if (!bitmaps.get(position).sameAs(BitmapFactory.decodeResource(JGBaseApplication.getInstance().getResources(), R.drawable.choosepicture))) {
                    bitmaps.remove(position);
                    if (imagePaths != null && imagePaths.size() > 0) {
                        try {
                            imagePaths.remove(position);
                            // Falling to eight photos means the tile was absent at nine, so it is
                            // put back at index 8 to keep it last.
                            if (imagePaths.size() == 8) {
                                bitmaps.add(8, addBitmap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    imageAdapter.notifyDataSetChanged();
                    pagerAdapter.destroyItem(bigViewPager, position, imageViews.get(position));
                    pagerAdapter.notifyDataSetChanged();
                    refreshImagePager();
                }
                break;
        }
    }

    /**
     * Hides the title bar and the form and shows the pager at the tapped photo; onBackPressed and
     * a page tap undo this.
     */
    private void showImagePreview(int position) {
        LogUtil.debug("position====" + position);
        hideTitleBar();
        contentLayout.setVisibility(View.GONE);
        bigViewPager.setVisibility(View.VISIBLE);
        bigViewPager.setCurrentItem(position);
    }

    private void hideImagePreview() {
        showTitleBar();
        contentLayout.setVisibility(View.VISIBLE);
        bigViewPager.setVisibility(View.GONE);
    }

    /**
     * Builds the choose sheet into dialog5 at the bottom of the window, with clicks routed to
     * onClick. The width is applied after show so the sheet spans the full display width.
     */
    private void showChooseDialog() {
        dialog5 = new Dialog(this, R.style.ActionSheetDialogStyle);
        dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_choosepic, null);
        TextView choosePhotoView = (TextView) dialogView.findViewById(R.id.choosePhoto);
        TextView takePhotoView = (TextView) dialogView.findViewById(R.id.takePhoto);
        choosePhotoView.setText("从本地选取");
        takePhotoView.setText("拍照");
        TextView cancelView = (TextView) dialogView.findViewById(R.id.cancel);
        choosePhotoView.setOnClickListener(this);
        takePhotoView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        dialog5.setContentView(dialogView);
        // 设置弹出框底部显示
        dialog5.getWindow().setGravity(Gravity.BOTTOM);
        dialog5.show();
        Display d = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialog5.getWindow()
                .getAttributes();
        p.width = d.getWidth();
        dialog5.getWindow().setAttributes(p);
    }

    /**
     * Recycles the adapter's bitmaps and deletes the whole image cache directory, including the
     * compressed upload copies.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageAdapter.recycleAll();
        MediaFileHelper.deleteRecursively(new File(AppConfig.IMAGE_CACHE_DIR));
        System.gc();
    }

    /**
     * While the preview is open, back closes it instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (bigViewPager.getVisibility() == View.VISIBLE) {
            hideImagePreview();
        } else {
            super.onBackPressed();
        }
    }


}
