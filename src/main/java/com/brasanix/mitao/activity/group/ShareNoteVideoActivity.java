/*
 * Composes a video diary post and hands it off for publishing. onCreate wires the toolbar, then
 * initView binds views, initData reads the "path" and "cover" extras and builds the tag list, and
 * loadNoteTags fills that list in the background. The user picks visibility (openFlag), at most
 * one share channel (shareChannel) and at most one tag, and each choice is kept in fields.
 * publishNote packs those fields into a ShareDiaryMessage, posts it on EventBus and finishes, so
 * no upload happens in this class. Cancelling through either back path asks for confirmation and
 * then deletes the video cache directory.
 */
package com.brasanix.mitao.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.brasanix.mitao.R;
import com.brasanix.mitao.adapter.ShareTagAdapter;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.diary.NoteTagData;
import com.brasanix.mitao.entity.eventbus.ShareDiaryMessage;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.MediaFileHelper;
import com.brasanix.mitao.utils.listener.OnCompleteListener;
import com.brasanix.mitao.views.DividerItemDecorationSelf;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareNoteVideoActivity extends JGActivityBase implements android.view.View.OnClickListener{

    private EditText contentEdit;

    private TextView contentCount;

    private TextView publicText;

    private TextView privateText;

    private ImageView wechatIcon;

    private ImageView circleIcon;

    private ImageView qqIcon;

    private ImageView sinaIcon;

    /**
     * Kept in step with shareChannel by updateShareIcons: one SHARE_MEDIA value per channel, or
     * null when no channel is selected.
     */
    private SHARE_MEDIA shareMedia;

    /**
     * "share" means no channel is selected; the other values are "wechat", "circle", "qq" and
     * "sina". publishNote sends this string, not shareMedia.
     */
    private String shareChannel="share";

    /**
     * "0" means visible to everyone and "1" means visible only to the author; sent as-is in
     * setIsOpen.
     */
    private String openFlag="0";

    private TextView visibilityText;

    private RecyclerView tagRecycler;

    private ShareTagAdapter tagAdapter;

    private List<NoteTagData.ResultBean> tagList;

    private LinearLayout tagLayout;

    /**
     * The three tag fields are copied from the selected tag and set to "" when it is deselected;
     * they stay null if no tag was ever tapped.
     */
    private String goodsCategoryCode;

    private String goodsCode;

    private String tagStr;

    private ImageView previewImage;

    private RelativeLayout previewLayout;

    private String coverUrl;

    /**
     * imageWidth and imageHeight are filled only inside publishNote, from the cover's measured
     * size.
     */
    private int imageWidth;

    private int imageHeight;

    /**
     * Replaced in initData by the "path" extra, which is null if the starting Intent lacks it.
     */
    private String videoPath="";

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentLayout(R.layout.activity_share_video);
        // The toolbar back button and onBackPressed show the same dialog; confirming deletes the
        // whole VIDEO_CACHE_DIR tree before finishing.
        showBackButton(new View.OnClickListener() {
                           @Override
                           public void onClick( View view ) {
                              AppUtils.showConfirmDialog(ShareNoteVideoActivity.this, "您确定取消编辑该日记么？", new OnCompleteListener() {
                                   @Override
                                   public void onComplete() {
                                       MediaFileHelper.deleteRecursively(new File(AppConfig.VIDEO_CACHE_DIR));
                                       ShareNoteVideoActivity.this.finish();
                                   }
                               });
                           }
                       }
                , 0);
        showTextButtonWithColor(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                publishNote();
            }
        },0,"发布",getResources().getColor(R.color.color_ff71a0));
        showTitle("分享日记");
        // Order matters: initView assigns the view fields that every later call uses, and initData
        // creates tagList and tagAdapter, which the loadNoteTags callback appends to.
        initView();
        initData();
        loadNoteTags();
        // Renders the defaults: openFlag "0" highlights the public option, and shareChannel
        // "share" grays all four icons and leaves shareMedia null.
        setPrivacy(openFlag);
        updateShareIcons(shareChannel);
        // Points the recorder's cache inside VIDEO_CACHE_DIR, the directory that the cancel paths
        // delete recursively.
        File cacheFile = new File(AppConfig.VIDEO_CACHE_DIR + "cacheVideo");
        Logger.log("filePath===" + cacheFile.getPath());
        JianXiCamera.setVideoCachePath(cacheFile.getPath());
    }

    @Override
    public void onBackPressed() {
       // super is not called, so back never closes the screen directly; it only closes after the
       // user confirms the dialog.
       AppUtils.showConfirmDialog(ShareNoteVideoActivity.this, "您确定取消编辑该日记么？", new OnCompleteListener() {
            @Override
            public void onComplete() {
                MediaFileHelper.deleteRecursively(new File(AppConfig.VIDEO_CACHE_DIR));
                ShareNoteVideoActivity.this.finish();
            }
        });
    }

    @Override
    protected void initView() {
        tagRecycler = (RecyclerView) findViewById(R.id.recycler_health_tag);
        contentEdit = (EditText) findViewById(R.id.et_context);
        contentCount = (TextView) findViewById(R.id.tv_context_num);
        privateText = (TextView) findViewById(R.id.tv_private);
        publicText = (TextView) findViewById(R.id.tv_public);
        tagLayout = (LinearLayout) findViewById(R.id.tag_layout);
        previewLayout = (RelativeLayout) findViewById(R.id.preview_layout);
        previewImage = (ImageView) findViewById(R.id.iv_preview);
        privateText.setOnClickListener(this);
        publicText.setOnClickListener(this);
        sinaIcon = (ImageView) findViewById(R.id.iv_sina);
        wechatIcon = (ImageView) findViewById(R.id.iv_wechat);
        circleIcon = (ImageView) findViewById(R.id.iv_wechat_circle);
        qqIcon = (ImageView) findViewById(R.id.iv_qq);
        visibilityText = (TextView) findViewById(R.id.tv_is_open);
        sinaIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        circleIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        previewLayout.setOnClickListener(this);
        contentEdit.addTextChangedListener(contentWatcher);
    }

    @Override
    protected void initData() {
        videoPath = getIntent().getStringExtra("path");
        coverUrl = getIntent().getStringExtra("cover");
        // The cover is loaded at 100 by 140 dp, and a solid color is shown while it loads and if
        // loading fails.
        Glide.with(getBaseContext())
                .load(coverUrl)
                .override(ToastUtil.dpToPx(getBaseContext(), 100.0F), ToastUtil.dpToPx(getBaseContext(), 140.0F))
                .error(R.color.color_line_navbar)
                .placeholder(R.color.color_line_navbar)
                .into(previewImage);
        tagList = new ArrayList<NoteTagData.ResultBean>();
        tagAdapter = new ShareTagAdapter(R.layout.item_tag_layout,tagList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        tagRecycler.setAdapter(tagAdapter);
        tagRecycler.setLayoutManager(linearLayoutManager);
        DividerItemDecorationSelf dividerItemDecoration = new DividerItemDecorationSelf(this,DividerItemDecoration.HORIZONTAL,ToastUtil.dpToPx(this,5.0F),0);
        tagRecycler.addItemDecoration(dividerItemDecoration);

        // Single selection: tapping the checked tag clears it, otherwise it becomes the only checked one
        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( BaseQuickAdapter adapter, View view, int position ) {
                // Example: tags A and B with A checked. Tapping B clears every check, checks B and
                // copies B's codes. Tapping B again unchecks it and sets goodsCode, tagStr and
                // goodsCategoryCode to "".
                if(tagList.get(position).getCheck()==1){
                    tagList.get(position).setCheck(0);
                    tagAdapter.notifyDataSetChanged();
                    goodsCode = "";
                    tagStr = "";
                    goodsCategoryCode = "";
                }else {
                    for(int i = 0;i<tagList.size();i++){
                        tagList.get(i).setCheck(0);
                    }
                    tagList.get(position).setCheck(1);
                    goodsCode = tagList.get(position).getVirtualGoodsCode();
                    tagStr = tagList.get(position).getTagStr();
                    goodsCategoryCode = tagList.get(position).getCategoryCode();
                    tagAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick( View view ) {
        switch (view.getId()) {
            case R.id.tv_private:
                // The labels are restyled only when the flag actually changes, so tapping the
                // option that is already active does nothing.
                if(!openFlag.equals("1")){
                    openFlag = "1";
                    setPrivacy(openFlag);
                }
                break;
            case R.id.tv_public:
                if(!openFlag.equals("0")){
                    openFlag = "0";
                    setPrivacy(openFlag);
                }
                break;
            case R.id.iv_wechat:
                // Each icon toggles, and only one channel is held at a time. Example: with "qq"
                // active, tapping this icon sets "wechat"; tapping it again returns to "share",
                // meaning none.
                if(shareChannel.equals("wechat")){
                    shareChannel = "share";
                }else {
                    shareChannel = "wechat";
                }
                updateShareIcons(shareChannel);
                break;
            case R.id.iv_wechat_circle:
                if(shareChannel.equals("circle")){
                    shareChannel = "share";
                }else {
                    shareChannel = "circle";
                }
                updateShareIcons(shareChannel);
                break;
            case R.id.iv_qq:
                if(shareChannel.equals("qq")){
                    shareChannel = "share";
                }else {
                    shareChannel = "qq";
                }
                updateShareIcons(shareChannel);
                break;
            case R.id.iv_sina:
                if(shareChannel.equals("sina")){
                    shareChannel = "share";
                }else {
                    shareChannel = "sina";
                }
                updateShareIcons(shareChannel);
                break;
            case R.id.preview_layout:
                // Plays the recorded file by passing videoPath as the "playUrl" extra.
                startActivityWithExtras(VideoDetailActivity.class,false,false,"playUrl",videoPath);
                break;
        }
    }

    private void loadNoteTags(){
        // Results are appended to tagList, not replacing it; the only caller is onCreate, which
        // runs once per activity instance.
        new ApiRequest<NoteTagData>("api/goods/queryUserBuyGoods", getBaseContext(),
                new Class[]{NoteTagData.class}) {
            @Override
            public void onSuccess( NoteTagData content ) {
                // The tag section is shown only for a non-empty result; an empty result, a null
                // response, an error or an exception hides it, so the screen still works without
                // tags.
                if(null!=content&&!content.getResult().isEmpty()) {
                    tagLayout.setVisibility(View.VISIBLE);
                    tagList.addAll(content.getResult());
                    tagAdapter.notifyDataSetChanged();
                }else {
                    tagLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError( ErrorRequest error ) {
                super.onError(error);
                tagLayout.setVisibility(View.GONE);
            }
            @Override
            public void onException( Exception e ) {
                super.onException(e);
                tagLayout.setVisibility(View.GONE);
            }

        }.execute();
    }

    private void setPrivacy(String isOpenFlag){
        // Only "0" selects the public styling; any other value, including "1", gets the private
        // styling.
        if(isOpenFlag.equals("0")){
            privateText.setTextColor(getResources().getColor(R.color.color_b5b5b5));
            privateText.setBackground(getResources().getDrawable(R.drawable.cornors_b5b5b5_stroke10));
            publicText.setTextColor(getResources().getColor(R.color.color_ff71a0));
            publicText.setBackground(getResources().getDrawable(R.drawable.cornors_ff71a0_stroke50));
            visibilityText.setText("所有人可见");
        }else {
            publicText.setTextColor(getResources().getColor(R.color.color_b5b5b5));
            publicText.setBackground(getResources().getDrawable(R.drawable.cornors_b5b5b5_stroke10));
            privateText.setTextColor(getResources().getColor(R.color.color_ff71a0));
            privateText.setBackground(getResources().getDrawable(R.drawable.cornors_ff71a0_stroke50));
            visibilityText.setText("仅自己可见");
        }
    }

    private void updateShareIcons(String channel){
        // The chosen channel's colored icon is shown and the other three are grayed. An unknown
        // value, including "share", grays all four and sets shareMedia to null.
        switch (channel){
            case "qq":
                qqIcon.setImageResource(R.drawable.ic_share_qq);
                circleIcon.setImageResource(R.drawable.ic_circle_gray);
                sinaIcon.setImageResource(R.drawable.ic_sina_gray);
                wechatIcon.setImageResource(R.drawable.ic_wechat_gray);
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case "wechat":
                qqIcon.setImageResource(R.drawable.ic_qq_gray);
                circleIcon.setImageResource(R.drawable.ic_circle_gray);
                sinaIcon.setImageResource(R.drawable.ic_sina_gray);
                wechatIcon.setImageResource(R.drawable.ic_share_wechat);
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case "sina":
                qqIcon.setImageResource(R.drawable.ic_qq_gray);
                circleIcon.setImageResource(R.drawable.ic_circle_gray);
                sinaIcon.setImageResource(R.drawable.ic_share_weibo);
                wechatIcon.setImageResource(R.drawable.ic_wechat_gray);
                shareMedia = SHARE_MEDIA.SINA;
                break;
            case "circle":
                qqIcon.setImageResource(R.drawable.ic_qq_gray);
                circleIcon.setImageResource(R.drawable.ic_share_circle);
                sinaIcon.setImageResource(R.drawable.ic_sina_gray);
                wechatIcon.setImageResource(R.drawable.ic_wechat_gray);
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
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

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void publishNote(){
        // The cover's size is measured again at publish time, with index 0 taken as width and
        // index 1 as height, and both are sent with the message.
        int[] imageSize = AppUtils.getImageSize(coverUrl);
        imageWidth = imageSize[0];
        imageHeight = imageSize[1];
        ShareDiaryMessage message = new ShareDiaryMessage();
        // The content is trimmed before sending, while the character counter shows the untrimmed
        // length.
        message.setContent(contentEdit.getText().toString().trim());
        message.setHeightImg(imageHeight);
        message.setWidthImg(imageWidth);
        message.setMediaType("video");
        message.setShareMedia(shareChannel);
        message.setVideoPath(videoPath);
        message.setmCoverImg(coverUrl);
        // The tag fields may be null if no tag was ever tapped, or "" if one was tapped and then
        // deselected.
        message.setTagStr(tagStr);
        message.setGoodsCategoryCode(goodsCategoryCode);
        message.setGoodsCode(goodsCode);
        message.setIsOpen(openFlag);
        // The receiver of this event does the actual publishing. Unlike the cancel paths, this
        // path does not delete the cache directory before finishing.
        EventBus.getDefault().post(message);
        finish();
    }

    /**
     * As a field initializer, this watcher exists before onCreate runs, so initView can attach it.
     */
    TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
        }

        @Override
        public void onTextChanged( CharSequence s, int start, int before, int count ) {

        }

        @Override
        public void afterTextChanged( Editable s ) {
            // Shows the raw length against 50. For example, typing "hi " shows "3/50字". This
            // watcher displays the count but does not block input past 50.
            contentCount.setText(s.length() + "/50字");
        }
    };
}
