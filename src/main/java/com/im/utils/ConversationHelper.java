/*
 * A singleton owning at most one MediaPlayer. play always releases the current player first, so
 * starting one message stops the one before. A finished clip releases itself, so player is null
 * whenever nothing is playing.
 */
package com.im.utils;

import android.media.MediaPlayer;

/** Plays one voice message at a time; release() stops it (leaving the chat). */
public class ConversationHelper {

    private static final ConversationHelper INSTANCE = new ConversationHelper();

    private MediaPlayer player;

    private ConversationHelper() {
    }

    public static ConversationHelper getInstance() {
        return INSTANCE;
    }

    /** Plays the file, stopping what played before; false if it can't be played. */
    public boolean play(String path) {
        release();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepare is synchronous, so play blocks until the file is ready. Any failure before
            // start releases the new player and leaves player null, since release() already ran.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    release();
                }
            });
            mediaPlayer.start();
            player = mediaPlayer;
            return true;
        } catch (Exception e) {
            mediaPlayer.release();
            return false;
        }
    }

    public void release() {
        if (player != null) {
            try {
                // stop throws IllegalStateException in states where stopping is not allowed;
                // release still runs afterwards.
                player.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            player.release();
            player = null;
        }
    }
}
