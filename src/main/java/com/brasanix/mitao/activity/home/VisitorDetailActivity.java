/*
 * Shows one stored visitor's body measurements and takes a new reading for that visitor from a
 * Bluetooth body-fat scale. The visitor record is read from preferences by the id passed in the
 * intent and split on "%#@#%" into the array visitor, which buildVisitorUser, uploadBodyFatData
 * and the ideal-weight maths all index. A connection starts at creation when a device address is
 * stored, and again when the screen started with request 200 returns result code 200. Once the
 * state callback reports code 3, visitorUser is sent through bleService. A stable reading with a
 * non-zero adc is posted to the server, and the returned JSON is shown and written back into the
 * same preference record.
 */
package com.brasanix.mitao.activity.home;

import aicare.net.cn.iweightlibrary.bleprofile.BleProfileServiceReadyActivity;
import aicare.net.cn.iweightlibrary.entity.BodyFatData;
import aicare.net.cn.iweightlibrary.entity.User;
import aicare.net.cn.iweightlibrary.entity.WeightData;
import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;
import aicare.net.cn.iweightlibrary.utils.a_2;
import aicare.net.cn.iweightlibrary.utils.b_2;
import aicare.net.cn.iweightlibrary.wby.WBYService;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.custom.LoadingDialog;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.request.ErrorRequest;
import com.brasanix.mitao.R;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.ReturnData;
import com.fensato.www.lib.util.common.TipUtil;

