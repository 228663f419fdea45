/*
 * Runs a one-to-one chat screen: it reads the peer id, name, avatar URL and an optional product
 * from the launching intent, shows the conversation in a list, and sends text, voice, emoji,
 * image, file, video and product messages through a MessageSender. The sender reports back through
 * the ChatListener callbacks, which wrap each IM message with MessageFactory and add it to the
 * messages list that the MessageAdapter renders. Images pass through a preview screen before
 * sending, scrolling to the top pulls older history, and pausing saves the typed text as a draft.
 */
package com.im.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.im.adapter.MessageAdapter;
import com.im.entity.Good;
import com.im.im.ChatInput;
import com.im.im.ChatListener;
import com.im.im.CustomMessage;
import com.im.im.FileMessage;
import com.im.im.ImageMessage;
import com.im.im.MediaMessage;
import com.im.im.Message2;
import com.im.im.MessageFactory;
import com.im.im.MessageManager;
import com.im.im.MessageSender;
import com.im.im.TextMessage;
import com.im.im.VoiceMessage;
import com.im.im.VoiceSendingView;
import com.im.utils.ConversationHelper;
import com.im.utils.FileUtil;
import com.fensato.www.lib.util.common.LogUtil;
import com.im.utils.VoiceRecorder;
import com.brasanix.mitao.R;
import com.brasanix.mitao.tencent.im.CallbackRunner;
import com.brasanix.mitao.tencent.im.TencentImManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面
 */
public class IMChatActivity extends IMBaseActivity implements ChatListener {

    /**
     * Request code for camera capture; its result opens the image preview, and the preview's own
     * result (code 400) sends the image.
     */
    private static final int REQUEST_CAMERA_IMAGE = 100;

    private ListView listView;
    private TextView titleView;
    private TextView rightTextView;
    private RelativeLayout backLayout;
    private RelativeLayout rightLayout;
    private RelativeLayout goodLayout,sendGoodLayout;
    private ImageView  goodImage;
    private TextView goodNameView;
    private TextView goodPriceView;
    private Good good;
    /**
     * File URI handed to the camera as output target and read back when the capture result
     * arrives.
     */
    private Uri photoUri;
    private MessageAdapter adapter;
    private ChatInput chatInput;
    private VoiceSendingView voiceView;
    private MessageSender messageSender;
    private TIMConversation conversation;

    /**
     * One recorder is reused for every voice clip; its duration and path are read after stop.
     */
    private VoiceRecorder voiceRecorder = new VoiceRecorder();
    private String headUrl;

