/*
 * Static relay that posts every synthesis event to the main looper and delivers it to whichever
 * listener is installed when the event runs. Worker threads call the send methods, and setListener
 * swaps the single shared listener. When the listener is null, posted events are dropped silently.
 */
package com.galravo.tts;

import android.os.Handler;
import android.os.Looper;

import com.galravo.tts.model.StTTSData;

/**
 * 把合成结果转到主线程交给当前监听
 */
class StTTSListenerHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that a listener set on any thread is seen by the main-thread runnables.
     */
    private static volatile StTTSListener listener;

    private StTTSListenerHelper() {
    }

    static void setListener(StTTSListener l) {
        listener = l;
    }

    static void sendFailed(StTTSData data, int errorCode) {
        sendFailed(data, errorCode, "");
    }

    static void sendFailed(StTTSData data, int errorCode, String errorMsg) {
        // The error is stored on the data on the caller's thread before posting, so the listener
        // sees it in onResult.
        data.setErrorMsg(errorCode, errorMsg);
        MAIN.post(() -> {
            // Read once into a local so a concurrent setListener(null) cannot lead to a call on
            // null.
            StTTSListener l = listener;
            if (l != null) {
                l.onResult(data);
            }
        });
    }

    static void sendSuccess(StTTSData data) {
        MAIN.post(() -> {
            StTTSListener l = listener;
            if (l != null) {
                l.onResult(data);
            }
        });
    }

    static void sendInitError(int errorCode) {
        MAIN.post(() -> {
            StTTSListener l = listener;
            if (l != null) {
                l.onInitError(errorCode);
            }
        });
    }

    static void sendCompleted() {
        MAIN.post(() -> {
            StTTSListener l = listener;
            if (l != null) {
                l.onCompleted();
            }
        });
    }
}
