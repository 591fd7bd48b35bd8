/*
 * Wraps a VideoView with a MediaController in a FrameLayout and adds a progress poll. A Runnable
 * on the main-thread Handler reschedules itself every 200 ms and, while a listener is set and the
 * video is playing, reports the position in ms. Registering a listener starts the poll, removing
 * it or onDestroy stops it; onPause and onResume save and restore the position across a pause.
 */
package com.galravo.module_recording.module_videoPlay.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 本地视频播放器：系统VideoView加播放控制条，播放中每200毫秒回调一次进度
 */
public class VideoPlayer extends FrameLayout {
    private static final int PROGRESS_INTERVAL = 200;
    private final VideoView mVideoView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IVideoPlaybackListener mListener;
    private boolean autoPlay;
    /**
     * Position saved by onPause; -1 means nothing to restore.
     */
    private int pausedPosition = -1;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mListener != null && mVideoView.isPlaying()) {
                mListener.onProgress(mVideoView.getCurrentPosition());
            }
            // Reposts even when paused or without a listener, so the poll keeps running until its
            // callbacks are removed.
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        MediaController controller = new MediaController(context);
        controller.setAnchorView(this);
        mVideoView.setMediaController(controller);
    }

    public VideoPlayer setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /**
     * autoPlay must be set before this call to take effect; setting it afterwards does not start
     * playback.
     */
    public VideoPlayer setVideoFilePath(String videoFilePath) {
        mVideoView.setVideoPath(videoFilePath);
        if (autoPlay) {
            mVideoView.start();
        }
        return this;
    }

    public VideoPlayer addVideoPlaybackListener(IVideoPlaybackListener listener) {
        this.mListener = listener;
        // Remove first so repeated registrations leave a single poll running instead of doubling
        // the rate.
        mHandler.removeCallbacks(progressTask);
        mHandler.post(progressTask);
        return this;
    }

    public void removeVideoPlaybackListener() {
        mHandler.removeCallbacks(progressTask);
        this.mListener = null;
    }

    /**
     * 跳转到指定毫秒
     */
    public void seekTo(int msec) {
        mVideoView.seekTo(msec);
        if (!mVideoView.isPlaying()) {
            mVideoView.start();
        }
    }

    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public void onPause() {
        // Only a playing video saves a position, so onResume does nothing if the video was already
        // paused.
        if (mVideoView.isPlaying()) {
            pausedPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    public void onResume() {
        // 从暂停处继续播放
        if (pausedPosition >= 0) {
            mVideoView.seekTo(pausedPosition);
            mVideoView.start();
            // Cleared so a second onResume does not seek back again.
            pausedPosition = -1;
        }
    }

    public void onDestroy() {
        // Stops the poll so the Handler no longer runs the task against this view after
        // destruction.
        mHandler.removeCallbacks(progressTask);
        mListener = null;
        mVideoView.stopPlayback();
    }

    /**
     * 观察视频播放进度的接口
     */
    public interface IVideoPlaybackListener {
        /**
         * @param msec 当前播放位置(毫秒)
         */
        void onProgress(int msec);
    }
}