    /**
     * Shared with the adapter: every callback changes this list and then notifies the adapter,
     * with the oldest message at index 0.
     */
    private ArrayList<Message2> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brasanix.mitao.R.layout.im_activity_chat);
        // Queues a login callback; once login succeeds the IM manager is initialised, and login
        // errors are ignored here.
        CallbackRunner.getInstance().post(new TencentImManager.LoginCallback() {

            @Override
            public void onLoginSuccess() {

                TencentImManager.getInstance().init();
            }

            @Override
            public void onLoginError(int i, String s) {

            }
        });
        // Views must be bound before loadData, which fills or hides them and creates the sender
        // that the listeners later use.
        try {
            bindViews();
            loadData();
            bindListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindViews(){

        backLayout = (RelativeLayout) findViewById(com.im.R.id.rl_back);
        rightLayout = (RelativeLayout) findViewById(com.im.R.id.rl_right);
        titleView = (TextView) findViewById(com.im.R.id.tv_mid);
        rightTextView = (TextView) findViewById(com.im.R.id.tv_right);
        // The title bar's right-hand button is hidden on this screen.
        rightLayout.setVisibility(View.GONE);
        rightTextView.setVisibility(View.GONE);
        chatInput = (ChatInput) findViewById(com.brasanix.mitao.R.id.chat_input);
        voiceView = (VoiceSendingView) findViewById(com.brasanix.mitao.R.id.voice_sending);

        listView = (ListView) findViewById(com.im.R.id.lv);
        goodLayout = (RelativeLayout) findViewById(com.im.R.id.rl_good);
        sendGoodLayout = (RelativeLayout) findViewById(R.id.rl_sendGood);
        goodNameView = (TextView) findViewById(com.im.R.id.tv_goodName);
        goodPriceView = (TextView) findViewById(com.im.R.id.tv_goodPrice);
        goodImage = (ImageView) findViewById(com.im.R.id.img_good);


    }

    private void loadData(){
        // Optional product from the caller; when present a product card is shown and can be sent
        // as a message.
        good = (Good) getIntent().getSerializableExtra("good");
         headUrl = getIntent().getStringExtra("head");
        if (good!=null) {
            goodLayout.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(good.getGoodsImage())
                    .asBitmap()
                    .placeholder(com.im.R.mipmap.ic_image)
                    .into(goodImage);
            goodNameView.setText(good.getGoodsName());
            goodPriceView.setText(good.getGoodsPrice());
        }
        else {
            goodLayout.setVisibility(View.GONE);
        }

        // The adapter keeps a reference to messages, so later changes to the list appear after
        // notifyDataSetChanged.
        adapter = new MessageAdapter(this, messages,headUrl);
        listView.setAdapter(adapter);
        // Normal transcript mode scrolls to new items only when the list is already showing its
        // bottom.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        chatInput.setChatView(this);
        String id = getIntent().getStringExtra("id");
        titleView.setText(getIntent().getStringExtra("name"));
        // The sender is bound to this peer in one-to-one mode, and init is called right after
        // construction, before any send or history request.
        messageSender = new MessageSender(this, id, TIMConversationType.C2C);
        messageSender.init();
        conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.C2C,    //会话类型：单聊
                id);                        //会话对方用户帐号
        //消息已读
        TIMConversationExt conExt = new TIMConversationExt(conversation);
        // Messages are marked read only when at least one is unread; a failure is only logged.
        long unReadNum = conExt.getUnreadMessageNum();
        if(unReadNum >= 1){
            conExt.setReadMessage(null, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.e("tag", "login failed. code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess() {
                    LogUtil.log("消息设置已读成功");
                }
            });
        }
    }

    private void bindListeners(){
        backLayout.setOnClickListener(this);
        sendGoodLayout.setOnClickListener(this);
        // Touching the list collapses the input panel; returning false lets the list still scroll
        // and handle long presses.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        chatInput.setInputMode(ChatInput.InputMode.NONE);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int firstVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 没有滚动且是第一个时，加载历史消息
                    if (firstVisible == 0) {
                        // The oldest loaded message is the anchor for the history request, or null
                        // when the list is still empty.
                        messageSender.loadHistory(messages.size() > 0 ? messages.get(0).getMessage() : null);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // 记录第一个可见项的位置
                firstVisible = firstVisibleItem;
            }
        });
        // A long press on a row opens the menu built in onCreateContextMenu, with the row position
        // in its menu info.
        registerForContextMenu(listView);
    }


    @Override
    public void onClick(View v) {
        // Overrides the base handler: the back area closes the screen and the product area sends
        // the product card.
        try {
            int id = v.getId();
            if (id == com.im.R.id.rl_back) {
                finish();
            } else if (id == R.id.rl_sendGood) {
                // The product is serialised to JSON and sent as a custom message of type GOOD.
                Gson gson = new Gson();
                String goodJson = gson.toJson(good);
                LogUtil.log("json == " + goodJson);
                Message2 good2 = new CustomMessage(CustomMessage.Type.GOOD, goodJson);
                messageSender.sendMessage(good2.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Message2 message = messages.get(info.position);

        // Item ids 1, 2 and 3 (delete, resend, save) are matched in onContextItemSelected; resend
        // is offered only when the message allows it.
        menu.add(0, 1, 0, getString(com.im.R.string.chat_del));

        if (message.canResend()) {
            menu.add(0, 2, 0, getString(com.im.R.string.chat_resend));
        }

        // 图片,文件有保存选项
        if (message instanceof ImageMessage || message instanceof FileMessage) {
            menu.add(0, 3, 0, getString(com.im.R.string.chat_save));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Message2 message = messages.get(info.position);

        // Delete removes the message from the IM store and from its list position; resend drops it
        // from the list and sends the same IM message again; save is left to the message.
        switch (item.getItemId()) {
            case 1:
                message.delete();
                messages.remove(info.position);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                messages.remove(message);
                messageSender.sendMessage(message.getMessage());
                break;
            case 3:
                message.save();
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // A non-empty input is stored as a text draft; an empty one passes null to the draft
            // save.
            if (chatInput.getText().length() > 0) {
                TextMessage message = new TextMessage(chatInput.getText());
                messageSender.saveDraft(message.getMessage());
            } else {
                messageSender.saveDraft(null);
            }
            // After the draft is handled, the message manager is told to refresh, then the sender
            // is paused and the conversation helper released.
            MessageManager.getInstance().onRefresh();
            messageSender.pause();
            ConversationHelper.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sender teardown and the call after it share one try block, so a failure in destroy
        // skips releaseResources.
        try {
            messageSender.destroy();
            releaseResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewMessage(TIMMessage message) {
        // A null message only redraws the list without adding anything.
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // Messages the factory cannot wrap come back as null and are dropped.
        Message2 mMessage = MessageFactory.create(message);
        if (mMessage != null) {
            if (messages.size() == 0) {
                // 第一条消息
                mMessage.setPreviousMessage(null);
            } else {
                // 设置聊天界面显示时间方式
                mMessage.setPreviousMessage(messages.get(messages.size() - 1).getMessage());
            }
            messages.add(mMessage);
            adapter.notifyDataSetChanged();
            // Scrolls to the newest row, which is the last position.
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    @Override
    public void onHistoryMessages(List<TIMMessage> list) {
        // Counts the rows actually inserted so the list keeps the user's place: with three kept
        // messages, the old first row moves to position 3 and that position is selected.
        int addIndex = 0;
        // The list is treated as newest first: each kept item is inserted at index 0, so the last
        // item ends up at the top, and an item's previous message is the next list item, the one
        // shown just above it.
        for (int i = 0; i < list.size(); ++i) {
            Message2 mMessage = MessageFactory.create(list.get(i));
            // Deleted messages, typing notices and invalid custom messages are skipped and not
            // counted.
            if (mMessage == null || list.get(i).status() == TIMMessageStatus.HasDeleted) {
                continue;
            }
            if (mMessage instanceof CustomMessage) {
                if (((CustomMessage) mMessage).getType() == CustomMessage.Type.TYPING) {
                    continue;
                }
                if (((CustomMessage) mMessage).getType() == CustomMessage.Type.INVALID) {
                    continue;
                }
            }
            ++addIndex;
            if (i != list.size() - 1) {
                mMessage.setPreviousMessage(list.get(i + 1));
                messages.add(0, mMessage);
            } else {
                mMessage.setPreviousMessage(null);
                messages.add(0, mMessage);
            }
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(addIndex);
    }

    @Override
    public void clearMessages() {
        // Only empties the list; no adapter refresh happens here.
        messages.clear();
    }

    @Override
    public void onSendFailed(int code, String desc, TIMMessage lastMessage) {
        // 发送消息失败
        long id = lastMessage.getMsgUniqueId();
        // The failed message is found by its unique id; only code 80001 changes what the row
        // shows, and other codes are only logged.
        for (Message2 message : messages) {
            if (message.getMessage().getMsgUniqueId() == id) {
                switch (code) {
                    case 80001:
                        // 发送内容包含敏感词
                        message.setContent(getString(com.im.R.string.chat_content_bad));
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
        LogUtil.log("错误码：" + code + "\n错误信息" + desc);
    }

    @Override
    public void pickImage() {
        // The result arrives under request code 200 and is passed on to the image preview.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 200);
    }

    @Override
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Runs only if some app can handle the capture intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // If no file can be created, photoUri keeps its previous value, which is null before
            // the first capture.
            File photoFile = FileUtil.createFile(FileUtil.FileType.IMG);
            if (photoFile != null) {
                photoUri = Uri.fromFile(photoFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, REQUEST_CAMERA_IMAGE);
        }
    }

    @Override
    public void sendText() {
        // Sends the current input as text and then clears the field.
        Message2 message = new TextMessage(chatInput.getText());
        messageSender.sendMessage(message.getMessage());
        chatInput.setText("");
    }

    @Override
    public void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any file type may be picked; the result under code 300 goes to sendFile.
        intent.setType("*/*");
        startActivityForResult(intent, 300);
    }

    @Override
    public void startVoiceRecording() {
        // The on-screen indicator and the recorder start together here and are stopped together in
        // stopVoiceRecording.
        voiceView.setVisibility(View.VISIBLE);
        voiceView.start();
        voiceRecorder.start();
    }

    @Override
    public void stopVoiceRecording() {
        voiceView.stop();
        voiceView.setVisibility(View.GONE);
        voiceRecorder.stop();
        // Only clips whose duration is from 1 to 60 are sent; for example 0 shows the too-short
        // toast and 61 the too-long toast, and neither is sent.
        if (voiceRecorder.getDuration() < 1) {
            Toast.makeText(this,getResources().getString(com.im.R.string.chat_audio_too_short),Toast.LENGTH_SHORT).show();
        } else if (voiceRecorder.getDuration() > 60) {
            Toast.makeText(this,getResources().getString(com.im.R.string.chat_audio_too_long),Toast.LENGTH_SHORT).show();
        } else {
            Message2 message = new VoiceMessage(voiceRecorder.getDuration(), voiceRecorder.getPath());
            messageSender.sendMessage(message.getMessage());
        }
    }

    @Override
    public void cancelVoiceRecording() {

    }

    @Override
    public void sendFace(String name) {
        // A named face is sent through the media message type.
        Message2 message = new MediaMessage(name);
        messageSender.sendMessage(message.getMessage());
    }

    @Override
    public void onDraftLoaded(TIMMessageDraft draft) {
        // Draft elements are turned back into text and appended after whatever the input already
        // holds.
        chatInput.getText().append(TextMessage.parseDraftElems(draft.getElems(), this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 200 picked image, 400 preview result, REQUEST_CAMERA_IMAGE captured
        // photo, 300 picked file, 500 recorded video.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK && data != null) {
                // 选择图片
                openImagePreview(FileUtil.getFilePath(this, data.getData()));
            }
        } else if (requestCode == 400) {
            if (resultCode == RESULT_OK) {
                // The preview returns the image path and whether the original-size image was
                // chosen.
                boolean isOri = data.getBooleanExtra("isOri", false);
                String path = data.getStringExtra("path");
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    // The limit is 10 * 1024 * 1024 = 10485760 bytes; a missing or empty file
                    // shows the not-exist toast instead.
                    if (file.length() > 10 * 1024 * 1024) {
                        Toast.makeText(this,getString(com.im.R.string.chat_file_too_large),Toast.LENGTH_SHORT).show();
                    } else {
                        Message2 message = new ImageMessage(path, isOri);
                        messageSender.sendMessage(message.getMessage());
                    }
                } else {
                    Toast.makeText(this,getString(com.im.R.string.chat_file_not_exist),Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == REQUEST_CAMERA_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (photoUri != null) {
                    // Uses the path of the file URI that was handed to the camera in takePhoto.
                    openImagePreview(photoUri.getPath());
                }
            }
        } else if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                // 发送文件
                sendFile(FileUtil.getFilePath(this, data.getData()));
            }
        } else if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                String videoPath = data.getStringExtra("videoPath");
                String coverPath = data.getStringExtra("coverPath");
                // Duration is 0 when the extra is absent.
                long duration = data.getLongExtra("duration", 0);
                Message2 message = new MediaMessage(videoPath, coverPath, duration);
                messageSender.sendMessage(message.getMessage());
            }
        }
    }

    /**
     * Opens the preview screen for a local path and waits for its result under code 400; a null
     * path does nothing.
     */
    private void openImagePreview(String path) {
        if (path != null) {
            Intent intent = new Intent(this, IMImagePreviewActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, 400);
        }
    }

    /**
     * Applies the same 10485760-byte limit as images, but an existing empty file is still sent; a
     * null path does nothing.
     */
    private void sendFile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                if (file.length() > 10 * 1024 * 1024) {
                    Toast.makeText(this, getString(com.im.R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                } else {
                    Message2 message = new FileMessage(path);
                    messageSender.sendMessage(message.getMessage());
                }
            } else {
                Toast.makeText(this, getString(com.im.R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
