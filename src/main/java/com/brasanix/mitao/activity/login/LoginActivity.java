/*
 * Runs the login screen, which offers either phone number plus SMS verify code or WeChat, Weibo or
 * QQ authorization, and both paths end with stored credentials and a jump to MainActivity. On
 * create it wipes cached profile preferences and the cache directory, then fetches an app-level
 * auth code into AppConfig.authCode, which every login request sends. Phone login is validated in
 * onClick and posted by requestLogin. Third-party login runs authPlatform, then fetchWechatInfo,
 * which either stores a token or opens BindPhoneActivity, whose result comes back through
 * onActivityResult. Every successful login reaches fetchUserInfo, which saves the profile and
 * opens MainActivity.
 */
package com.brasanix.mitao.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensato.www.base.ActivityStack;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.LoadingDialog;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.BaseRequestTask;
import com.fensato.www.http.request.ErrorRequest;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.core.util.CacheManager;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.Md5Util;
import com.fensato.www.lib.util.common.PhoneUtil;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.StringUtil;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.MainActivity;
import com.brasanix.mitao.activity.home.UrlActivity;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.ReturnData;
import com.brasanix.mitao.entity.center.UserInfoData;
import com.brasanix.mitao.entity.login.SignCodeData;
import com.brasanix.mitao.entity.login.SuccessLoginData;
import com.brasanix.mitao.entity.login.WechatInfo;
import com.brasanix.mitao.tencent.im.TencentImManager;
import com.fensato.www.lib.util.common.TipsUtil;
import com.brasanix.mitao.upload.picker.PermissionHelper;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.views.MyEditText;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 登录
 */
@SuppressWarnings("ALL")
public class LoginActivity extends JGActivityBase implements View.OnClickListener, TencentImManager.LoginCallback {

    /**
     * Counts repeat requests for the auth code, shared by both failure callbacks of
     * requestVerifyCode; retrying stops once it reaches 2, so the request runs at most three
     * times.
     */
    int retryCount;

    //手机号编辑
    private EditText telEdit;
    //获取验证码按钮
    private TextView getCodeButton;
    //登录按钮
    private TextView loginButton;

    /**
     * Shows the two-colour agreement label; tapping it opens the agreement page in UrlActivity.
     */
    private TextView agreementText;
    //验证码编辑
    private EditText codeEdit;
    //微信登录
    private Button weixinButton;
    //键盘显示布局
    private LinearLayout loginShowLayout;
    //计时器
    private SendCodeTimer sendCodeTimer;
    //倒计时状态
    private int codeState = 0;
    //验证码已发送
    private boolean codeSent = true;

    /**
     * Holds the user fields the social SDK returned on authorization, read by keys such as "uid",
     * "openid", "unionid", "name" and "gender". It is null until the first onComplete and is read
     * again in onActivityResult after binding.
     */
    private Map<String, String> platformInfo = null;

    /**
     * Holds the gender code sent to the union-login endpoint: 2 when the platform reports 女, 1 for
     * 男, 0 for anything else.
     */
    private int sex = 0;

    /**
     * Used by the background tap in onClick to hide the soft keyboard.
     */
    private InputMethodManager inputMethodManager12;

    private boolean pendingFlag = false;

    /**
     * Holds the platform type from the last authPlatform call (4, 5 or 6); onActivityResult checks
     * it for 5 to choose the "uid" key over "openid".
     */
    private int loginType = 0;

    /**
     * Taken from a dialog layout that initView inflates with no parent; the code here never adds
     * that layout to this screen.
     */
    private MyEditText picCodeInput;

    /**
     * These type codes are passed to authPlatform and sent to the server as "type"; authPlatform
     * and fetchWechatInfo switch on the literal values 4, 5 and 6, so the codes must stay in step
     * with those cases.
     */
    private int WEIXIN_TYPE = 4;
    private int WEIBO_TYPE = 5;
    private int QQ_TYPE = 6;

    private ImageView qqIcon;
    private ImageView weiboIcon;
    private ImageView chooseReadIcon;

    /**
     * Holds the phone number returned by BindPhoneActivity and is used only on the bind path
     * (doLogin(10)); the typed number is kept in phone instead.
     */
    private String tel;

