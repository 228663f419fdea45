/*
 * Shows the signed-in user's profile (avatar, nickname, motto, sex, birthday, height, masked phone
 * and password state) and lets each field be edited. The profile is fetched from
 * "api/personal/queryUserInfo" and copied into PrefsHelper. When that request errors or throws,
 * the same views are filled from those cached values instead. Nickname, motto, phone and password
 * are edited on other screens, and onRestart reloads the profile when the user comes back. Sex,
 * birthday, height and avatar are each posted as one field to "api/personal/updateUser", and each
 * successful update reloads the whole profile. The avatar goes camera or gallery picker, then the
 * system crop screen, then a JPEG written to the cache, then an upload, then a URL update. Fields
 * such as cameraUri, cropUri, picturePath, birthYear and dialogMode carry state between these
 * callbacks.
 */
package com.brasanix.mitao.activity.center;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.util.common.DateFormatter;
import com.fensato.www.lib.util.common.Logger;
import com.fensato.www.lib.util.common.ToastUtil;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.DatePicker;
import com.fensato.www.custom.HeightPicker;
import com.fensato.www.http.ApiRequest;
import com.fensato.www.http.ImageUploadTask;
import com.fensato.www.http.request.ErrorRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.newlogin.FindPwdActivity;
import com.brasanix.mitao.base.JGBaseApplication;
import com.brasanix.mitao.config.AppConfig;
import com.brasanix.mitao.entity.center.ReturnTrueData;
import com.brasanix.mitao.entity.center.UserInfoData;
import com.brasanix.mitao.entity.eventbus.UserEventMessage;
import com.brasanix.mitao.upload.picker.CameraCapture;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.MediaFileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnClickListener so that one onClick handles both the profile rows and the buttons of
 * the bottom-sheet dialogs.
 */
public class UserInfoActivity extends JGActivityBase implements View.OnClickListener {

    private SimpleDraweeView headImageView;
    private TextView nicknameText, mottoText, sexText, birthdayText, telText, pwdText;
    private TextView heightUnitText, heightText;
    private RelativeLayout nicknameLayout, headPhotoLayout, sexLayout, mottoLayout, birthdayLayout, heightLayout, pwdLayout;
    private ImageView moreImage;

    //对话框
    private Dialog dialog4;
    /**
     * Inflated content of the bottom sheet currently held in dialog4; each call to
     * showHeadPhotoDialog or showSexDialog replaces it with a new inflation.
     */
    private View dialogView;

    private CameraCapture uploadHelper;
    private int photoSource;


    /**
     * Decides what the two shared sheet buttons mean in onClick: 1 is the avatar sheet (camera or
     * gallery), 2 is the sex sheet (male or female), and at the initial 0 neither button does
     * anything.
     */
    private int dialogMode = 0;
    /**
     * Last values received from the server, passed as extras to the nickname and motto editors;
     * they stay "" until the first successful load.
     */
    private String nickname = "", motto = "", height = "";
    /**
     * Year chosen in the birthday picker, kept so the update's success callback can work out the
     * age.
     */
    private int birthYear;

    // 裁剪后的uri
    private Uri cropUri;
    // 拍照的uri
    private Uri cameraUri;
    /**
     * 是否裁剪后的图片
     */
    private boolean useCroppedUri;

    /**
     * File path of the image chosen in the gallery picker, set by handlePickedImage or
     * handlePickedImageLegacy.
     */
    private String picturePath;



