/*
 * Login screen for a fixed set of demo accounts on the IM SDK, with buttons that open chats with
 * fixed peers. At start, a uid and sign saved in ImPrefs trigger an automatic login. Every
 * successful login stores the pair again, unlocks the chat buttons for the other accounts, opens
 * IMMainActivity and turns on offline push. Logout removes only the stored sign, which is enough
 * to stop the next automatic login. The chat buttons start unclickable and become usable only
 * after a login succeeds.
 */
package com.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.im.R;
import com.im.config.ImConfig;
import com.fensato.www.lib.util.common.ImPrefs;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;

public class IMLoginActivity extends IMBaseActivity{

    /*views*/
    private EditText uidEditText;

    private Button loginButton;
    private Button logoutButton;

    /**
     * Four chat shortcuts, each bound to a fixed peer id in onClick.
     */
    private Button chatButton0;
    private Button chatButton1;
    private Button chatButton2;
    private Button chatButton3;

    /**
     * Four account buttons, each logging in with one ImConfig uid/sign pair.
     */
    private Button accountButton0;
    private Button accountButton1;
    private Button accountButton2;
    private Button accountButton3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_login);
        try {
            initViews();
            autoLogin();
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        loginButton = (Button) findViewById(R.id.bt_login);
        logoutButton = (Button) findViewById(R.id.bt_logout);

        chatButton0 = (Button) findViewById(R.id.bt0);
        chatButton1 = (Button) findViewById(R.id.bt1);
        chatButton2 = (Button) findViewById(R.id.bt2);
        chatButton3 = (Button) findViewById(R.id.bt3);

        accountButton0 = (Button) findViewById(R.id.login0);
        accountButton1 = (Button) findViewById(R.id.login1);
        accountButton2 = (Button) findViewById(R.id.login2);
        accountButton3 = (Button) findViewById(R.id.login3);

        uidEditText = (EditText) findViewById(R.id.et_uid);
    }

    private void autoLogin() {
        // Both values must be non-empty; after a logout the uid remains but the sign is gone, so
        // no automatic login happens.
        String uid = (String) ImPrefs.get(this, "uid", "");
        String sign = (String) ImPrefs.get(this, "sign", "");
        if (uid != null && sign != null && !uid.equals("") && !sign.equals(""))
            login2(uid, sign);
    }

    private void setListeners() {
        loginButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        chatButton0.setOnClickListener(this);
        chatButton1.setOnClickListener(this);
        chatButton2.setOnClickListener(this);
        chatButton3.setOnClickListener(this);

        accountButton0.setOnClickListener(this);
        accountButton1.setOnClickListener(this);
        accountButton2.setOnClickListener(this);
        accountButton3.setOnClickListener(this);

        // Disabling has to come after setOnClickListener, because attaching a click listener makes
        // a view clickable again.
        chatButton0.setClickable(false);
        chatButton1.setClickable(false);
        chatButton2.setClickable(false);
        chatButton3.setClickable(false);
    }

    @Override
    public void onClick(View view) {
        try {
            // One Intent is built per click, and only the chat branches use it.
            Intent intent = new Intent();
            int id = view.getId();
            if (id == R.id.login0) {
                // Each account button logs in with its own uid and sign from ImConfig.
                login2(ImConfig.USER_0_UID, ImConfig.USER_0_SIGN);
            } else if (id == R.id.login1) {
                login2(ImConfig.USER_1_UID, ImConfig.USER_1_SIGN);
            } else if (id == R.id.login2) {
                login2(ImConfig.USER_2_UID, ImConfig.USER_2_SIGN);
            } else if (id == R.id.login3) {
                login2(ImConfig.USER_3_UID, ImConfig.USER_3_SIGN);
            } else if (id == R.id.bt0) {
                // Chat buttons pass the peer id to IMChatActivity as the "id" extra.
                intent.setClass(this, IMChatActivity.class);
                intent.putExtra("id", "987654321");
                startActivity(intent);
            } else if (id == R.id.bt1) {
                intent.setClass(this, IMChatActivity.class);
                intent.putExtra("id", "123456789");
                startActivity(intent);
            } else if (id == R.id.bt2) {
                intent.setClass(this, IMChatActivity.class);
                intent.putExtra("id", "342432");
                startActivity(intent);
            } else if (id == R.id.bt3) {
                intent.setClass(this, IMChatActivity.class);
                intent.putExtra("id", "demo_peer");
                startActivity(intent);
            } else if (id == R.id.bt_logout) {
                // Logout is asynchronous. On success the chat buttons are locked again and the
                // sign is dropped; on failure only a log line is written.
                TIMManager.getInstance().logout(new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.d("tag", "logout failed. code: " + code + " errmsg: " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        Log.e("tag", "登出成功");

                        chatButton0.setClickable(false);
                        chatButton1.setClickable(false);
                        chatButton2.setClickable(false);
                        chatButton3.setClickable(false);

                        ImPrefs.remove(IMLoginActivity.this, "sign");
                    }
                });
            } else if (id == R.id.bt_login) {
                // Needs non-blank text in the uid field, but the login itself uses the fixed pair
                // given on the next line.
                if (uidEditText.getText() != null && !uidEditText.getText().toString().trim().equals(""))
                    login2("demo_user2", "YOUR_USER_SIG");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void login2(final String uid, final String sign) {
        // The SDK answers through the callback; a failure is only logged and leaves the buttons
        // and stored values as they were.
        TIMManager.getInstance().login(uid, sign, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("tag", "login failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                //保存uid和sign
                ImPrefs.put(IMLoginActivity.this, "uid", uid);
                ImPrefs.put(IMLoginActivity.this, "sign", sign);

                Intent intent = new Intent();

                // Enables the three chat buttons other than the logged-in account's own; a uid
                // matching none of the four leaves all of them disabled.
                if (uid.equals(ImConfig.USER_0_UID)) {
                    chatButton1.setClickable(true);
                    chatButton2.setClickable(true);
                    chatButton3.setClickable(true);
                } else if (uid.equals(ImConfig.USER_1_UID)) {
                    chatButton0.setClickable(true);
                    chatButton2.setClickable(true);
                    chatButton3.setClickable(true);
                } else if (uid.equals(ImConfig.USER_2_UID)) {
                    chatButton0.setClickable(true);
                    chatButton1.setClickable(true);
                    chatButton3.setClickable(true);
                } else if (uid.equals(ImConfig.USER_3_UID)) {
                    chatButton0.setClickable(true);
                    chatButton1.setClickable(true);
                    chatButton2.setClickable(true);
                }

                intent.setClass(IMLoginActivity.this, IMMainActivity.class);
                // IMMainActivity shows this id as its title.
                intent.putExtra("id", uid);
                startActivity(intent);

                // Offline push is switched on after every successful login, including automatic
                // ones.
                TIMOfflinePushSettings setting = new TIMOfflinePushSettings();
                setting.setEnabled(true);
                TIMManager.getInstance().setOfflinePushSettings(setting);
            }
        });
    }
}
