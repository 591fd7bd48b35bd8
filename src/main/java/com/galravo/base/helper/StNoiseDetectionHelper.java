/*
 * Measures ambient loudness by recording 16 kHz mono 16-bit PCM from the microphone for
 * durationTime milliseconds on a new thread. The mean square of all samples is then turned into a
 * decibel figure. start calls onStart on the caller's thread. The result or the failure is posted
 * to the main looper, and a created recorder is stopped and released in the finally block.
 */
package com.galravo.base.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

/**
 * 环境噪音检测：用麦克风采集一段时间，回调平均分贝值
 */
public class StNoiseDetectionHelper {

    private static final int SAMPLE_RATE = 16000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IStNoiseDetectionListener listener;
    /**
     * Default recording length is 3000 ms.
     */
    private long durationTime = 3000;

    private StNoiseDetectionHelper() {
    }

    public static StNoiseDetectionHelper config(Context context) {
        return new StNoiseDetectionHelper();
    }

    /**
     * 检测时长，单位毫秒
     */
    public StNoiseDetectionHelper setDurationTime(long durationTime) {
        this.durationTime = durationTime;
        return this;
    }

    public StNoiseDetectionHelper addListener(IStNoiseDetectionListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        if (listener != null) {
            listener.onStart();
        }
        new Thread(this::detect, "noise-detection").start();
    }

    @SuppressLint("MissingPermission")
    private void detect() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 2048));
            record.startRecording();
            short[] buffer = new short[1024];
            double sum = 0;
            long count = 0;
            long end = System.currentTimeMillis() + durationTime;
            while (System.currentTimeMillis() < end) {
                // A negative read is an error code, and throwing routes it to onFailure.
                int read = record.read(buffer, 0, buffer.length);
                if (read < 0) {
                    throw new IllegalStateException("read " + read);
                }
                for (int i = 0; i < read; i++) {
                    sum += (double) buffer[i] * buffer[i];
                }
                count += read;
                // When nothing was read, sleeps 20 ms so the loop does not spin until the
                // deadline.
                if (read == 0) {
                    Thread.sleep(20);
                }
            }
            double mean = count == 0 ? 0 : sum / count;
            // 分贝：10*log10(均方值)，静音时为0
            int volume = mean > 1 ? (int) Math.round(10 * Math.log10(mean)) : 0;
            handler.post(() -> {
                if (listener != null) {
                    listener.onCompletion(volume);
                }
            });
        } catch (Exception e) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onFailure();
                }
            });
        } finally {
            if (record != null) {
                try {
                    // stop can throw when recording never started, so it is guarded to still reach
                    // release.
                    record.stop();
                } catch (Exception ignored) {
                }
                record.release();
            }
        }
    }

    public interface IStNoiseDetectionListener {
        void onStart();

        /**
         * @param volume 平均分贝
         */
        void onCompletion(int volume);

        void onFailure();
    }
}