    /**
     * setContentLayout must run before initView so findViewById finds the rows, and initView must
     * run before initData because the load callbacks write into those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_c_userinfo);
        addFinishBackButton();
        showTitle("个人资料");
        initView();
        initData();
    }

    /**
     * Returning from the nickname, motto, phone or password screens passes through here, so the
     * reload shows any change made on them.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadUserInfo();
    }

    @Override
    protected void initView() {
        moreImage = (ImageView) findViewById(R.id.jgIVmore);
        headImageView = (SimpleDraweeView) findViewById(R.id.jgSDheadpic);
        heightUnitText = (TextView) findViewById(R.id.tv_cm);

        nicknameLayout = (RelativeLayout) findViewById(R.id.jgRLnickname);
        nicknameLayout.setOnClickListener(this);
        headPhotoLayout = (RelativeLayout) findViewById(R.id.jgRLheadphoto);
        headPhotoLayout.setOnClickListener(this);
        sexLayout = (RelativeLayout) findViewById(R.id.jgRLsex);
        sexLayout.setOnClickListener(this);

        nicknameText = (TextView) findViewById(R.id.jgTVnickname);
        mottoText = (TextView) findViewById(R.id.jgTVmotto);
        sexText = (TextView) findViewById(R.id.jgTVsex);
        birthdayText = (TextView) findViewById(R.id.jgTVbirthday);
        telText = (TextView) findViewById(R.id.jgTVtel);
        mottoLayout = (RelativeLayout) findViewById(R.id.jgRLmetto);
        mottoLayout.setOnClickListener(this);

        birthdayLayout = (RelativeLayout) findViewById(R.id.jgRLdate);
        birthdayLayout.setOnClickListener(this);

        heightLayout = (RelativeLayout) findViewById(R.id.layout_userinfo_height);
        heightText = (TextView) findViewById(R.id.jgTVheight);
        heightLayout.setOnClickListener(this);

        // The phone row only needs a click listener; its text is set through telText.
        findViewById(R.id.layout_userinfo_phone).setOnClickListener(this);

        pwdLayout = (RelativeLayout) findViewById(R.id.layout_userinfo_pwd);
        pwdText = (TextView) findViewById(R.id.tv_userinfo_setpwd);
        pwdLayout.setOnClickListener(this);
    }

    /**
     * loadUserInfo is asynchronous, so the views keep their layout defaults until one of its
     * callbacks fills them.
     */
    @Override
    protected void initData() {
        loadUserInfo();
        uploadHelper = new CameraCapture(this,1);
    }

    /**
     * Runs on every resume and sets the password label from the cached flag (0 means "set
     * password", anything else "change password") before any reload has finished.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(PrefsHelper.getInt(this,"user_pwd")==0){
            pwdText.setText("设置密码");
        }else{
            pwdText.setText("修改密码");
        }
    }

    /**
     * Sends the stored userID as uId. On success the data is rendered and cached; a request error
     * or an exception falls back to showCachedUserInfo. Called from initData, onRestart and after
     * every successful update.
     */
    private void loadUserInfo(){
        ApiRequest<UserInfoData> data = new ApiRequest<UserInfoData>("api/personal/queryUserInfo",this,new Class[]{UserInfoData.class}) {
            @Override
            public void onSuccess(UserInfoData userInfoData) {
                showUserInfo(userInfoData);
            }

            @Override
            public void onRequestError(ErrorRequest errorRequest) {
                super.onRequestError(errorRequest);
                showCachedUserInfo();
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                showCachedUserInfo();
            }
        };
        data.addParam("uId",PrefsHelper.getString(this,"userID"));
        data.execute();
    }

