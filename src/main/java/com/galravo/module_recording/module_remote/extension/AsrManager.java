/*
 * Wraps the speech-recognition helper for a RecordManager. initAsrService must run first. It
 * builds the helper from the stored model file, shows model loading in the manager's progress
 * dialog, and on success moves on to queryAiOrderRecordDetail. startAsrService then checks one
 * answer pair and writes the verdict into the manager's current small phase and message queue.
 * stopAsrService and release tear the helper down.
 */
package com.galravo.module_recording.module_remote.extension;

import android.view.View;

import com.galreza.asr.AsrHelper;
import com.galreza.asr.IAsrLoadListener;
import com.galreza.asr.IAsrResultListener;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.AsyncLogger;
import com.galravo.module_base.database.AiResourceFileManager;
import com.galravo.rtc2.utils.MsgFactory;

import java.io.File;

public class AsrManager {
    private final RecordManager recordManager;
    /**
     * Null until initAsrService runs. release, and stopAsrService when TTS is open, call it
     * directly, so they rely on initialisation having happened.
     */
    private AsrHelper mAsrHelper;

    public AsrManager(RecordManager recordManager) {
        this.recordManager = recordManager;
    }
    /*
    初始化语音识别服务对象
     */

    public void initAsrService() {
        // The model file comes from the AI resource file store. It is passed to config together
        // with the manager's context.
        File file = AiResourceFileManager.getInstance().queryAsrFileInFileDir();
        mAsrHelper = AsrHelper.config(recordManager.getContext(), file).addAsrLoadListener(new IAsrLoadListener() {
            public void asrLoadingProgress(int progress) {
                AsrManager.this.recordManager.updateUploadOrDownloadDialog(progress);
            }

            public void isAsrLoadFailed() {
                AsrManager.this.recordManager.closeUploadOrDownloadDialog();
                // Retry calls initAsrService again, which reassigns mAsrHelper from a new config
                // call with a new load listener.
                AsrManager.this.recordManager.showBackToPrePageOrRetryConfirmDialog("语音模型加载失败，请重试", new OnNonDoubleClickListener() {
                    public void onNonDoubleClick(View view) {
                        AsrManager.this.initAsrService();
                    }
                });
            }

            public void isAsrLoadStart() {
                AsrManager.this.recordManager.showUploadOrDownloadDialog("语音模型加载中...");
            }

            public void isAsrLoadSuccess() {
                // The bar is set to 100 but not closed here. queryAiOrderRecordDetail continues
                // the flow.
                AsrManager.this.recordManager.updateUploadOrDownloadDialog(100);
                AsrManager.this.recordManager.queryAiOrderRecordDetail();
            }
        });
    }

    public void release() {
        mAsrHelper.removeListener();
    }

    public void startAsrService(final String[] answers, final int phaseIndex) {
        // Needs at least two answers, because only answers[0] and answers[1] are used. With fewer,
        // or before init, it only logs, and no verdict ever reaches the manager.
        if (mAsrHelper == null || answers.length < 2) {
            AsyncLogger.Logging("远程双录", "开始语音识别失败：(mAsrHelper == null) = " + (mAsrHelper == null) + ", answers length = " + answers.length);
        } else {
            mAsrHelper.startAsrService(answers[0], answers[1], new IAsrResultListener() {
                public void isAsrNegative(int code, String message) {
                    // Negative verdict. The queued message carries result code 2 and one-based
                    // sequences, so big phase 0 and small phase 2 go out as 1 and 3. The phase is
                    // then marked code 2 and machine flag 1, and the recogniser's message is kept.
                    AsrManager.this.recordManager.addMsgQueue(MsgFactory.createMsgWhenAiHasAResult(AsrManager.this.recordManager.getCurrentLittlePhaseIdentityNum(), AsrManager.this.recordManager.getCurrentBigPhaseSequence() + 1, AsrManager.this.recordManager.getCurrentLittlePhaseSequence() + 1, 2, " "));
                    AsrManager.this.recordManager.setCurrentLittlePhaseResultCode(2);
                    AsrManager.this.recordManager.setCurrentLittlePassedByMachine(1);
                    AsrManager.this.recordManager.setCurrentLittlePhaseResultMsg(message);
                    AsrManager.this.recordManager.showArsNegative(code, message, phaseIndex);
                }

                public void isAsrPositive(int code, String message) {
                    // Positive verdict. The next-step button is hidden first, then result code 1
                    // is queued and a success toast is shown. The phase is marked code 1 with
                    // machine flag 0, and no message is stored.
                    AsrManager.this.recordManager.hideAndDisableButtonOfNextStep();
                    AsrManager.this.recordManager.addMsgQueue(MsgFactory.createMsgWhenAiHasAResult(AsrManager.this.recordManager.getCurrentLittlePhaseIdentityNum(), AsrManager.this.recordManager.getCurrentBigPhaseSequence() + 1, AsrManager.this.recordManager.getCurrentLittlePhaseSequence() + 1, 1, " "));
                    AsrManager.this.recordManager.showClassifySuccessToast(phaseIndex, code, message);
                    AsrManager.this.recordManager.setCurrentLittlePhaseResultCode(1);
                    AsrManager.this.recordManager.setCurrentLittlePassedByMachine(0);
                }

                public void isOutOfTime() {
                }

                public void onError() {
                }
            });
        }
    }

    public void stopAsrService() {
        // Stops only when TTS is open and recognition is running, so calling it while idle does
        // nothing.
        if (recordManager.isTtsOpened()) {
            if (mAsrHelper.isAsrRunning()) {
                mAsrHelper.stopAsrService();
            }
        }
    }
}
