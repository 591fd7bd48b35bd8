/*
 * Plays one raw resource at a time through a fresh MediaPlayer, which is prepared asynchronously
 * and started once ready. The callback runs after normal completion, after an error (through the
 * completion listener), or at once when setup throws.
 */
package com.galravo.base.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.annotation.RawRes;

import com.galravo.base.log.CLog;

/**
 * 播放应用内置的提示音（res/raw），播完后回调；无法播放时直接回调
 */
public class StAudioPlayer {

    private MediaPlayer mMediaPlayer;

    public void play(Context context, @RawRes int rawResId, Runnable onCompletion) {
        // Releases any previous player first so that two sounds from this instance do not overlap.
        stop();
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setOnCompletionListener(mp -> {
            // Releases the player before notifying, so the callback can start another sound.
            stop();
            if (onCompletion != null) {
                onCompletion.run();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            CLog.e("StAudioPlayer onError what:" + what + ", extra:" + extra);
            // 返回 false 时 MediaPlayer 接着回调 onCompletion
            return false;
        });
        try {
            player.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + rawResId));
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            CLog.e("StAudioPlayer play error:" + e.getMessage());
            // Setup failed synchronously, so the player is released and the callback runs
            // immediately on this thread.
            stop();
            if (onCompletion != null) {
                onCompletion.run();
            }
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.release();
            } catch (Exception ignored) {
            }
            mMediaPlayer = null;
        }
    }
}
