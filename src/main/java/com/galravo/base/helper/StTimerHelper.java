package com.galravo.base.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 秒计时器：start 后每秒回调 onProgress(已过秒数)，到 maxTime 秒回调 onCompletion；回调都在主线程
 */
public class StTimerHelper {

    public interface IStTimerListener {
        default void onStart() {
        }

        default void onProgress(int progress) {
        }

        void onCompletion();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IStTimerListener listener;
    private int maxTime;
    private int progress;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            progress++;
            if (listener != null) {
                listener.onProgress(progress);
            }
            if (progress >= maxTime) {
                running = false;
                if (listener != null) {
                    listener.onCompletion();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private StTimerHelper(Context context) {
    }

    public static StTimerHelper config(Context context) {
        return new StTimerHelper(context);
    }

    public StTimerHelper addListener(IStTimerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * @param maxTime 计时总秒数
     */
    public StTimerHelper setMaxTime(int maxTime) {
        this.maxTime = maxTime;
        return this;
    }

    /**
     * 从 0 开始计时；正在计时则重新开始
     */
    public void start() {
        handler.removeCallbacks(tick);
        progress = 0;
        running = true;
        if (listener != null) {
            listener.onStart();
        }
        handler.postDelayed(tick, 1000);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
