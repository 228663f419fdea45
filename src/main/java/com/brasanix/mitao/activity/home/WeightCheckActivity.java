/*
 * Shows the user's latest body-fat result from the server and connects to a Bluetooth body-fat
 * scale to take and upload new measurements. loadBodyFatData fills the weight text and fat-level
 * image and caches profile values in PrefsHelper, and other screens read those values back. A
 * connection starts from connectDevice, either in onResume, when a device is found, or on a 200
 * activity result. connectDevice first rebuilds the User, then the connection-state callback sends
 * that user to the binder. Live weights update the screen through showWeight, and a body-fat
 * result is posted by saveBodyFatData; a successful upload opens the health report and later
 * reloads the data. The "is_upcheng" preference (1 once a weight exists) gates the health report
 * and plan buttons.
 */
package com.brasanix.mitao.activity.home;

import aicare.net.cn.iweightlibrary.bleprofile.BleProfileServiceReadyActivity;
import aicare.net.cn.iweightlibrary.entity.BodyFatData;
import aicare.net.cn.iweightlibrary.entity.User;
import aicare.net.cn.iweightlibrary.entity.WeightData;
import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;
import aicare.net.cn.iweightlibrary.utils.b_2;
import aicare.net.cn.iweightlibrary.wby.WBYService;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.custom.LoadingDialog;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.gyf.barlibrary.ImmersionBar;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.custom.CustomHistoryActivity;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.config.H5Urls;
import com.brasanix.mitao.entity.home.BodyContent;
import com.brasanix.mitao.entity.home.BodyData;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.SharedPrefs;

public class WeightCheckActivity extends BleProfileServiceReadyActivity implements View.OnClickListener {

    private Context context;
    /* set取消loading圈圈*/
    private Dialog loadingDialog;
    /**
     * Chooses how a WeightData weight becomes display text in a(WeightData). It is assigned only
     * here, so the 0x00 branch, which shows the raw weight, is the one taken.
     */
    private byte mode = 0x00;
    /* 用户配置 */
    public User user = null;
    public TextView stateText, weightText;
    private ImageView fatLevelImage, gifImage;
    /**
     * setConnectState writes this field only for states 0, 1 and 2. States 3 and 6 change the
     * label or show a toast and leave it as it was.
     */
    public int connectState = 0x00; // 0 为正在连接 1为连接失败 2 为连接成功
    /**
     * True while a connection started by onResume or by a 200 activity result is pending.
     * setConnectState clears it on success or failure. On failure it also empties "user_deviced",
     * so the next onResume does not retry that address.
     */
    private boolean autoConnecting = false;
    private LinearLayout topLayout;
    private RelativeLayout gifLayout;
    // 沉浸式状态栏
    public ImmersionBar statusBar;
    //连接服务后的实例
    public WBYService.b_2 binder;

    /**
     * Any exception from view setup, the first data request or status-bar setup is swallowed, so
     * the screen still opens. ImmersionBar must run after initViews because it uses topLayout,
     * which initViews assigns.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_weightcheck);
        try {
            this.context = this;
            initViews();
            initData();
            //沉浸式状态栏
            statusBar = ImmersionBar.with(this);
            statusBar.titleBar(topLayout)
                    .statusBarDarkFont(true, 0.0F)
                    .statusBarColor(R.color.white)
                    .init();
        } catch (Exception e) {
            //
        }
    }

    /**
     * Finds the views that the network and Bluetooth callbacks later write to. Every button is
     * routed to onClick in this class.
     */
    protected void initViews() {
        topLayout = (LinearLayout) findViewById(R.id.layout_top);
        TextView leftListener = (TextView) findViewById(R.id.btn_toptitle_left);
        ImageButton rightListener = (ImageButton) findViewById(R.id.btn_toptitle_right);
        TextView titleText = (TextView) findViewById(R.id.tv_toptitle_center);
        titleText.setText("测体脂");
        leftListener.setBackgroundResource(R.drawable.fanhui);
        rightListener.setImageResource(R.drawable.fangke);
        leftListener.setVisibility(View.VISIBLE);
        leftListener.setOnClickListener(this);
        rightListener.setVisibility(View.VISIBLE);
        rightListener.setOnClickListener(this);

        weightText = (TextView) findViewById(R.id.tvhomeweight);
        stateText = (TextView) findViewById(R.id.tvstate);
        //健康状态图片
        fatLevelImage = (ImageView) findViewById(R.id.img_newhome_fatlevel);
        gifLayout = (RelativeLayout) findViewById(R.id.layout_gif);
        gifImage = (ImageView) findViewById(R.id.gif);
        //上传体重
        findViewById(R.id.jgIVupweight).setOnClickListener(this);
        //健康报告
        findViewById(R.id.weight_healthreport).setOnClickListener(this);
        //身体资料
        findViewById(R.id.weight_userinfo).setOnClickListener(this);
        findViewById(R.id.weight_bmi).setOnClickListener(this);
        //减脂计划
        findViewById(R.id.weight_plane).setOnClickListener(this);
        //历史数据
        findViewById(R.id.weight_history).setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // Starts with the server copy of the last measurement, so the screen has a weight before
        // any scale connects.
        loadBodyFatData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("onResume");
        String mac = PrefsHelper.getString(this, "user_deviced");
        String age = PrefsHelper.getString(this, "user_age");
        // Auto-connects only when a device address and an age are both stored and the inherited
        // g() check is false. Clearing "user_deviced" after a failed auto-connect keeps this from
        // repeating on every resume.
        if (!mac.isEmpty() && !age.isEmpty() && !g()) {
            //自动连接
            autoConnecting = true;
            connectDevice(mac);
        }
    }

