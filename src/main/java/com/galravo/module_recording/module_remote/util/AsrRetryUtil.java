/*
 * Provides a single shared instance that returns a local audio file path for ASR retry, copying a
 * bundled raw resource into the directory from AiResourceFileManager when no usable copy is there
 * and reusing that copy afterwards. getAsrVoicePath does the file work on a pool thread and hands
 * back the path, or null, through sendResult, which posts to the UI thread.
 */
package com.galravo.module_recording.module_remote.util;

import android.content.Context;

import androidx.core.util.Consumer;

import com.galravo.app.R;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.database.AiResourceFileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AsrRetryUtil {

    private AsrRetryUtil() {
    }

    /**
     * Holder class: INSTANCE is created when getInstance first touches Inner, and JVM class
     * initialization makes that creation happen exactly once.
     */
    private static class Inner {
        private static final AsrRetryUtil INSTANCE = new AsrRetryUtil();
    }
    
    public static AsrRetryUtil getInstance() {
        return Inner.INSTANCE;
    }

    private static final String ASR_NAME = "asr_retry.mp3";
    
    /**
     * Runs on the pool thread and hands the consumer the file path, or null when no retry
     * directory exists or the copy fails, on the UI thread.
     */
    public void getAsrVoicePath(Context context, Consumer<String> consumer) {
        StThreadPoolUtil.getInstance().execute(() -> {
            File dir = AiResourceFileManager.getInstance().queryAsrRetryDir();
            if (dir == null) {
                sendResult(null, consumer);
                return;
            }
            File voiceFile = new File(dir, ASR_NAME);
            // A zero-length file counts as missing, so an empty leftover is overwritten by a fresh
            // copy instead of being returned.
            if (voiceFile.exists() && voiceFile.length() != 0L) {
                sendResult(voiceFile.getAbsolutePath(), consumer);
                return;
            }
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                // copy the bundled raw resource into the retry directory
                inputStream = context.getResources().openRawResource(R.raw.asr_retry);
                outputStream = new FileOutputStream(voiceFile);
                StFileUtil.copyFile(inputStream, outputStream);
                sendResult(voiceFile.getAbsolutePath(), consumer);
            } catch (IOException e) {
                CLog.e("getAsrVoicePath error:" + e.getMessage());
                // Deletes a partly written file so that a later call does not take it for a valid
                // non-empty copy and reuse it.
                voiceFile.delete();
                sendResult(null, consumer);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    // delivers the result on the UI thread
    private void sendResult(String path, Consumer<String> consumer) {
        // With a null consumer the call does nothing; otherwise the path, which may be null, is
        // accepted on the UI thread.
        if (consumer != null) {
            StAppUtil.runOnUiThread(() -> consumer.accept(path));
        }
    }
}
