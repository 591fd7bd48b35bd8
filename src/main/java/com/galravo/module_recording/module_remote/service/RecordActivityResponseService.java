/*
 * Callback contract that a recording screen implements so other components can drive it. Through
 * it they advance flow steps, play background music, update timer, countdown, face detection and
 * classification views, run signature confirmation and QR code signature steps, and toggle
 * buttons. Several methods notify the screen that a TTS or reading step has finished, and a few
 * hand back objects the screen holds, such as a FileNameCache, an H5 preload listener, a bitmap or
 * the signature data for the current phase.
 */
package com.galravo.module_recording.module_remote.service;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.module_base.listener.ToastListener;
import com.galravo.module_base.util.h5preload.H5PreLoadManager;
import com.galravo.module_recording.module_videoRecordBase.util.FileNameCache;
import com.galravo.module_signatureAndComment.bean.SignConfirmData;
import com.galravo.rtc2.helper.RemoteVideoRoomManager;

import java.util.ArrayList;
import java.util.List;

public interface RecordActivityResponseService {

    void showDialogWhenGestureDownOrExit();

    /**
     * 流程节点跳转
     * @param jumpType
     */
    void executeNextStep(int jumpType);

    void playBGM(String url, RemoteVideoRoomManager.OnCompletionListener onCompletionListener);

    void setTimerText(String msg);

    void setTimeText(String msg);

    void setTimeCostText(String msg);

    void setTimerVisibility(int visibility);

    void setTimeVisibility(int visibility);

    void setCountdownVisibility(int visibility);

    void setCountdownText(String msg);

    void setButtonRetryVisibility(int visibility);

    void showCaBoard();

    void sendGroupMessage(String name);

    void clearMsgMap();

    //强制刷新摄像头人脸数据
    void updateUsersStatus();

    void resetPhaseHandlerEvent();

    void stopRecordVideo();

    void startRecordScreen();

    void setIvSignVisibility(int visibility);

    void setHideAndShowButtonChecked(boolean isNeeded);

    /**
     * Returns void and takes isNeeded as input, so this is a setter-style call rather than a
     * query.
     */
    void isHideAndShowButtonNeeded(boolean isNeeded);

    void setDoubleFaceDetectionResultVisibility(int visibility);

    void setDoubleFaceDetectionResultTextColor(int color);

    void setDoubleFaceDetectionResultText(String name);

    /**
     * Takes drawable resource ids for all four sides, unlike the classify variant below, which
     * takes Drawable objects for left, right and bottom and a resource id only for top.
     */
    void setTvDoubleFaceDetectionResultCompoundDrawablesWithIntrinsicBounds(
            @DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom);

    void setTvClassifyHintAndResultVisibility(int visibility);

    void setTvClassifyHintAndResultText(String text);

    void setTvClassifyHintAndResultCompoundDrawablesWithIntrinsicBounds(
            @Nullable Drawable left, @DrawableRes int top, @Nullable Drawable right, @Nullable Drawable bottom);

    /**
     * The failure and success toast methods share one signature, a CharSequence plus a
     * ToastListener.
     */
    void showClassifyFailureToast(CharSequence text, ToastListener listener);

    void showClassifySuccessToast(CharSequence text, ToastListener listener);

    void setPDFFileClassifierType();

    FileNameCache getFileNameCache();

    void checkSignConfirmOfflineModeStatus();

    void showAndEnableSignButton();

    void showSignConfirmFileByImageLogic(ArrayList<String> localFiles, ArrayList<String> offlineFiles, boolean isOffline);

    void onSignConfirmOfflineModeReady();

    /**
     * requestCode, linkUrl and autoCloseTime are plain values; the interface fixes no unit for
     * autoCloseTime.
     */
    void showArsNegative(int requestCode,String linkUrl,int autoCloseTime);

    void changeTargetBitRate();

    /**
     * 是否是本人
     * @param type
     * @return
     */
    boolean isRoleInLocal(int type);

    void checkQRCodeSignatureStatus();

    void onQRCodeSignatureTTSFinished(boolean isNext);

    void clearShowQRCodeSignatureRecordPartMessage();

    void showBackToPrePageOrRetryConfirmDialog(String message, OnNonDoubleClickListener onNonDoubleClickListener);

    void onQRCodeSignatureReadFinished(boolean isNext);

    void showPdfFile();

    void saveDoubleFaceDetectionResult(int result, boolean needClose);

    void hideAndDisableButtonOfNextStep();

    void showAndEnableButtonOfNextStep();

    Bitmap getRemoteAppletCaBitmap();

    void onFileShowTtsFinished();

    /**
     * Declared void, so any hash this obtains is not returned to the caller of this method.
     */
    void getFaceAuthHash(int type);

    H5PreLoadManager.OnH5PreloadListener getOnH5PreloadListener();

    void onH5PopTtsFinished();

    List<SignConfirmData> getCurrentLittlePhaseSignData();

    void onSignConfirmTtsFinished();
}