    /**
     * Reads everything from result entry 0. An exception partway through, for example from an
     * empty result list, stops at that point and leaves the fields already set as they are.
     */
    private void showUserInfo(UserInfoData userInfoData){
        try {
            String url = userInfoData.getResult().get(0).getHeadImageUrl();
            // Builds the image URL from the server URL plus the view's current width and height in
            // pixels.
            final String imageUrl = AppUtils.appendImageSize(url, headImageView.getWidth(), headImageView.getHeight());
            headImageView.setImageURI(Uri.parse(imageUrl));

            nickname = userInfoData.getResult().get(0).getNickName();
            nicknameText.setText(nickname);
            PrefsHelper.putString(this,"user_nickname",nickname);

            motto = userInfoData.getResult().get(0).getMotto();
            PrefsHelper.putString(this,"user_motto",motto);
            mottoText.setText(motto);

            height = userInfoData.getResult().get(0).getHeight();
            // Empty height shows "未知" and hides the "cm" label. The empty value is still cached,
            // so the fallback view behaves the same way.
            if(!height.isEmpty()){
                heightText.setText(height);
                heightUnitText.setVisibility(View.VISIBLE);
            }else{
                heightText.setText("未知");
                heightUnitText.setVisibility(View.GONE);
            }
            PrefsHelper.putString(this,"user_height",height);

            // 1 is male and 2 is female; 0 and -1 both show unknown. Any other code leaves the
            // previous text in place. Note that the sex value is not written to prefs here.
            switch (userInfoData.getResult().get(0).getSex()){
                case 0:
                    sexText.setText("未知");
                    break;
                case 1:
                    sexText.setText("男");
                    break;
                case 2:
                    sexText.setText("女");
                    break;
                case -1:
                    sexText.setText("未知");
                    break;
            }

            Logger.debug(userInfoData.getResult().get(0).getBirthday());
            // Null or empty birthday shows "未知". The raw value, empty included, is cached on the
            // next line.
            if(TextUtils.isEmpty(userInfoData.getResult().get(0).getBirthday())){
                birthdayText.setText("未知");
            }else {
                birthdayText.setText(userInfoData.getResult().get(0).getBirthday());
            }
            PrefsHelper.putString(this,"user_birth",userInfoData.getResult().get(0).getBirthday());

            PrefsHelper.putString(this,"user_tel",userInfoData.getResult().get(0).getPhone());

            // Only the masked phone is displayed. The unmasked number goes into prefs, where the
            // password row reads it.
            telText.setText(AppUtils.maskMiddle(userInfoData.getResult().get(0).getPhone()));

            //密码
            PrefsHelper.putInt(this,"user_pwd",userInfoData.getResult().get(0).getPwd());
            // A pwd flag of 0 means no password is set yet. The same rule is used in onResume and
            // showCachedUserInfo.
            if(userInfoData.getResult().get(0).getPwd()==0){
                pwdText.setText("设置密码");
            }else{
                pwdText.setText("修改密码");
            }
        }catch (Exception e){

        }

    }

    /**
     * 显示错误的View
     */
    public void showCachedUserInfo(){
        // "user_headimage" and "user_sex" are written in this class only by updateHeadImage and
        // updateSex, not by showUserInfo, so here they reflect the last edit made on this screen.
        headImageView.setImageURI(Uri.parse(PrefsHelper.getString(this,"user_headimage")));

        nicknameText.setText(PrefsHelper.getString(this,"user_nickname"));
        mottoText.setText(PrefsHelper.getString(this,"user_motto"));

        if(TextUtils.isEmpty(PrefsHelper.getString(this,"user_height"))){
            heightText.setText("未知");
            heightUnitText.setVisibility(View.GONE);
        }else {
            heightText.setText(PrefsHelper.getString(this,"user_height"));
            heightUnitText.setVisibility(View.VISIBLE);
        }

        switch (PrefsHelper.getInt(this,"user_sex")){
            case 0:
                sexText.setText("未知");
                break;
            case 1:
                sexText.setText("男");
                break;
            case 2:
                sexText.setText("女");
                break;
            case -1:
                sexText.setText("未知");
                break;
        }

        if(TextUtils.isEmpty(PrefsHelper.getString(this,"user_birth"))){
            birthdayText.setText("未知");
        }else {
            birthdayText.setText(PrefsHelper.getString(this,"user_birth"));
        }

        telText.setText(AppUtils.maskMiddle(PrefsHelper.getString(this,"user_tel")));

        if(PrefsHelper.getInt(this,"user_pwd")==0){
            pwdText.setText("设置密码");
        }else{
            pwdText.setText("修改密码");
        }
    }

