/*
 * Shows a scrollable content page that can be shared as a single captured image. The share button
 * shows the download image and opens a share dialog, which is created on first use and then
 * reused. The dialog's buttons call back into this activity's onClick. Each channel button runs
 * shareTo, which shows a loading dialog, captures the ScrollView to a bitmap, wraps it as a PNG
 * share image and starts the share with shareListener. The listener and onResume cancel the
 * loading dialog.
 */
package com.brasanix.mitao.activity.home;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.LoadingDialog;
import com.brasanix.mitao.R;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.ScrollCapture;
import com.brasanix.mitao.utils.helper.ShareDialogs;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class HealthyCookActivity extends JGActivityBase implements View.OnClickListener{

	private ImageView shareButton;
	private ImageView downloadView;
	private ScrollView contentScroll;
	private Dialog sharePanel;
	/**
	 * A new dialog is created on every shareTo call, and only the latest one can be reached here
	 * for cancelling.
	 */
	private Dialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Uses setContentView directly, so the back and share buttons come from this layout and
		// are wired in initView.
		setContentView(R.layout.activity_healthycook);

		initView();
		initData();
	}

	@Override
	protected void initView() {
		findViewById(R.id.imgbtn_health_back).setOnClickListener(this);
		contentScroll = (ScrollView) findViewById(R.id.sc);
		shareButton = (ImageView) findViewById(R.id.imgbtn_health_share);
		shareButton.setOnClickListener(this);
		downloadView = (ImageView) findViewById(R.id.img_down);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.imgbtn_health_back:
				finish();
				break;
			case R.id.imgbtn_health_share:
				// The download image stays visible while the dialog is up; shareTo or the cancel
				// button hides it again.
				downloadView.setVisibility(View.VISIBLE);
				showShareDialog();
				break;
			// These ids belong to the share dialog's views, which report here because the dialog
			// was created with this activity as its listener.
			case R.id.img_share_wechat:
				shareTo(SHARE_MEDIA.WEIXIN);
				sharePanel.dismiss();
				break;
			case R.id.img_share_wechatfriend:
				shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
				sharePanel.dismiss();
				break;
			case R.id.img_share_qq:
				shareTo(SHARE_MEDIA.QQ);
				sharePanel.dismiss();
				break;
			case R.id.img_share_weibo:
				shareTo(SHARE_MEDIA.SINA);
				sharePanel.dismiss();
				break;
			case R.id.tv_share_cancle:
				downloadView.setVisibility(View.GONE);
				sharePanel.dismiss();
				break;
		}
	}

	public void shareTo(SHARE_MEDIA channelName){
		loadingDialog = LoadingDialog.create(this);
		loadingDialog.show();
		ToastUtil.show(this, "正在生成图片");
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The capture is taken from contentScroll before the share starts, with the external
		// storage root passed as the path.
		Bitmap bitmap = ScrollCapture.captureScrollView(getApplicationContext(),contentScroll, path, true);
		UMImage content = new UMImage(getApplicationContext(), bitmap);
		content.compressStyle = UMImage.CompressStyle.QUALITY;
		content.compressFormat = Bitmap.CompressFormat.PNG;
		new ShareAction(this)
				.setPlatform(channelName)
				.setCallback(shareListener)
				.withMedia(content)
				.share();
		downloadView.setVisibility(View.GONE);
	}

	/**
	 * onStart does nothing; the result, error and cancel callbacks each cancel the loading dialog
	 * if one exists and show a matching toast.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {
			if(loadingDialog != null){
				loadingDialog.cancel();
			}
			ToastUtil.show(getApplicationContext()," 分享成功啦");

		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			if(loadingDialog != null){
				loadingDialog.cancel();
			}
			ToastUtil.show(getApplicationContext()," 分享失败");

		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
			if(loadingDialog != null){
				loadingDialog.cancel();
			}
			ToastUtil.show(getApplicationContext()," 分享取消");
		}
	};

	public void showShareDialog() {
		if (sharePanel == null) {
			sharePanel = ShareDialogs.createShareDialog(this, this);
		}
		sharePanel.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cancels any loading dialog still showing when the activity returns to the foreground.
		if(loadingDialog != null){
			loadingDialog.cancel();
		}
	}
}