    /**
     * 网络请求获取保存的体脂数据
     */
    public void loadBodyFatData() {
        // Only the first entry of the results list is used. Its content field is a JSON string
        // parsed into BodyContent.
        ApiRequest<BodyData> apiRequest = new ApiRequest<BodyData>(true, "api/bodyfat/query", context,
                BodyData.class) {
            @Override
            public void onSuccess(final BodyData result) {
                Logger.info("info", "结果" + result);
                try {
                    if (result != null) {
                        if (result.getResults().size() > 0) {

                            final BodyData.result results = result.getResults().get(0);
                            // The plan flag is stored on every success, whether or not a weight is
                            // present, and onClick reads it for the plan button.
                            PrefsHelper.put(context, "user_plane", results.isPlan());
                            BodyContent content = JSON.parseObject(results.getContent(), BodyContent.class);
                            if (!content.getWeight().isEmpty()) {
                                PrefsHelper.put(context, "is_upcheng", 1);
                                // Age, sex and height are copied from the server only if they are
                                // still unset locally. Sex 0 counts as unset. Weight is always
                                // overwritten.
                                if (PrefsHelper.getString(context, "user_age").isEmpty()) {
                                    PrefsHelper.put(context, "user_age", content.getAge());
                                }
                                if (PrefsHelper.getInt(context, "user_sex") == 0) {
                                    PrefsHelper.put(context, "user_sex", content.getSex());
                                }
                                if (PrefsHelper.getString(context, "user_height").isEmpty()) {
                                    PrefsHelper.put(context, "user_height", content.getHeight());
                                }
                                PrefsHelper.put(context, "user_weight", content.getWeight());
                                weightText.setText(content.getWeight() + "kg");
                                // Picks the half-circle image from the weight type: "0" gives
                                // normal, "2" gives min, and "1" or "3" give max. Any other number
                                // leaves the image as it was, and a non-numeric value goes to the
                                // catch, which shows the plain image.
                                switch (Integer.parseInt(content.getWeightType())) {
                                    case 0:
                                        fatLevelImage.setBackgroundResource(R.drawable.banyuan_normal);
                                        break;
                                    case 2:
                                        fatLevelImage.setBackgroundResource(R.drawable.banyuan_min);
                                        break;
                                    case 1:
                                    case 3:
                                        fatLevelImage.setBackgroundResource(R.drawable.banyuan_max);
                                        break;
                                }
                            } else {
                                // With no server weight, the cached weight is shown if there is
                                // one, otherwise "--kg". "is_upcheng" is set to 0, which blocks
                                // the report and plan buttons.
                                String weightData = PrefsHelper.getString(context, "user_weight");
                                if (!weightData.isEmpty()) {
                                    weightText.setText(weightData + "kg");
                                } else {
                                    weightText.setText("--kg");
                                }
                                PrefsHelper.put(context, "is_upcheng", 0);
                            }

                        } else {
                            // An empty results list means no measurement has been saved, so the
                            // neutral image is shown and the stored prefs are left untouched.
                            fatLevelImage.setBackgroundResource(R.drawable.banyuan);
                        }
                    }
                } catch (Exception e) {
                    fatLevelImage.setBackgroundResource(R.drawable.banyuan);
                }

            }

            @Override
            public void onRequestError(ErrorRequest errorInfo) {
                super.onRequestError(errorInfo);
                // Sends the user back to login only for the server message saying the account is
                // signed in on another device. Other errors get only the base handling.
                if (errorInfo.getErrMsg().equals("您的账号已在另一台设备上登录，请重新登录")) {
                    AppUtils.openLoginSplash(WeightCheckActivity.this);
                }
            }
        };

        apiRequest.addParam("uid", PrefsHelper.getString(context, "userID"));
        apiRequest.execute();
    }

