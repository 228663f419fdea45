/*
 * Conversation list for the logged-in user, refreshed by pull-to-refresh, by new SDK messages and
 * on every resume. loadConversations reads the SDK's conversation list and posts it to a Handler.
 * The Handler refills the shared conversations list that ConversationAdapter shows and stops the
 * refresh spinner. Opening a conversation, by tapping a row or the chat view, starts
 * IMChatActivity with the peer id; if that conversation has unread messages it is marked read, and
 * the list reloads once that succeeds. A receiver for "ACTION_FORCEOFFLINE", registered in
 * initData and unregistered in onDestroy, clears the stored sign and sends the user back to login.
 */
package com.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensato.www.base.ActivityStack;
import com.im.R;
import com.im.adapter.ConversationAdapter;
import com.im.entity.Good;
import com.fensato.www.lib.util.common.ImPrefs;
import com.fensato.www.lib.util.common.ToastUtil;
import com.brasanix.mitao.base.JGBaseApplication;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IMMainActivity extends IMBaseActivity implements SwipeRefreshLayout.OnRefreshListener, TIMMessageListener{
    private RelativeLayout backLayout, rightLayout;
    private TextView titleText, rightText;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private ConversationAdapter adapter;
    /**
     * The adapter holds this same list instance. It is only refilled in place, never reassigned,
     * so the adapter always sees the current contents.
     */
    private ArrayList<TIMConversation> conversations;
    private ForceOfflineReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_main);
        try {
            initViews();
            initData();
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
        titleText = (TextView) findViewById(R.id.tv_mid);
        rightText = (TextView) findViewById(R.id.tv_right);
        rightLayout.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        listView = (ListView) findViewById(R.id.lv);
        findViewById(R.id.chat).setOnClickListener(this);
    }

    private void initData() {
        //注册多点登陆冲突广播
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with exactly this action string reach the receiver.
        intentFilter.addAction("ACTION_FORCEOFFLINE");
        receiver = new ForceOfflineReceiver();
        registerReceiver(receiver, intentFilter);

        // The title shows the "id" extra, which the login screen sets to the logged-in uid.
        titleText.setText(getIntent().getStringExtra("id"));
        conversations = new ArrayList<>();
        adapter = new ConversationAdapter(this, conversations);
        listView.setAdapter(adapter);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE);
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDistanceToTriggerSync(100);
        refreshLayout.setProgressViewEndTarget(false, 200);
    }

    private void setListeners() {
        backLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        // Registered on each creation, so every batch of new messages calls onNewMessages on this
        // activity.
        TIMManager.getInstance().addMessageListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.rl_back) {
                finish();
            }
            if (id == R.id.chat) {
                Intent intent = null;
                try {
                    intent = new Intent(IMMainActivity.this, IMChatActivity.class);
                    // Fixed peer for the chat shortcut; findConversation below looks up the same
                    // id to mark it read.
                    intent.putExtra("id", "342432");

                    Good good = new Good();
                    good.setGoodsID("0");
                    good.setGoodsName("电风扇--买了后悔一星期，不买后悔一辈子");
                    good.setGoodsImage("https://g-search3.alicdn.com/img/bao/uploaded/i4/i2/TB1vT0XSXXXXXbaXFXXXXXXXXXX_!!0-item_pic.jpg_250x250.jpg");
                    good.setGoodsContent("买了后悔一星期，不买后悔一辈子");
                    good.setGoodsPrice("998");

                    long time = System.currentTimeMillis();
                    // The Good extra is attached only when the current millisecond time ends in an
                    // odd digit, e.g. a time ending in 7 attaches it and one ending in 8 doesn't,
                    // so about half of the launches carry it.
                    if (time % 10 == 1 || time % 10 == 3 || time % 10 == 5 || time % 10 == 7 || time % 10 == 9) {
                        intent.putExtra("good", good);
                    }

                    startActivity(intent);

                    // Null when the list hasn't loaded yet or has no conversation with this peer,
                    // in which case nothing is marked read.
                    TIMConversation conversation = findConversation("342432");
                    TIMConversationExt ext = conversation == null ? null : new TIMConversationExt(conversation);
                    if (ext != null && ext.getUnreadMessageNum() >= 1) {
                        //将这个会话的所有消息标记已读
                        ext.setReadMessage(null, new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                Log.e("tag", "login failed. code: " + i + " errmsg: " + s);
                            }

                            @Override
                            public void onSuccess() {
                                // Reloads after marking read, so the list reflects the new state.
                                loadConversations();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TIMConversation findConversation(String peer) {
        // Linear search by peer over the last loaded list; the first match wins.
        for (TIMConversation conversation : conversations) {
            if (peer.equals(conversation.getPeer())) {
                return conversation;
            }
        }
        return null;
    }

    public void loadConversations() {
        //创建缓存文件夹
        File dir = new File(JGBaseApplication.externalDir.getAbsoluteFile() + "/图片缓存");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        TIMManagerExt mgr = TIMManagerExt.getInstance();
        android.os.Message message = new android.os.Message();
        // The SDK list is read on the calling thread, and only the list update is handed to the
        // Handler. Adapter changes therefore run on the thread that created the Handler, the main
        // thread for an activity field.
        message.obj = mgr.getConversationList();
        handler.sendMessage(message);
    }

    @Override
    public void onRefresh() {
        loadConversations();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        try {
            Intent intent = new Intent(this, IMChatActivity.class);
            // position indexes the same list the adapter renders, so the tapped row and the peer
            // match.
            intent.putExtra("id", conversations.get(position).getPeer());

            Good good = new Good();
            good.setGoodsID("0");
            good.setGoodsName("电风扇--买了后悔一星期，不买后悔一辈子");
            good.setGoodsImage("https://g-search3.alicdn.com/img/bao/uploaded/i4/i2/TB1vT0XSXXXXXbaXFXXXXXXXXXX_!!0-item_pic.jpg_250x250.jpg");
            good.setGoodsContent("买了后悔一星期，不买后悔一辈子");
            good.setGoodsPrice("998");

            long time = System.currentTimeMillis();
            if (time % 10 == 1 || time % 10 == 3 || time % 10 == 5 || time % 10 == 7 || time % 10 == 9) {
                intent.putExtra("good", good);
            }

            startActivity(intent);

            // Same mark-read flow as the chat shortcut, applied to the tapped conversation.
            TIMConversationExt ext = new TIMConversationExt(conversations.get(position));
            if (ext.getUnreadMessageNum() >= 1) {
                //将这个会话的所有消息标记已读
                ext.setReadMessage(null, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e("tag", "login failed. code: " + i + " errmsg: " + s);
                    }

                    @Override
                    public void onSuccess() {
                        loadConversations();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // Any batch of new messages reloads the whole list. Returning false doesn't consume the
        // messages, so they still reach other listeners.
        loadConversations();
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
	        // Reloading on resume updates the list after the user returns from a chat.
	        loadConversations();
        	refreshData();
        } catch (Exception e) {
	        e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            releaseResources();
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 多点登录冲突回调
     */
    class ForceOfflineReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_FORCEOFFLINE")) {
                //清除缓存数据
                ImPrefs.remove(getApplicationContext(), "sign");

                ToastUtil.show(context, "已在其他设备登录");
                ActivityStack.getInstance().restartApp((Context) IMMainActivity.this);

                // After restartApp, the login screen is started from this activity's context.
                Intent intent1 = new Intent(context, IMLoginActivity.class);
                startActivity(intent1);
            }
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            // msg.obj is the list posted by loadConversations; if it is null the list is left
            // empty.
            ArrayList<TIMConversation> list = (ArrayList) msg.obj;
            
            if (!conversations.isEmpty()){
	            // Cleared and refilled in place rather than reassigned, so the adapter's reference
	            // stays valid.
	            conversations.clear();
            }
            if (list != null) {
	            conversations.addAll(list);
            }
	        
            adapter.notifyDataSetChanged();
            // Stops the spinner on every reload, not only on those started by pull-to-refresh.
            refreshLayout.setRefreshing(false);
        }
    };
}