    @Override
    public void onClick(View view) {
        // takePhoto and choosePhoto are the ids of both sheets' buttons, so their cases branch on
        // dialogMode rather than on the view alone.
        switch (view.getId()) {
            /**
             * 设置昵称
             */
            case R.id.jgRLnickname:
                // Hands the current nickname to the editor. The edited value comes back through
                // the onRestart reload, not through an activity result.
                ActivityNavigator.start(this, ChangeUserNikenameActivity.class, false,true, "nickName", nickname);
                break;
            /**
             * 设置性别
             */
            case R.id.jgRLsex:
                showSexDialog();
                break;
            /**
             * 设置头像
             */
            case R.id.jgRLheadphoto:
                showHeadPhotoDialog();
                break;
            /**
             * 设置个性签名
             */
            case R.id.jgRLmetto:
                ActivityNavigator.start(this,ChangeMettoActivity.class,false,true,"motto", motto);
                break;
            /**
             *  设置生日
              */
            case R.id.jgRLdate:
                showBirthdayPicker();
                break;
            /**
             *  设置身高
             */
            case R.id.layout_userinfo_height:
                showHeightPicker();
                break;
            /**
             * 设置手机号
             */
            case R.id.layout_userinfo_phone:
                Intent intent = new Intent(this,BindNewPhoneActivity.class);
                // The new phone number appears through the reload in onRestart once this screen
                // closes.
                startActivityForResult(intent,20);
                break;
            /**
             * 修改密码
             */
            case R.id.layout_userinfo_pwd:
                // Passes the unmasked phone and the current label text ("设置密码" or "修改密码") as the
                // title, so the next screen is titled to match.
                startActivityWithExtras(FindPwdActivity.class,false,true,"phone", PrefsHelper.getString(this,"user_tel"),"title",pwdText.getText().toString());
                break;
            /**
             * 拍照选择
             */
            case R.id.takePhoto:
                switch (dialogMode){
                    case 1:
                        photoSource = 0;
                        // The sheet is closed before the camera activity starts.
                        dialog4.cancel();
                        takePhoto();
                        Logger.info("takePhoto1");
                        break;
                    case 2:
                        // In the sex sheet the top button is relabelled "男" and maps to sex code
                        // 1.
                        updateSex(1);
                        dialog4.cancel();
                        break;
                }
                break;
            /**
             * 相册选择
             */
            case R.id.choosePhoto:
                switch (dialogMode){
                    case 1:
                        // Storage permission is checked only on the gallery path. If it is
                        // missing, request code 1 is used and onRequestPermissionsResult opens the
                        // picker once access is granted. The sheet closes in both cases.
                        if (ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(UserInfoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        } else {
                            pickPhoto();
                        }
                        dialog4.cancel();
                        break;
                    case 2:
                        // The bottom button, relabelled "女", maps to sex code 2.
                        updateSex(2);
                        dialog4.cancel();
                        break;
                }
                break;
            /**
             *  取消
             */
            case R.id.cancel:
                dialog4.cancel();
                break;
        }
    }




    /**
     * Shows a date picker limited to the years 1950 to 2018. A chosen date whose millisecond time
     * is later than now is rejected with a toast and no request; any other date is posted to the
     * server.
     */
    private void showBirthdayPicker(){
        DatePicker picker = new DatePicker.Builder(this, new DatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day, String selectedDate) {
                try {
                    Logger.debug(DateFormatter.toTimeMillis(selectedDate));
                    Logger.debug(""+System.currentTimeMillis());
                    // toTimeMillis returns a string, which is parsed as a long. A ParseException
                    // is only logged, so nothing is sent.
                    if(Long.parseLong(DateFormatter.toTimeMillis(selectedDate))>System.currentTimeMillis()){
                        ToastUtil.show(getApplicationContext(),"亲，不能选择大于今天的日期！");
                    }else{
                        // Stored before the request because the success callback runs later and
                        // needs the year.
                        birthYear = year;
                        updateBirthday(selectedDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        })
        .confirmText("确定")
        .cancelText("取消")
        .textSize(16)
        .confirmColor(Color.parseColor("#838383"))
        .cancelColor(Color.parseColor("#838383"))
        .minYear(1950)
        .maxYear(2018)
        .build();
        // Preselects the shown birthday unless the label is empty or the "未知" placeholder.
        if(!birthdayText.getText().toString().isEmpty()&&!birthdayText.getText().toString().equals("未知")){
            picker.setDate(birthdayText.getText().toString(),true);
        }
        picker.showWithAnimation(this);
    }


    /**
     * Builds a 140–211 cm picker. setSelectedValue takes an offset from 140: a label of "175"
     * selects offset 35, and an unknown height selects 30, which by the same offset is 170 cm.
     * Non-numeric label text throws inside the try, and then no picker is shown.
     */
    private void showHeightPicker(){
        try {
            int localHeight = 0 ;
            if(!heightText.getText().toString().equals("未知")){
                localHeight = Integer.valueOf(heightText.getText().toString());
            }
            HeightPicker heightPicker = new HeightPicker.Builder(this, new HeightPicker.OnHeightSelectedListener() {
                @Override
                public void onHeightSelected(int selectedHeight) {
                    // The label shows the chosen value at once, before the server answers. It also
                    // shows the "cm" unit.
                    heightText.setText(""+selectedHeight);
                    heightUnitText.setVisibility(View.VISIBLE);
                    updateHeight(String.valueOf(selectedHeight));
                }
            })
                    .setConfirmText("确定")
                    .setCancelText("取消")
                    .setTextSize(16)
                    .setItemHeight((int) 30)
                    .setConfirmColor(Color.parseColor("#838383"))
                    .setCancelColor(Color.parseColor("#838383"))
                    .setMinValue(140)
                    .setMaxValue(211)
                    .setUnit("cm")
                    .setCyclic(false)
                    .build();
            if(localHeight == 0){
                heightPicker.setSelectedValue(30);
            }else{
                heightPicker.setSelectedValue(Integer.valueOf(heightText.getText().toString())-140);
            }
            heightPicker.show(this);
        }catch (Exception e){

        }


    }

    /**
     * Posts only the birthday field. If the server confirms, the age is cached as the current
     * calendar year minus birthYear; for example, a 1990 birth year gives the current year minus
     * 1990, whether or not this year's birthday has passed.
     */
    private void updateBirthday(String birthday){
        ApiRequest<ReturnTrueData> data = new ApiRequest<ReturnTrueData>("api/personal/updateUser",this,new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData o) {
                handleUpdateResult(o);
                if(o.isResult()){
                    try {
                        int age = Calendar.getInstance().get(Calendar.YEAR)-birthYear;
                        PrefsHelper.putString(UserInfoActivity.this,"user_age",String.valueOf(age));
                    }catch (Exception e){

                    }
                }

            }
        };

        data.addParam("birthday",birthday);
        data.execute();
    }

    /**
     * On confirmed success, caches the height label text, which the picker callback has already
     * set to the new value.
     */
    private void updateHeight(String heightValue) {
        ApiRequest<ReturnTrueData> data = new ApiRequest<ReturnTrueData>("api/personal/updateUser",this,new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData returnTrueData) {
                handleUpdateResult(returnTrueData);
                if(returnTrueData.isResult()){
                    try {
                        PrefsHelper.putString(UserInfoActivity.this,"user_height",heightText.getText().toString());
                    }catch (Exception e){

                    }
                }
            }
        };
        data.addParam("height",heightValue);
        data.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("1111111");
    }

    /**
     * Request 1 is the camera, 2 an image picked through data, and 3 the crop result. The gallery
     * picker uses request 200 with its own result code.
     */
    @RequiresApi(api = 24)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 1:
                    if (resultCode == RESULT_OK) {
                        // cameraUri was set by takePhoto to the file the camera wrote to.
                        cropImage(cameraUri);
                    }
                    break;
                case 2:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        handlePickedImage(data);
                    } else {
                        handlePickedImageLegacy(data);
                    }
                    break;

