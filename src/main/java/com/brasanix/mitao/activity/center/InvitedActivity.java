/*
 * Lets the user share an invitation link to QQ, Qzone, WeChat, WeChat Moments or Sina Weibo
 * through the Umeng share SDK, and handles the buttons of a share-success overlay. Each share
 * builds a ShareContent whose link carries the stored user id as sharerId, and hands it to
 * ShareDialogs together with shareListener, which reports the outcome in a toast. Activity results
 * are forwarded to UMShareAPI so the SDK can complete shares that return through one.
 */
package com.brasanix.mitao.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.ShareContent;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

//邀请分享
public class InvitedActivity extends JGActivityBase implements View.OnClickListener {

    private ImageView backButton2;
    private RelativeLayout shareSuccessLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_invited);
        hideTitleBar();
        // Exceptions from view setup are swallowed, so a missing view leaves the screen open with
        // some buttons unwired.
        try {
            initView();
            initData();
        } catch (Exception e) {
        }

    }

    @Override
    protected void initView() {
        backButton2 = (ImageView) findViewById(R.id.img_invitedback);
        backButton2.setOnClickListener(this);
        findViewById(R.id.img_invited_qq).setOnClickListener(this);
        findViewById(R.id.img_invited_qzone).setOnClickListener(this);
        findViewById(R.id.img_invited_wechat).setOnClickListener(this);
        findViewById(R.id.img_invited_moment).setOnClickListener(this);
        findViewById(R.id.img_invited_sina).setOnClickListener(this);
        findViewById(R.id.img_invited_close).setOnClickListener(this);
        findViewById(R.id.img_invited_use).setOnClickListener(this);
        shareSuccessLayout = (RelativeLayout) findViewById(R.id.layout_sharesuccess);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Umeng SDK would not receive results from share flows that
        // come back through onActivityResult, and shareListener might never be called for them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initData() {
        // Giving the overlay a listener makes it clickable, so touches on it are consumed instead
        // of reaching the buttons underneath; onClick has no case for its id.
        shareSuccessLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_invitedback:
                finish();
                break;
            case R.id.img_invited_qq://qq好友
                shareTo(SHARE_MEDIA.QQ);//分享到QQ好友
                break;
            case R.id.img_invited_qzone://qq空间
                shareTo(SHARE_MEDIA.QZONE);//分享到qq空间
                break;
            case R.id.img_invited_wechat://微信好友
                shareTo(SHARE_MEDIA.WEIXIN);//分享到微信
                break;
            case R.id.img_invited_moment://朋友圈
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);//分享到微信朋友圈
                break;
            case R.id.img_invited_sina:
                shareTo(SHARE_MEDIA.SINA);//分享到微博
                break;
            case R.id.img_invited_close://取消按钮
                shareSuccessLayout.setVisibility(View.GONE);//取消弹窗
                break;
            // Opens MainActivity with the extra "jumptowhere" set to "2", hides the overlay and
            // closes this screen.
            case R.id.img_invited_use:
                //回到主页面
                ActivityNavigator.startActivityWithExtras(this, MainActivity.class, true,true,"jumptowhere","2");
                shareSuccessLayout.setVisibility(View.GONE);//取消弹窗
                finish();
                break;
        }
    }

    //分享回调事件
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            ToastUtil.show(InvitedActivity.this, " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(InvitedActivity.this, " 分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(InvitedActivity.this, " 分享取消");
        }
    };

    //分享
    public void shareTo(SHARE_MEDIA shareMedia){
        // The title and text are fixed strings, so only the platform and the link change between
        // shares.
        ShareContent shareContent = new ShareContent();
        shareContent.setContent("领红包，专享私人健康服务，十月一期间再也不担心胖三斤！");
        shareContent.setMtitle("我正在享受私人健康服务，竟然瘦了，你来吗？");
        shareContent.setShare_media(shareMedia);
        //分享链接
        String returnUrl = H5Urls.welfareShareUrl + "sharerId="+
                PrefsHelper.getString(InvitedActivity.this,"userID");
        //日志中不输出token
        Logger.d("returnUrl===" + returnUrl);
        // The link is welfareShareUrl with "sharerId=" and the stored userID appended directly, so
        // the base URL must already end in a query separator for the parameter to be read.
        shareContent.setSharUrl(returnUrl);
        // The app's launcher icon is used as the share thumbnail.
        shareContent.setImage(new UMImage(InvitedActivity.this, R.mipmap.ic_launcher));
        ShareAction shareAction = new ShareAction(InvitedActivity.this);
        ShareDialogs.shareWebContent(shareAction, shareListener, shareContent);
    }
}