    @Override
    public void onClick(View view) {
        // 体脂测量  健康报告  身体资料 bmi计算器  减肥评估 历史 跳转
        switch (view.getId()) {
            case R.id.jgIVupweight:
                //先跳转到个人信息
                String bir = PrefsHelper.getString(context, "user_birth");
                String hei = PrefsHelper.getString(context, "user_height");
                // Birth date and height must be set before measuring. If either is missing, the
                // profile screen opens with request 12, and onActivityResult rebuilds the user
                // from that request.
                if (bir.isEmpty() || hei.isEmpty()) {
                    Intent weightintent = new Intent(context, WeightBaseInforActivity.class);
                    startActivityForResult(weightintent, 12);
                } else {
                    // 检查设备蓝牙是否可用
                    if (checkBleReady()) {
                        Intent intent = new Intent(context, BodyFatActivity.class);
                        startActivityForResult(intent, 11);
                    }
                }
                break;
            case R.id.weight_healthreport:
                // The shared report id is cleared and the code set to "000" before HealthActivity
                // opens. The same reset runs after a successful upload.
                if (PrefsHelper.getInt(this, "is_upcheng") > 0) {
                    AppConfig.healthReportId = "";
                    AppConfig.healthReportCode = "000";
                    ActivityNavigator.start(this, HealthActivity.class, false, true);
                } else {
                    ToastUtil.show(this, "亲，您还没上过称哦");
                }
                break;
            case R.id.weight_userinfo:
                Intent intent = new Intent(WeightCheckActivity.this, WeightBaseInforActivity.class);
                startActivityForResult(intent, 300);
                break;
            case R.id.weight_bmi:
                // The page URL carries the user id, token, quizId=3, t set to the current time in
                // milliseconds, and ph=1.
                String weightLossReminderUrl = H5Urls.loseWeightMessageUrl +
                        "userId=" + PrefsHelper.getString(this, "userID") +
                        "&token=" + PrefsHelper.getString(this, "token") +
                        "&quizId=3&t=" + System.currentTimeMillis() + "&ph=1";
                Intent bmiintent = new Intent(this, UrlActivity.class).putExtra("url", weightLossReminderUrl);
                startActivityForResult(bmiintent, 300);
                break;
            case R.id.weight_plane:
                if (PrefsHelper.getInt(this, "is_upcheng") > 0) {
                    // With a weight on record, an existing plan opens WeightHomeActivity with id
                    // "0", and no plan opens the plan-drawing screen.
                    if (SharedPrefs.getBoolean2(this, "user_plane")) {
                        Intent hositryintent = new Intent(this, WeightHomeActivity.class).putExtra("id", "0");
                        startActivityForResult(hositryintent, 300);
                    } else {
                        Intent weightintent = new Intent(this, DrawWeightPlainActivity.class);
                        startActivityForResult(weightintent, 300);
                    }
                } else {
                    ToastUtil.show(this, "亲，您还没上过称哦");
                }
                break;
            case R.id.weight_history:
                Intent customintent = new Intent(this, CustomHistoryActivity.class);
                startActivityForResult(customintent, 300);
                break;
            case R.id.btn_toptitle_left:
                finish();
                break;
            case R.id.btn_toptitle_right:
                Intent loginintent = new Intent(this, VisitorHomeActivity.class);
                startActivityForResult(loginintent, 300);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the status-bar helper. It then calls l(), and calls binder.a() only when g() is
        // true and a binder is still held.
        ImmersionBar.with(this).destroy();
        l();
        if (g() && binder != null) {
            binder.a();
        }
    }

    /**
     * 更新用户配置
     */
    public void updateUser() {
        // Builds a fresh User each time with id 1, the stored sex, and age and height from prefs.
        // Age defaults to 27 and height to 170 when they are empty, so an empty profile is sent as
        // a 27-year-old, 170 cm user.
        user = new User();
        user.setId(1);
        user.setSex(PrefsHelper.getInt(this, "user_sex"));
        if (PrefsHelper.getString(this, "user_age").isEmpty()) {
            user.setAge(27);
        } else {
            user.setAge(Integer.parseInt(PrefsHelper.getString(this, "user_age")));
        }
        String height = PrefsHelper.getString(this, "user_height");
        if (!height.isEmpty()) {
            user.setHeight(Integer.parseInt(height));
        } else {
            user.setHeight(170);
        }
        //同步用户配置
        try {
            // The user is pushed to the binder only when g() is true. Any exception from that call
            // is swallowed.
            if (g()) {
                binder.b(user);
            }
        } catch (Exception e) {
            //
        }
    }


    /**
     * 检查蓝牙是否可用
     *
     * @return 返回蓝牙是否可用
     */
    public boolean checkBleReady() {
        // If h() is false, the user is told BLE is unsupported. If i() is false, j() runs instead.
        // Either way the caller gets false.
        if (!h()) {
            ToastUtil.show(this, "设备不支持BLE！");
            return false;
        } else if (!i()) {
            j();
            return false;
        }
        return true;
    }


    @Override
    public void a(final WeightData data) {
        //返回称重数据
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (mode) {
                    case 0x00: {
                        showWeight(String.valueOf(data.getWeight()));
                        break;
                    }
                    case 0x01: {
                        showWeight(String.valueOf(b_2.b(data.getWeight())));
                        break;
                    }
                    case 0x02: {
                        showWeight(b_2.d(data.getWeight()));
                        break;
                    }
                    case 0x03: {
                        showWeight(String.valueOf(b_2.c(data.getWeight())));
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void a(final AicareBleConfig.SettingStatus status) {
        // LOW_POWER, LOW_VOLTAGE, ERROR, TIME_OUT, UNSTABLE and ADC_ERROR all go to
        // onConnectFailed. The SET_* results are only logged.
        switch (status) {
            case LOW_POWER:
                onConnectFailed();
                Logger.debug("低功耗++++++++++++");
                break;
            case LOW_VOLTAGE:
                //电量低
                onConnectFailed();
                break;
            case ERROR:
                onConnectFailed();
                break;
            case TIME_OUT:
                //超时失败
                onConnectFailed();
                break;
            case UNSTABLE:
                //信号不稳定
                onConnectFailed();
                break;
            case SET_UNIT_SUCCESS:
                Logger.debug("同步单位成功++++++++++++");
                break;
            case SET_TIME_SUCCESS:
                Logger.debug("同步时间成功++++++++++++");
                break;
            case SET_USER_SUCCESS:
                Logger.debug("同步成功++++++++++++");
                break;
            case SET_USER_FAILED:
                Logger.debug("同失败+++++++++++");
                break;
            case UPDATE_USER_SUCCESS:
                // 更新成功回调
                Logger.debug("更新成功++++++++++++");
                // After a successful user update, the same user object is passed to binder.a.
                binder.a(user);
                break;
            case UPDATE_USER_FAILED:
                Logger.debug("更新失败++++++++++++");
                // A failed update rebuilds the user from prefs. updateUser pushes it again through
                // binder.b when g() is true.
                updateUser();
                break;
            case ADC_ERROR:
                onConnectFailed();
                break;
        }
    }

    /**
     * 测量出错时的处理
     */
    public void onConnectFailed() {
        // The failure toast appears only while the gif is visible, meaning a measurement was in
        // progress. Either way, the gif is hidden and the data reloaded.
        if (gifLayout.getVisibility() == View.VISIBLE) {
            setConnectState(0x06);
        }
        hideLoadingAndReload();
    }

    /**
     * 取消动画并重新拉取数据
     */
    public void hideLoadingAndReload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the measuring animation and refreshes the server data, so the screen goes
                // back to the last saved result.
                if (gifLayout.getVisibility() == View.VISIBLE) {
                    gifLayout.setVisibility(View.GONE);
                }
                loadBodyFatData();
            }
        });
    }

