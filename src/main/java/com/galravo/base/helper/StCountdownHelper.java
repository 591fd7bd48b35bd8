/*
 * Counts down in whole seconds on the main looper. start resets the remaining count and runs the
 * first tick at once. Each tick reports the remaining count and re-posts itself one second later
 * until the count reaches zero. The running flag is shared by start, cancel and the tick, and
 * cancel clears it so that a tick already posted does nothing.
 */
package com.galravo.base.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时：start后每秒回调一次剩余秒数（maxTime…1），归零时回调onCompletion
 */
public class StCountdownHelper {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IStCountdownListener listener;
    private long maxTime;
    private long remain;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // With maxTime 3 the listener sees 3, 2, 1, then onCompletion one second after the 1.
            // With maxTime 0 or less, onCompletion is called inside start itself.
            if (remain <= 0) {
                running = false;
                if (listener != null) {
                    listener.onCompletion();
                }
                return;
            }
            if (listener != null) {
                listener.onProgress(remain);
            }
            remain--;
            handler.postDelayed(this, 1000);
        }
    };

    private StCountdownHelper() {
    }

    public static StCountdownHelper config(Context context) {
        return new StCountdownHelper();
    }

    /**
     * 倒计时时长，单位秒
     */
    public StCountdownHelper setMaxTime(long maxTime) {
        this.maxTime = maxTime;
        return this;
    }

    public StCountdownHelper addListener(IStCountdownListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // Drops any pending tick so that a restart never leaves two tick chains running.
        handler.removeCallbacks(tick);
        remain = maxTime;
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

    public interface IStCountdownListener {
        void onStart();

        /**
         * @param remain 剩余秒数
         */
        void onProgress(long remain);

        void onCompletion();
    }
}
