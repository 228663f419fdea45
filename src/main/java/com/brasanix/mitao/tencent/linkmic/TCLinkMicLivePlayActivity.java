/*
 * Plays one live stream full screen for a viewer, with the room's counts and a chat list drawn
 * over it. onCreate reads the extras into fields, initView binds the views and fills the fixed
 * text, and initData counts this viewer in, posts an enter line and calls startPlay. startPlay
 * picks the player kind from the url or closes the screen. Player events then hide the cover or
 * show the end notice, and the lifecycle methods resume, pause and finally stop the single
 * TXLivePlayer, which stays null when play never started. Chat lines and likes are only added to
 * this screen's list and counters.
 */
package com.brasanix.mitao.tencent.linkmic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brasanix.mitao.R;
import com.brasanix.mitao.tencent.drawable.LikedCircleDrawable;
import com.brasanix.mitao.tencent.model.TCChatEntity;
import com.brasanix.mitao.tencent.views.SlideTouchHelper;
import com.brasanix.mitao.utils.helper.SharedPrefs;
import com.fensato.www.base.JGActivityBase;
import com.fensato.www.lib.util.common.TimeUtils;
import com.fensato.www.lib.util.common.ToastUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * A live show (the column's live rows, an expert's live videos): the stream of play_url plays full
 * screen under the room's layer: the host (pusher_name, pusher_avatar), viewers (member_count),
 * likes (heart_count), the title and start (room_title, timestamp), and the room's chat list with
 * an input and a like button. A swipe to the right clears the layer off the video, a swipe back
 * brings it in again. Extras also passed by the callers: pusher_id, groupid (the room's chat
 * group), play_type, file_id, cover_pic (shown until the stream begins).
 */
public class TCLinkMicLivePlayActivity extends JGActivityBase implements ITXLivePlayListener, View.OnClickListener {

    /** The player's live kinds (a VOD keeps TXLivePlayer's PLAY_TYPE_VOD_*). */
    static final int PLAY_TYPE_LIVE_RTMP = 0;
    static final int PLAY_TYPE_LIVE_FLV = 1;

    private String pusherId;
    private String playUrl;
    private String pusherName;
    private String pusherAvatar;
    /**
     * Parsed from string extras by count, so a missing or malformed extra starts at 0.
     */
    private long heartCount;
    private long memberCount;
    /**
     * Set on the first like tap and never cleared; showAvatar draws the heart mark from it, and it
     * limits the praise chat line to one per screen.
     */
    private boolean liked;

