/*
 * Serves as the first login screen. On open it wipes the stored session and profile, then offers a
 * phone number or QQ, Weibo or WeChat sign-in through UMShareAPI. For a phone number, checkPhone
 * asks the server whether the account exists and has a password, then opens the register,
 * code-login or password-login screen with the number. For a platform, loginWithPlatform fetches
 * the profile into the shared fields authInfo, openId, nickName, iconUrl and sex, caches some of
 * them, and passes them to loginWithThirdParty. That method posts them to the union login
 * endpoint: bound accounts get a stored token and go to MainActivity, and unbound ones go to
 * LoginFinishActivity. The activity forwards its result and saved state to UMShareAPI so the SDK
 * can finish authorization.
 */
package com.brasanix.mitao.activity.newlogin;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.LoadingDialog;
import com.fensato.www.http.BaseRequestTask;
import com.fensato.www.http.request.ErrorRequest;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.LogUtil;
import com.fensato.www.lib.util.common.PreferenceUtil;
import com.fensato.www.lib.util.common.ValidateUtil;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.home.UrlActivity;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.login.WechatInfo;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.TextViewStyler;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginSplashActivity extends JGActivityBase implements View.OnClickListener {
    private TextView hintText;
    private EditText phoneInput;
    private LinearLayout otherLoginLayout;
    private LinearLayout nextLayout;
    private TextView nextButton;
    private TextView agreementText;
    private ImageView wechatButton;
    private ImageView qqButton;
    private ImageView sinaButton;
    private String phone = "";

    /**
     * Comes from the "type" intent extra; only the value "setting" changes what the cancel button
     * does.
     */
    private String fromType;

    //第三方登录参数
    private int wechatType = 4;//微信
    private int sinaType = 5;//微博
    private int qqType = 6;//QQ

    /**
     * Holds the profile map from the last completed getPlatformInfo call. loginWithThirdParty
     * reads uid, unionid, city and country from it, so it must be assigned before that call.
     */
    private Map<String, String> authInfo = null;

    /**
     * Set to 1 or 2 only when the platform gender matches one of two strings; otherwise it keeps
     * its earlier value, which is 0 on the first attempt.
     */
    private int sex = 0;//性别0--未知 1--男 2--女
    private String iconUrl = "";
    private String nickName = "";
    private String openId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_loginsplash);

        statusBarHelper.bindTitleBar(titleBarView)
                .setDarkText(true, 0.0f)
                .setBarColor(android.R.color.transparent)
                .apply();

        fromType = getIntent().getStringExtra("type");

        // Configures UMShareAPI before any profile request, so getPlatformInfo runs authorization
        // when it fetches user info.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this.getApplicationContext()).setShareConfig(config);


        // Runs before the views are set up, so each time this screen is created it starts with
        // login state and cached profile values reset.
        clearUserData();
        initView();
        initData();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // UMShareAPI needs the saved state to resume an authorization that was in progress if the
        // activity is recreated.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The third-party app returns its authorization result through this callback, so the SDK
        // only reaches onComplete, onError or onCancel if the result is passed on here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDestroy() {
        releaseResources();
        // Releases UMShareAPI before super.onDestroy, and fixes the input method leak while the
        // activity is still attached.
        UMShareAPI.get(this).release();
        AppUtils.fixImmLeak(getApplication());
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never just finishes this screen; it always opens MainActivity with "jumptowhere"
        // set to "0".
        ActivityNavigator.navigate(this, MainActivity.class, true, true, "jumptowhere", "0");
    }
    @Override
    protected void initView() {
        findViewById(R.id.layout_loginsplash_root).setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.tv_loginsplash_hint);
        phoneInput = (EditText) findViewById(R.id.edit_loginsplash_phone);
        otherLoginLayout = (LinearLayout) findViewById(R.id.layout_loginsplash_other);
        nextLayout = (LinearLayout) findViewById(R.id.layout_loginsplash_next);
        nextButton = (TextView) findViewById(R.id.tv_loginsplash_next);
        agreementText = (TextView) findViewById(R.id.tv_loginsplash_agreement);
        wechatButton = (ImageView) findViewById(R.id.img_loginsplash_wechat);
        qqButton = (ImageView) findViewById(R.id.img_loginsplash_qq);
        sinaButton = (ImageView) findViewById(R.id.img_loginsplash_sina);

        findViewById(R.id.imgbtn_loginsplash_cancle).setOnClickListener(this);

        nextButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Sets the first look of the next button before any text is typed.
        nextButton.setBackgroundResource(R.drawable.cornors_30ffffff_solid22);
        nextButton.setTextColor(getApplicationContext().getResources().getColor(R.color.color_30ffffff));

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lengths 1 to 10 show the next row, hide the third-party icons and disable the
                // button. At 11 the button is enabled only if ValidateUtil.isMobile accepts the
                // number; otherwise nothing changes, so the row stays visible and disabled from
                // the 10-character state. A length of 0 or more than 11 hides the next row and
                // shows the third-party icons again.
                if (s.length() >= 1 && s.length() <= 10) {
                    nextLayout.setVisibility(View.VISIBLE);
                    otherLoginLayout.setVisibility(View.GONE);
                    TextViewStyler.setDisabledStyle(getApplicationContext(), nextButton);
                } else if (s.length() == 11) {
                    if (ValidateUtil.isMobile(s.toString())) {
                        nextLayout.setVisibility(View.VISIBLE);
                        otherLoginLayout.setVisibility(View.GONE);
                        TextViewStyler.setEnabledStyle(getApplicationContext(), nextButton);
                    }
                } else {
                    nextLayout.setVisibility(View.GONE);
                    otherLoginLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // The span ranges depend on this 14-character text: characters 0 to 6 get the dim colour
        // and 7 to 13 get white. Changing the text means changing both ranges.
        SpannableString spannable = new SpannableString("登录即表示同意悦颜坊用户协议");
        spannable.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.color_66ffffff)), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.WHITE), 7, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(spannable);
        agreementText.setOnClickListener(this);
    }

    /**
     * 初始化用户数据到本地
     */
    public void clearUserData() {

        // Along with the preference writes below, this marks the app as logged out.
        AppConfig.loginFlag = "0";
        PreferenceUtil.put(this, "userID", "");
        PreferenceUtil.put(this, "token", "");

        PreferenceUtil.put(this, "user_age", "");           // 用户年龄
        PreferenceUtil.put(this, "user_sex", 0);           // 用户性别
        PreferenceUtil.put(this, "user_height", "");      // 用户身高
        PreferenceUtil.put(this, "user_plane", "");
        PreferenceUtil.put(this, "is_upcheng", 0);
        PreferenceUtil.put(this, "user_plane", false);
        PreferenceUtil.put(this, "user_birth", "");           // 用户生日
    }

    /**
     * 检测手机号
     */
    public void checkPhone() {
        BaseRequestTask<ReturnData> wxRTask = new BaseRequestTask<ReturnData>(false, "api/uc/auth/login/account/exist.json", this, ReturnData.class) {
            @Override
            public void onSuccess(ReturnData bean) {
                LogUtil.info("result===" + bean.getResult());
                // The result is a JSON string. If it has no "exist" key, no screen opens. "exist"
                // equal to "N" leads to registration. Otherwise "hasPwd" equal to "N" leads to
                // code login, and any other value leads to the password screen. Each screen
                // receives the number as "phone".
                JSONObject jsonObject = JSON.parseObject(bean.getResult());
                if (jsonObject.containsKey("exist")) {
                    if (jsonObject.get("exist").toString().equals("N")) {//不存在
                        startActivityWithExtras(RegistNewActivity.class, false, true, "phone", phone);
                    } else {//存在
                        if (jsonObject.get("hasPwd").toString().equals("N")) {//没有设置密码，去验证码登录页面
                            startActivityWithExtras(LoginCodeActivity.class, false, true, "phone", phone);
                        } else {//输入密码登录页面
                            startActivityWithExtras(LoginNewActivity.class, false, true, "phone", phone);
                        }
                    }
                }
            }

            // A failed request opens no screen and shows no message.
            @Override
            public void onError(ErrorRequest error) {

            }

            @Override
            public void onException(Exception exception) {

            }
        };
        wxRTask.addParam("phone", phone);
        wxRTask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_loginsplash_qq:
                loginWithPlatform(qqType);
                break;
            case R.id.img_loginsplash_sina:
                loginWithPlatform(sinaType);
                break;
            case R.id.img_loginsplash_wechat:
                loginWithPlatform(wechatType);
                break;
            case R.id.tv_loginsplash_next:
                // The number is read at click time into the field that checkPhone sends, so it
                // must be assigned before the call.
                phone = phoneInput.getText().toString();
                checkPhone();
                break;
            case R.id.layout_loginsplash_root:
                inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                break;
            case R.id.imgbtn_loginsplash_cancle:
                // Opened from settings, cancel goes to MainActivity; otherwise it just finishes
                // this screen.
                if (!TextUtils.isEmpty(fromType) && fromType.equals("setting")) {
                    inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                    startActivityWithExtras(MainActivity.class, true, true, "jumptowhere", "0");
                } else {
                    inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                    this.finish();
                }
                break;
            case R.id.tv_loginsplash_agreement:
                // Opens the user agreement page in UrlActivity.
                startActivityWithExtras(UrlActivity.class, false, true, "url", "https://h5.app.example/html/agreement.html");
                break;
            default:
                break;
        }
    }

    private void loginWithPlatform(int platformType) {
        // For any code other than 4, 5 or 6 the platform stays null when passed to
        // getPlatformInfo.
        SHARE_MEDIA platform = null;
        switch (platformType) {
            case 6:
                platform = SHARE_MEDIA.QQ;
                break;
            case 5:
                platform = SHARE_MEDIA.SINA;
                break;
            case 4:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            default:
                break;
        }

        // Every callback except onStart cancels the dialog, so it stays up only while
        // authorization is in progress.
        dialog = LoadingDialog.create(this);
        dialog.show();
        UMShareAPI.get(getApplicationContext()).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // only the keys are logged, the values hold access tokens
                LogUtil.info(map.keySet().toString());
                authInfo = null;
                authInfo = map;
                // WeChat identifies the user by "openid"; the other two platforms use "uid".
                if (platformType == 4) {
                    openId = authInfo.get("openid");
                } else {
                    openId = authInfo.get("uid");
                }
                if (authInfo.get("gender").equals("女")) {
                    sex = 2;
                } else if (authInfo.get("gender").equals("男")) {
                    sex = 1;
                }
                iconUrl = authInfo.get("iconurl");
                nickName = authInfo.get("name");

                // These values are cached before the server call, whatever the server later
                // answers.
                PreferenceUtil.put(getApplicationContext(), "user_nickname", nickName); // 用户昵称
                PreferenceUtil.put(getApplicationContext(), "user_headimage", iconUrl); // 用户头像
                PreferenceUtil.put(getApplicationContext(), "user_sex", sex); // 用户性别

                //第三方登陆
                loginWithThirdParty(platformType, openId, sex);
                dialog.cancel();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                dialog.cancel();
                LogUtil.info(share_media.toString());
                LogUtil.info(throwable.getMessage());
                String error = throwable.getMessage();
                // The error message is searched for "没有安装" to pick a toast naming the missing app;
                // any other failure shows the generic "授权失败".
                if (share_media == SHARE_MEDIA.WEIXIN && error.contains("没有安装")) {
                    ToastUtil.show(LoginSplashActivity.this, " 您没有安装微信！");
                } else if (share_media == SHARE_MEDIA.QQ && error.contains("没有安装")) {
                    ToastUtil.show(LoginSplashActivity.this, " 您没有安装QQ！");
                } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE && error.contains("没有安装")) {
                    ToastUtil.show(LoginSplashActivity.this, " 您没有安装微信！");
                } else if (share_media == SHARE_MEDIA.SINA && error.contains("没有安装")) {
                    ToastUtil.show(LoginSplashActivity.this, " 您没有安装微博！");
                } else {
                    ToastUtil.show(getApplicationContext(), "授权失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                dialog.cancel();
                LogUtil.debug("onCancel");
            }
        });
    }

    @Override
    public void finish() {
        // Every finish path, including the cancel button, hides the soft keyboard first.
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        super.finish();
    }

    /**
     * 第三方登陆
     *
     * @param loginType
     */
    private void loginWithThirdParty(int loginType, String openId, int sex) {
        // The same union endpoint serves all three platforms, and the login type tells the server
        // which one. A null result does nothing. An unbound account opens LoginFinishActivity with
        // openId and "bind" set to true and leaves this screen open. A bound account stores the
        // login flag, token and user id and then opens MainActivity.
        BaseRequestTask<WechatInfo> wxRTask = new BaseRequestTask<WechatInfo>(true, "api/uc/auth/login/union/wx.json", this, WechatInfo.class) {
            @Override
            public void onSuccess(WechatInfo bean) {
                if (bean.getResult() != null) {
                    if (!bean.getResult().isBind()) {
                        Intent intent = new Intent(getApplicationContext(), LoginFinishActivity.class);
                        intent.putExtra("openId", openId);
                        intent.putExtra("bind", true);
                        startActivity(intent);
                    } else {
                        PreferenceUtil.put(getApplicationContext(), "isLogin", true);
                        PreferenceUtil.put(getApplicationContext(), "token", bean.getResult().getAccess_token());
                        PreferenceUtil.put(getApplicationContext(), "userID", bean.getResult().getUniqueCode());

                        startActivityWithExtras(MainActivity.class, true, true, "jumptowhere", "0");
                    }
                }
            }

            @Override
            public void onError(ErrorRequest error) {

            }
        };
        // appId is always taken from the "uid" key of the profile map, while openId is whichever
        // of openid or uid was chosen in onComplete.
        wxRTask.addParam("appId", authInfo.get("uid"));
        wxRTask.addParam("openId", openId);
        wxRTask.addParam("unionId", authInfo.get("unionid"));
        wxRTask.addParam("nickname", nickName);
        wxRTask.addParam("headImgUrl", iconUrl);
        wxRTask.addParam("city", authInfo.get("city"));
        wxRTask.addParam("country", authInfo.get("country"));
        wxRTask.addParam("sex", sex);
        wxRTask.addParam("type", loginType);
        wxRTask.execute();
    }
}
