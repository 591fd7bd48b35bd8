/*
 * Loads an offline recognizer model on a background thread, then records 16 kHz mono microphone
 * audio in half-second chunks and asks the recognizer whether the yes or the no keyword was
 * spoken. Load progress and each listening outcome are posted to the main looper, so listener
 * methods run on the main thread. Loading must succeed before startAsrService does anything but
 * report an error, because listen checks the recognizer first. stopAsrService and removeListener
 * share the running flag and the listener fields with the background threads.
 */
package com.galreza.asr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.mobvoi.speech.offline.OfflineRecognizer;

import java.io.File;

/**
 * 离线语音识别：加载模型，录音并判断客户回答是肯定词还是否定词
 */
public class AsrHelper {
    private static final int SAMPLE_RATE = 16000;
    /**
     * 单次识别最长时长
     */
    private static final long MAX_LISTEN_MILLIS = 15000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File modelFile;
    private IAsrLoadListener loadListener;
    private IAsrResultListener resultListener;
    private OfflineRecognizer recognizer;
    /**
     * Volatile so the listen thread sees stopAsrService's false at its next loop check, which ends
     * listening within one read.
     */
    private volatile boolean running;

    private AsrHelper(Context context, File modelFile) {
        this.modelFile = modelFile;
    }

    public static AsrHelper config(Context context, File modelFile) {
        return new AsrHelper(context, modelFile);
    }

    /**
     * 添加加载监听并开始加载模型
     */
    public AsrHelper addAsrLoadListener(IAsrLoadListener listener) {
        this.loadListener = listener;
        // Posted rather than called directly, so the start callback reaches the main thread like
        // the later callbacks, whichever thread calls this method.
        post(() -> {
            if (loadListener != null) loadListener.isAsrLoadStart();
        });
        new Thread(() -> {
            post(() -> {
                if (loadListener != null) loadListener.asrLoadingProgress(50);
            });
            // Blocking load on the asr-load thread; a null result is reported as a failure in the
            // posted block below.
            recognizer = OfflineRecognizer.load(modelFile);
            post(() -> {
                // loadListener is read when the block runs, not when it is posted, so a listener
                // removed before loading ends gets no result.
                if (loadListener == null) return;
                if (recognizer != null) {
                    loadListener.asrLoadingProgress(100);
                    loadListener.isAsrLoadSuccess();
                } else {
                    loadListener.isAsrLoadFailed();
                }
            });
        }, "asr-load").start();
        return this;
    }

    public void removeListener() {
        loadListener = null;
        resultListener = null;
    }

    public boolean isAsrRunning() {
        return running;
    }

    public void stopAsrService() {
        running = false;
    }

    public void startAsrService(String yesWord, String noWord, IAsrResultListener listener) {
        this.resultListener = listener;
        listen(yesWord, noWord, (code, text) -> {
            // Read once into a local so the null check and the calls below use the same listener.
            IAsrResultListener l = resultListener;
            if (l == null) return;
            // Code 1 goes to isAsrPositive and code 2 to isAsrNegative. Code 3 is the 15-second
            // timeout. Anything else, including the -1 that listen sends for a missing model or a
            // recording failure, goes to onError.
            if (code == 1) {
                l.isAsrPositive(code, text);
            } else if (code == 2) {
                l.isAsrNegative(code, text);
            } else if (code == 3) {
                l.isOutOfTime();
            } else {
                l.onError();
            }
        });
    }

    private interface Result {
        void deliver(int code, String text);
    }

    @SuppressLint("MissingPermission")
    private void listen(String yesWord, String noWord, Result result) {
        // Without a loaded model, the error code -1 is delivered at once and no recording starts.
        if (recognizer == null) {
            post(() -> result.deliver(-1, ""));
            return;
        }
        running = true;
        new Thread(() -> {
            // The minimum buffer is raised to at least 3200 bytes, which is 100 ms of audio: 16000
            // samples per second × 2 bytes per sample × 0.1 s.
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), 3200);
            AudioRecord record = null;
            // Starts as the timeout code 3, so leaving the loop without a keyword match reports a
            // timeout.
            int code = 3;
            String text = "";
            try {
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                record.startRecording();
                // 8000 samples, half a second of audio at 16000 Hz, for each read and recognition
                // pass.
                short[] pcm = new short[SAMPLE_RATE / 2];
                long end = System.currentTimeMillis() + MAX_LISTEN_MILLIS;
                while (running && System.currentTimeMillis() < end) {
                    int read = record.read(pcm, 0, pcm.length);
                    // A negative read, which is an error code, is passed as length zero, so the
                    // recognizer gets no samples on that pass.
                    String heard = recognizer.recognize(pcm, Math.max(read, 0));
                    int spot = recognizer.keywordSpot(heard, yesWord, noWord);
                    // Zero means no keyword was heard. Any other value ends listening and is
                    // delivered as the code, together with the recognized text.
                    if (spot != 0) {
                        code = spot;
                        text = heard;
                        break;
                    }
                    // When nothing was read, waits half a second rather than looping straight back
                    // to a recorder that returns nothing.
                    if (read <= 0) {
                        Thread.sleep(500);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as the recorder failing to set up or the sleep being
                // interrupted, is reported as -1.
                code = -1;
            } finally {
                if (record != null) {
                    // A stop failure is swallowed so that release still runs.
                    try {
                        record.stop();
                    } catch (Exception ignored) {
                    }
                    record.release();
                }
            }
            // Records whether stopAsrService ended the loop, before this thread clears the flag
            // itself.
            boolean stopped = !running;
            running = false;
            // A stop requested by the caller with no match gives no callback at all. A match or an
            // error is still delivered even after a stop.
            if (stopped && code == 3) {
                return;
            }
            final int c = code;
            final String t = text;
            post(() -> result.deliver(c, t));
        }, "asr-listen").start();
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