    private boolean resendRequested = false;
    //获取到的验证码
    private String code = "";
    //是否同意用户协议
    private boolean agreeRead = true;

    /**
     * Holds the platform user id sent with the bind-path login; onCreate clears it and
     * onActivityResult fills it from platformInfo.
     */
    private String openId = "";
    private int pendingState = 0;

    /**
     * Holds the trimmed number read from the input when login is tapped; the plain phone login
     * sends it.
     */
    private String phone;

    /**
     * Order matters here. clearUserData runs before initView, and initView refills the phone field
     * from "user_tel", which clearUserData leaves alone. The share config makes the SDK authorize
     * before returning user info, and initData then starts the auth-code request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_login);
        showTitleWithColorAndSize("登录", getResources().getColor(R.color.color_black), 1, 20);
        PermissionHelper.checkPermissions(this, PermissionHelper.requiredPermissions);
        clearUserData();
        inputMethodManager12 = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        openId = "";
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        initView();
        initData();
    }

    /**
     * Passes the saved state to the social SDK so it can restore its pending authorization if the
     * activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    /**
     * The SDK gets the result first because platform authorization screens report back through
     * here. resultCode then carries BindPhoneActivity's outcome: 101 means binding failed, and 102
     * brings the bound "tel" and "code" extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 101:
                //绑定遇到错误
                TipsUtil.show(this, "亲，绑定手机号才能登录哦~");

                break;
            case 102:
                //绑定成功后返回的数据，然后进行登录
                tel = data.getStringExtra("tel");
                code = data.getStringExtra("code");
                // Weibo (type 5) identifies the user by "uid" and the other platforms by "openid",
                // matching how fetchWechatInfo chooses the key.
                if (loginType == 5) {
                    openId = platformInfo.get("uid");
                } else {
                    openId = platformInfo.get("openid");
                }
                // The value 10 selects the bind branch of doLogin, which sends openId together
                // with the tel and code returned here.
                doLogin(10);
                break;
        }

    }

    /**
     * Releases the social SDK's hold on this activity and lets AppUtils.fixImmLeak clear
     * input-method references to it.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        AppUtils.fixImmLeak(this.getApplication());
    }

    @Override
    protected void initView() {
        // Binds every view and sends all clickable ones to onClick; the phone field is prefilled
        // with the last stored "user_tel" and the cursor is moved to its end.
        telEdit = (EditText) findViewById(R.id.jgETtel);
        telEdit.setText(PrefsHelper.get(LoginActivity.this, "user_tel"));
        telEdit.setSelection(telEdit.getText().toString().length());
        telEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getCodeButton = (TextView) findViewById(R.id.jgTVgetcode);
        getCodeButton.setOnClickListener(this);

        loginButton = (TextView) findViewById(R.id.jgTVlogin);
        loginButton.setOnClickListener(this);

        codeEdit = (EditText) findViewById(R.id.jgETcode);

        weixinButton = (Button) findViewById(R.id.weixin);
        weixinButton.setOnClickListener(this);

        loginShowLayout = (LinearLayout) findViewById(R.id.loginShow);
        loginShowLayout.setOnClickListener(this);

        agreementText = (TextView) findViewById(R.id.tvAgreenment);
        // The fixed grey text is followed by the pink agreement title, and both are built as HTML
        // font spans.
        agreementText.setText(Html.fromHtml("<font  color=\"#838383\">我已阅读并同意</font>" +
                "<font color=\"#FF88CC\">《示例用户协议》</font>"));
        agreementText.setOnClickListener(this);
        chooseReadIcon = (ImageView) findViewById(R.id.chooseread);
        chooseReadIcon.setOnClickListener(this);

        qqIcon = (ImageView) findViewById(R.id.jgIVqq);
        qqIcon.setOnClickListener(this);

        weiboIcon = (ImageView) findViewById(R.id.jgIVweibo);
        weiboIcon.setOnClickListener(this);

        LayoutInflater inflater = (LayoutInflater)
                this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent, so the layout stays detached from this activity's window.
        View view = inflater.inflate(R.layout.dialog_pic_layout, null);
        picCodeInput = (MyEditText) view.findViewById(R.id.jgETinput);
    }

    /**
     * Clears AppConfig.authCode before asking for a new one, so a code from an earlier session is
     * not sent. It then empties the cache directory and sets "visitor_num" to 0. Cache cleanup
     * errors are printed and ignored so the screen still opens.
     */
    @Override
    protected void initData() {
        AppConfig.authCode = "";
        requestVerifyCode();
        CacheManager.init(this);

        try {
            CacheManager.clearDir(this.getCacheDir());
            CacheManager.deleteFolderFile(this.getCacheDir().toString(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PrefsHelper.put(LoginActivity.this, "visitor_num", 0);
    }

    /**
     * Requests the app-level auth code using the client credentials in AppConfig and stores it in
     * AppConfig.authCode; requestLogin later sends it as "code". An error and an exception both
     * retry through retryCount: three failures in a row mean three requests, and authCode then
     * stays empty.
     */
    private void requestVerifyCode() {
        BaseRequestTask<SignCodeData> loginTask
                = new BaseRequestTask<SignCodeData>(false, "api/uc/auth/code/get", LoginActivity.this, SignCodeData.class) {
            @Override
            public void onSuccess(SignCodeData result) {
                AppConfig.authCode = result.getResult().getCode();
            }

            @Override
            public void onError(ErrorRequest result) {
                if (retryCount < 2) {
                    retryCount++;
                    requestVerifyCode();
                }
            }

            @Override
            public void onException(Exception e) {
                if (retryCount < 2) {
                    retryCount++;
                    requestVerifyCode();
                }
            }
        };
        loginTask.addParam("application_type", AppConfig.applicationType);
        loginTask.addParam("client_id", AppConfig.clientId);
        loginTask.addParam("client_secret", AppConfig.clientSecret);
        loginTask.execute();
    }

    /**
     * Resets the login status flag and the cached profile preferences; "isLogin", "token",
     * "userID" and "user_tel" are not touched here.
     */
    public void clearUserData() {
        AppConfig.userStatus = "0";
        PrefsHelper.put(LoginActivity.this, "user_age", "");
        PrefsHelper.put(LoginActivity.this, "user_sex", 0);
        PrefsHelper.put(LoginActivity.this, "user_height", "");
        PrefsHelper.put(LoginActivity.this, "user_plane", "");
        PrefsHelper.put(LoginActivity.this, "is_upcheng", 0);
        PrefsHelper.put(LoginActivity.this, "user_plane", false);
        PrefsHelper.put(LoginActivity.this, "user_birth", "");
    }

    /**
     * Case 10 is the bind path with the platform id and bound phone, and case 0 does nothing. Any
     * other value, such as the 1 from the login button, logs in with the typed phone and an empty
     * open id. Both working branches send type 1 to the server.
     */
    private void doLogin(int loginType) {
        switch (loginType) {
            case 10:
                requestLogin(1, openId, tel, code);
                break;
            case 0:

                break;
            default:
                requestLogin(1, "", phone, code);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One click handler serves every registered view and dispatches on the view id.
        switch (v.getId()) {
            case R.id.jgTVlogin:
                // Stored in a field because doLogin reads phone rather than taking it as an
                // argument.
                phone = telEdit.getText().toString().trim();
                // The checks run in order and stop at the first failure with a toast: empty phone,
                // bad format, a code shorter than 6 characters, no code sent, agreement not
                // ticked. For example, the code "12345" stops at the third check.
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.show(this, "请输入手机号");
                    break;
                }
                if (!PhoneUtil.isValidPhone(phone)) {
                    ToastUtil.show(this, "手机号格式不正确");
                    break;
                }
                code = codeEdit.getText().toString().trim();
                if (code.length() < 6) {
                    ToastUtil.show(this, "请输入验证码");
                    break;
                }
                if (!codeSent) {
                    ToastUtil.show(this, "请先获取验证码");
                    break;
                }
                if (!agreeRead) {
                    ToastUtil.show(this, "请先阅读用户协议");
                    break;
                }

                doLogin(1);
                break;
            case R.id.jgTVgetcode:
                resendRequested = false;
                sendSmsCode();
                break;

            case R.id.loginShow:
                // Tapping the background hides the keyboard; the code field's window token is
                // used, and it belongs to the same window as the phone field.
                if (inputMethodManager12.isActive()) {
                    inputMethodManager12.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
                }
                break;
            case R.id.chooseread:
                // Flips agreeRead and swaps the icon to match; agreeRead starts true, so login is
                // allowed until this is tapped once.
                if (agreeRead) {
                    chooseReadIcon.setBackgroundResource(R.drawable.read_nochoose);
                    agreeRead = false;
                } else {
                    chooseReadIcon.setBackgroundResource(R.drawable.read_choose);
                    agreeRead = true;
                }
                break;
            case R.id.tvAgreenment:
                startActivityWithExtras(UrlActivity.class
                        , false, true, "url", "https://h5.company.example/html/agreement.html");
                break;
            case R.id.jgIVweibo:
                authPlatform(WEIBO_TYPE);
                break;

            case R.id.weixin:
                authPlatform(WEIXIN_TYPE);
                break;
            case R.id.jgIVqq:
                authPlatform(QQ_TYPE);
                break;
        }
    }

    /**
     * Records the type in loginType, maps it to the SDK platform and shows a loading dialog that
     * every callback closes. On completion the returned map goes into platformInfo and is passed
     * with the same type to fetchWechatInfo, so WeChat, Weibo and QQ all take that one server
     * path.
     */
    private void authPlatform(final int type) {
        loginType = type;
        SHARE_MEDIA platform = null;
        switch (type) {
            case 4:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case 5:
                platform = SHARE_MEDIA.SINA;
                break;
            case 6:
                platform = SHARE_MEDIA.QQ;
                break;
        }
        // dialog is the base-class field that onLoginSuccess also cancels.
        dialog = LoadingDialog.create(this);
        dialog.show();
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Logger.debug("onStart");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
                Logger.debug(data.toString());
                platformInfo = null;
                platformInfo = data;
                fetchWechatInfo(type);
                dialog.cancel();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                dialog.cancel();
                TipsUtil.show(LoginActivity.this, "授权失败");
                Logger.debug("onError");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                dialog.cancel();
                Logger.debug("onCancel");
            }
        });

    }

