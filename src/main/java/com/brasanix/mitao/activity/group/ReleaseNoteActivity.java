/*
 * Runs a compose screen for posting a note or a question, chosen by the "title" intent extra, with
 * text, photos, an optional location and optional share and sync toggles. Photos arrive through
 * onActivityResult and become downsampled thumbnails in bitmaps, kept in the same order as
 * photoPaths and followed by an add tile while room remains. Submitting either uploads the photos
 * first, with ImageUploadTask2 whose callback fills mediaArray and then calls publish, or calls
 * publish directly. publish picks the endpoint from the screen title and syncEnabled, and on a
 * clean result may launch a share before finishing with result code 101. Tapping a thumbnail opens
 * a full-screen ViewPager preview, which a page tap or back closes.
 */
package com.brasanix.mitao.activity.group;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.CustomDialog;
import com.fensato.www.custom.LoadingDialog;
import com.fensato.www.custom.textlimit.ProgressHelper;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.ImageUploadTask2;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.once.FirstHelpAdapter;
import com.brasanix.mitao.adapter.GroupReleaseImageListAdapter;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.ShareContent;
import com.brasanix.mitao.entity.group.ReleaseNoteInfo;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.upload.picker.CameraCapture;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.brasanix.mitao.utils.listener.OnViewClickListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * 描述：笔记发布
 */

public class ReleaseNoteActivity extends JGActivityBase implements View.OnClickListener, OnViewClickListener {

    /**
     * Kept when the intent carries no "groupId" extra, and sent as the groupId parameter by
     * publish.
     */
    private int groupId = 93;
    private RelativeLayout shareLayout;
    private ImageView syncImage;
    private EditText typeEdit;
    private EditText contentEdit;
    private TextView submitView;
    private TextView locationView;
    private TextView shareView;
    private RecyclerView imageList;
    private GroupReleaseImageListAdapter imageAdapter;

    private ViewPager bigImagePager;

    /**
     * Rebuilt by setupImagePager with one view per photoPaths entry, at the same index, so
     * onPageSelected can reload a page by position.
     */
    private List<View> imageViews;
    //判断是否分享
    private boolean shareEnabled = false;
    private String typeText;
    private String contentText;
    private String photoPath;
    private String selectedAddress;

    /**
     * Grid data for imageAdapter: the first photoPaths.size() entries are thumbnails in photoPaths
     * order, and addIcon is appended after them while the list holds at most 8 entries.
     */
    private List<Bitmap> bitmaps;
    /**
     * Decoded once in initData and reused whenever the trailing add tile is re-appended.
     */
    private Bitmap addIcon;
    /**
     * Holds either the photo-source sheet or the loading dialog from uploadImages, so each
     * cancel() acts on whichever was assigned last.
     */
    private Dialog chooseDialog;
    private View dialogView;
    //已选图片路径
    private ArrayList<String> photoPaths;
    private LinearLayout contentLayout;
    /**
     * Filled in the upload callback and read by publish only when photoPaths is not empty.
     */
    private JSONArray mediaArray;

    /**
     * Set before an upload or publish starts so the title-bar button ignores repeat taps; the
     * failure paths in publish reset it.
     */
    private boolean submitting = false;
    /**
     * When true on a non-question screen, publish posts to addRealCase instead of addNoteInfo.
     */
    private boolean syncEnabled = false;
    private String title;
    /**
     * Read from shared preferences only on the note screen; it decides whether tapping sync may
     * turn it on.
     */
    private boolean hasPlane;


