/*
 * Converts recorded PCM files (16 kHz, mono, 16-bit) to WAV, then changes their tempo with
 * SoundTouch and writes the result beside the source with a plain .wav suffix. The batch methods
 * post message 1 on the base handler and do the file work on the shared thread pool. They end with
 * message 6 when every file succeeded and 4 otherwise. All files of a batch share one SoundTouch
 * instance. onCompletion and notifyNetworkFailure tell the listener and close it, and config
 * builds a new helper with its own instance.
 */
package com.galravo.module_recording.module_videoRecordBase.helper;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaMetadataRetriever;

import com.galravo.base.log.CLog;
import com.galravo.base.util.StPcmToWavUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_recording.module_videoRecordBase.listener.IPCMTransformWavListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.surina.soundtouch.SoundTouch;

/**
 * pcm转wav帮助类
 */
public final class PCMToWavMp3Helper extends BaseHelper {

    private IPCMTransformWavListener mAudioSampleListener;

    private final SoundTouch soundTouch;

    /**
     * 音频采样率
     */
    private final int mSampleRate = 16000;

    /**
     * 声道
     */
    private final int mChannel = AudioFormat.CHANNEL_IN_MONO;

    /**
     * 编码位数
     */
    private final int mFormat = AudioFormat.ENCODING_PCM_16BIT;

    private PCMToWavMp3Helper(Context context) {
        super(context);

        soundTouch = new SoundTouch();
    }

    public static PCMToWavMp3Helper config(Context context) {
        return new PCMToWavMp3Helper(context);
    }

    /**
     * Returns the duration in milliseconds from METADATA_KEY_DURATION, or 0 on any exception. A
     * null path skips setDataSource, so the extraction or the parse throws and the catch returns
     * 0.
     */
    public static long getDuration(String filePath) {
        MediaMetadataRetriever mMetaRet = new MediaMetadataRetriever();
        long mDuration = 0;
        try {
            if (filePath != null) {
                mMetaRet.setDataSource(filePath);
            }
            mDuration = Long.parseLong(mMetaRet.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        } catch (Exception e) {

            CLog.e(e.getMessage());

        } finally {
            // release() declares IOException from API 29 on
            try {
                mMetaRet.release();
            } catch (IOException e) {
                CLog.e(e.getMessage());
            }
        }
        return mDuration;
    }

    /**
     * Registers the listener with the base class and keeps a typed reference for the two callbacks
     * below.
     */
    public PCMToWavMp3Helper addListener(IPCMTransformWavListener listener) {
        super.setListener(listener);

        mAudioSampleListener = listener;

        return this;
    }

    @Override
    protected void onCompletion(RootResult result) {
        if (mAudioSampleListener != null) {
            mAudioSampleListener.onSuccess();
        }

        soundTouch.close();
    }

    @Override
    protected void notifyNetworkFailure() {
        if (mAudioSampleListener != null) {
            mAudioSampleListener.onFailure(0, "语音文件转码失败");
        }

        soundTouch.close();
    }

    /**
     * Each input such as rec1.pcm becomes rec1temp.wav and then rec1.wav. Every ".pcm" in the path
     * is replaced, not only the suffix.
     */
    public void pcm2SpecialRateWav(List<File> pcmList, float speedFactor) {

        handler.obtainMessage(1).sendToTarget();

        StThreadPoolUtil.getInstance().execute(() -> {

            boolean transform = true;

            File targetWavFile;

            for (File pcmFile : pcmList) {
                targetWavFile = new File(pcmFile.getAbsolutePath().replace(".pcm", "temp.wav"));

                try {
                    // Because of the short-circuit, the files after the first failure are not
                    // converted at all.
                    transform = transform && pcm2Wav(pcmFile, targetWavFile, speedFactor);
                } catch (RuntimeException e) {
                    CLog.e(e.getMessage());
                    transform = false;
                }

                CLog.a("pcm2SpecialRateWav  success:" + transform);

            }

            //回调合成结果
            if (transform) {
                handler.obtainMessage(6).sendToTarget();
            } else {
                handler.obtainMessage(4).sendToTarget();
            }
        });

    }

    /**
     * Writes the PCM as a temp WAV, then runs SoundTouch from it into the final WAV. It returns
     * false when a target file can't be recreated or on IOException, and throws when the PCM file
     * is missing.
     */
    public boolean pcm2Wav(File pcmFile, File targetWavFile, float speedFactor) {
        if (!pcmFile.exists()) {
            throw new RuntimeException(pcmFile.getAbsolutePath() + ",there is no pcm file");
        }

        try {
            // A target that exists must be deleted and recreated; otherwise it must be created. If
            // either step fails, the method returns false.
            if (!(targetWavFile.exists() && targetWavFile.delete() && targetWavFile.createNewFile()
                    || !targetWavFile.exists() && targetWavFile.createNewFile())) {
                return false;
            }

            StPcmToWavUtil pcmToWavUtil = new StPcmToWavUtil(mSampleRate, mChannel, mFormat);

            pcmToWavUtil.pcmToWav(pcmFile.getAbsolutePath(), targetWavFile.getAbsolutePath());

            String srcMusicFileWavPath = targetWavFile.getAbsolutePath();

            // Maps /x/rec1temp.wav to /x/rec1.wav.
            targetWavFile = new File(srcMusicFileWavPath.replace("temp.wav", ".wav"));

            if (!(targetWavFile.exists() && targetWavFile.delete() && targetWavFile.createNewFile()
                    || !targetWavFile.exists() && targetWavFile.createNewFile())) {
                return false;
            }

            // The tempo is set before each file because the instance is shared.
            soundTouch.setTempo(speedFactor);

            soundTouch.processFile(srcMusicFileWavPath, targetWavFile.getAbsolutePath());     //编码完成生成文件

            return true;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies the tempo change to existing temp WAV files. Unlike pcm2SpecialRateWav, a failure
     * does not stop the remaining files.
     */
    public void wav2SpecialRateWav(List<File> tempWavList, float speedFactor) {

        handler.obtainMessage(1).sendToTarget();

        StThreadPoolUtil.getInstance().execute(() -> {
            File targetWavFile;

            boolean transform = true;

            for (File tempWavFile : tempWavList) {
                targetWavFile = new File(tempWavFile.getAbsolutePath().replace("temp.wav", ".wav"));
                try {
                    if (!(targetWavFile.exists() && targetWavFile.delete() && targetWavFile.createNewFile()
                            || !targetWavFile.exists() && targetWavFile.createNewFile())) {
                        // A file whose target cannot be recreated is skipped, and the batch is
                        // reported as failed after the loop.
                        transform = false;
                        continue;
                    }

                    soundTouch.setTempo(speedFactor);

                    soundTouch.processFile(tempWavFile.getAbsolutePath(), targetWavFile.getAbsolutePath());

                } catch (Exception e) {

                    CLog.e(e.getMessage());

                    transform = false;

                }

            }

            //回调合成结果
            if (transform) {
                handler.obtainMessage(6).sendToTarget();
            } else {
                handler.obtainMessage(4).sendToTarget();
            }
        });
    }

}
