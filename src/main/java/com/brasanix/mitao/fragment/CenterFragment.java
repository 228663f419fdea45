/*
 * Drives the user's personal centre screen. It inflates the layout once, sends every row's click
 * to one onClick switch, and fetches the profile and reminder counts from the server when a user
 * ID is stored. An avatar change starts at the photo sheet and returns either through the camera
 * result in onActivityResult or through the picker, which onResume picks up from
 * AppConfig.pendingImagePath. Both paths end in uploadImage, then updateHeadImage, then a fresh
 * loadUserInfo. The requestType field ties these steps together, and EventBus messages patch
 * single profile fields without a reload.
 */
package com.brasanix.mitao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.ImageUploadTask;
import com.fensato.www.http.request.ErrorRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.ShareUrlActivity;
import com.brasanix.mitao.activity.WebViewActivity;
import com.brasanix.mitao.activity.address.AddressListActivity;
import com.brasanix.mitao.activity.center.CenterFansListActivity;
import com.brasanix.mitao.activity.center.MyCareListActivity;
import com.brasanix.mitao.activity.center.MyCoachActivity;
import com.brasanix.mitao.activity.center.MyKeepActivity;
import com.brasanix.mitao.activity.center.MyMessageActivity;
import com.brasanix.mitao.activity.center.MyOrderAllActivity;
import com.brasanix.mitao.activity.center.MyWalletActivity;
import com.brasanix.mitao.activity.center.SettingActivity;
import com.brasanix.mitao.activity.center.UserInfoActivity;
import com.brasanix.mitao.activity.group.ImageDetailActivity;
import com.brasanix.mitao.activity.home.SignInActivity;
import com.brasanix.mitao.activity.home.UrlActivity;
import com.brasanix.mitao.activity.home.WeightCheckActivity;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.MsgData;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.center.UserInfoData;
import com.brasanix.mitao.entity.eventbus.UserEventMessage;
import com.fensato.www.lib.util.common.TipsUtil;
import com.brasanix.mitao.upload.picker.CameraCapture;
import com.brasanix.mitao.upload.picker.PermissionHelper;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.ShareDialogs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
@SuppressLint("NewApi")
public class CenterFragment extends BaseFragment implements OnClickListener {

	/**
	 * guideAnimImage carries the scale animation and sets the vertical placement in showGuideAt;
	 * guideAnimView shows the guide picture, which GuideTimer swaps for the cheng step.
	 */
	private ImageView guideAnimImage, guideAnimView;

	/**
	 * Reused list that holds only the current avatar URL, handed to the image viewer.
	 */
	private ArrayList<String> imageList;
	/**
	 * choosePhoto clears pendingImagePath before opening this picker, and onResume uploads
	 * whatever path is found there afterwards.
	 */
	private CameraCapture imagePicker;

	/**
	 * Recreated on every showPhotoDialog call; the takePhoto, choosePhoto and cancel cases in
	 * onClick expect it to have been shown first.
	 */
	private Dialog photoDialog;

	private RelativeLayout walletLayout;// 我的钱包

	private RelativeLayout settingLayout;// 我的设置

	private RelativeLayout orderLayout;// 我的订单

	private RelativeLayout addressLayout;//收货地址

	private RelativeLayout healthLayout;//健康档案

	private RelativeLayout caseLayout;

	private RelativeLayout coachLayout;// 我的私教

	private RelativeLayout messageLayout;// 我的消息

	private RelativeLayout chengLayout;// 体测

	/**
	 * Overlay that showGuideAt positions and shows; its own clicks go through the guide_layout
	 * case in onClick.
	 */
	private RelativeLayout guideLayout;

	/**
	 * The three unread markers also act as state: onResume refetches counts while any of them is
	 * visible.
	 */
	private TextView centerUnreadText;

	private TextView chengText;

	private TextView nicknameText;// 昵称

	private TextView fansText;

	private TextView careText;

	private SimpleDraweeView headPic;

	private TextView editInfoText;

	//重复使用的头像
	private SimpleDraweeView backImage;

	private TextView signText;

	private TextView signUnreadText;

	private TextView treeUnreadText;

