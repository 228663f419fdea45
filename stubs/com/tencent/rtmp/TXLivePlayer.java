// Stand-in for Tencent LiteAV's TXLivePlayer (LiteAVSDK_Player 3.x/4.x is not served). No stream is
// decoded or rendered: the player runs a playback clock for the URL instead and reports
// PLAY_EVT_PLAY_BEGIN, then PLAY_EVT_PLAY_PROGRESS once a second (position and duration in whole
// seconds), then PLAY_EVT_PLAY_END, on the main thread. The duration is read from the file for a
// local path or file:// URL; any other URL counts as length 0, so it begins and ends at once.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;

public class TXLivePlayer {

    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started || paused) {
                return;
            }
            position++;
            advance();
        }
    };

    private ITXLivePlayListener listener;
    private TXLivePlayConfig config;

    private boolean started;
    private boolean paused;
    private int position;
    private int duration;

    public TXLivePlayer(Context context) {
    }

    /**
     * The view is ignored and stays blank here, while the real player draws the decoded video into
     * it.
     */
    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public boolean enableHardwareDecode(boolean enabled) {
        return true;
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    /** 0 when playback starts; -1 for an empty URL. */
    public int startPlay(String url, int type) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        handler.removeCallbacks(tick);
        started = true;
        paused = false;
        position = 0;
        duration = localDurationSeconds(url);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                advance();
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        started = false;
        paused = false;
        handler.removeCallbacksAndMessages(null);
        return 0;
    }

    /** True from startPlay until the end or stopPlay, except while paused. */
    public boolean isPlaying() {
        return started && !paused;
    }

    public void pause() {
        if (started) {
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (started && paused) {
            paused = false;
            handler.postDelayed(tick, 1000);
        }
    }

    /** Moves the clock to this second. */
    public void seek(int seconds) {
        if (started) {
            position = Math.max(0, Math.min(seconds, duration));
            reportProgress();
        }
    }

    /** Reports the position, then ends playback at the duration or waits a second for the next. */
    private void advance() {
        reportProgress();
        if (position >= duration) {
            started = false;
            report(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        } else {
            handler.postDelayed(tick, 1000);
        }
    }

    private void reportProgress() {
        Bundle bundle = new Bundle();
        bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, position);
        bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION, duration);
        report(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, bundle);
    }

    private void report(int event, Bundle bundle) {
        if (listener != null) {
            listener.onPlayEvent(event, bundle);
        }
    }

    private static int localDurationSeconds(String url) {
        String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to release
            }
        }
    }
}
