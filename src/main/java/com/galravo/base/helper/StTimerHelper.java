/*
 * Counts up on the main looper at a configurable interval. start zeroes the counter and runs the
 * first tick immediately. Each tick reports the current count and re-posts itself after unit
 * milliseconds, and once the count reaches maxTime the listener gets onCompletion. cancel clears
 * the shared running flag and removes any posted tick.
 */
package com.galravo.base.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 正计时：start后每个间隔（默认1秒）回调一次已计时的次数（从0开始），到达最大次数时回调onCompletion
 */
public class StTimerHelper {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IStTimerListener listener;
    /**
     * Integer.MAX_VALUE by default, so without setMaxTime completion is effectively never reached.
     */
    private int maxTime = Integer.MAX_VALUE;
    private int current;
    private boolean running;
    // 每次回调的间隔，毫秒
    private long unit = 1000;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // With maxTime 3 the listener sees 0, 1, 2, then onCompletion one unit after the 2. A
            // maxTime of 0 or less completes inside start.
            if (current >= maxTime) {
                running = false;
                if (listener != null) {
                    listener.onCompletion();
                }
                return;
            }
            if (listener != null) {
                listener.onProgress(current);
            }
            current++;
            handler.postDelayed(this, unit);
        }
    };

    private StTimerHelper() {
    }

    public static StTimerHelper config(Context context) {
        return new StTimerHelper();
    }

    /**
     * 最大计时时长，单位秒
     */
    public StTimerHelper setMaxTime(int maxTime) {
        this.maxTime = maxTime;
        return this;
    }

    /**
     * 计时间隔，单位毫秒（默认1000）
     */
    public StTimerHelper setUnit(long unit) {
        this.unit = unit;
        return this;
    }

    public StTimerHelper addListener(IStTimerListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // Removes a pending tick so that restarting does not run two tick chains.
        handler.removeCallbacks(tick);
        current = 0;
        running = true;
        if (listener != null) {
            listener.onStart();
        }
        tick.run();
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    public interface IStTimerListener {
        default void onStart() {
        }

        /**
         * @param current 已计时秒数
         */
        default void onProgress(int current) {
        }

        void onCompletion();
    }
}