    private TXCloudVideoView videoView;
    private TXLivePlayer livePlayer;
    private ImageView coverImage;
    private ImageView avatarImage;
    /**
     * Starts as the default head decoded in initView and is replaced when Glide delivers the
     * host's avatar; showAvatar always redraws from this field.
     */
    private Bitmap avatarBitmap;
    private TextView memberCountText;
    private TextView heartCountText;
    private TextView noticeText;
    private EditText messageEdit;
    private ListView chatList;
    private RelativeLayout contentLayout;
    private SlideTouchHelper slideTouchHelper;
    /**
     * Backing list of chatAdapter; every change goes through addMessage so the adapter is notified
     * and the list scrolls.
     */
    private final List<TCChatEntity> chatMessages = new ArrayList<>();
    private TCChatMsgListAdapter chatAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window shows the stream.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentLayout(R.layout.activity_linkmic_play);
        pusherId = getIntent().getStringExtra("pusher_id");
        playUrl = getIntent().getStringExtra("play_url");
        pusherName = getIntent().getStringExtra("pusher_name");
        pusherAvatar = getIntent().getStringExtra("pusher_avatar");
        heartCount = count(getIntent().getStringExtra("heart_count"));
        memberCount = count(getIntent().getStringExtra("member_count"));
        initView();
        initData();
    }

    /**
     * A null extra throws NullPointerException and non-digits throw NumberFormatException, both
     * caught as RuntimeException: " 12 " gives 12, while null or "abc" give 0.
     */
    private static long count(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    protected void initView() {
        videoView = (TXCloudVideoView) findViewById(R.id.video_view_live);
        coverImage = (ImageView) findViewById(R.id.img_live_cover);
        avatarImage = (ImageView) findViewById(R.id.img_live_avatar);
        memberCountText = (TextView) findViewById(R.id.tv_live_member_count);
        heartCountText = (TextView) findViewById(R.id.tv_live_heart_count);
        noticeText = (TextView) findViewById(R.id.tv_live_notice);
        messageEdit = (EditText) findViewById(R.id.edit_live_message);
        chatList = (ListView) findViewById(R.id.list_live_chat);
        contentLayout = (RelativeLayout) findViewById(R.id.layout_live_content);
        findViewById(R.id.btn_live_close).setOnClickListener(this);
        findViewById(R.id.tv_live_send).setOnClickListener(this);
        findViewById(R.id.tv_live_like).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_live_pusher_name)).setText(TextUtils.isEmpty(pusherName) ? pusherId : pusherName);
        String title = getIntent().getStringExtra("room_title");
        ((TextView) findViewById(R.id.tv_live_room_title)).setText(title == null ? "" : title);
        // Read with get() rather than a typed getter, so whatever type the extra holds becomes
        // text through String.valueOf before formatting; a missing extra leaves the label empty.
        Object timestamp = getIntent().getExtras() == null ? null : getIntent().getExtras().get("timestamp");
        ((TextView) findViewById(R.id.tv_live_start_time)).setText(timestamp == null ? "" : "开始" + TimeUtils.formatTime(String.valueOf(timestamp)));
        // The cover stays visible until PLAY_EVT_PLAY_BEGIN hides it; a failed load shows the
        // fallback drawable.
        Glide.with(this).load(getIntent().getStringExtra("cover_pic")).error(R.drawable.diary_video_loading).into(coverImage);

        chatAdapter = new TCChatMsgListAdapter(this, chatMessages);
        chatList.setAdapter(chatAdapter);

        slideTouchHelper = new SlideTouchHelper(this);
        // The helper moves contentLayout on swipes; onTouchEvent feeds it the screen's touches.
        slideTouchHelper.setContentLayout(contentLayout);

        // The default head is decoded first so the avatar shows something before, or without, the
        // download.
        avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_default_head);
        showAvatar();
        if (!TextUtils.isEmpty(pusherAvatar)) {
            // When the 100x100 bitmap arrives, showAvatar redraws with the current liked value, so
            // a like tapped before the download keeps its mark.
            Glide.with(this).load(pusherAvatar).asBitmap().override(100, 100).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    avatarBitmap = bitmap;
                    showAvatar();
                }
            });
        }
    }

    /** The host's round avatar, with the heart mark once this viewer liked the show. */
    private void showAvatar() {
        // decodeResource can return null, in which case the avatar view is left as it is.
        if (avatarBitmap != null) {
            avatarImage.setImageDrawable(new LikedCircleDrawable(this, avatarBitmap, liked));
        }
    }

    @Override
    protected void initData() {
        // Counts this viewer in before the first display: a member_count of "41" shows as 42.
        memberCount++;
        showCounts();
        addMessage(myName(), getString(R.string.live_member_enter), TCChatMsgListAdapter.MEMBER_ENTER);
        startPlay();
    }

    private String myName() {
        String name = SharedPrefs.getString(this, "user_nickname");
        if (TextUtils.isEmpty(name)) {
            name = SharedPrefs.getString(this, "user_tel");
        }
        // Tries the nickname, then the phone number, then the live_me string.
        return TextUtils.isEmpty(name) ? getString(R.string.live_me) : name;
    }

    private void showCounts() {
        memberCountText.setText(getString(R.string.live_member_count, memberCount));
        heartCountText.setText(String.valueOf(heartCount));
    }

    private void addMessage(String sender, String text, int type) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(sender);
        entity.setContext(text);
        entity.setType(type);
        chatMessages.add(entity);
        chatAdapter.notifyDataSetChanged();
        // Scrolls to the newest entry, index size - 1.
        chatList.setSelection(chatMessages.size() - 1);
    }

    /** The live kind of the url: rtmp, or an http(s) flv or hls stream; -1 for any other. */
    static int playTypeOf(String url) {
        // Null or empty gives -1, which makes startPlay close the screen.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        if (url.startsWith("rtmp://")) {
            return PLAY_TYPE_LIVE_RTMP;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (url.contains(".flv")) {
                return PLAY_TYPE_LIVE_FLV;
            }
            if (url.contains(".m3u8")) {
                return TXLivePlayer.PLAY_TYPE_VOD_HLS;
            }
        }
        return -1;
    }

    private void startPlay() {
        int playType = playTypeOf(playUrl);
        // An unknown kind closes the screen before any player is made, so livePlayer stays null
        // for onResume, onPause and onDestroy.
        if (playType < 0) {
            ToastUtil.show(this, getString(R.string.live_bad_url));
            finish();
            return;
        }
        livePlayer = new TXLivePlayer(this);
        livePlayer.setPlayerView(videoView);
        livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        livePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        livePlayer.setConfig(new TXLivePlayConfig());
        livePlayer.setPlayListener(this);
        // A non-zero result from startPlay means the stream did not start: the player is stopped
        // and the screen closes.
        if (livePlayer.startPlay(playUrl, playType) != 0) {
            ToastUtil.show(this, getString(R.string.live_play_failed));
            stopPlay();
            finish();
        }
    }

    private void stopPlay() {
        if (livePlayer != null) {
            // The listener is detached first so no onPlayEvent reaches the screen after the stop.
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(true);
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            // First frame shown: the cover and any notice give way to the video.
            coverImage.setVisibility(View.GONE);
            noticeText.setVisibility(View.GONE);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // A live stream ends when the host stops pushing it.
            stopPlay();
            // The player object is kept after the stop, so the lifecycle calls still reach it.
            noticeText.setText(R.string.live_ended);
            noticeText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_live_close:
                finish();
                break;
            case R.id.tv_live_send:
                String text = messageEdit.getText().toString().trim();
                // Whitespace-only input counts as empty.
                if (text.isEmpty()) {
                    ToastUtil.show(this, getString(R.string.live_message_empty));
                } else {
                    addMessage(myName(), text, TCChatMsgListAdapter.TEXT_TYPE);
                    messageEdit.getText().clear();
                }
                break;
            case R.id.tv_live_like:
                // Every tap adds to the count; only the first tap changes liked.
                heartCount++;
                showCounts();
                // The first like of this viewer is told in the chat and marks the host's avatar.
                if (!liked) {
                    liked = true;
                    showAvatar();
                    addMessage(myName(), getString(R.string.live_praise), TCChatMsgListAdapter.PRAISE);
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The slide helper sees the touch first; when it consumes it, super is not called.
        return slideTouchHelper.handleTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.onResume();
        // livePlayer is null when startPlay returned early.
        if (livePlayer != null) {
            livePlayer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.onPause();
        if (livePlayer != null) {
            livePlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped before the video view is released.
        stopPlay();
        videoView.onDestroy();
    }
}