    @Override
    public void a(int status, final String message) {
        switch (status) {
            // Status 4 carries the impedance value, which is only logged. Every other status is
            // ignored.
            case 4:
                Logger.debug("阻抗值===" + message);
                break;
            default:
                break;
        }
    }

    @Override
    public void a(boolean stabilized, final BodyFatData data) {
        Logger.debug("bodyFatData" + data.toString());
        // The result is uploaded only when stabilized is false and the ADC value is non-zero. Any
        // other callback is only logged.
        if (!stabilized && (data.getAdc() != 0)) {
            //1.同步用户 2.存储
            if (g()) {
                binder.a(user);
            }
            saveBodyFatData(data);
        }

    }

    @Override
    public void b(String value, int code) {
    }

    @Override
    protected void a(WBYService.b_2 binder) {
        Logger.debug("binder==========" + binder);
        // Keeps the binder that updateUser, the state callbacks and onDestroy call into. f() sets
        // it back to null when the service unbinds.
        this.binder = binder;
    }

    @Override
    protected void f() {
        //服务解绑的时候，解除绑定
        this.binder = null;
        Logger.debug("服务解绑+++++++++++++++");
    }

    /**
     * 发现附近设备
     *
     * @param device 蓝牙设备
     */
    @Override
    protected void a(BluetoothDevice device, int rssi) {
        Logger.debug("info", "name: " + device.getName() + "; address: " + device.getAddress());
        //查找符合的设备
        if (device.getAddress().equals(PrefsHelper.getString(this, "user_deviced"))) {
            l();
            //连接设备
            connectDevice(device.getAddress());
        }
    }