	/**
	 * Raw avatar URL without a size suffix, kept for full-size viewing; set by showUserInfo and by
	 * status 1 events.
	 */
	private String headImageUrl;

	/**
	 * Captured in onCreateView and null before it; dialogs and requests use it.
	 */
	private Context context;

	/**
	 * 0 means a camera capture is pending, 1 means a picker choice is pending, and 9 marks leaving
	 * for another screen; only 0 and 1 lead to an upload.
	 */
	private int requestType;
	private GuideTimer guideTimer;
	/**
	 * Copies of the is_guide_healthy and is_guide_cheng preferences, re-read before each use.
	 */
	private boolean isHealthGuide;
	private boolean isChengGuide;
	private Animation guideAnim;

	private View rootView;
	/**
	 * Makes onResume fetch reminder counts even when no marker is visible.
	 */
	private boolean firstResume=true;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The pending path is reset so a stale picker path is not uploaded on the next resume.
		context=getActivity();
		AppConfig.pendingImagePath = "";
		Logger.i("onCreateView======centerFragment");
		//防止重复加载
		if(rootView==null){
			// rootView outlives view recreation, so views, listeners and the EventBus registration
			// are set up once per fragment instance; EventBus rejects a second registration of the
			// same subscriber.
			rootView =inflater.inflate(R.layout.fragment_center, container,false);
			imagePicker = new CameraCapture(getActivity(),1);
			headPic = rootView.findViewById(R.id.jgSDheadpic);
			headPic.setOnClickListener(this);

			walletLayout = rootView.findViewById(R.id.jgRLmywallet);
			walletLayout.setOnClickListener(this);

			settingLayout = rootView.findViewById(R.id.jgRLmysetting);
			settingLayout.setOnClickListener(this);

			editInfoText = rootView.findViewById(R.id.tv_edit_info);
			backImage = rootView.findViewById(R.id.iv_center_back);
			backImage.setOnClickListener(this);
			editInfoText.setOnClickListener(this);

			messageLayout = rootView.findViewById(R.id.jgRLmymessage);
			messageLayout.setOnClickListener(this);

			caseLayout = rootView.findViewById(R.id.jgRLmycase);
			caseLayout.setOnClickListener(this);

			orderLayout = rootView.findViewById(R.id.jgMyorder);
			orderLayout.setOnClickListener(this);

			addressLayout = rootView.findViewById(R.id.my_address);
			addressLayout.setOnClickListener(this);

			nicknameText = rootView.findViewById(R.id.jgTVnickname);

			fansText = rootView.findViewById(R.id.tv_fans);
			careText = rootView.findViewById(R.id.tv_care);
			fansText.setOnClickListener(this);
			careText.setOnClickListener(this);

			coachLayout = rootView.findViewById(R.id.jgRLmyCoach);
			coachLayout.setOnClickListener(this);
			rootView.findViewById(R.id.jgRLmykeep).setOnClickListener(this);
			rootView.findViewById(R.id.jgRLmymember).setOnClickListener(this);

			healthLayout = rootView.findViewById(R.id.health_layout);
			healthLayout.setOnClickListener(this);


			centerUnreadText = rootView.findViewById(R.id.tv_center_unread);
			signUnreadText = rootView.findViewById(R.id.tv_sign_unread);
			treeUnreadText = rootView.findViewById(R.id.tv_tree_unread);
			chengLayout = rootView.findViewById(R.id.layout_cheng);
			chengText = rootView.findViewById(R.id.tv_cheng);

			chengLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityNavigator.startActivityWithFade(getActivity(), WeightCheckActivity.class, false, true);
				}
			});
			guideLayout = rootView.findViewById(R.id.guide_layout);
			guideAnimImage = rootView.findViewById(R.id.iv_guide_anim);
			guideAnimView = rootView.findViewById(R.id.iv_guide_content);
			guideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_guide_scale);
			guideLayout.setOnClickListener(this);
			// Paired with the unregister in onDestroy, so events reach this instance for its whole
			// life, even while its view is detached.
			EventBus.getDefault().register(this);

			signText = rootView.findViewById(R.id.tv_mainfragment_sign);
			signText.setOnClickListener(this);
			rootView.findViewById(R.id.tv_mainfragment_meetaotree).setOnClickListener(this);
			rootView.findViewById(R.id.tv_mainfragment_exchange).setOnClickListener(this);

		}
		// The profile reloads on every view creation, but only when both a stored userID and the
		// isLogin flag are present.
		if (!(PrefsHelper.getString(getActivity(), "userID")).isEmpty() && PrefsHelper.getBoolean(getContext(),"isLogin")) {
			loadUserInfo();
		}
		FragmentHelper.afterCreateView();
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d(requestType+"");
		// Unlike onCreateView, only the userID is checked here, not isLogin.
		if(!(PrefsHelper.getString(getActivity(), "userID")).isEmpty()) {
			// The path must be longer than one character; clearing it right after the upload
			// starts keeps a later resume from sending the same file twice.
			if (requestType == 1 && AppConfig.pendingImagePath.length() > 1) {
				uploadImage(AppConfig.pendingImagePath);
				AppConfig.pendingImagePath = "";
			}
			// The nickname comes from preferences, which showUserInfo writes after each profile
			// load.
			nicknameText.setText(PrefsHelper.getString(getActivity(), "user_nickname"));
			if (firstResume ||treeUnreadText.getVisibility() == View.VISIBLE || signUnreadText.getVisibility() == View.VISIBLE
					|| centerUnreadText.getVisibility() == View.VISIBLE) {
				refreshUnreadCounts();
			}
		}
	}

	/**
	 * Fetches reminder flags and maps them onto the three markers and the sign label. Example:
	 * myMsgCount 3, sign 1 and luckDraw 2 give a centre badge of 3, a visible sign badge and the
	 * lottery label, while sign 0 shows the sign-in label whatever luckDraw is.
	 */
	public void refreshUnreadCounts() {
		new ApiRequest<MsgData>("api/personal/myRemind", false, getActivity(), MsgData.class) {
			@Override
			public void onSuccess(MsgData result) {
				try {
					MsgData.result returnData = result.getResult();

					if (returnData.getMyMsgCount() > 0) {
						int count = returnData.getMyMsgCount();
						centerUnreadText.setText(count + "");
						centerUnreadText.setVisibility(View.VISIBLE);
					} else {
						centerUnreadText.setVisibility(View.GONE);
					}
					if (returnData.getSign() == 0) {
						signUnreadText.setVisibility(View.VISIBLE);
						signText.setText("签到");
					} else {
						signUnreadText.setVisibility(View.GONE);
						signText.setText("已签到");

						// A nonzero luckDraw matters only after signing in, and it replaces the
						// already-signed label.
						if (returnData.getLuckDraw() != 0) {
							signUnreadText.setVisibility(View.VISIBLE);
							signText.setText("去抽奖");
						}
					}
					// The tree marker shows when getTao or plant equals exactly 1.
					if (returnData.getGetTao() == 1 || returnData.getPlant() == 1) {
						treeUnreadText.setVisibility(View.VISIBLE);
					} else {
						treeUnreadText.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					centerUnreadText.setVisibility(View.GONE);
					((MainActivity)getActivity()).setBooleanRead(false);
				}
			}

			@Override
			public void onRequestError(ErrorRequest errorRequest) {
				super.onRequestError(errorRequest);
				// Session loss is detected only by an exact match on the server's message text;
				// other errors get the base handler alone.
				if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
					AppUtils.openLoginSplash(getActivity());
				}
			}
		}.execute();
	}

	//点击后逻辑
	@Override
	public void onClick(View v) {
		// Single dispatcher for the fragment's rows and the photo sheet's buttons, since both
		// register this fragment as their listener. Setting requestType to 9 before leaving stops
		// a return from being treated as a photo result.
		switch (v.getId()) {
			case R.id.jgRLmywallet://钱包
				requestType=9;
				ActivityNavigator.startActivityWithFade(getActivity(),MyWalletActivity.class,false,true);
				break;
			case R.id.jgRLmysetting:
				requestType=9;
				ActivityNavigator.startActivityWithFade(getActivity(),SettingActivity.class,false,true);
				break;
			case R.id.jgRLmymember:
				requestType=9;
				ActivityNavigator.startActivityWithFade(getActivity(),WebViewActivity.class,false,true);
				break;
			case R.id.takePhoto:
				// requestType 0 makes onActivityResult read the thumbnail from the returned
				// extras. On API 20 and above the capture starts only after permissions are
				// confirmed; below 20 it starts directly.
				requestType=0;
				photoDialog.cancel();
				if (Build.VERSION.SDK_INT > 19 && Build.VERSION.SDK_INT < 24) {
					if (PermissionHelper.checkPermissions(getActivity(), PermissionHelper.requiredPermissions)) {
						startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
					}
				} else if (Build.VERSION.SDK_INT >= 24) {
					if (PermissionHelper.checkPermissions(getActivity(), PermissionHelper.requiredPermissions)) {
						File takedPhotoPath = new File(Environment.getExternalStorageDirectory(), "/temp/" +
								System.currentTimeMillis() + ".jpg");
						if (!takedPhotoPath.getParentFile().exists()) {
							takedPhotoPath.getParentFile().mkdirs();
						}
						startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
					}
				} else {
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
				}
				Logger.w("takePhoto1");
				break;
			// requestType 1 hands the result to onResume instead of onActivityResult; the pending
			// path is cleared first, so only a newly chosen image is uploaded.
			case R.id.choosePhoto:requestType=1;
				AppConfig.pendingImagePath = "";
				imagePicker.openPhotoPicker( 1,false);
				photoDialog.cancel();
				break;
			case R.id.cancel:
				photoDialog.cancel();
				break;
			case R.id.iv_center_back:// 更换头像
				showPhotoDialog();
				break;
			case R.id.jgSDheadpic:// 查看图片
				// The list is reused across taps and reset to the one current URL; headImageUrl
				// stays null until the profile has loaded.
				if (imageList == null) {
					imageList = new ArrayList<String>();
				}
				imageList.clear();
				imageList.add(headImageUrl);
				Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
				intent.putStringArrayListExtra("pathList", imageList);
				intent.putExtra("position", 0);
				intent.putExtra("type", "0");
				startActivity(intent);
				break;
			case R.id.jgRLmymessage:// 个人消息
				requestType=9;
				((MainActivity)getActivity()).setBooleanRead(false);
				ActivityNavigator.startActivityWithFade(getActivity(),MyMessageActivity.class,false,true);
				break;

			case R.id.tv_fans:// 我的粉丝
				ActivityNavigator.startActivityWithFade(getActivity(),CenterFansListActivity.class,false,true);
				break;

			case R.id.tv_edit_info:// 编辑资料
				requestType=9;
				ActivityNavigator.startActivityWithFade(getActivity(),UserInfoActivity.class,false,true);
				break;

			case R.id.tv_care:// 我的关注
				ActivityNavigator.startActivityWithFade(getActivity(),MyCareListActivity.class,false,true);
				break;

			case R.id.tv_mainfragment_sign://签到
				ActivityNavigator.startActivityWithFade(getActivity(), SignInActivity.class, false, true);
				break;

			case R.id.tv_mainfragment_meetaotree:
				// Fires the water request without waiting for it, then opens the tree page with
				// user parameters appended; the share link uses the variant without a separator.
				addWater();
				String treeUrl = ShareDialogs.appendUserParams(H5Urls.meeTaoCultivateCodeUrl, JGBaseApplication.getInstance());
				String shareUrl = ShareDialogs.appendUserParamsNoSeparator(H5Urls.welfareCultivateShareUrl, JGBaseApplication.getInstance());
				ActivityNavigator.startActivityWithExtras(getActivity(), ShareUrlActivity.class, false, true,
						"url",treeUrl,"shareUrl",shareUrl);
				break;

			case R.id.tv_mainfragment_exchange:
				String eUrl = ShareDialogs.appendUserParams(H5Urls.personalCenterUrl,JGBaseApplication.getInstance());
				ActivityNavigator.startActivityWithExtras(getActivity(), UrlActivity.class, false, true,
						"url",eUrl,"level","等级说明");
				break;
			case R.id.health_layout:
				requestType=9;
				AppUtils.openMyDiaryList(getActivity(),PrefsHelper.getString(getActivity(),"userID"));
				break;
			case R.id.jgRLmyCoach://私教
				requestType=9;
				ActivityNavigator.startActivityWithFade(getActivity(),MyCoachActivity.class,false,true);
				break;
			case R.id.jgRLmykeep:
				requestType=9;
				//我的收藏
				ActivityNavigator.startActivityWithFade(getActivity(), MyKeepActivity.class, false, true);
				break;

				//我的订单
			case R.id.jgMyorder:
				requestType=9;
				ActivityNavigator.startActivityWithFade(getActivity(), MyOrderAllActivity.class, false, true);
				break;
			//地址
			case R.id.my_address:
				requestType=9;
				ActivityNavigator.startActivityWithExtras(getActivity(), AddressListActivity.class, false, true,"isItemClick","0");
				break;

			case R.id.guide_layout:
				// Guide flags are read fresh. The health guide wins when both are set: it opens
				// the diary list and clears its flag. Otherwise the cheng guide opens the weight
				// check. With neither flag set, the tap does nothing.
				isHealthGuide = PrefsHelper.getBoolean(getContext(), "is_guide_healthy");
				isChengGuide = PrefsHelper.getBoolean(getContext(), "is_guide_cheng");
				if(isHealthGuide){
					requestType=9;
					AppUtils.openMyDiaryList(getActivity(),PrefsHelper.getString(getActivity(),"userID"));
					PrefsHelper.putBoolean(getContext(), "is_guide_healthy", false);
					guideAnim.cancel();
					guideTimer.cancel();
					guideLayout.setVisibility(View.GONE);
				}else if(isChengGuide){
					guideAnim.cancel();
					guideLayout.setVisibility(View.GONE);
					guideTimer.cancel();
					ActivityNavigator.startActivityWithFade(getActivity(), WeightCheckActivity.class, false, false);
					PrefsHelper.putBoolean(getContext(), "is_guide_cheng", false);
				}
		}
	}

	/** The sheet whose takePhoto, choosePhoto and cancel rows onClick handles. */
	private void showPhotoDialog() {
		// A new dialog per call, so photoDialog always refers to the sheet shown last.
		photoDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		View sheet = LayoutInflater.from(context).inflate(R.layout.dialog_choosepic, null);
		sheet.findViewById(R.id.takePhoto).setOnClickListener(this);
		sheet.findViewById(R.id.choosePhoto).setOnClickListener(this);
		sheet.findViewById(R.id.cancel).setOnClickListener(this);
		photoDialog.setContentView(sheet);
		// Bottom gravity anchors the sheet to the lower screen edge.
		photoDialog.getWindow().setGravity(android.view.Gravity.BOTTOM);
		photoDialog.show();
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Logger.d("onActivityResult");

		// Only camera results are handled here; picker results with requestType 1 are left to
		// onResume.
		if (resultCode == Activity.RESULT_OK && requestType ==0) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

				// Reads the small thumbnail Bitmap that the camera app puts in the data extra.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");

				// The file name holds only the day in yyyy-MM-dd form, so captures on the same day
				// overwrite the same file.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date();
				String str = formatter.format(curDate);
				String picName = str + ".jpg";

				File dir = new File("/sdcard/myImage/");
				dir.mkdirs();

				String filePath = "/sdcard/myImage/" + picName;
				FileOutputStream b = null;
				try {
					b = new FileOutputStream(filePath);
					Logger.d(filePath);
					// Quality 100 writes the JPEG at the highest setting.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					// Flushing and closing in finally completes the file before uploadImage reads
					// it.
					try {
						if (b != null) {
							b.flush();
							b.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				uploadImage(filePath);
			}
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadImage(String filePath) {
		// The upload reports a list of stored URLs; only the first becomes the new avatar, and a
		// null or empty list shows the failure tip.
		ImageUploadTask task = new ImageUploadTask(filePath, context) {

			@Override
			public void onUploaded(List<String> result) {
				if (result != null && result.size() > 0) {
					String path = result.get(0);
					updateHeadImage(path);
					// 上传成功
				} else {
					// 上传失败
					TipsUtil.show(getContext(), "上传失败！");
				}
			}
		};
		task.execute();
	}

	private void updateHeadImage(String imagePath) {
		// Second step of an avatar change: saves the uploaded path on the user record.
		ApiRequest<ReturnTrueData> request = new ApiRequest<ReturnTrueData>("api/personal/updateUser", context, ReturnTrueData.class) {
			public void onSuccess(ReturnTrueData result) {
				onUpdateHeadResult(result);
			}
		};
		request.addParam("headImageUrl", imagePath);
		request.execute();
	}

	private void onUpdateHeadResult(ReturnTrueData result) {
		// On success the profile is reloaded, so the new avatar and the cached preferences
		// refresh.
		if (result.isResult()) {
			ToastUtil.show(context, "修改成功！");
			loadUserInfo();
		} else {
			ToastUtil.show(context, "修改失败，请稍后再试！");
		}
	}

	private void loadUserInfo() {
		ApiRequest<UserInfoData> request = new ApiRequest<UserInfoData>("api/personal/queryUserInfo", context, UserInfoData.class) {
			public void onSuccess(UserInfoData result) {
				showUserInfo(result);
			}

			@Override
			public void onRequestError(ErrorRequest errorRequest) {
				super.onRequestError(errorRequest);
				if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
					AppUtils.openLoginSplash(getActivity());
				}
			}
		};
		// The uId comes from preferences; results go to showUserInfo, and a session-loss message
		// sends the user back to login.
		request.addParam("uId", PrefsHelper.getString(context, "userID"));
		request.execute();
	}

	private void showUserInfo(UserInfoData result) {
		// Only the first entry is used; an empty list leaves the screen unchanged.
		if (result.getResult().size() == 0) {
			return;
		} else {
			// The unsized URL is kept for the full-size viewer.
			headImageUrl = result.getResult().get(0).getHeadImageUrl();
			// Size hints come from the current view sizes, which are zero if layout has not
			// happened yet.
			String avatarUrl =AppUtils.appendImageSize(result.getResult().get(0).getHeadImageUrl(),headPic.getWidth(),headPic.getHeight());
			headPic.setImageURI(Uri.parse(avatarUrl));
			String backgroundUrl=AppUtils.appendImageSize(result.getResult().get(0).getHeadImageUrl(),backImage.getWidth(),backImage.getHeight());

			backImage.setImageURI(Uri.parse(backgroundUrl));
			nicknameText.setText(result.getResult().get(0).getNickName());
			String fansNum = result.getResult().get(0).getFocusMeCount();
			// An empty count shows as 0, so the label never ends blank.
			if (fansNum.isEmpty()) {
				fansText.setText("我的粉丝 0");
			} else {
				fansText.setText("我的粉丝 " + fansNum);
			}
			String careNum = result.getResult().get(0).getMyFocusCount();
			if (careNum.isEmpty()) {
				careText.setText("我的关注 0");
			} else {
				careText.setText("我的关注 " + careNum);
			}

			// Caches the profile in preferences for onResume and the status 1 and 2 events;
			// failures here are ignored so the screen update stands.
			try {
				PrefsHelper.putString(context, "user_headimage", result.getResult().get(0).getHeadImageUrl());
				PrefsHelper.putString(context, "user_motto", result.getResult().get(0).getMotto());
				PrefsHelper.putString(context, "user_nickname", result.getResult().get(0).getNickName());
				PrefsHelper.putString(context, "user_tel", result.getResult().get(0).getPhone());
			} catch (Exception e) {

			}
		}
	}

	/**
	 * When targetStatus is 1, centres the guide overlay horizontally on targetView; for any other
	 * value, places it so its first third overlaps chengText's right edge. Vertically, the pulsing
	 * image's centre meets the target's centre. Example: a target with top 200 and height 100 and
	 * an image of height 40 gives topMargin 200+50-20=230.
	 */
	private void showGuideAt(View targetView, int targetStatus) {
		guideLayout.setVisibility(View.VISIBLE);
		if (targetStatus == 1) {
			// The new params copy the overlay's current size and only change its margins, which
			// assumes a FrameLayout parent.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(guideLayout.getLayoutParams());
			layoutParams.leftMargin = targetView.getLeft() + targetView.getWidth() / 2 - guideLayout.getWidth() / 2;
			layoutParams.topMargin = targetView.getTop() + targetView.getHeight() / 2 - guideAnimImage.getHeight() / 2;
			guideLayout.setLayoutParams(layoutParams);
		} else {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(guideLayout.getLayoutParams());
			layoutParams.leftMargin = chengText.getRight() - guideLayout.getWidth()/3;
			layoutParams.topMargin = targetView.getTop() + targetView.getHeight() / 2 - guideAnimImage.getHeight() / 2;
			guideLayout.setLayoutParams(layoutParams);
		}
		guideAnimImage.startAnimation(guideAnim);
	}

	/**
	 * Sequences the two guide steps each time it finishes. If the health guide is still pending,
	 * it clears that flag, moves the overlay to the cheng row with the cheng picture and restarts.
	 * On the next finish the cheng flag is cleared and the overlay is hidden.
	 */
	class GuideTimer extends CountDownTimer {

		CenterFragment fragment;

		protected GuideTimer() {
			super(0, 0);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			fragment.isHealthGuide = PrefsHelper.getBoolean(fragment.getContext(), "is_guide_healthy");
			fragment.isChengGuide = PrefsHelper.getBoolean(fragment.getContext(), "is_guide_cheng");
			if(fragment.isHealthGuide){
				PrefsHelper.putBoolean(fragment.getContext(), "is_guide_healthy", false);
				fragment.guideAnim.cancel();
				// Posting to chengLayout runs the positioning after that view has been laid out
				// and has real coordinates.
				fragment.chengLayout.post(new Runnable() {
					@Override
					public void run() {
						fragment.showGuideAt(fragment.chengLayout, 2);
						fragment.guideAnimView.setImageDrawable(fragment.getContext().getResources().getDrawable(R.drawable.icon_guide_cheng));
					}
				});
				start();
			}else if(fragment.isChengGuide){
				fragment.guideAnim.cancel();
				fragment.guideLayout.setVisibility(View.GONE);
				PrefsHelper.putBoolean(fragment.getContext(), "is_guide_cheng", false);
				cancel();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(guideAnim != null){
			guideAnim.cancel();
		}
		if(guideTimer != null){
			guideTimer.cancel();
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEventMessage(UserEventMessage event){
		Logger.i("获取通知修改用户信息 status=="+event.getStatus());
		switch (event.getStatus()){
			case 1:
				String headImage = PrefsHelper.getString(context, "user_headimage");
				// The avatar is set here without a size suffix, unlike in showUserInfo.
				headPic.setImageURI(Uri.parse(headImage));
				backImage.setImageURI(Uri.parse(headImage));
				headImageUrl = headImage;
				break;
			case 2:
				String nickName = PrefsHelper.getString(context, "user_nickname");
				nicknameText.setText(nickName);
				break;
			case 3:
				careText.setText("我的关注 " + event.getNum());
				break;
			case 4:
				fansText.setText("我的粉丝 " + event.getNum());
				break;
		}
	}

	private void addWater() {
		// Fire-and-forget request: success and exceptions are swallowed, and only request errors
		// surface, as a login redirect or a failure tip.
		ApiRequest<ReturnData> mApiRequest = new ApiRequest<ReturnData>("api/tree/addWater",getContext(), ReturnData.class) {
			@Override
			public void onSuccess(ReturnData rData) {

			}

			@Override
			public void onException(Exception e) {

			}

			@Override
			public void onRequestError(ErrorRequest errorRequest) {
				if (errorRequest.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
					AppUtils.openLoginSplash(getActivity());
				}else{
					TipsUtil.show(context,"获取水滴失败");
				}
			}
		};
		mApiRequest.addParam("type","dlAct");
		mApiRequest.execute();
	}

}