    /**
     * Sent as the mediaType parameter; it stays "txt" unless publish finds photos, then becomes
     * "image".
     */
    public String mediaType = "txt";
    private final OkHttpClient httpClient = new OkHttpClient();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_g_releasenote);

        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, 136);


        // The title-bar action runs submit() only while no submission is in flight.
        showImageButtonWithBackground(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!submitting){
                    submit();
                }
            }
        }, 72, R.drawable.icon_release_text, 0, "type");

        // Must be read before initData, which calls title.equals and branches on the two literal
        // screen titles.
        title = getIntent().getStringExtra("title");
        groupId = getIntent().getIntExtra("groupId", groupId);

        showTitle(title);

        // initView must run first because initData and setupImagePager use the views it finds.
        initView();

        initData();

    }


    /**
     * 初始化
     */
    @Override
    protected void initView() {

        contentLayout = (LinearLayout) findViewById(R.id.layout_content);

        bigImagePager = (ViewPager) findViewById(R.id.viewpager_showbig);

        shareLayout = (RelativeLayout) findViewById(R.id.layout_releasenote_share);
        syncImage = (ImageView) findViewById(R.id.img_releasenote_sync);
        syncImage.setOnClickListener(this);
        typeEdit = (EditText) findViewById(R.id.jgETAdviceType);
        contentEdit = (EditText) findViewById(R.id.jgETAdviceWord);
        submitView = (TextView) findViewById(R.id.jgTVAdvicePut);
        locationView = (TextView) findViewById(R.id.jgTVlocation);
        shareView = (TextView) findViewById(R.id.tv_share);
        imageList = (RecyclerView) findViewById(R.id.recycler_release_img);
        submitView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        locationView.setOnClickListener(this);


    }

    @Override
    protected void initData() {
        ProgressHelper progressHelper = new ProgressHelper();

        // Only the note screen shows the share and sync row and starts with sync off; other titles
        // keep the layout's own visibility.
        if (title.equals("发布笔记")) {
            hasPlane = SharedPrefs.getBoolean2(this, "user_plane");

            shareLayout.setVisibility(View.VISIBLE);
            setSyncState(false);
        }


        // The grid neither takes focus nor scrolls by itself, so it moves with the surrounding
        // form.
        imageList.setFocusable(false);
        imageList.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        imageList.setLayoutManager(gridLayoutManager);

        bitmaps = new ArrayList<>();
        addIcon = BitmapFactory.decodeResource(getResources(), R.drawable.choosepicture);
        // The grid starts with just the add tile, so the first tap on it opens the photo-source
        // sheet.
        bitmaps.add(0, addIcon);

        imageAdapter = new GroupReleaseImageListAdapter(this, bitmaps);
        imageAdapter.setOnItemClickListener(this);
        imageList.setAdapter(imageAdapter);

        photoPaths = new ArrayList<>();

        imageViews = new ArrayList<>();
        // Called here while photoPaths is empty, so the pager starts with no pages.
        setupImagePager();

    }

    /**
     * Rebuilds every preview page from photoPaths on each call, so the pager matches photos added
     * or deleted since the last preview.
     */
    public void setupImagePager() {
        imageViews.clear();
        for (int index = 0; index < photoPaths.size(); index++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(android.R.color.black);
            // Loads the full image from its file URI into the page, caching the source on disk and
            // showing the loading drawable until it is ready or on error.
            Glide.with(this)
                    .load(Uri.fromFile(new File(photoPaths.get(index))))
                    .dontAnimate()
                    .placeholder(R.drawable.video_loading_full)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.video_loading_full)
                    .into(imageView);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setDrawingCacheEnabled(true);
            imageViews.add(imageView);
        }
        // A tap on any page closes the preview.
        FirstHelpAdapter mAdapter = new FirstHelpAdapter(imageViews);

        mAdapter.setItemClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                hidePreview();
            }
        });

        bigImagePager.setAdapter(mAdapter);

        bigImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reloads the selected page's image into its view; this relies on imageViews and
                // photoPaths having the same length and order.
                Glide.with(ReleaseNoteActivity.this)
                        .load(new File(photoPaths.get(position)))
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
     * Keeps the flag and the sync icon in step; publish reads only the flag.
     */
    public void setSyncState(boolean state) {
        syncEnabled = state;
        if (syncEnabled) {
            syncImage.setBackgroundResource(R.drawable.icon_sync_plane);
        } else {
            syncImage.setBackgroundResource(R.drawable.icon_unsync_plane);
        }
    }


    /**
     * Check order: a question needs text; any photo sends the flow through uploadImages, which
     * calls publish later; a note without photos is refused; otherwise publish runs at once. For
     * example, a note with 2 photos and empty text goes to upload, while a question with text and
     * no photos publishes directly.
     */
    private void submit() {
        typeText = typeEdit.getText().toString().trim();
        contentText = contentEdit.getText().toString().trim();
        if (title.equals("发布问题") && contentText.length() <= 0) {
            ToastUtil.show(this, "请填写内容哦！");
        } else if (photoPaths.size() > 0) {
            submitting = true;
            uploadImages(photoPaths);
        } else if (title.equals("发布笔记")) {
            ToastUtil.show(this, "请选择图片哦！");
        } else {
            submitting = true;
            publish(typeText.toString(), contentText.toString());
        }

    }

    /**
     * Handles the inline submit button, the sync and share toggles, and the three rows of the
     * photo-source sheet, whose views call back here through showChooseDialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jgTVAdvicePut://发布
                // Uses the same validation order as submit().
                typeText = typeEdit.getText().toString().trim();
                contentText = contentEdit.getText().toString().trim();
                if (title.equals("发布问题") && contentText.length() <= 0) {
                    ToastUtil.show(this, "请填写内容哦！");
                    } else if (photoPaths.size() > 0) {
                        uploadImages(photoPaths);
                    } else if (title.equals("发布笔记")) {
                    ToastUtil.show(this, "请选择图片哦！");
                } else {
                    publish(typeText.toString(), contentText.toString());
                }
                break;
            // Sync on always turns off; sync off turns on only when hasPlane is true, otherwise a
            // prompt asks the user to weigh in and make a fat-loss plan first, and sync stays off.
            case R.id.img_releasenote_sync: {
                if (syncEnabled) {
                    setSyncState(false);
                    return;
                }
                if (hasPlane) {
                    setSyncState(true);
                    return;
                }

                CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
                builder.setMessage("请先测量您的体重，并根据健康报告制定科学的减脂计划");
                builder.setTitle("提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

                break;
            }
            case R.id.tv_share://点击分享
                // Flips shareEnabled and swaps the left checkbox drawable; publish reads the flag
                // only after a successful post.
                if (shareEnabled) {
                    shareEnabled = false;
                    Drawable drawable = getResources().getDrawable(R.drawable.read_nochoose);
                    //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示，可设置宽度和高度
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    shareView.setCompoundDrawables(drawable, null, null, null); //只放左边

                } else {
                    shareEnabled = true;
                    Drawable drawable = getResources().getDrawable(R.drawable.read_choose);
                    //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示，可设置宽度和高度
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    shareView.setCompoundDrawables(drawable, null, null, null); //只放左边

                }

                break;
            // Request code 1 sends the result to the single-photo branch of onActivityResult,
            // which reads the "path" extra.
            case R.id.takePhoto:
                Intent intentPhoto = new Intent(ReleaseNoteActivity.this, CameraViewActivity.class);
                intentPhoto.putExtra("type",2);
                intentPhoto.putExtra("state",257);
                startActivityForResult(intentPhoto, 1);

                chooseDialog.cancel();
                break;
            case R.id.choosePhoto:
                // The picker limit is 10 minus the adapter's current item count, e.g. 7 when the
                // count is 3; its result comes back under another request code with the
                // "SELECTED_PHOTOS" list.
                int num = 10 - imageAdapter.getItemCount();
                new CameraCapture(this, 2).openPhotoPicker(num, false);
                chooseDialog.cancel();
                break;
            case R.id.cancel:
                chooseDialog.cancel();
                break;
        }

    }


    /**
     * Shows a loading dialog, uploads every path, then turns each returned name into a {"url":
     * name} object in mediaArray, in the returned order, closes the dialog and publishes the text
     * that submit captured.
     */
    private void uploadImages(final ArrayList<String> pathsList) {
        chooseDialog = LoadingDialog.create(this);
        chooseDialog.show();

        new ImageUploadTask2(pathsList, this) {
            @Override
            public void onUploaded(List<String> fileNames) {
                try {
                    mediaArray = new JSONArray();

                    for (int i = 0; i < fileNames.size(); i++) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("url", fileNames.get(i));
                        mediaArray.add(jsonObj);
                    }
                    chooseDialog.cancel();
                    publish(typeText.toString(), contentText.toString());
                } catch (Exception e) {
                }
            }
        }.execute();
    }


    /**
     * The title parameter is the typed title text and shadows the field, so the screen title is
     * read as this.title.
     */
    public void publish(final String title, final String content) {

        String url;
        // Question screens post to addQuestionInfo; other screens use addNoteInfo with sync off
        // and addRealCase with sync on.
        if (this.title.equals("发布问题")) {
            url = "api/group/addQuestionInfo";
        } else {
            if (!syncEnabled) {
                url = "api/group/addNoteInfo";
            } else {
                url = "api/group/addRealCase?";
            }

        }

        ApiRequest<ReleaseNoteInfo> apiRequest = new ApiRequest<ReleaseNoteInfo>(url, this, new Class[]{ReleaseNoteInfo.class}) {

            @Override
            public void onSuccess(final ReleaseNoteInfo result) {
                // A null result resets submitting and shows a failure toast; a non-null result
                // always finishes the screen, and result code 101 is set only when tag is 0 and
                // both word lists are empty.
                if (result != null) {

                    if (result.getTag() == 0) {
                        if (result.getResult().getContentWords().isEmpty() && result.getResult().getTitleWords().isEmpty()) {
                            if (shareEnabled) {
                                ShareContent shareContent = new ShareContent();
                                String url;
                                // Note posts share a note-details link built from the returned
                                // noteId and question posts a link built from questionId; empty
                                // content falls back to a fixed tagline for each kind.
                                if (ReleaseNoteActivity.this.title.equals("发布笔记")) {
                                    shareContent.setMtitle(getString(R.string.share_note));
                                    url = H5Urls.shareNoteDetailsUrl + "noteId=" + result.getResult().getNoteId();
                                    if (content.isEmpty()){
                                        shareContent.setContent("在这里，真实的经历链接你我");
                                    }else {
                                        shareContent.setContent(content);
                                    }
                                } else {
                                    shareContent.setMtitle(getString(R.string.share_know));
                                    url = H5Urls.sharePeschDetailUrl + "questionId=" + result.getResult().getQuestionId();
                                    if (content.isEmpty()){
                                        shareContent.setContent("在这里，共同的圈子陪伴你我");
                                    }else {
                                        shareContent.setContent(content);
                                    }
                                }
                                // The share target is fixed, and the link goes through
                                // ShareDialogs.appendUserParams before it is attached.
                                shareContent.setShare_media(SHARE_MEDIA.WEIXIN_CIRCLE);
                                shareContent.setSharUrl(ShareDialogs.appendUserParams(url, ReleaseNoteActivity.this));

                                shareContent.setImage(new UMImage(ReleaseNoteActivity.this, R.mipmap.ic_launcher));
                                ShareDialogs.shareWebContent(new ShareAction(ReleaseNoteActivity.this), shareListener, shareContent);

                                // The screen finishes right after the share is launched, without
                                // waiting for shareListener's callbacks.
                                setResult(101);
                                finish();
                            } else {
                                setResult(101);
                                finish();
                            }
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    submitting = false;
                    ToastUtil.show(ReleaseNoteActivity.this, "发布失败啦");
                }
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                // Resetting the flag lets the title-bar button submit again after a failed
                // request.
                submitting = false;
                ToastUtil.show(ReleaseNoteActivity.this, "发布失败啦");
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                submitting = false;
                ToastUtil.show(ReleaseNoteActivity.this, "发布失败啦");
            }

        };

        // The media parameter is added only when photos exist, since mediaArray is filled only by
        // the upload callback.
        if (photoPaths.size() > 0) {
            mediaType = "image";
            apiRequest.addParam("media", mediaArray.toString());
        }
        String position = locationView.getText().toString();
        // The two placeholder labels mean no place was chosen, so an empty position is sent; any
        // other label text is sent as typed.
        if (locationView.getText().toString().equals("添加地址") || locationView.getText().toString().equals("不显示地点")) {
            position = "";
        }


        apiRequest.addParam("position", position);
        // Content is URI-encoded before sending, while the title is passed unchanged.
        apiRequest.addParam("content", Uri.encode(content));
        apiRequest.addParam("groupId", groupId);
        apiRequest.addParam("title", title);
        apiRequest.addParam("mediaType", mediaType);

        apiRequest.execute();
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the share SDK can deliver results for any share it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // With RESULT_OK, request code 1 is the single camera photo and any other code is treated
        // as a picker result.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                photoPath = data.getStringExtra("path");
                photoPaths.add(photoPath);

                Bitmap cropped = decodeScaledBitmap(photoPath);
                // Drops the trailing tile, appends the new thumbnail, and re-adds the add tile if
                // the list now holds 8 or fewer. Example: 2 photos plus the tile gives 3, removing
                // the tile gives 2, adding the photo gives 3, and since 3 <= 8 the tile returns
                // for 4.
                bitmaps.remove(bitmaps.size() - 1);
                int position = bitmaps.size();
                bitmaps.add(position, cropped);

                if (bitmaps.size() <= 8) {
                    bitmaps.add(bitmaps.size(), addIcon);
                }
                imageAdapter.notifyDataSetChanged();
            } else {

                ArrayList<String> paths = data.getStringArrayListExtra(
                        "SELECTED_PHOTOS");

                // photoPaths takes them in the order the picker returned them. Every decoded bitmap
                // is inserted at the same fixed index, which pushes earlier ones to the right;
                // reversing first makes the grid show the photos in that same order.
                photoPaths.addAll(paths);
                Collections.reverse(paths);

                // The tail tile is removed once, then each reversed path is inserted at the same
                // index, the count left after that removal.
                if (paths.size() > 0) {
                    bitmaps.remove(bitmaps.size() - 1);
                    int position = bitmaps.size();
                    for (int i = 0; i < paths.size(); i++) {

                        Bitmap cropped = decodeScaledBitmap(paths.get(i));
                        bitmaps.add(position, cropped);

                    }
                    // With 9 or more entries the add tile is left off, so the grid has no add
                    // tile.
                    if (bitmaps.size() <= 8) {
                        bitmaps.add(bitmaps.size(), addIcon);
                    }
                    imageAdapter.notifyDataSetChanged();

                }
            }
        }
        // Request 101 returning code 100 carries an "address" extra into the location label, which
        // publish later sends as position.
        if (requestCode == 101) {//返回
            if (resultCode == 100) {
                Logger.debug("选择地址回调");
                selectedAddress = data.getStringExtra("address");

                locationView.setText(selectedAddress);

            }
        }

    }

    /**
     * Decodes the full file once to read its height, picks a sample size (2 up to 1080 px, 4 up to
     * 1920 px, 6 above), decodes again and recycles the first bitmap. The decoder rounds 6 down to
     * 4, so a 2400 px photo also comes back about 600 px tall; RGB_565 uses half the memory per
     * pixel of ARGB_8888.
     */
    public Bitmap decodeScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int height = bitmap.getHeight();
        if (height <= 1080) {
            options.inSampleSize = 2;
        } else if (height > 1080 && height <= 1920) {
            options.inSampleSize = 4;
        } else if (height > 1920) {
            options.inSampleSize = 6;
        }
        Bitmap cropped = BitmapFactory.decodeFile(path, options);
        bitmap.recycle();
        return cropped;
    }


    /**
     * Callbacks from the grid adapter, where position is the tapped tile's index in bitmaps.
     */
    @Override
    public void onViewClick(View view, int position) {
        switch (view.getId()) {
            case R.id.layoutitem_g_releaseparent://点击图片
                // Any index at or past the photo count is the add tile and opens the source sheet;
                // lower indexes preview that photo.
                if (position >= photoPaths.size())
                    showChooseDialog();
                else {
                    showPreview(position);
                }
                break;
            case R.id.layoutitem_g_releasedele: {//点击删除
                Logger.info("删除");
                // Compares with a freshly decoded add icon so the add tile cannot be deleted, then
                // removes the same index from bitmaps and photoPaths to keep them aligned.
                if (!bitmaps.get(position).sameAs(BitmapFactory.decodeResource(getResources(), R.drawable.choosepicture))) {
                    bitmaps.remove(position);
                    if (photoPaths != null && photoPaths.size() > 0) {
                        photoPaths.remove(position);

                        // Exactly 8 photos left means the list was full with no add tile, so the
                        // tile goes back at index 8: 9 photos, delete one, 8 remain and the tile
                        // returns.
                        if (photoPaths.size() == 8) {
                            bitmaps.add(8, addIcon);
                        }

                    }
                    imageAdapter.notifyDataSetChanged();
                }

                break;
            }
        }

    }

    //显示预览图大图
    private void showPreview(int index) {
        // Hides the title bar and the form, rebuilds the pager from the current photos, then jumps
        // to the tapped index.
        hideTitleBar();
        contentLayout.setVisibility(View.GONE);
        bigImagePager.setVisibility(View.VISIBLE);
        setupImagePager();
        bigImagePager.setCurrentItem(index);
    }

    //隐藏预览图大图
    private void hidePreview() {
        // Restores the title bar and the form; the pager pages are kept until the next showPreview
        // rebuilds them.
        showTitleBar();
        contentLayout.setVisibility(View.VISIBLE);
        bigImagePager.setVisibility(View.GONE);
    }

    /**
     * Builds the bottom sheet anew on each call and stores it in chooseDialog so the row handlers
     * in onClick can cancel it.
     */
    private void showChooseDialog() {
        chooseDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choosepic, null);
        TextView choosePhotoTV = (TextView) dialogView.findViewById(R.id.choosePhoto);
        TextView takePhotoTV = (TextView) dialogView.findViewById(R.id.takePhoto);
        TextView cancelTV = (TextView) dialogView.findViewById(R.id.cancel);

        choosePhotoTV.setOnClickListener(this);
        takePhotoTV.setOnClickListener(this);
        cancelTV.setOnClickListener(this);
        chooseDialog.setContentView(dialogView);
        Window dialogWindow = chooseDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        chooseDialog.show();

        //这句是使整个dialog充满屏幕
        Display d = getWindowManager().getDefaultDisplay();
        // The width change is applied after show() so it sets the window the dialog now has.
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = d.getWidth();
        dialogWindow.setAttributes(p);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the thumbnail bitmaps through the adapter when the screen is destroyed.
        imageAdapter.recycleAll();
    }

    /**
     * Reports the outcome of a share launched by publish through toasts; the start and result
     * callbacks also log the platform.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            ToastUtil.show(ReleaseNoteActivity.this, " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(ReleaseNoteActivity.this, " 分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(ReleaseNoteActivity.this, " 分享取消");

        }
    };

    @Override
    public void onBackPressed() {
        // Back first closes an open preview and leaves the screen only when the form is showing.
        if (bigImagePager.getVisibility() == View.VISIBLE) {
            hidePreview();
        } else {
            super.onBackPressed();
        }
    }
}