    /**
     * 发送验证码
     */
    private void sendSmsCode() {
        // This local tel shadows the field of the same name; the field is used only on the bind
        // path.
        String tel = telEdit.getText().toString().trim();
        if (StringUtil.isEmpty(tel)) {
            ToastUtil.show(this, "请输入手机号");
        } else if (!PhoneUtil.isValidPhone(tel)) {
            ToastUtil.show(this, "手机号格式不正确");
        } else {
            // Creates a 60-second countdown that ticks every second. It starts only after the
            // server accepts the request, and codeState 1 blocks further sends until the timer's
            // onFinish sets it back to 0.
            sendCodeTimer = new SendCodeTimer(60000, 1000);
            if (codeState == 0) {
                // The sign is the MD5 of AppUtils.pickOddChars applied to the phone and the
                // phone's MD5, followed by the current time in milliseconds.
                String sig2 = Md5Util.md5(tel);
                StringBuffer sb = new StringBuffer(sig2);

                // This local code shadows the verify-code field and holds a millisecond timestamp;
                // the same string is sent as "code", which ties the sign to that request time.
                String code = String.valueOf(System.currentTimeMillis());

                // the signature is built from the hashed phone number plus the timestamp
                String signSource = AppUtils.pickOddChars(tel, sb).toString() + code;
                Logger.verbose("tel==" + signSource);
                String sig = Md5Util.md5(signSource);
                Logger.verbose("sig2==" + sig);

                BaseRequestTask<ReturnData> sendCodeTask = new BaseRequestTask<ReturnData>(true, "/api/uc/sms/code/get/v3", this, ReturnData.class) {
                    @Override
                    public void onSuccess(ReturnData result) {
                        // Success is what arms the countdown and marks the code as sent; an error
                        // leaves codeState at 0, so the user can tap again at once.
                        codeState = 1;
                        sendCodeTimer.start();
                        codeSent = true;
                    }

                    @Override
                    public void onError(ErrorRequest result) {
                        super.onError(result);
                    }
                };
                sendCodeTask.addParam("phone", tel);
                sendCodeTask.addParam("code", code);
                sendCodeTask.addParam("sign", sig);
                sendCodeTask.addParam("msgType", "");
                sendCodeTask.execute();
            }

        }
    }