    @Override
    public void a(String address, int newState) {
        super.a(address, newState);
        // State 0 marks the connection as failed. State 3 sends the user to the scale, building it
        // first if needed, and then marks the connection as successful.
        switch (newState) {
            case 0:

                setConnectState(0x01);
                break;
            case 3:
                Logger.debug("使能成功+++++++" + user);
                //绑定用户配置
                if (user != null) {
                    binder.b(user);
                } else {
                    updateUser();
                    binder.b(user);
                }
                setConnectState(0x02);
                break;
        }

    }

    /**
     * 通过蓝牙地址连接设备
     *
     * @param address 蓝牙设备地址
     */
    public void connectDevice(String address) {
        Logger.debug("开始连接设备");
        //更新用户配置
        updateUser();
        //设置连接状态
        setConnectState(0);
        //执行连接设备代码
        a(address);
    }

    /**
     * 设置连接状态
     *
     * @param state 0-正在连接 1-连接失败 2-连接成功 3-等待连接 6-数据生成失败
     */
    public void setConnectState(final int state) {
        // Runs on the UI thread because BLE callbacks call it too.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 取消dialog
                if (state != 0 && loadingDialog != null) {
                    loadingDialog.cancel();
                }
                switch (state) {
                    case 0x00:
                        connectState = 0x00;
                        stateText.setText("正在连接体脂称");
                        break;
                    case 0x01:
                        connectState = 0x01;
                        stateText.setText("连接体脂称失败");
                        if (autoConnecting) {
                            PrefsHelper.put(WeightCheckActivity.this, "user_deviced", "");
                            autoConnecting = false;
                        }
                        break;
                    case 0x02:
                        connectState = 0x02;
                        stateText.setText("连接体脂称成功");
                        if (autoConnecting) {
                            autoConnecting = false;
                        }
                        break;
                    case 0x03:
                        stateText.setText("连接设备再上称");
                        break;
                    case 0x06:
                        //生成失败
                        ToastUtil.show(WeightCheckActivity.this, "亲，数据生成失败了");
                        break;
                }
            }

        });
    }

    /**
     * 显示重量
     *
     * @param weight 重量
     */
    private void showWeight(String weight) {
        // The first reading of a measurement shows the gif layout and starts the loading gif.
        // Later readings only change the text until the layout is hidden again.
        if (gifLayout.getVisibility() == View.GONE) {
            gifLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gifImage);
        }
        weightText.setText(weight + "kg");
    }

    /**
     * 存储身体成分到服务器
     *
     * @param bodyFatData 发送到服务器的数据
     */
    public void saveBodyFatData(final BodyFatData bodyFatData) {
        Logger.debug("保存数据");
        // Failure is handled in several ways: request errors and exceptions hide the gif and show
        // a toast. checkNetwork gets the raw response body and handles the rest.
        ApiRequest<BodyData> request = new ApiRequest<BodyData>("api/bodyfat/save", this, true) {
            @Override
            public void onSuccess(BodyData result) {

            }

            @Override
            public void onRequestError(ErrorRequest errorInfo) {
                super.onRequestError(errorInfo);
                gifLayout.setVisibility(View.GONE);
                ToastUtil.show(WeightCheckActivity.this, "亲，上传数据失败了");
            }

            @Override
            public void onException(Exception ex) {
                super.onException(ex);
                gifLayout.setVisibility(View.GONE);
                ToastUtil.show(WeightCheckActivity.this, "亲，上传数据失败了");
            }
            @Override
            public void checkNetwork(String content) {
                super.checkNetwork(content);
                gifLayout.setVisibility(View.GONE);
                // An empty body counts as a failed upload. For a non-empty body, tag 0 means
                // success and any other tag shows the failure toast. Parse errors are swallowed
                // after the gif has already been hidden.
                if (!content.isEmpty()) {
                    try {
                        if (JSONObject.parseObject(content).getInteger("tag") == 0) {
                            weightText.setText(bodyFatData.getWeight() + "kg");
                            Intent intent = new Intent(WeightCheckActivity.this, HealthActivity.class);
                            // The report opens with request 310, and its return reloads the server
                            // data so the new result is shown.
                            startActivityForResult(intent, 310);
                            AppConfig.healthReportId = "";
                            AppConfig.healthReportCode = "000";
                            PrefsHelper.put(WeightCheckActivity.this, "is_upcheng", 1);
                        } else {
                            ToastUtil.show(WeightCheckActivity.this, "亲，上传数据失败了");
                        }
                    } catch (Exception e) {
                    }
                } else {
                    gifLayout.setVisibility(View.GONE);
                    ToastUtil.show(WeightCheckActivity.this, "亲，上传数据失败了");
                }
            }
        };

        // Each BodyFatData field goes under the server's parameter name; the trailing notes give
        // its meaning.
        request.addParam("waterWeight", bodyFatData.getVwc());//水份
        request.addParam("weight", bodyFatData.getWeight());//体重
        request.addParam("fatPercentage", bodyFatData.getBfr());//体脂率
        request.addParam("muscleWeight", bodyFatData.getRom());//肌肉重
        request.addParam("proteinWeight", bodyFatData.getPp());//蛋白含量
        request.addParam("boneWeight", bodyFatData.getBm());//骨重
        request.addParam("fatWeight", bodyFatData.getSfr());//脂肪含量
        request.addParam("visceralFatPercentage", bodyFatData.getUvi());//内脂等级
        request.addParam("bmi", bodyFatData.getBmi());//bmi
        request.addParam("bmr", bodyFatData.getBmr());//基础代谢

        request.addParam("bodyAge", bodyFatData.getBodyAge());//体年龄
        request.addParam("sex", bodyFatData.getSex());//性别
        request.addParam("age", bodyFatData.getAge());//年龄
        request.addParam("height", bodyFatData.getHeight());//身高

        request.execute();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode switch and the requestCode switch both run, so one return can trigger
        // actions from each.
        a(true);
        switch (resultCode) {
            // 200 shows a loading dialog and auto-connects to the stored address. The dialog stays
            // open until setConnectState gets a state other than 0.
            case 200:
                //连接设备
                loadingDialog = LoadingDialog.create(this);
                loadingDialog.show();
                setConnectState(0);
                autoConnecting = true;
                //自动连接
                connectDevice(PrefsHelper.getString(this, "user_deviced"));
                break;
            case 301:
                //保存个人信息成功
                Logger.debug("保存信息回来");
                //更新user
                updateUser();
                break;
            // 400 resets the label to "connect the device, then step on the scale" and reloads the
            // saved data.
            case 400:
                setConnectState(0x03);
                loadBodyFatData();
                break;
        }
        switch (requestCode) {
            case 12:
                //更新user
                if (PrefsHelper.getString(this, "user_age") != null) {
                    updateUser();
                }
                break;
            case 310:
                loadBodyFatData();
                break;
        }
    }
}
