/*
 * Plays a local video full screen through a TXVideoEditer preview, and a tap on the video slides
 * the title bar in or out. onCreate binds the views, requests transient audio focus and reads the
 * "playUrl" extra. loadVideoInfo then reads the duration with a MediaPlayer, asks
 * TXVideoInfoReader for one sample frame and the video info, and starts the editor rendering into
 * videoView. Playback changes go through controlPlayback, which keeps playState in step with the
 * editor. onPreviewFinished restarts from 0 so the clip loops, and onPause/onResume pause and
 * resume the editor directly without touching playState.
 */
package com.brasanix.mitao.activity.group;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fensato.www.lib.util.common.Logger;
import com.gyf.barlibrary.ImmersionBar;
import com.brasanix.mitao.R;
import com.brasanix.mitao.tencent.model.VideoFileInfo;
import com.brasanix.mitao.utils.helper.MediaFileHelper;
import com.tencent.rtmp.videoedit.TXVideoEditConstants;
import com.tencent.rtmp.videoedit.TXVideoEditConstants.TXPreviewParam;
import com.tencent.rtmp.videoedit.TXVideoEditConstants.TXVideoInfo;
import com.tencent.rtmp.videoedit.TXVideoEditer;
import com.tencent.rtmp.videoedit.TXVideoInfoReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoDetailActivity extends AppCompatActivity implements View.OnClickListener, TXVideoEditer.TXVideoPreviewListener,TXVideoInfoReader.OnSampleProgrocess {

    private ImageView backButton;

    /**
     * Picks which animation the next tap plays; it starts false, so the first tap slides the title
     * in.
     */
    private boolean titleVisible = false;
    private RelativeLayout titleLayout;
    private Animation pushInAnimation;
    private Animation pushOutAnimation;

    private String videoUrl;
    private FrameLayout videoView;
    private TXVideoEditer videoEditor;

    /**
     * Set from TXVideoInfo.duration in loadVideoInfo and reused by onPreviewFinished to replay the
     * whole clip.
     */
    private int duration;
    /**
     * Action codes for controlPlayback; they are only compared in its switch, so they just need to
     * be distinct.
     */
    private final int ACTION_START = 0;
    private final int ACTION_PAUSE = 1;
    private final int ACTION_STOP = 4;
    private final int ACTION_RESTART = 2;
    /**
     * Holds one of the STATE_ values and is written only by controlPlayback.
     */
    private int playState = 0;
    private final int STATE_IDLE = 0;
    private final int STATE_PLAYING = 1;
    private final int STATE_PAUSED = 2;
    private ImageView deleteButton;
    private AudioManager audioManager;
    private AudioFocusListener focusListener;
    /**
     * Assigned in loadVideoInfo before saveThumbnail starts; the background task reads its name
     * and path and may set its thumb path.
     */
    private VideoFileInfo        fileInfo;
    private TXVideoInfoReader    infoReader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews must run before loadVideoInfo, which passes videoView to the
        // editor, and initAudioFocus reads videoUrl, which loadVideoInfo needs.
        setContentView(R.layout.video_detials_layout);
        initViews();
        initAudioFocus();
        loadVideoInfo();
    }

    protected void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        backButton = (ImageView) findViewById(R.id.iv_back);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        // Only the back button and the video area take clicks here.
        deleteButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);

        videoView = (FrameLayout) findViewById(R.id.video_view);
        videoView.setOnClickListener(this);
        // Registered with ImmersionBar here and released by destroy() in onDestroy.
        ImmersionBar.with(this).statusBarColor(R.color.color_2c2c2c).titleBar(titleLayout).init();
    }

    protected void initAudioFocus() {
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        focusListener = new AudioFocusListener();

        // The grant result is only logged; playback goes ahead whether or not focus is granted.
        int res = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Logger.logWithTag("video_detail", "requestAudioFocus successfully.");
        } else {
            Logger.logWithTag("video_detail", "requestAudioFocus failed.");
        }

        // loadVideoInfo calls substring on this value, so the extra must be present.
        videoUrl = getIntent().getStringExtra("playUrl");
    }

    @Override
    protected void onDestroy() {
        // Stops through controlPlayback so stopPlay is only called from an active state, then
        // clears the editor listeners so no callbacks reach the finished activity.
        controlPlayback(ACTION_STOP, 0, 0);
        infoReader.cancel();
        videoEditor.setTXVideoPreviewListener(null);
        videoEditor.setVideoGenerateListener(null);
        ImmersionBar.with(this).destroy();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The editor is created in loadVideoInfo, hence the null checks.
        if (videoEditor != null) {
            videoEditor.pausePlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoEditor != null) {
            videoEditor.resumePlay();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.video_view:
                toggleTitleBar();
                break;
        }
    }

    public void loadVideoInfo() {
        // The MediaPlayer is used only to read the duration and is released right after; an
        // IOException from setDataSource or prepare is only printed, and the method carries on.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        VideoFileInfo fileInfo = new VideoFileInfo();
        fileInfo.setFilePath(videoUrl);
        // Takes the text after the last '/', e.g. "/sdcard/a/clip.mp4" gives "clip.mp4"; with no
        // '/', lastIndexOf is -1 and the whole string is kept.
        fileInfo.setFileName(videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.length()));
        fileInfo.setDuration(mediaPlayer.getDuration());
        mediaPlayer.release();

        this.fileInfo = fileInfo;
        infoReader = TXVideoInfoReader.getInstance();
        // Asks for 1 sample image; frames arrive in sampleProcess.
        infoReader.getSampleImages(1,fileInfo.getFilePath(), this);

        videoEditor = new TXVideoEditer(this);
        videoEditor.setTXVideoPreviewListener(this);
        // A null result shows a non-cancelable dialog, and no preview or playback is started.
        TXVideoInfo videoInfo = infoReader.getVideoFileInfo(fileInfo.getFilePath());
        if (videoInfo == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ConfirmDialogStyle);
            builder.setMessage("暂不支持Android 4.3以下的系统");
            builder.setCancelable(false);
            builder.setPositiveButton("知道了", null);
            builder.show();
        } else {
            TXPreviewParam param = new TXPreviewParam();
            param.videoView = videoView;
            param.renderMode = TXVideoEditConstants.PREVIEW_RENDER_MODE_FILL_EDGE;
            videoEditor.setVideoPath(fileInfo.getFilePath());
            videoEditor.initWithPreview(param);

            // State is still STATE_IDLE here, so ACTION_RESTART skips stopPlay and only starts
            // play from 0 to duration.
            duration = (int) videoInfo.duration;
            controlPlayback(ACTION_RESTART, 0, (int) videoInfo.duration);

            saveThumbnail(videoInfo);
        }
    }

    /**
     * Writes the cover image on an AsyncTask to <external storage>/txrtmp/<name without
     * extension>/thumbnail.jpg. For example, "clip.mp4" gives the folder txrtmp/clip. The stream
     * is opened even when coverImage is null, so an empty thumbnail.jpg is still created. The
     * thumb path is recorded only if fileInfo has none yet.
     */
    private void saveThumbnail(final TXVideoInfo videoInfo) {
        final AsyncTask<TXVideoInfo, Integer, String> task = new AsyncTask<TXVideoInfo, Integer, String>() {
            @Override
            protected String doInBackground(TXVideoInfo... params) {
                String fileName = fileInfo.getFileName();
                if (fileName == null) {
                    // Fallback when no name was set: the slice runs from the last '/' (inclusive)
                    // to the last '.', so "/a/b.mp4" gives "/b".
                    fileName = fileInfo.getFilePath().substring(fileInfo.getFilePath().lastIndexOf("/"),
                            fileInfo.getFilePath().lastIndexOf("."));
                }
                if (fileName.lastIndexOf(".") != -1) {
                    fileName = fileName.substring(0, fileName.lastIndexOf("."));
                }

                File sdcardDir = Environment.getExternalStorageDirectory();
                String folderPath = sdcardDir + File.separator + "txrtmp" + File.separator + fileName;
                File f1 = new File(folderPath);
                if (!f1.exists()) {
                    f1.mkdirs();
                }

                File coverFile = new File(f1, "thumbnail.jpg");
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(coverFile);
                    if (params[0].coverImage != null) {
                        params[0].coverImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    }
                    fOut.flush();
                    fOut.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (fileInfo.getThumbPath() == null) {
                    fileInfo.setThumbPath(coverFile.getAbsolutePath());
                }
                return null;
            }
        };
        task.execute(videoInfo);
    }

    private void toggleTitleBar() {
        // Both animations are reloaded on every tap, and their listeners are attached below within
        // the same call.
        pushInAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_top_in);
        pushOutAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_top_out);

        if (!titleVisible) {
            titleLayout.clearAnimation();
            titleLayout.startAnimation(pushInAnimation);
            titleVisible = true;
        } else {
            titleLayout.clearAnimation();
            titleLayout.startAnimation(pushOutAnimation);
            titleVisible = false;
        }

        // Slide-in makes the layout VISIBLE when it starts; slide-out hides it with GONE only when
        // it ends, so the title stays visible while it slides away.
        pushInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                titleLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onPreviewProgress(int i) {
    }

    @Override
    public void onPreviewFinished() {
        // Loops the clip; playState stays STATE_PLAYING throughout.
        videoEditor.startPlayFromTime(0, duration);
    }

    @Override
    public void sampleProcess(int i, Bitmap bitmap) {
        // Only sample index 1 is saved, which is the single frame requested in loadVideoInfo.
        if (i==1) {//只保存第一张
            MediaFileHelper.saveFirstFrame(bitmap);
        }

        new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Small state machine over playState that returns false when the action does not apply. For
     * example, ACTION_PAUSE in STATE_IDLE returns false and calls nothing, while ACTION_START in
     * STATE_PAUSED resumes instead of restarting.
     */
    private synchronized boolean controlPlayback(int action, int start, int end) {
        boolean success = true;
        switch (action) {
            case ACTION_START:
                if (playState == STATE_IDLE) {
                    videoEditor.startPlayFromTime(start, end);
                    playState = STATE_PLAYING;
                } else if (playState == STATE_PAUSED) {
                    videoEditor.resumePlay();
                    playState = STATE_PLAYING;
                } else {
                    success = false;
                }
                break;
            case ACTION_PAUSE:
                if (playState == STATE_PLAYING) {
                    videoEditor.pausePlay();
                    playState = STATE_PAUSED;
                } else {
                    success = false;
                }
                break;

            case ACTION_RESTART:

                // RESTART first stops any active play, then always starts the given range,
                // whatever the previous state.
                if (playState == STATE_PLAYING || playState == STATE_PAUSED) {
                    videoEditor.stopPlay();
                }

                videoEditor.startPlayFromTime(start, end);
                playState = STATE_PLAYING;

                break;
            case ACTION_STOP:


                // STOP calls stopPlay only when active, and it always leaves the state at
                // STATE_IDLE.
                if (playState == STATE_PLAYING || playState == STATE_PAUSED) {
                    videoEditor.stopPlay();
                }

                playState = STATE_IDLE;

                break;
            default:
                success = false;
                break;
        }
        return success;
    }

    /**
     * Focus changes are routed to handleFocusChange, where the three loss cases only break, so
     * losing focus leaves playback running.
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            handleFocusChange(focusChange);
        }

        private void handleFocusChange(final int focuState) {
            switch (focuState) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS:
                    break;
            }
        }

    }
}