    /**
     * Handles all three platforms, not just WeChat: it posts platformInfo's profile fields with
     * wxtype as "type". An unbound account opens BindPhoneActivity with request code 200, and its
     * result returns through onActivityResult. A bound account has its token and user id stored as
     * a phone login would, then goes on to fetchUserInfo. Server errors are ignored.
     */
    private void fetchWechatInfo(final int wxtype) {
        BaseRequestTask<WechatInfo> wechatRequestTask
                = new BaseRequestTask<WechatInfo>(true, "api/uc/auth/login/union/wx.json", LoginActivity.this, WechatInfo.class) {
            @Override
            public void onSuccess(WechatInfo result) {
                if (result.getResult() != null) {
                    if (!result.getResult().isBind()) {
                        Intent in = new Intent(LoginActivity.this, BindPhoneActivity.class);
                        startActivityForResult(in, 200);
                    } else {
                        PrefsHelper.put(LoginActivity.this, "isLogin", true);
                        PrefsHelper.put(LoginActivity.this, "token", result.getResult().getAccess_token());
                        PrefsHelper.put(LoginActivity.this, "userID", result.getResult().getUniqueCode());
                        fetchUserInfo();
                    }
                }
            }

            @Override
            public void onError(ErrorRequest result) {
            }
        };
        // "appId" is always filled from "uid", whatever the platform.
        wechatRequestTask.addParam("appId", platformInfo.get("uid"));
        wechatRequestTask.addParam("subscribe", "");
        switch (wxtype) {
            case 4:
                wechatRequestTask.addParam("openId", platformInfo.get("openid"));
                break;
            case 5:
                // For Weibo the uid also serves as the open id, and it is copied into the map
                // under "openId".
                wechatRequestTask.addParam("openId", platformInfo.get("uid"));
                platformInfo.put("openId", platformInfo.get("uid"));
                break;
            case 6:
                wechatRequestTask.addParam("openId", platformInfo.get("openid"));
                break;
        }
        wechatRequestTask.addParam("unionId", platformInfo.get("unionid"));
        wechatRequestTask.addParam("nickname", platformInfo.get("name"));
        wechatRequestTask.addParam("headImgUrl", platformInfo.get("iconurl"));
        wechatRequestTask.addParam("city", platformInfo.get("city"));
        wechatRequestTask.addParam("country", platformInfo.get("country"));

        // Maps the platform's gender text to the numeric code; for example "男" gives 1, and any
        // other text, such as an empty string, gives 0.
        if (platformInfo.get("gender").equals("女")) {
            sex = 2;
        } else if (platformInfo.get("gender").equals("男")) {
            sex = 1;
        } else {
            sex = 0;
        }
        wechatRequestTask.addParam("sex", sex);
        wechatRequestTask.addParam("type", wxtype);
        wechatRequestTask.execute();
    }

