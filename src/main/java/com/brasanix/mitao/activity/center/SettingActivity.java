/*
 * Settings screen that shows the cache size and app version and routes every row tap through a
 * single onClick switch. Logout and cache clearing each ask for confirmation in a CustomDialog
 * first. Logout clears the stored login preferences, signs out of IM and clears the user cache
 * before opening the login splash. Cache clearing deletes several cache locations and then
 * recomputes the size label. The other rows open feedback, about, an update check or an app-store
 * page.
 */
package com.brasanix.mitao.activity.center;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.lib.util.common.ActivityNavigator;
import com.fensato.www.lib.utils.common.CacheUtils;
import com.fensato.www.lib.util.common.PrefsHelper;
import com.fensato.www.lib.util.common.VersionUtils;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.custom.CustomDialog;
import com.brasanix.mitao.R;
import com.brasanix.mitao.activity.newlogin.LoginSplashActivity;
import com.brasanix.mitao.config.AppConfig;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.tencent.im.TencentImManager;
import com.brasanix.mitao.utils.helper.AppUtils;
import com.brasanix.mitao.utils.helper.MediaFileHelper;

import java.io.File;

public class SettingActivity extends JGActivityBase implements View.OnClickListener{

    private TextView cacheSizeText;
    private TextView logoutButton;
    private RelativeLayout feedbackLayout;
    private RelativeLayout aboutLayout;
    private TextView versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_c_setting);
        addFinishBackButton();
        showTitle("设置");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        cacheSizeText = (TextView) findViewById(R.id.jgTVshowcache);
        try {
            // getCacheSize can throw; a failure leaves the label with its layout text and the
            // screen still opens.
            cacheSizeText.setText(CacheUtils.getCacheSize(getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.layout_clearcache).setOnClickListener(this);

        logoutButton = (TextView) findViewById(R.id.jgTVout);
        logoutButton.setOnClickListener(this);

        feedbackLayout = (RelativeLayout) findViewById(R.id.jgRLfeedback);
        feedbackLayout.setOnClickListener(this);

        aboutLayout = (RelativeLayout) findViewById(R.id.about);
        aboutLayout.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.checkApp);
        versionText.setOnClickListener(this);
        // The version row shows the installed version name and also acts as the update-check
        // button.
        versionText.setText(VersionUtils.getVersionName(this));

        findViewById(R.id.layout_setting_store).setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jgTVout: {
                CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
                builder.setMessage("确定退出吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Resets the stored session (login flag, user id and token) before
                        // anything else, so the app sees the user as signed out even if a later
                        // step fails.
                        PrefsHelper.putBoolean(getApplicationContext(), "isLogin", false);
                        PrefsHelper.putString(getApplicationContext(), "userID", "");
                        PrefsHelper.putString(getApplicationContext(), "token", "");
                        TencentImManager.getInstance().logoutQuietly();
                        CacheUtils.clearUserCache(getApplicationContext());
                        PrefsHelper.putBoolean(getApplicationContext(), "isFirstRun", false);
                        PrefsHelper.putString(getApplicationContext(), "user_nickname", "");
                        dialog.dismiss();

                        // Opens the login splash with the extra type=setting.
                        ActivityNavigator.start(SettingActivity.this,LoginSplashActivity.class,true,true,"type","setting");
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            }
            case R.id.jgRLfeedback:
                ActivityNavigator.start(this, FeedbackActivity.class, false, true);
                break;
            case R.id.checkApp:
                AppUtils.checkAppUpdate(this, true);
                break;
            case R.id.layout_setting_store:
                // Passes this app's own package id, so the store opens this app's details page.
                openAppStore("com.brasanix.mitao");
                break;
            case R.id.about:
                startActivityWithFade(AboutActivity.class, false, true);
                break;
            case R.id.layout_clearcache:
                CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(this);
                builder.setMessage("确定清除缓存吗?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        clearCache();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the app cache through CacheUtils, the contents of getCacheDir and the
     * AppConfig.cachePath folder, then recomputes the size label. If computing the size fails, the
     * old label stays.
     */
    private void clearCache() {
        CacheUtils.clearAppCache(this);
        CacheUtils.deleteFolder(getCacheDir().toString(), true);
        MediaFileHelper.deleteRecursively(new File(AppConfig.cachePath));
        try {
            CacheUtils.getCacheSize(getCacheDir());
            cacheSizeText.setText(CacheUtils.getCacheSize(getCacheDir()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void openAppStore(String applicationId) {
        Uri uri = Uri.parse("market://details?id="+applicationId);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        try {
            // 启动到应用宝应用详情页
            intent.setPackage("com.tencent.android.qqdownloader");
            // NEW_TASK opens the store in its own task, separate from this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtil.show(this,"您当前未安装应用宝");
        }
    }

}