                case 3:
                    // Decodes the cropped image from cropUri. A missing file is only logged, which
                    // leaves bitmap null and ends the flow without uploading.
                    useCroppedUri = true;
                    Bitmap bitmap = null;

                    try {
                        if (useCroppedUri) {
                            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropUri));
                        } else {
                            bitmap = BitmapFactory.decodeFile(picturePath);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (bitmap == null) {
                        break;
                    }

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    // The file is named after the current date in the form yyyy-MM-dd.jpg, so a
                    // second crop on the same day writes to the same file.
                    String fileName = df.format(new Date()) + ".jpg";

                    final File fileDirs = new File(AppConfig.CACHE_DIR+"head/");
                    if (!fileDirs.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        fileDirs.mkdirs();
                    }

                    final String filePath = AppConfig.CACHE_DIR + "head/" + fileName;
                    FileOutputStream fileOs = null;
                    try {

                        fileOs = new FileOutputStream(filePath);
                        Logger.debug(filePath);
                        // Writes JPEG at quality 100. The finally block flushes and closes the
                        // stream whenever it was opened.
                        bitmap.compress(Bitmap.CompressFormat.JPEG,100,fileOs);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }finally {
                        try {
                            if (fileOs != null) {
                                fileOs.flush();
                                fileOs.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Upload starts only after the stream has been closed, so the file on disk is
                    // complete.
                    uploadHeadImage(filePath);
                    break;
            }
        }
        // The picker returns its own result code rather than RESULT_OK, which is why this check
        // sits outside the RESULT_OK block.
        if(requestCode == 200 && resultCode == 19901026){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                handlePickedImage(data);
            } else {
                handlePickedImageLegacy(data);
            }
        }
    }

    /**
     * 上传
     */
    private void uploadHeadImage(String filePath){
        // ImageUploadTask uploads the file and returns the resulting URLs; only the first one is
        // sent to the profile update.
        new ImageUploadTask(filePath,getApplicationContext()){
            @Override
            public void onUploaded(List<String> strings) {
                updateHeadImage(strings.get(0));
            }
        }.execute();
    }


    /**
     * Posts the new avatar URL. Unlike the other updates, this callback caches the URL, posts
     * UserEventMessage(1) on the default EventBus and passes the whole cache directory to
     * MediaFileHelper.deleteFile whatever isResult reports.
     */
    private void updateHeadImage(final String url){
        ApiRequest<ReturnTrueData> data = new ApiRequest<ReturnTrueData>("api/personal/updateUser",this,new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData returnTrueData) {
                handleUpdateResult(returnTrueData);
                PrefsHelper.putString(JGBaseApplication.getInstance(),"user_headimage",url);
                EventBus.getDefault().post(new UserEventMessage(1));

                File file = new File(AppConfig.CACHE_DIR);
                MediaFileHelper.deleteFile(file);
            }
        };
        data.addParam("headImageUrl",url);
        data.execute();
    }

    /**
     * Called with 1 or 2 from the sex sheet. The label and the cached "user_sex" change only when
     * the server confirms.
     */
    private void updateSex(final int sex){
        ApiRequest<ReturnTrueData> data = new ApiRequest<ReturnTrueData>("api/personal/updateUser",this,new Class[]{ReturnTrueData.class}) {
            @Override
            public void onSuccess(ReturnTrueData o) {
                handleUpdateResult(o);
                if(o.isResult()){
                    if (sex == 1){
                        sexText.setText("男");
                    }else{
                        sexText.setText("女");
                    }
                    PrefsHelper.putInt(UserInfoActivity.this,"user_sex",sex);
                }

            }
        };
        data.addParam("sex",sex);
        data.execute();
    }

    /**
     * 处理修改结果
     */
    private void handleUpdateResult(ReturnTrueData o){
        if(o.isResult()){
            ToastUtil.showMessage(this,"修改成功！");
            loadUserInfo();
        }else{
            ToastUtil.showMessage(this,"修改失败，请稍后再试！");
        }
    }

    /**
     * 设置头像
     */
    private void showHeadPhotoDialog(){
        // Sets dialogMode to 1 so the shared buttons act as camera and gallery, then shows the
        // sheet pinned to the bottom.
        photoSource = 1;
        dialogMode = 1;
        dialog4 = new Dialog(UserInfoActivity.this, R.style.ActionSheetDialogStyle);
        dialogView = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.dialog_choosepic, null);
        TextView choosePhotoView = (TextView) dialogView.findViewById(R.id.choosePhoto);
        TextView takePhotoView = (TextView) dialogView.findViewById(R.id.takePhoto);
        TextView cancelView = (TextView) dialogView.findViewById(R.id.cancel);
        choosePhotoView.setOnClickListener(this);
        takePhotoView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        dialog4.setContentView(dialogView);
        dialog4.getWindow().setGravity(Gravity.BOTTOM);
        dialog4.show();
        Display dis = UserInfoActivity.this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wp = dialog4.getWindow().getAttributes();
        // The width is applied after show() and stretches the sheet across the full display width.
        wp.width = dis.getWidth();
        dialog4.getWindow().setAttributes(wp);
    }

    /**
     * 设置性别
     */
    private void showSexDialog(){
        // Reuses the avatar sheet's layout with its buttons relabelled "男" and "女". dialogMode 2
        // makes onClick read them as sex codes 1 and 2.
        dialogMode = 2;
        dialog4 = new Dialog(UserInfoActivity.this, R.style.ActionSheetDialogStyle);
        dialogView = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.dialog_choosepic, null);
        TextView choosePhotoView = (TextView) dialogView.findViewById(R.id.choosePhoto);
        TextView takePhotoView = (TextView) dialogView.findViewById(R.id.takePhoto);
        TextView cancelView = (TextView) dialogView.findViewById(R.id.cancel);
        takePhotoView.setText("男");
        choosePhotoView.setText("女");
        choosePhotoView.setOnClickListener(this);
        takePhotoView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        dialog4.setContentView(dialogView);
        dialog4.getWindow().setGravity(Gravity.BOTTOM);
        dialog4.show();
        Display dis = UserInfoActivity.this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wp = dialog4.getWindow().getAttributes();
        wp.width = dis.getWidth();
        dialog4.getWindow().setAttributes(wp);
    }



    /**
     * 拍照
     */
    private void takePhoto(){
        // Recreates an empty output_image.jpg in the cache directory on every shot, so the
        // previous photo is replaced. Below API 24 the camera gets a file URI; from 24 on it gets
        // a FileProvider content URI. The result arrives as request 1.
        final File targetFile = new File(AppConfig.CACHE_DIR, "output_image.jpg");
        try {
            if (targetFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                targetFile.delete();
            }
            //noinspection ResultOfMethodCallIgnored
            targetFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT < 24) {
            cameraUri = Uri.fromFile(targetFile);
        } else {
            // Android 7.0使用FileProvider将 file:///  转为 content://媒体提供器
            cameraUri = FileProvider.getUriForFile(this,"com.brasanix.mitao.fileprovider",targetFile);
        }
        // 启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, 1);
    }

    /**
     * 选择图片
     */
    private void pickPhoto(){
        // Opens the media picker for a single item; its result comes back with request code 200.
        Intent intent = new Intent(UserInfoActivity.this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_size", 188743680L);
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 200);
    }

    /**
     * 权限回调结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode){
            case 1:
                // An empty grantResults array is treated the same as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickPhoto();
                } else {
                    Toast.makeText(UserInfoActivity.this, "You denied the permission", Toast.LENGTH_SHORT).show();
                }
            break;
        }
    }

    /**
     * 裁剪图片
     * @param inputUri
     */
    private void cropImage(Uri inputUri) {
        // Recreates an empty crop_image.jpg in the cache directory and asks the crop activity to
        // write a square (1:1) result into it through EXTRA_OUTPUT. With return-data false the
        // image comes back as that file rather than as intent data. The result arrives as request
        // 3.
        final File targetFile = new File(AppConfig.CACHE_DIR, "crop_image.jpg");
        try {
            if (targetFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                targetFile.delete();
            }
            //noinspection ResultOfMethodCallIgnored
            targetFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        cropUri = Uri.fromFile(targetFile);

        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 the input is a content URI, so the crop app needs this read grant to
            // open it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(inputUri, "image/*");
        //发送裁剪信号
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, 3);
    }

    /**
     * Only the first selected item is used. From API 24 the crop input is wrapped through
     * FileProvider so that the read grant set in cropImage applies to it.
     */
    @TargetApi(19)
    private void handlePickedImage(Intent data){
        final List<Media> mediaSelected = data.getParcelableArrayListExtra("select_result");
        picturePath = mediaSelected.get(0).path;
        if (Build.VERSION.SDK_INT < 24) {
            cropImage(Uri.fromFile(new File(picturePath)));
        } else {
            cropImage(FileProvider.getUriForFile(this, "com.brasanix.mitao.fileprovider", new File(picturePath)));
        }
    }

    /**
     * Always passes a plain file URI to cropImage.
     */
    private void handlePickedImageLegacy(Intent data){
        final List<Media> mediaSelected = data.getParcelableArrayListExtra("select_result");
        picturePath = mediaSelected.get(0).path;
        cropImage(Uri.fromFile(new File(picturePath)));
    }

}
