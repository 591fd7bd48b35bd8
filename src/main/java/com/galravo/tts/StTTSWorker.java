/*
 * Collects the audio chunks for one synthesis handle in a queue and writes them to a PCM file on
 * an executor thread. When the task ends it converts that file to the configured format and
 * reports the result to the listeners. Other threads steer it through shared atomic flags:
 * setFinish, setError and setRelease are checked by run. Chunks can be queued with append before
 * or during run, and the loop drains the queue once finish is set. Apart from the release path,
 * run ends by calling StTTSWorkerManager.onWorkerDone.
 */
package com.galravo.tts;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.AudioType;
import com.iflytek.aikit.core.CodeType;
import com.galravo.tts.model.StTTSCode;
import com.galravo.tts.model.StTTSData;
import com.galravo.tts.utils.StTTSConvertUtil;
import com.galravo.tts.utils.StTTSFileUtil;
import com.galravo.tts.utils.StTTSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * @Description: TTS 音频处理工作线程
 */
class StTTSWorker implements Runnable {
    /**
     * Chunks from append on the callback thread, drained by run; the queue is unbounded, so offer
     * never blocks the producer.
     */
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private final StTTSData data;
    private final String pcmPath;
    private final int handleId;
    /**
     * finish, error, release and errorMsg are written by other threads and read by run, hence
     * atomics.
     */
    private final AtomicBoolean finish = new AtomicBoolean(false);
    private final AtomicInteger error = new AtomicInteger(StTTSCode.TTS_SUCCESS);
    private final AtomicBoolean release = new AtomicBoolean(false);
    private final AtomicReference<String> errorMsg = new AtomicReference<>("");
    private final StTTSManager.Builder builder;
    private FileOutputStream out = null;
    private long startTime = 0L;

    public StTTSWorker(StTTSManager.Builder builder, int handleId, StTTSData data) {
        this.handleId = handleId;
        this.data = data;
        this.builder = builder;
        // PCM output is written straight to the target path; other formats go to a temp PCM file
        // that run converts at the end.
        if (builder.getAudioType() == AudioType.PCM) {
            pcmPath = data.getPath();
        } else {
            pcmPath = StTTSFileUtil.getTempPcmFile(builder.getContext());
        }
        try {
            File file = new File(pcmPath);
            // If the file can't be created, out stays null and error is set, so run skips its loop
            // and reports the failure.
            if (!file.exists() && !file.createNewFile()) {
                error.set(StTTSCode.TTS_WRITE_FILE_ERROR);
                errorMsg.set("创建文件失败");
                StTTSLog.logE("TTSWorker pcmPath path create failed");
            } else {
                out = new FileOutputStream(pcmPath);
            }
        } catch (Exception e) {
            error.set(StTTSCode.TTS_WRITE_FILE_ERROR);
            errorMsg.set("创建文件失败");
            StTTSLog.logE("TTSWorker init failed:", e);
        }

        // startTime stays 0 unless timing is enabled; it is read only when timing is enabled.
        if (builder.isCalculateUseTime()) {
            startTime = SystemClock.elapsedRealtime();
        }

    }

    private void sendFailed(StTTSData data, int errorCode) {
        StTTSListenerHelper.sendFailed(data, errorCode);
    }

    /**
     * Silent after release, so a cancelled task reports nothing.
     */
    private void sendFailed(StTTSData data, int errorCode, String errorMsg) {
        if (release.get()) return;
        StTTSListenerHelper.sendFailed(data, errorCode, errorMsg);
    }

    private void sendSuccess(StTTSData data) {
        if (release.get()) return;
        StTTSListenerHelper.sendSuccess(data);
    }

    public void append(byte[] data) {
        if (data != null) queue.offer(data);
    }

    public StTTSData getData() {
        return data;
    }

    public int getHandleId() {
        return handleId;
    }

    public boolean isError() {
        return error.get() != StTTSCode.TTS_SUCCESS;
    }

    public boolean isFinish() {
        return finish.get();
    }