    /**
     * 手机号登录
     *
     * @param type
     * @param openId
     * @param tel
     * @param code
     */
    private void requestLogin(int type, String openId, String tel, String code) {

        BaseRequestTask<SuccessLoginData> loginTask
                = new BaseRequestTask<SuccessLoginData>(true, "api/uc/auth/login.json", LoginActivity.this, SuccessLoginData.class) {
            @Override
            public void onSuccess(SuccessLoginData result) {
                saveLoginData(result);
            }

            @Override
            public void onError(ErrorRequest result) {
                if (result.getErrMsg().isEmpty()) {
                    ToastUtil.show(LoginActivity.this.getApplicationContext(), "登录失败");
                } else if (result.getErrMsg().contains("请求参数[code]不能为空")) {
                    requestVerifyCode();
                } else {
                    ToastUtil.show(LoginActivity.this.getApplicationContext(), result.getErrMsg());
                }
            }
        };
        PrefsHelper.put(LoginActivity.this, "user_tel", tel);
        loginTask.addParam("phone", tel);
        loginTask.addParam("code", AppConfig.authCode);
        loginTask.addParam("verifyCode", code);
        loginTask.addParam("type", type);
        loginTask.addParam("openId", openId);
        loginTask.execute();
    }

    /**
     * Stores "isLogin", "token" and "userID" before calling fetchUserInfo. That order is required
     * because fetchUserInfo reads "userID" back from preferences.
     */
    private void saveLoginData(SuccessLoginData data) {
        //1,保存 用户id
        //2 保存 token
        Logger.info(data.getResult().getData().getUniqueCode());
        PrefsHelper.put(LoginActivity.this, "isLogin", true);
        PrefsHelper.put(LoginActivity.this, "token", data.getResult().getData().getAccess_token());
        PrefsHelper.put(LoginActivity.this, "userID", data.getResult().getData().getUniqueCode());

        //登录成功后，进行身份信息获取
        fetchUserInfo();
    }

