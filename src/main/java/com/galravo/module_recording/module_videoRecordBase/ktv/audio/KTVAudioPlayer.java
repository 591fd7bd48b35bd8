/*
 * Plays either a raw resource or a path or URL through one MediaPlayer at a time, reporting
 * duration and completion to an OnStateChangedListener. Each play call first tells the optional
 * playListener true, then stops and releases any earlier player before creating a new one. The
 * resource path gets an already prepared player from MediaPlayer.create and starts it at once. The
 * string path prepares asynchronously and starts in the prepared callback. On completion the
 * player releases itself before onCompletion, so position and isPlaying read 0 and false
 * afterwards.
 */
package com.galravo.module_recording.module_videoRecordBase.ktv.audio;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.galravo.base.log.CLog;

import java.io.IOException;

/**
 * KTV-音频播放器
 */
public class KTVAudioPlayer {

    /**
     * 媒体播放器
     */
    private MediaPlayer mMediaPlayer;

    /**
     * onPrepare receives the total length in milliseconds from getDuration; onCompletion fires
     * after the player has already been released.
     */
    public interface OnStateChangedListener {
        void onPrepare(int duration);//准备完成后获取音频总时长

        void onCompletion();
    }

    /**
     * 准备完成时
     */
    private void onPrepared(MediaPlayer player) {
        mMediaPlayer.start();
        mMediaPlayer.setLooping(false);
    }

    /**
     * 发生错误时
     *
     * @param player 媒体播放器
     * @param what   错误类型
     * @param extra  附加信息
     * @return 是否成功处理错误信息
     */
    private boolean onError(MediaPlayer player, int what, int extra) {
        CLog.e("KTVAudioPlayer onError what:" + what + ", extra:" + extra);
        return false;
    }

    /**
     * Given true at the start of each play call; nothing in this class passes false.
     */
    private Consumer<Boolean> playListener;

    public KTVAudioPlayer() {

    }

    /**
     * 设置状态改变监听器
     *
     * @param listener 状态改变监听器
     */
    private void setOnStateChangedListener(OnStateChangedListener listener) {
        mMediaPlayer.setOnPreparedListener(mediaPlayer -> {
            if (listener != null) {
                listener.onPrepare(mediaPlayer.getDuration());
            }
            mMediaPlayer.start();
            mMediaPlayer.setLooping(false);
        });
        mMediaPlayer.setOnErrorListener((mediaPlayer, i, i1) -> {
            return onError(mediaPlayer, i, i1);
        });
        // stop runs before onCompletion, so the listener can call play again without a leftover
        // player.
        mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
            this.stop();
            if (listener != null) {
                listener.onCompletion();
            }
        });
    }

    /**
     * 获取MediaPlayer已播放时长
     */
    public int getCurrentDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * 获取MP3文件时长
     *
     * @param filePath MP3文件路径
     * @return MP3文件时长
     */
    public int getMp3Duration(@NonNull String filePath) {
        int duration = 0;
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.setDataSource(filePath);
            player.prepare();
            duration = player.getDuration();
        } catch (IOException ex) {
            CLog.e("getMp3Duration:" + ex.getMessage());
        } finally {
            try {
                if (player != null) {
                    player.release();
                }
            } catch (Exception e) {
                CLog.e("getMp3Duration release:" + e.getMessage());
            }
        }

        return duration;
    }

    /**
     * 是否正在播放
     *
     * @return 状态
     */
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * 继续播放
     */
    public void resume(int value) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(value);
            mMediaPlayer.start();
        }
    }

    /**
     * 播放-本地文件
     *
     * @param context  上下文
     * @param res      资源
     * @param listener 状态改变监听器
     */
    public void play(Context context, int res, OnStateChangedListener listener) {
        if (playListener != null) {
            playListener.accept(true);
        }
        this.stop();
        mMediaPlayer = MediaPlayer.create(context, res);
        this.setOnStateChangedListener(listener);
        if (listener != null) {
            listener.onPrepare(mMediaPlayer.getDuration());
        }
        this.onPrepared(mMediaPlayer);
    }

    public void setPlayListener(Consumer<Boolean> playListener) {
        this.playListener = playListener;
    }

    /**
     * 停止播放
     */
    public void stop() {
        try {
            if (mMediaPlayer != null) {
                if (isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放-网络资源
     *
     * @param uriPath  音频资源路径
     * @param listener 状态改变监听器
     */
    public void play(@NonNull String uriPath, OnStateChangedListener listener) {
        if (playListener != null) {
            playListener.accept(true);
        }
        this.stop();
        try {
            mMediaPlayer = new MediaPlayer();
            this.setOnStateChangedListener(listener);
            mMediaPlayer.setDataSource(uriPath);
            mMediaPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
