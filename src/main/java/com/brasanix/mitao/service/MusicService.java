/*
 * Keeps the app's music stream audible around other apps' audio by holding audio focus while
 * something is already playing, and by lowering or restoring the music volume when focus changes.
 * Each start command fetches the AudioManager, drops the previous listener's focus and creates a
 * new AudioFocusListener, then requests lasting focus only if music is active at that moment. The
 * listener and the service share the audioManager field. The listener remembers the previous focus
 * change, so restoring on a gain depends on which kind of loss came before it. onDestroy gives the
 * focus back.
 */
package com.brasanix.mitao.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.fensato.www.lib.util.common.Logger;

/**
 * 请求声音焦点,并在声音焦点变化时调整音量.
 */

public class MusicService extends Service {

    /**
     * Assigned in onStartCommand and used by the listener, so no focus callback can arrive before
     * it is set.
     */
    private AudioManager audioManager;//声音控制器
    private AudioFocusListener focusListener;//声音焦点监听
    private final String TAG = "MusicService";

    // 是否正在播放音频
    private boolean musicActive = false;

    public MusicService() {
    }

    /**
     * Binding is not supported; the service only works as a started service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG,"onStartCommand" );
        //获取音频管理器
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        //是否有音频正在播放
        musicActive = audioManager.isMusicActive();
        //焦点监听
        if (focusListener != null) {
            // A repeated start command would otherwise leave the old listener registered with the
            // system alongside the new one.
            audioManager.abandonAudioFocus(focusListener);
        }
        focusListener = new AudioFocusListener();

        // When nothing is playing, no focus is requested and the new listener gets no callbacks
        // until a later start.
        if (musicActive) {
            /**
             *只有当有音频正在播放的时候才主动请求焦点
             */
            //请求获取音频焦点
            /**
             * 向系统申请声音焦点，成功时返回 AudioManager#AUDIOFOCUS_REQUEST_GRANTED
             * 1:音频流的类型           @see AudioManager#STREAM_MUSIC
             * 2:请求的音频焦点的类型   @see AudioManager#AUDIOFOCUS_GAIN
             */
            int state = audioManager.requestAudioFocus(focusListener,AudioManager.STREAM_MUSIC,
                    // 持久的焦点
                    AudioManager.AUDIOFOCUS_GAIN);
            if (state == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
                Logger.log(TAG, "requestAudioFocus successfully.");
            }else {
                Logger.log(TAG, "requestAudioFocus failed.");
            }
        }

        // Uses the base class's default start mode.
        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    public void onDestroy() {
        Logger.log(TAG,"onDestroy" );
        // Both checks cover a destroy that comes without any start command having run.
        if (audioManager != null && focusListener != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
        super.onDestroy();
    }

    /*
		* 监听音频焦点变化
		*/
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

        /**
         * Music volume taken at the first loss after a gain; used for ducking and for restoring.
         */
        private int savedVolume;
        /**
         * Previous focus change; 0 until the first callback.
         */
        private int focusChange;
        private boolean resumeAllowed = true;

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Must run before the field is updated, because applyFocusChange and restoreVolume
            // read this.focusChange as the previous change, not the current one.
            applyFocusChange(focusChange);
            this.focusChange = focusChange;
        }

        private void applyFocusChange(int focusChange) {
            // The volume is saved only on the first loss after a gain, so the saved value stays
            // the original volume across several losses in a row.
            if (focusChange != AudioManager.AUDIOFOCUS_GAIN && (this.focusChange == 0
                    || this.focusChange == AudioManager.AUDIOFOCUS_GAIN)) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            switch (focusChange) {
                // 获取焦点
                case AudioManager.AUDIOFOCUS_GAIN:
                    restoreVolume();
                    break;
                // 可降低音量
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Integer division, so a saved volume of 9 ducks to 4 and a saved 1 ducks to
                    // 0.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume / 2,
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    break;
            }
        }

        // 按上一次失去焦点的类型恢复音量
        private void restoreVolume() {
            // Here focusChange is still the previous change, so the restore depends on how focus
            // was lost.
            switch (focusChange) {
                // 长时间失去焦点
                case AudioManager.AUDIOFOCUS_LOSS:
                    // No break: this case falls through, so a long loss also restores the saved
                    // volume.
                    resumeAllowed = false;
                    // 短时间失去焦点
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // 可降低音量
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // 恢复音量
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    break;
            }
        };
    }
}