    @Override
    public void run() {
        // Keeps looping while there is no error or release and either finish is unset or chunks
        // remain. For example, with finish set and 3 chunks queued, three more iterations write
        // them before the loop exits.
        while (error.get() == StTTSCode.TTS_SUCCESS && (!finish.get() || !queue.isEmpty()) && !release.get()) {
            try {
                // The 1 ms timeout makes the loop recheck the flags often; null just means no
                // chunk arrived yet.
                byte[] audioData = queue.poll(1, TimeUnit.MILLISECONDS);
                if (audioData == null) {
                    continue;
                }
                if (out != null) {
                    out.write(audioData, 0, audioData.length);
                }
            } catch (Exception ex) {
                // On a write failure the error is recorded and the remaining chunks are discarded.
                StTTSLog.logE("TTSWorker write file error:", ex);
                error.set(StTTSCode.TTS_WRITE_FILE_ERROR);
                errorMsg.set("写入文件失败");
                queue.clear();
                break;
            }
        }

        try {
            if (out != null) {
                out.close();
                out.flush();
            }
            StTTSLog.logD("TTSWorker close stream");
        } catch (Exception ex) {
            StTTSLog.logE("TTSWorker close stream error:", ex);
        }
        // When released, the partial file is deleted and run returns with no callback and no
        // onWorkerDone, since release already cleared the manager's maps.
        if (release.get()) {
            StTTSFileUtil.deleteFile(pcmPath);
            queue.clear();
            return;
        }
        // For PCM output pcmPath is the target path, so on error the output file itself is
        // deleted.
        if (error.get() != StTTSCode.TTS_SUCCESS) {
            StTTSFileUtil.deleteFile(pcmPath);
            queue.clear();
            sendFailed(data, error.get(), "合成中出错：" + errorMsg.get());
            StTTSLog.logE("TTSWorker PCM 合成失败 " + data.getPath());
        } else {
            boolean success = true;
            // PCM has no case here, so success stays true and the file written in place is the
            // result.
            switch (this.builder.getAudioType()) {
                case AAC:
                case MP3:
                    // The engine encodes the PCM into the target path; a return code of 0 means
                    // success.
                    int code3 = AiHelper.getInst().codeC(pcmPath, data.getPath(), CodeType.CODEC_ENCODE,
                            this.builder.getAudioType(), this.builder.getRate());
                    success = (code3 == 0);
                    if (code3 != 0) {
                        StTTSLog.logE("TTSWorker PCM 转码失败 code " + code3);
                    }
                    StTTSFileUtil.deleteFile(pcmPath);
                    break;
                case WAV:
                    success = StTTSConvertUtil.convertPcm2Wav(pcmPath, data.getPath(), this.builder.getRate());
                    StTTSFileUtil.deleteFile(pcmPath);
                    break;
            }
            if (success) {
                StTTSLog.logE("TTSWorker PCM 转码成功 path" + data.getPath());
                // Elapsed time runs from construction to here, so it covers synthesis plus
                // conversion.
                if (this.builder.isCalculateUseTime()) {
                    data.setUseTimeMilliseconds(SystemClock.elapsedRealtime() - startTime);
                }
                sendSuccess(data);
            } else {
                sendFailed(data, StTTSCode.TTS_CODEC_ERROR, "PCM 转码失败");
            }
        }
        StTTSWorkerManager.getInstance().onWorkerDone(handleId, data);
    }

    /**
     * Called by the manager on engine errors or write failures; run sees it on its next check,
     * stops and reports the failure.
     */
    public void setError(int errorCode, String errorMsg) {
        this.error.set(errorCode);
        this.errorMsg.set(errorMsg);
    }

    public void setFinish() {
        this.finish.set(true);
    }

    public void setRelease() {
        this.release.set(true);
    }

    @NonNull
    @Override
    public String toString() {
        return "StTTSWorker{" + "queue=" + queue.size() + ", finish=" + finish.get() + ", error=" + error.get() + ", handleId=" + handleId + '}';
    }
}