    /**
     * Reads the user id that the login success path has just written to preferences and requests
     * the profile for it.
     */
    private void fetchUserInfo() {
        Logger.debug("jumptowhere");
        ApiRequest<UserInfoData> apiRequest = new ApiRequest<UserInfoData>("api/personal/queryUserInfo", this, new Class[]{UserInfoData.class}) {
            @Override
            public void onSuccess(UserInfoData result) {
                saveUserInfo(result);
            }
        };
        apiRequest.addParam("uId", PrefsHelper.get(LoginActivity.this, "userID"));
        apiRequest.execute();

    }

    /**
     * 保存用户信息
     *
     * @param result
     */
    private void saveUserInfo(UserInfoData result) {
        if (result.getResult().size() != 0) {
            PrefsHelper.put(LoginActivity.this, "user_headimage", result.getResult().get(0).getHeadImageUrl());
            PrefsHelper.put(LoginActivity.this, "user_motto", result.getResult().get(0).getMotto());
            PrefsHelper.put(LoginActivity.this, "user_nickname", result.getResult().get(0).getNickName());
            // Replaces the number stored at login with the phone the server reports for this
            // account.
            PrefsHelper.put(LoginActivity.this, "user_tel", result.getResult().get(0).getPhone());
            PrefsHelper.put(LoginActivity.this, "user_birth", result.getResult().get(0).getBirthday());
            PrefsHelper.put(LoginActivity.this, "user_height", result.getResult().get(0).getHeight());
            PrefsHelper.put(LoginActivity.this, "user_age", String.valueOf(result.getResult().get(0).getAge()));
        }
        ActivityNavigator.startActivityWithExtras(this, MainActivity.class, true, true, "jumptowhere", "0");
    }

    /**
     * 登录成功
     */
    @Override
    public void onLoginSuccess() {
        TencentImManager.getInstance().init();
        try {
            if (dialog != null)
                dialog.cancel();
        } catch (NullPointerException e) {
        }
        ActivityNavigator.startActivityWithExtras(this, MainActivity.class, true, true, "jumptowhere", "0");
        ActivityStack.finishActivity(this);
    }

    /**
     * 登录失败
     *
     * @param i
     * @param s
     */
    @Override
    public void onLoginError(int i, String s) {
        String useridln = PrefsHelper.get(this, "userID");
        if (!useridln.isEmpty()) {
            TencentImManager.getInstance().login(useridln, this);
        }
    }

    /**
     * Drives the get-code button. Each tick disables the button and shows whole seconds left, so
     * 42000 ms shows "42秒". onFinish re-enables the button, restores its label and sets codeState
     * to 0 so a new code can be sent.
     */
    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("获取验证码");
            getCodeButton.setClickable(true);
            codeState = 0;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setClickable(false);
            getCodeButton.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Sets the window within which a second back press exits.
     */
    private long exitIntervalMillis = 2000;

    private long lastBackPressTime = 0;

    /**
     * A back press more than 2000 ms after the last one only shows a toast and records the time. A
     * second press inside that window finishes this activity and restarts the app through
     * ActivityStack. For example, presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms
     * just show the toast again. Returning true consumes the key, so the default back handling
     * never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {

            long timestamp = System.currentTimeMillis();

            if (timestamp - lastBackPressTime >= exitIntervalMillis) {

                ToastUtil.show(LoginActivity.this, "再按一次退出");

                lastBackPressTime = timestamp;
            } else {
                ActivityStack.finishActivity(this);
                ActivityStack.getInstance().restartApp(this);
                finish();

            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
