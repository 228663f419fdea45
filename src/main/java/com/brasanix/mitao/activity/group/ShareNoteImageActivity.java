/*
 * Collects an image diary entry for publishing: the chosen image paths, a caption, at most one
 * purchased-goods tag, a public or private setting and at most one share platform. imagePaths
 * feeds the image grid and ends with an "add" sentinel URI while it holds fewer than nine entries.
 * Tapping the sentinel opens the camera or picker, and tapping an image opens a detail screen;
 * both return through onActivityResult, which edits the list and restores the sentinel. Publishing
 * removes the sentinel, posts a ShareDiaryMessage on the default EventBus and finishes, while
 * cancelling deletes the draft directory first.
 */
package com.brasanix.mitao.activity.group;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.adapter.ShareImageAdapter;
import com.brasanix.mitao.adapter.ShareTagAdapter;
import com.brasanix.mitao.entity.diary.NoteTagData;
import com.brasanix.mitao.entity.eventbus.ShareDiaryMessage;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.listener.OnCompleteListener;
import com.brasanix.mitao.utils.helper.MediaFileHelper;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片分享
 */
public class ShareNoteImageActivity extends JGActivityBase implements View.OnClickListener {

    private RecyclerView imageRecycler, tagRecycler;
    private EditText contentEdit;
    private TextView contentNumText, privateText, publicText;
    private LinearLayout tagLayout;
    /**
     * Filled once by loadNoteTags; each entry's check flag is 1 for the single selected tag and 0
     * otherwise, and ShareTagAdapter renders this same list.
     */
    private List<NoteTagData.ResultBean> tagList;
    private ImageView sinaIcon, wechatIcon, circleIcon, qqIcon;
    private TextView openStatusText;
    private ShareImageAdapter shareImageAdapter;
    private ShareTagAdapter tagAdapter;
    /**
     * shareType is "share" when no platform is chosen, otherwise one of "wechat", "circle", "qq"
     * or "sina"; publishDiary sends this string as is.
     */
    private String shareType = "share", returnedPath;
    /**
     * Set only by updateShareIcons, to the platform enum matching shareType, or null for "share".
     */
    private SHARE_MEDIA shareMedia;
    private String imagePath;
    /**
     * Grid data shared with shareImageAdapter: image paths followed, when present, by addImageUri
     * as the last element.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * "0" means visible to everyone and "1" means only visible to the author; setPrivacy styles
     * the two buttons from it.
     */
    private String isOpen = "0";
    private int imageHeight, imageWidth;
    /**
     * Scratch list rebuilt on each image tap with the sentinel removed, so ImageDetailActivity
     * receives only real images.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    private String comeType;
    /**
     * Codes of the selected tag; null before any choice and empty strings after a tag is
     * deselected.
     */
    private String goodsCode,tagStr,goodsCategoryCode;
    /**
     * Resource URI string of the add-image drawable, compared by equals against grid entries to
     * spot the add cell.
     */
    private String addImageUri;
    private Dialog dialog6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_share_image);
        addFinishBackButton();
        // Toolbar back asks for confirmation and, if confirmed, deletes the whole draft directory
        // before finishing, matching onBackPressed.
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showConfirmDialog(ShareNoteImageActivity.this, "您确定取消编辑该日记么？", new OnCompleteListener(){
                    @Override
                    public void onComplete() {
                        MediaFileHelper.deleteRecursively(new File(AppConfig.draftDir));
                        ShareNoteImageActivity.this.finish();
                    }
                });
            }
        }, 0);
        showTextButtonWithColor(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the sentinel present, a size of 1 means no real image is selected. Because
                // the sentinel is kept last, subList up to its index yields the images alone; for
                // example, [a, b, add] publishes [a, b].
                if (!imagePaths.isEmpty()) {
                    if (imagePaths.contains(addImageUri)) {
                        if (imagePaths.size() <= 1) {
                            ToastUtil.showToast(getBaseContext(), "请选择要发布的图片");
                        } else {
                            publishDiary(imagePaths.subList(0, imagePaths.indexOf(addImageUri)));
                        }
                    } else {
                        publishDiary(imagePaths);
                    }
                } else {
                    ToastUtil.showToast(getBaseContext(), "请选择要发布的图片");
                }
            }
        }, 0, "发布", getResources().getColor(R.color.color_ff71a0));
        showTitle("分享日记");

        // Views must be bound before initData uses imageRecycler and tagRecycler, and tagList and
        // tagAdapter must exist before loadNoteTags' callback adds to them; setPrivacy and
        // updateShareIcons then apply the default public, no-share state to the bound views.
        initView();
        initData();
        loadNoteTags();
        setPrivacy(isOpen);
        updateShareIcons(shareType);
    }

    @Override
    protected void initView() {
        imageRecycler = (RecyclerView) findViewById(R.id.recycler_image);
        tagRecycler = (RecyclerView) findViewById(R.id.recycler_health_tag);
        contentEdit = (EditText) findViewById(R.id.et_context);
        contentNumText = (TextView) findViewById(R.id.tv_context_num);
        privateText = (TextView) findViewById(R.id.tv_private);
        publicText = (TextView) findViewById(R.id.tv_public);
        tagLayout = (LinearLayout) findViewById(R.id.tag_layout);
        privateText.setOnClickListener(this);
        publicText.setOnClickListener(this);
        sinaIcon = (ImageView) findViewById(R.id.iv_sina);
        wechatIcon = (ImageView) findViewById(R.id.iv_wechat);
        circleIcon = (ImageView) findViewById(R.id.iv_wechat_circle);
        openStatusText = (TextView) findViewById(R.id.tv_is_open);
        qqIcon = (ImageView) findViewById(R.id.iv_qq);
        sinaIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        circleIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);

        contentEdit.addTextChangedListener(contentTextWatcher);
    }

    @Override
    protected void initData() {
        imagePath = getIntent().getStringExtra("path");
        ArrayList<String> extraPaths = getIntent().getStringArrayListExtra("pathsList");
        comeType = getIntent().getStringExtra("comeType");

        // The caller must supply either a single "path" or a "pathsList"; a non-empty single path
        // takes precedence.
        if (TextUtils.isEmpty(imagePath)) {
            imagePaths.addAll(extraPaths);
        } else {
            imagePaths.add(imagePath);
        }

        addImageUri = Uri.parse("android.resource://"
                + getResources().getResourcePackageName(R.drawable.ic_image_add)
                + "/" + getResources().getResourceTypeName(R.drawable.ic_image_add)
                + "/" + getResources().getResourceEntryName(R.drawable.ic_image_add)).toString();
        // The add cell appears only while fewer than nine images are held; with nine the grid
        // shows images alone.
        if (imagePaths.size() < 9) {
            imagePaths.add(addImageUri);
        }

        shareImageAdapter = new ShareImageAdapter(R.layout.share_image_layout, imagePaths);
        // Five columns per row.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        imageRecycler.setLayoutManager(manager);
        imageRecycler.setAdapter(shareImageAdapter);
        shareImageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                Logger.log(imagePaths.get(position));
                // picNum is 10 minus the adapter count. When the adapter count equals the list
                // size and includes the sentinel, that is 9 minus the image count; for example, 3
                // images plus the sentinel give 4 items and picNum 6.
                if (imagePaths.get(position).equals(addImageUri)) {
                    startActivityForResult(new Intent(ShareNoteImageActivity.this, CameraViewActivity.class)
                                    .putExtra("type", 3)
                                    .putExtra("state", 257)
                                    .putExtra("comeType", "imageType")
                                    .putExtra("picNum", 10 - shareImageAdapter.getItemCount())
                        , 1);
                    overridePendingTransition(R.anim.popup_enter, 0);
                } else {
                    // position is an index into imagePaths; since the sentinel is last, it also
                    // indexes correctly into the filtered pathList.
                    pathList.clear();

                    Intent intent = new Intent(ShareNoteImageActivity.this, ImageDetailActivity.class);
                    //过滤掉最后一张+号图片
                    if (imagePaths.contains(addImageUri)) {
                        pathList.addAll(imagePaths.subList(0, imagePaths.indexOf(addImageUri)));
                    } else {
                        pathList.addAll(imagePaths);
                    }

                    intent.putStringArrayListExtra("pathList", pathList);
                    intent.putExtra("position", position);
                    // Request 102 returns the indices the detail screen removed, handled in
                    // onActivityResult.
                    startActivityForResult(intent, 102);
                }
            }
        });

        DividerItemDecorationSelf divider = new DividerItemDecorationSelf(this, 2, ToastUtil.dp2px(this, 7.0F), 0);

        imageRecycler.addItemDecoration(divider);

        tagList = new ArrayList<>();
        tagAdapter = new ShareTagAdapter(R.layout.item_tag_layout, tagList);

        // Tells the adapter which entry is the add cell, so it can be drawn differently from real
        // images.
        shareImageAdapter.setAddMarker(addImageUri);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        tagRecycler.setAdapter(tagAdapter);
        tagRecycler.setLayoutManager(mLayoutManager);

        DividerItemDecorationSelf tagDivider = new DividerItemDecorationSelf(this, LinearLayoutManager.HORIZONTAL, ToastUtil.dp2px(this, 5.0F), 0);
        tagRecycler.addItemDecoration(tagDivider);
        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: tapping the checked tag clears it and the stored codes, while
                // tapping another unchecks every tag, checks this one and copies its goods code,
                // tag text and category code.
                if (tagList.get(position).getCheck() == 1) {
                    tagList.get(position).setCheck(0);
                    tagAdapter.notifyDataSetChanged();
                    goodsCode="";
                    tagStr="";
                    goodsCategoryCode="";
                } else {
                    for (int i = 0; i < tagList.size(); i++) {
                        tagList.get(i).setCheck(0);
                    }
                    tagList.get(position).setCheck(1);

                    goodsCode=tagList.get(position).getVirtualGoodsCode();
                    tagStr=tagList.get(position).getTagStr();
                    goodsCategoryCode=tagList.get(position).getCategoryCode();
                    Logger.log("TAGSTR:"+tagStr);
                    tagAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_private:
                // Re-styling happens only on an actual change of setting, so repeated taps on the
                // current choice do nothing.
                if (!isOpen.equals("1")){
                    isOpen = "1";
                    setPrivacy(isOpen);
                }
                break;
            case R.id.tv_public:
                if (!isOpen.equals("0")){
                    isOpen = "0";
                    setPrivacy(isOpen);
                }
                break;
            case R.id.iv_wechat:
                // Each platform icon toggles: tapping the active platform returns to "share", and
                // tapping another switches to it, so at most one platform is active.
                if (shareType.equals("wechat")) {
                    shareType = "share";
                } else {
                    shareType = "wechat";
                }
                updateShareIcons(shareType);
                break;
            case R.id.iv_wechat_circle:
                if (shareType.equals("circle")) {
                    shareType = "share";
                } else {
                    shareType = "circle";
                }
                updateShareIcons(shareType);
                break;
            case R.id.iv_qq:
                if (shareType.equals("qq")) {
                    shareType = "share";
                } else {
                    shareType = "qq";
                }
                updateShareIcons(shareType);
                break;
            case R.id.iv_sina:
                if (shareType.equals("sina")) {
                    shareType = "share";
                } else {
                    shareType = "sina";
                }
                updateShareIcons(shareType);
                break;
            // Launches the camera without the picker extras, then dismisses dialog6.
            case R.id.takePhoto:
                startActivityForResult(new Intent(ShareNoteImageActivity.this, CameraViewActivity.class)
                                .putExtra("type", 3)
                                .putExtra("state", 257)
                        , 1);
                dialog6.cancel();
                break;
            case R.id.choosePhoto:
                // Same launch as tapping the add cell, with picNum derived from the adapter count
                // in the same way.
                startActivityForResult(new Intent(ShareNoteImageActivity.this, CameraViewActivity.class)
                                .putExtra("type", 3)
                                .putExtra("state", 257)
                                .putExtra("comeType","imageType")
                                .putExtra("picNum",10-shareImageAdapter.getItemCount())
                        , 1);
                dialog6.cancel();
                break;
            case R.id.cancel:
                dialog6.cancel();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the list untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The sentinel is removed first so new paths are appended after the existing
                // images; it is re-added at the end only if fewer than nine entries result.
                imagePaths.remove(addImageUri);
                returnedPath = data.getStringExtra("path");

                // An empty "path" means a multi-selection came back in "pathList"; a null list
                // adds nothing but still restores the sentinel.
                if (TextUtils.isEmpty(returnedPath)) {
                    ArrayList<String> selectedPathList = data.getStringArrayListExtra("pathList");
                    if (selectedPathList != null) {
                        imagePaths.addAll(selectedPathList);
                    }

                    if (imagePaths.size() < 9) {
                        imagePaths.add(addImageUri);
                    }
                    shareImageAdapter.notifyDataSetChanged();
                } else {
                    imagePaths.add(returnedPath);

                    if (imagePaths.size() < 9) {
                        imagePaths.add(addImageUri);
                    }
                    shareImageAdapter.notifyDataSetChanged();
                }

            } else if (requestCode == 3) {


            } else if (requestCode == 102) {
                ArrayList<Integer> deleteIndex = data.getIntegerArrayListExtra("deleteList");
                for (Integer index : deleteIndex
                        ) {

                    // The cast to int selects List.remove(int index) rather than remove(Object),
                    // which would search for an Integer element; indices are removed in the order
                    // the detail screen returned them.
                    imagePaths.remove((int) index);
                }
                // The sentinel is restored here without the nine-entry check used after request 1,
                // so after deletions the add cell always reappears.
                if (!imagePaths.contains(addImageUri)) {
                    imagePaths.add(addImageUri);
                }
                shareImageAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 加载分享日记图片标签
     */
    private void loadNoteTags() {
        // Queries the user's purchased goods; an empty result, a null result, a request error or
        // an exception all hide the whole tag section, and only a non-empty result shows it and
        // fills tagList.
        new ApiRequest<NoteTagData>("api/goods/queryUserBuyGoods", getBaseContext(), new Class[]{NoteTagData.class}) {
            @Override
            public void onSuccess(NoteTagData result) {
                if (result == null || result.getResult().isEmpty()) {
                    tagLayout.setVisibility(View.GONE);
                } else {
                    tagLayout.setVisibility(View.VISIBLE);
                    tagList.addAll(result.getResult());
                    tagAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestError(ErrorRequest error) {
                super.onRequestError(error);
                tagLayout.setVisibility(View.GONE);
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                tagLayout.setVisibility(View.GONE);
            }
        }.execute();
    }

    TextWatcher contentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the caption length after every edit against 50, for example "12/50字" for
            // twelve characters.
            contentNumText.setText(s.length() + "/50字");
        }
    };

    @Override
    public void onBackPressed() {
        // Confirmation gates leaving: on confirm, the draft directory under AppConfig.draftDir is
        // deleted recursively and the activity finishes; otherwise nothing happens.
        AppUtils.showConfirmDialog(ShareNoteImageActivity.this, "您确定取消编辑该日记么？", new OnCompleteListener(){
            @Override
            public void onComplete() {
                MediaFileHelper.deleteRecursively(new File(AppConfig.draftDir));
                ShareNoteImageActivity.this.finish();
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Highlights the chosen button with the pink colour and outline, greys the other and sets the
     * matching visibility label; any value other than "0" is treated as private.
     */
    private void setPrivacy(String isOpen) {
        if (isOpen.equals("0")) {
            privateText.setTextColor(getResources().getColor(R.color.color_b5b5b5));
            privateText.setBackground(getResources().getDrawable(R.drawable.cornors_b5b5b5_stroke10));
            publicText.setTextColor(getResources().getColor(R.color.color_ff71a0));
            publicText.setBackground(getResources().getDrawable(R.drawable.cornors_ff71a0_stroke50));
            openStatusText.setText("所有人可见");
        } else {
            publicText.setTextColor(getResources().getColor(R.color.color_b5b5b5));
            publicText.setBackground(getResources().getDrawable(R.drawable.cornors_b5b5b5_stroke10));
            privateText.setTextColor(getResources().getColor(R.color.color_ff71a0));
            privateText.setBackground(getResources().getDrawable(R.drawable.cornors_ff71a0_stroke50));
            openStatusText.setText("仅自己可见");
        }
    }

    /**
     * Callers pass a non-empty, sentinel-free list, so list.get(0) is always a real image and
     * becomes the cover. Tag fields are sent as stored, possibly null or empty, and the caption is
     * trimmed. The message goes to subscribers of the default EventBus, and the activity finishes
     * right after posting.
     */
    private void publishDiary(List<String> list) {
        ShareDiaryMessage message = new ShareDiaryMessage();
        message.setContent(contentEdit.getText().toString().trim());
        message.setHeightImg(imageHeight);
        message.setWidthImg(imageWidth);
        message.setMediaType("image");
        message.setShareMedia(shareType);
        message.setImageList(list);
        message.setmCoverImg(list.get(0));
        message.setTagStr(tagStr);
        message.setGoodsCategoryCode(goodsCategoryCode);
        message.setGoodsCode(goodsCode);
        message.setIsOpen(isOpen);
        EventBus.getDefault().post(message);
        finish();
    }

    /**
     * Shows only the chosen platform's icon in colour and greys the other three; "share" or any
     * unknown type greys all four and clears shareMedia.
     */
    private void updateShareIcons(String type) {
        switch (type) {
            case "wechat":
                qqIcon.setImageResource(R.drawable.ic_qq_gray);
                circleIcon.setImageResource(R.drawable.ic_circle_gray);
                sinaIcon.setImageResource(R.drawable.ic_sina_gray);
                wechatIcon.setImageResource(R.drawable.ic_share_wechat);

                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case "circle":
                qqIcon.setImageResource(R.drawable.ic_qq_gray);
                circleIcon.setImageResource(R.drawable.ic_share_circle);
                sinaIcon.setImageResource(R.drawable.ic_sina_gray);
                wechatIcon.setImageResource(R.drawable.ic_wechat_gray);

                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case "qq":
                qqIcon.setImageResource(R.drawable.ic_share_qq);
                circleIcon.setImageResource(R.drawable.ic_circle_gray);
                sinaIcon.setImageResource(R.drawable.ic_sina_gray);
                wechatIcon.setImageResource(R.drawable.ic_wechat_gray);

                shareMedia = SHARE_MEDIA.QQ;
                break;
            case "sina":
                qqIcon.setImageResource(R.drawable.ic_qq_gray);
                circleIcon.setImageResource(R.drawable.ic_circle_gray);
                sinaIcon.setImageResource(R.drawable.ic_share_weibo);
                wechatIcon.setImageResource(R.drawable.ic_wechat_gray);

                shareMedia = SHARE_MEDIA.SINA;
                break;
            default:
                qqIcon.setImageResource(R.drawable.ic_qq_gray);
                circleIcon.setImageResource(R.drawable.ic_circle_gray);
                sinaIcon.setImageResource(R.drawable.ic_sina_gray);
                wechatIcon.setImageResource(R.drawable.ic_wechat_gray);

                shareMedia = null;
                break;
        }
    }

}