public class VisitorDetailActivity extends BleProfileServiceReadyActivity implements View.OnClickListener {
    private ImageView upWeightButton;
    private ImageView backButton, windowCloseButton;
    private TextView nickNameText, bodyAgeText, fatText, bmrText, visceralFatText, bmiText,
            idealWeightText, weightText, lookButton,stateLabel;
    public TextView connectStateText;
    /**
     * Index string from the intent extra "id"; appended to "visitor_single" to form the preference
     * key for both loading and saving the record.
     */
    private String visitorId = "";
    private String visitorRaw = "";
    private RelativeLayout gifLayout,windowLayout;
    private ImageView gifView,bannerView;
    private boolean permissionGranted = true;//是否通过权限申请
    /**
     * Chooses which conversion a(WeightData) applies before display; nothing in this class assigns
     * it again, so case 3 (b_2.c) is the one taken.
     */
    private byte unitMode = 3;//当前单位模式
    /**
     * Built from visitor by buildVisitorUser; it stays null until the first build, which the
     * connection code-3 branch checks for.
     */
    public User visitorUser = null;
    /**
     * Created only in onActivityResult, so it can still be null when the cancel calls run; hence
     * the null checks before each cancel.
     */
    private Dialog loadingDialog;
    /**
     * Fields of the stored record: [0] is "yes" once a result has been saved and "no" before, [1]
     * height, [2] age, [3] nickname, [5] sex, and [6] the JSON result string when [0] is "yes".
     */
    private String[] visitor;
    private boolean isSelected = false;
    /**
     * Set by a(WBYService.b_2) and cleared to null by f(); the calls on it elsewhere need it to be
     * set first.
     */
    public WBYService.b_2 bleService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h_visitordetail);
        initViews();
        initGifViews();
    }

    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.jgIVback);
        backButton.setOnClickListener(this);
        nickNameText = (TextView) findViewById(R.id.jgTVnickName);
        upWeightButton = (ImageView) findViewById(R.id.jgIVupweight);
        upWeightButton.setOnClickListener(this);
        windowLayout = (RelativeLayout) findViewById(R.id.layout_window);
        bannerView = (ImageView) findViewById(R.id.banyuan);
        connectStateText = (TextView)findViewById(R.id.chengstate);
        windowCloseButton = (ImageView) findViewById(R.id.layout_window_close);
        windowCloseButton.setOnClickListener(this);
        weightText = (TextView) findViewById(R.id.jgTVweightShow);
        lookButton = (TextView) findViewById(R.id.jgTVlook);
        lookButton.setOnClickListener(this);
        bodyAgeText = (TextView) findViewById(R.id.jgTVshenti);
        fatText = (TextView) findViewById(R.id.jgTVtizhi);
        bmrText = (TextView) findViewById(R.id.jgTVdaixie);
        visceralFatText = (TextView) findViewById(R.id.jgTVjiankang);
        bmiText = (TextView) findViewById(R.id.jgTVbmi);
        idealWeightText = (TextView) findViewById(R.id.jgTVzuijia);
        stateLabel = (TextView)findViewById(R.id.tvstate);
        // Both location permissions must already be granted; otherwise, on API 23 and up, they are
        // requested with request code 2 and the answer arrives in onRequestPermissionsResult,
        // while older versions request nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            permissionGranted = true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            }
        }
        visitorId = getIntent().getStringExtra("id");
        visitorRaw = PrefsHelper.getString(VisitorDetailActivity.this, "visitor_single" + visitorId);
        Logger.debug( visitorRaw);
        Logger.debug(visitorRaw);
        // The record needs at least four fields for visitor[3], and seven when visitor[0] is
        // "yes"; fewer fields throws ArrayIndexOutOfBoundsException below.
        visitor = visitorRaw.split("%#@#%");
        Logger.debug("" + visitor.length);
        nickNameText.setText(visitor[3]);
        if (visitor[0].equals("yes")){
            JSONObject data = JSON.parseObject(visitor[6].toString());
            // The weight from the JSON is doubled before the 斤 suffix is added, e.g. "60.5" shows
            // as 121.0斤.
            weightText.setText(Float.parseFloat(data.getString("weight")) * 2 + "斤");
            bodyAgeText.setText(data.getString("bodyAge"));
            fatText.setText(data.getString("fatPercentage") + "%");
            bmiText.setText(data.getString("bmi"));
            // Ideal weight comes from height in field 1: sex "1" subtracts 2.5 and any other value
            // subtracts 0.5, then the result is doubled; e.g. height 160 with sex "2" gives
            // (60*0.9-0.5)*2, about 107斤.
            if (visitor[5].equals("1")){
                idealWeightText.setText(((Float.parseFloat(visitor[1]) - 100) * 0.9 - 2.5) * 2 + "斤");
            }else {
                idealWeightText.setText(((Float.parseFloat(visitor[1]) - 100) * 0.9 - 0.5) * 2 + "斤");
            }
            bmrText.setText(data.getString("bmr"));
            visceralFatText.setText(data.getString("visceralFatPercentage"));
        }
        if (g()){
            a.a();
        }
        // A stored address under "user_deviced" starts a connection straight away; an empty string
        // skips it.
        String user_device = PrefsHelper.getString(VisitorDetailActivity.this, "user_deviced");
        if (!user_device.isEmpty()){
            Logger.debug(user_device);
            connectDevice(user_device);
        }
    }

    protected void initGifViews(){
        gifLayout = (RelativeLayout) findViewById(R.id.layout_gif);
        gifView = (ImageView) findViewById(R.id.gif);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jgIVback://返回
                finish();
                break;
            case R.id.jgIVupweight://上秤
                // The outcome comes back through onActivityResult, which switches on the result
                // code rather than on this request code.
                startActivityForResult(new Intent(VisitorDetailActivity.this, BodyFatActivity.class), 200);
                break;
            case R.id.jgTVlook://查看历史访客
                // A "no" record has no field 6, so the history screen stays closed until a reading
                // has been saved.
                if (visitor[0].equals("no")){
                    ToastUtil.show(VisitorDetailActivity.this,"暂无数据，请先上秤");
                    return;
                }
                // The report code and visitor id are set as shared static state in AppConfig, as
                // well as passed in the "id" extra, before HealthActivity starts.
                AppConfig.healthReportCode = "111";
                AppConfig.healthVisitorId = visitorId;
                ActivityNavigator.start(VisitorDetailActivity.this, HealthActivity.class, false, true, "id", visitorId);
                break;
        }
    }
    /**
     * Integer.parseInt throws NumberFormatException unless height, age and sex are whole-number
     * strings; a height like "170.5", which the ideal-weight maths accepts, fails here. The id is
     * always 1.
     */
    public void buildVisitorUser() {
        visitorUser = new User();
        visitorUser.setId(1);
        visitorUser.setSex(Integer.parseInt(visitor[5]));
        visitorUser.setAge(Integer.parseInt(visitor[2]));
        visitorUser.setHeight(Integer.parseInt(visitor[1]));
    }

    /**
     * Posts to the UI thread because it updates views; the weight is converted according to
     * unitMode, and showWeight also brings up the loading overlay.
     */
    @Override
    public void a(final WeightData weightData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (unitMode) {
                    case 0:
                        showWeight(String.valueOf((weightData.getWeight())));
                        break;
                    case 1:
                        showWeight(String.valueOf(b_2.b(weightData.getWeight())));
                        break;
                    case 2:
                        showWeight(b_2.d(weightData.getWeight()));
                        break;
                    case 3:
                        showWeight(String.valueOf(b_2.c(weightData.getWeight())));
                        break;
                }
            }
        });
    }

    /**
     * 显示体重数据
     *
     * @param state
     */
    private void showWeight(String state) {
        Logger.info("体重" + state);
        // The overlay and its GIF start only with the first weight of a measurement, and later
        // weights only change the text; it stays up until the upload ends or an error status hides
        // it.
        if (gifLayout.getVisibility() == View.GONE) {
            gifLayout.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(this).load(Integer.valueOf(R.drawable.loading)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(gifView);
        }

        // This live value is not doubled, unlike the saved result; it is shown as the conversion
        // returned it.
        weightText.setText(state + "斤");
    }


    /**
     * 测量状态
     *
     * @param status
     */
    @Override
    public void a(AicareBleConfig.SettingStatus status) {
        // Every error-type status goes to showErrorState. A user-sync success sends visitorUser
        // through bleService.a, while a failure rebuilds it from visitor and sends it through
        // bleService.b. Statuses not listed are ignored.
        switch (status) {
            case ADC_ERROR://测量错误
                showErrorState();
                break;
            case ERROR://错误
                showErrorState();
                break;
            case LOW_POWER:
                showErrorState();
                Logger.info("低功耗++++++++++++");
                break;
            case LOW_VOLTAGE:
                showErrorState();
                break;
            case SET_UNIT_SUCCESS://同步单位成功
                Logger.info("同步单位成功++++++++++++");
                break;
            case SET_TIME_SUCCESS:
                Logger.info("同步时间成功++++++++++++");
                break;
            case SET_USER_SUCCESS:
                Logger.info("同步成功++++++++++++");
                break;
            case SET_USER_FAILED:
                Logger.info("同失败+++++++++++");
                break;
            case UPDATE_USER_SUCCESS://更新成功
                Logger.info("更新成功++++++++++++");
                bleService.a(visitorUser);
                break;
            case UPDATE_USER_FAILED://更新失败
                Logger.info("更新失败++++++++++++");
                buildVisitorUser();
                bleService.b(visitorUser);
                break;
            case UNSTABLE://测量错误
                showErrorState();
                break;
            case TIME_OUT://测量超时
                showErrorState();
                break;
        }
    }
    public void showErrorState() {
        // The failure tip (type 6) appears only when the overlay is visible, that is, while a
        // reading is in progress; an error with no reading underway only hides the overlay.
        if (gifLayout.getVisibility() == View.VISIBLE) {
            updateConnectState(6);
        }
        hideGifLayout();
    }

    public void hideGifLayout() {
        // Posted to the UI thread so that it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gifLayout.getVisibility() == View.VISIBLE) {
                    gifLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 接收阻抗值
     *
     * @param type
     * @param adc
     */
    @Override
    public void a(int type, String adc) {
        // Only type 4 is handled, and its value is only logged; every other type is ignored.
        switch (type) {
            case 4:
                Logger.info("info", "阻抗值=====" + adc);
                break;
        }
    }

    @Override
    public void a(boolean unstable, final BodyFatData bodyFatData) {
        Logger.info("bodyFatData" + bodyFatData.toString());
        // Upload happens only for a stable reading whose adc is non-zero; an unstable reading or
        // adc 0 is dropped. After uploading, when g() is true, visitorUser is sent through
        // bleService again.
        if (!unstable) {
            Logger.debug("000000");
            if (bodyFatData.getAdc() != 0){//在获取到阻抗值之后
                Logger.debug("999999");
                uploadBodyFatData(bodyFatData);
                if (g()){
                    bleService.a(visitorUser);
                    Logger.debug("888888");
                }
            }
        }
    }

    @Override
    public void b(String state, int errorCode) {

    }
    @Override
    protected void a(WBYService.b_2 serviceApi) {
        bleService = serviceApi;
    }
    @Override
    protected void f() {
        bleService = null;
    }
    @Override
    protected void a(BluetoothDevice device, int ss) {
        a_2.c("info", "name: " + device.getName() + "; address: " + device.getAddress());
    }

    /**
     * Maps connection codes to on-screen state: 0 shows the failure text and 1 shows success. Code
     * 3 cancels the loading dialog, shows success and sends visitorUser, building it first if it
     * is still null. Other codes only reach the superclass.
     */
    @Override
    public void a(String state, int errorCode) {
        super.a(state, errorCode);
        switch (errorCode) {
            case 0:
                updateConnectState(1);
                break;
            case 1://连接成功
                updateConnectState(2);
                break;
            case 3:
                Logger.info("使能成功+++++++" + visitorUser);
                if (loadingDialog != null){
                    loadingDialog.cancel();
                }
                updateConnectState(2);
                if (visitorUser != null) {
                    bleService.a(visitorUser);
                } else {
                    buildVisitorUser();
                    bleService.a(visitorUser);
                }
                break;
        }
    }
    /**
     * Runs on the UI thread; any type but 0 also cancels the loading dialog, so only the
     * "connecting" state keeps it open. Types not listed change no text.
     */
    public void updateConnectState(final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type != 0){
                    if (loadingDialog != null){
                        loadingDialog.cancel();
                    }
                }
                switch (type) {
                    case 0://正在连接
                        connectStateText.setText("正在连接体脂秤");
                        break;
                    case 1://连接失败
                        connectStateText.setText("连接体脂秤失败");
                        break;
                    case 2://连接成功
                        connectStateText.setText("连接体脂秤成功");
                        break;
                    case 3:
                        connectStateText.setText("连接设备再上秤");
                        break;
                    case 6:
                        TipUtil.show(VisitorDetailActivity.this,"亲，生成数据失败了");
                        break;
                }
            }
        });
    }

    /**
     * 连接设备
     */
    public void connectDevice(String deviceAddress) {
        // visitorUser is rebuilt before each connection, so the code-3 handler sends the current
        // visitor data.
        buildVisitorUser();
        a(deviceAddress);
    }
    public void uploadBodyFatData(final BodyFatData data) {
        // Posts the reading to "api/bodyfat/visitorDataCalculation"; every outcome hides the
        // overlay, and only success saves the returned result.
        ApiRequest<ReturnData> mRequest = new ApiRequest<ReturnData>("api/bodyfat/visitorDataCalculation",
                this, ReturnData.class) {
            @Override
            public void onSuccess(ReturnData results) {
                gifLayout.setVisibility(View.GONE);
                saveCalculatedResult(results.getResult());
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                TipUtil.show(VisitorDetailActivity.this,"亲，上传数据失败了");
                gifLayout.setVisibility(View.GONE);
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                TipUtil.show(VisitorDetailActivity.this,"亲，上传数据失败了");
                gifLayout.setVisibility(View.GONE);
            }
        };
        // Server parameter names differ from the BodyFatData getters, e.g. getVwc is sent as
        // waterWeight and getSfr as fatWeight.
        mRequest.addParam("waterWeight", data.getVwc());
        mRequest.addParam("weight", data.getWeight());
        mRequest.addParam("fatPercentage", data.getBfr());
        mRequest.addParam("muscleWeight", data.getRom());
        mRequest.addParam("proteinWeight", data.getPp());
        mRequest.addParam("boneWeight", data.getBm());
        mRequest.addParam("fatWeight", data.getSfr());
        mRequest.addParam("visceralFatPercentage", data.getUvi());
        mRequest.addParam("bmi", data.getBmi());
        mRequest.addParam("bmr", data.getBmr());
        mRequest.addParam("bodyAge", data.getBodyAge());
        // Sex, age and height are the visitor's, from the stored record.
        mRequest.addParam("sex", visitor[5]);
        mRequest.addParam("age", visitor[2]);
        mRequest.addParam("height", visitor[1]);
        mRequest.execute();
    }
    private void saveCalculatedResult(String result) {
        // The result is JSON with the same keys that initViews reads (weight, bodyAge,
        // fatPercentage, bmi, bmr, visceralFatPercentage); a missing weight makes Float.parseFloat
        // throw.
        JSONObject data = JSON.parseObject(result.toString());
        weightText.setText(Float.parseFloat(data.getString("weight")) * 2 + "斤");
        bodyAgeText.setText(data.getString("bodyAge"));
        fatText.setText(data.getString("fatPercentage") + "%");
        bmiText.setText(data.getString("bmi"));
        // The same sex offset as on screen open applies, e.g. sex "1" and height 170 gives
        // ((170-100)*0.9-2.5)*2 = 121.0斤.
        idealWeightText.setText(((Float.parseFloat(visitor[1]) - 100) * 0.9 - (visitor[5].equals("1") ? 2.5 : 0.5)) * 2 + "斤");
        bmrText.setText(data.getString("bmr"));
        visceralFatText.setText(data.getString("visceralFatPercentage"));
        String result1 = "";
        // With "yes", the record already has field 6 and it is replaced; with "no", the flag is
        // flipped and the result is appended as a new last field. visitor is then re-read from
        // the saved record, so it has field 6 for the next reading.
        if (visitor[0].equals("yes")){
            visitor[6] = result;
            Logger.debug("" + visitor.length);
            // Rejoins the fields with the same separator that initViews and VisitorHomeActivity
            // split on.
            for (int x = 0; x < visitor.length; x++){
                if (x == 0){
                    result1 = visitor[0];
                }else {
                    result1 = result1 + "%#@#%" + visitor[x];
                }
            }
        }else {
            visitor[0] = "yes";
            Logger.debug("" + visitor.length);
            for (int x = 0; x < visitor.length; x++){
                if (x == 0){
                    result1 = visitor[0];
                }else {
                    result1 = result1 + "%#@#%" + visitor[x];
                }
            }
            result1 = result1 + "%#@#%" + result;

        }
        Logger.debug(result1);
        // Overwrites the record under the same key, so the visitor list shows the new weight when
        // it reloads.
        PrefsHelper.putString(VisitorDetailActivity.this,"visitor_single" + visitorId ,result1 );
        visitor = result1.split("%#@#%");

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission sets permissionGranted to false and stops the loop; an empty
        // result, as from a cancelled request, leaves it unchanged.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = false;
                    return;
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        l();
        if (g()) {
            // Checked for null because f() sets bleService to null.
            if (bleService != null) {
                bleService.a();
            }
        }
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a(true) runs for every result code, before the switch.
        a(true);
        // Switches on resultCode, not requestCode: 200 shows the loading dialog, sets the
        // connecting state and reconnects to the stored address; 400 shows the prompt to connect
        // the device before stepping on.
        switch (resultCode) {
            case 200://选择称
                loadingDialog = LoadingDialog.create(this);
                loadingDialog.show();
                updateConnectState(0);
                isSelected = true;
                String user_device = PrefsHelper.getString(VisitorDetailActivity.this, "user_deviced");
                connectDevice(user_device);
                break;
            case 400:
                updateConnectState(3);
                break;
        }
    }
}
