/*
 * Runs three timers for a remote recording session through helper objects it creates and cancels:
 * a recording clock, one countdown used for both 3 s and 5 s, and an agent heartbeat. Each start
 * method cancels its own previous instance first, so a second call restarts rather than stacks.
 * Callbacks push text and visibility back through RecordManager and skip UI work once the page is
 * finishing. release cancels all three.
 */
package com.galravo.module_recording.module_remote.extension;

import android.view.View;

import com.galravo.base.helper.StCountdownHelper;
import com.galravo.base.helper.StTimerHelper;

import java.util.Locale;

/**
 * 远程双录的计时：录制时长（秒）、3秒/5秒倒计时、业务员心跳
 */
public class TimeManager {

    /**
     * 心跳间隔，单位秒
     */
    private static final int HEART_BEAT_INTERVAL = 10;

    private final RecordManager recordManager;
    private StTimerHelper mTimerHelper;
    private StCountdownHelper mCountdownHelper;
    private StTimerHelper mHeartBeatTimer;
    /**
     * Last elapsed second reported by the recording timer; it is reset to 0 on each start and kept
     * after stopTimer, so it still holds the final length.
     */
    private int currentVideoRecordTime;

    public TimeManager(RecordManager recordManager) {
        this.recordManager = recordManager;
    }

    /**
     * 已录制的秒数
     */
    public int getCurrentVideoRecordTime() {
        return currentVideoRecordTime;
    }

    /**
     * 录制计时，每秒刷新计时文字（时:分:秒）
     */
    public void startTimer() {
        stopTimer();
        currentVideoRecordTime = 0;
        mTimerHelper = StTimerHelper.config(recordManager.getContext())
                .addListener(new StTimerHelper.IStTimerListener() {
                    @Override
                    public void onProgress(int duration) {
                        // Stored before the finishing check, so the elapsed time stays current
                        // even when the UI is no longer updated.
                        currentVideoRecordTime = duration;
                        if (recordManager.isFinishing()) {
                            return;
                        }
                        // For example, duration 3725 gives 1 hour, 2 minutes and 5 seconds, shown
                        // as 01:02:05; hours are not capped, so from 100 hours on that field has
                        // three digits.
                        int hour = duration / 3600;
                        int minute = duration % 3600 / 60;
                        int second = duration % 60;
                        recordManager.setTimerText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second));
                        // 有人离开满5分钟：双录终止
                        recordManager.updateUsersStatus();
                    }

                    @Override
                    public void onCompletion() {
                    }
                });
        mTimerHelper.start();
    }

    public void stopTimer() {
        if (null != mTimerHelper) {
            mTimerHelper.cancel();
            mTimerHelper = null;
        }
    }

    /**
     * 3秒倒计时结束后开始录屏
     */
    public void start3sCountdown() {
        startCountdown(3, new Runnable() {
            @Override
            public void run() {
                // The text is cleared before the clock is shown, so an old time does not flash
                // before the first tick.
                recordManager.setTimerText("");
                recordManager.setTimerVisibility(View.VISIBLE);
                recordManager.startRecordScreen();
            }
        });
    }

    /**
     * 5秒倒计时结束后显示下一步按钮
     */
    public void start5sCountdown() {
        startCountdown(5, new Runnable() {
            @Override
            public void run() {
                recordManager.showAndEnableButtonOfNextStep();
            }
        });
    }

    /**
     * Only one countdown exists at a time: starting one cancels and hides any running one, so a 5
     * s countdown replaces an unfinished 3 s one and its completion action.
     */
    private void startCountdown(long seconds, Runnable onCompletion) {
        stopCountdown();
        mCountdownHelper = StCountdownHelper.config(recordManager.getContext())
                .setMaxTime(seconds)
                .addListener(new StCountdownHelper.IStCountdownListener() {
                    @Override
                    public void onStart() {
                        if (!recordManager.isFinishing()) {
                            recordManager.setCountdownVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onProgress(long l) {
                        if (!recordManager.isFinishing()) {
                            recordManager.setCountdownText(String.valueOf(l));
                        }
                    }

                    @Override
                    public void onCompletion() {
                        // When the page is finishing, the completion action is skipped, so
                        // recording does not start and the next-step button does not appear after
                        // leaving.
                        if (!recordManager.isFinishing()) {
                            recordManager.setCountdownVisibility(View.GONE);
                            onCompletion.run();
                        }
                    }
                });
        mCountdownHelper.start();
    }

    public void stopCountdown() {
        if (null != mCountdownHelper) {
            mCountdownHelper.cancel();
            mCountdownHelper = null;
            // The view is hidden only if a countdown was active; with none running, stopCountdown
            // leaves visibility as it was.
            recordManager.setCountdownVisibility(View.GONE);
        }
    }

    /**
     * 业务员心跳
     */
    public void startHeartBeatTimer() {
        stopHeartBeatTimer();
        mHeartBeatTimer = StTimerHelper.config(recordManager.getContext())
                .addListener(new StTimerHelper.IStTimerListener() {
                    @Override
                    public void onProgress(int duration) {
                        // Calls keepAgentAlive on every tick whose duration is a multiple of
                        // HEART_BEAT_INTERVAL, for example at 10, 20 and 30.
                        if (duration % HEART_BEAT_INTERVAL == 0 && !recordManager.isFinishing()) {
                            recordManager.keepAgentAlive();
                        }
                    }

                    @Override
                    public void onCompletion() {
                    }
                });
        mHeartBeatTimer.start();
    }

    public void stopHeartBeatTimer() {
        if (null != mHeartBeatTimer) {
            mHeartBeatTimer.cancel();
            mHeartBeatTimer = null;
        }
    }

    public void release() {
        stopTimer();
        stopCountdown();
        stopHeartBeatTimer();
    }
}
