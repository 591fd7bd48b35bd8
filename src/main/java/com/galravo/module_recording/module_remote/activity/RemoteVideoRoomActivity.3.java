package com.galravo.module_recording.module_remote.activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.galravo.ai.R;
import com.galravo.app.databinding.LayoutRemoteVideoWebviewCaBinding;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StAudioPlayer;
import com.galravo.base.util.StImageUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.entity.AiOrderFileInfo;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.Video;
import com.galravo.module_base.helper.StFileDownloadHelper;
import com.galravo.module_base.helper.StFileListDownloadHelper;
import com.galravo.module_base.listener.IBaseResultListener;
import com.galravo.module_base.listener.IStFileDownloadListener;
import com.galravo.module_base.listener.ToastListener;
import com.galravo.module_base.service.FloatViewService;
import com.galravo.module_recording.module_remote.entity.FaceHash;
import com.galravo.module_recording.module_remote.extension.RecordManager;
import com.galravo.module_recording.module_remote.helper.NotifySignSuccessHelper;
import com.galravo.module_recording.module_remote.listener.INotifySignSuccessListener;
import com.galravo.module_recording.module_videoRecordBase.entity.AiOrderFile;
import com.galravo.module_recording.module_videoRecordBase.entity.RecordPNGFile;
import com.galravo.module_recording.module_videoRecordBase.helper.GetFilePopInformationHelper;
import com.galravo.module_recording.module_videoRecordBase.result.GetFilePopInformationResult;
import com.galravo.module_signatureAndComment.bean.SignConfirmPictureUrlData;
import com.galravo.module_signatureAndComment.view.SignSyncWebView;
import com.galravo.rtc2.entity.RoleInfo;
import com.galravo.rtc2.helper.RemoteVideoRoomManager;
import com.galravo.rtc2.utils.MsgFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 描述:远程视频室
 */
public class RemoteVideoRoomActivity extends RecordBaseActivity {
    private final StAudioPlayer mAudioPlayer = new StAudioPlayer();
    private Intent data;
    private MyFloatViewServiceConnection myFloatViewServiceConnection;
    private RemoteVideoRoomManager mRemoteVideoRoomManager;
    private Order order;
    private long orderRecordId;
    private long videoIndex;
    private RecordManager recordManager;
    private final Map<String, RoleInfo> roleMap = new HashMap<>();
    private final ArrayList<RecordPNGFile> recordPNGFileArrayList = new ArrayList<>();
    private final HashMap<String, String> filePathMap = new HashMap<>();
    private final HashMap<String, String> fileThumbnailPathMap = new HashMap<>();
    private File pdfFile;
    /**
     * The rendering mode is set by checkWhetherPdfFileExist: 1 means none, 2 means PDF, 3 means
     * remote images.
     */
    private int pdfFileShowRenderType = 2;
    protected ArrayList<AiOrderFile> aiOrderFileList = new ArrayList<>();
    private int retryClickTimes = 0;
    private TextView tvRecord;
    private TextView tvRecordEnd;
    private TextView tvClassifyHintAndResult;
    private TextView tv_additional_recording;
    private View v_black;
    private LinearLayout ll_quality_test_result;
    private RecyclerView rcv_quality_test_root;
    private LinearLayout btnReTry;
    private final Map<String, Set<String>> msgMap = new HashMap<>();
    private final Map<Integer, FaceHash> roleFaceHashMap = new HashMap<>();
    private String caImageUrl;
    private boolean isGettingRemoteCa = false;
    private volatile boolean isDownloadingCaImage = false;
    private Bitmap caRemoteAppletBitmap;
    private int clickTime = 0;
    private ImageView ivRemoteCa;
    private FrameLayout wvRemoteCaLayout;
    private SignSyncWebView wvRemoteCa;

    private class MyFloatViewServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CLog.e("onServiceConnected");
            myFloatViewServiceBinder = (FloatViewService.MyFloatViewServiceBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            CLog.e("onServiceDisconnected");
            myFloatViewServiceBinder.stopRender();
            myFloatViewServiceBinder = null;
        }
    }

    /**
     * 适配文件下载列表
     */
    private void adaptDownloadList() {
        // The lists are cleared before the null check so a failed attempt leaves no stale entries
        // from an earlier one.
        recordPNGFileArrayList.clear();
        filePathMap.clear();
        fileThumbnailPathMap.clear();
        if (recordManager.getBigPhaseList() == null) {
            showConfirmDialog(
                "温馨提示",
                "资源信息获取失败，请重试",
                "返回上一页",
                "重试",
                new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        exitRoom();
                        finish();
                    }
                },
                new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        recordManager.queryAiOrderRecordDetail();
                    }
                }
            );
            return;
        }
        // Building the list runs on the thread pool, off the calling thread.
        StThreadPoolUtil.getInstance().execute(() -> adaptDownloadListInBackground());
    }

    /**
     * 销毁房间管理
     */
    private void destroyRoomManager() {
        if (mRemoteVideoRoomManager != null) {
            mRemoteVideoRoomManager.onDestroy();
            mRemoteVideoRoomManager = null;
        }
    }

    /**
     * 退出房间
     */
    final void exitRoom() {
        // This does nothing when there is no room manager, and then quitRoomSuccess is not
        // reported. The exit type is 1 if shooting was in progress when read after exitRoom(),
        // otherwise 2.
        if (mRemoteVideoRoomManager != null) {
            mRemoteVideoRoomManager.exitRoom();
            int remoteExitType = 2;
            if (mRemoteVideoRoomManager.isTakingVideo()) {
                //拍摄中途退出
                remoteExitType = 1;
            }
            quitRoomSuccess(remoteExitType);
        }
    }

    private void bindFloatViewService() {
        // Any earlier connection is unbound first so the activity holds one connection at a time.
        unBindFloatViewService();
        Intent intent = new Intent(this, FloatViewService.class);
        myFloatViewServiceConnection = new MyFloatViewServiceConnection();
        bindService(intent, myFloatViewServiceConnection, BIND_AUTO_CREATE);
    }

    private void getCardPopInformation() {
        GetFilePopInformationHelper.config(this).addListener(new IBaseResultListener<GetFilePopInformationResult>() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onSuccess(GetFilePopInformationResult getFilePopInformationResult) {
                // Pop information is merged into the big phases before the download list is built
                // from them. The loading dialog is closed first because adaptDownloadList may open
                // its own dialog.
                Video.insertPopInformation(getFilePopInformationResult, recordManager.getBigPhaseList());
                closeLoadingDialog();
                adaptDownloadList();
            }

            @Override
            public void onFailure(long code, String message) {
                closeLoadingDialog();
                showConfirmDialog(
                    "温馨提示",
                    message,
                    "退出",
                    "再试一次",
                    new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View view) {
                            exitRoom();
                            finish();
                        }
                    },
                    new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View view) {
                            getCardPopInformation();
                        }
                    }
                );
            }
        }).getFilePopInformation(order.getOrderRecordId());
    }

    private void addRemoteCaWebView() {
        // The old web view is removed before inflating so the layout holds one CA web view.
        removeRemoteCaWebView();
        LayoutRemoteVideoWebviewCaBinding viewBinding = LayoutRemoteVideoWebviewCaBinding.inflate(getLayoutInflater(), wvRemoteCaLayout, true);
        wvRemoteCa = viewBinding.wvRemoteCa;
        wvRemoteCa.setSignSyncListener(signCommentDataBean -> onGetSignatureCommentSyncData(signCommentDataBean));
    }

    final void downloadAiOrderFileList(ArrayList<RecordPNGFile> recordPNGFileArrayList) {
        List<AiOrderFileInfo> aiOrderFileInfoList = new ArrayList<>();
        for (RecordPNGFile recordPNGFile : recordPNGFileArrayList) {
            // Only entries with a target file and a non-empty URL are downloaded; the rest are
            // skipped silently.
            if (recordPNGFile.getFile() != null && recordPNGFile.getOssUrl() != null && !recordPNGFile.getOssUrl().equals("")) {
                AiOrderFileInfo aiOrderFileInfo = new AiOrderFileInfo();
                aiOrderFileInfo
                    .setFile(recordPNGFile.getFile())
                    .setDownloadLink(recordPNGFile.getOssUrl());
                aiOrderFileInfoList.add(aiOrderFileInfo);
            }
        }
        // With nothing to download, recording is prepared immediately.
        if (aiOrderFileInfoList.size() == 0) {
            closeUploadOrDownloadDialog();
            readyToRecordVideo();
            return;
        }
        StFileListDownloadHelper.config(this)
            .addListener(new AiOrderFileListDownloadListener(this, recordPNGFileArrayList))
            .download(aiOrderFileInfoList, true);
    }

    /**
     * Downloads the remote CA image only while remote CA is being collected and only for a new,
     * non-empty URL. Repeats of the last URL and calls made during an active download are ignored.
     */
    private void downloadCaImageAndShow(String remoteCaImageUrl) {
        if (!isGettingRemoteCa
            || TextUtils.isEmpty(remoteCaImageUrl)
            || remoteCaImageUrl.equals(caImageUrl)) {
            return;
        }
        if (isDownloadingCaImage) {
            CLog.e("CA 图片正在下载中");
            return;
        }

        //开始时间
        long startTime = System.currentTimeMillis();
        //存放于此订单专用的图片文件夹中
        File file = aiOrderFileHelper.addPicFileInAiOrderPicDir(context, String.valueOf(orderRecordId), videoIndex, "remoteCa.txt");
        // This returns before caImageUrl is recorded, so the same URL is still accepted on a later
        // call.
        if (file == null) {
            return;
        }
        // The URL is recorded before the download starts, so later calls with the same URL return
        // early whatever the outcome.
        caImageUrl = remoteCaImageUrl;
        CLog.e("远程ca图片下载下载链接为" + caImageUrl);
        StFileDownloadHelper.config(this)
            .addListener(new IStFileDownloadListener() {
                @Override
                public void onStart() {
                    CLog.e("远程签名图片开始下载");
                    // The in-progress flag is raised in onStart and cleared on both success and
                    // failure. It is volatile because callbacks and callers read it.
                    isDownloadingCaImage = true;
                }

                @Override
                public void onSuccess() {
                    isDownloadingCaImage = false;
                    Bitmap bitmap = StImageUtil.imagePath2Bitmap(file.getAbsolutePath());
                    //结束时间
                    long endTime = System.currentTimeMillis();
                    CLog.e("远程签名图片下载完成,耗时：" + (endTime - startTime) + "ms");
                    if (bitmap != null) {
                        ivRemoteCa.setImageBitmap(bitmap);
                        // The bitmap is kept only after it decodes; a failed decode leaves the
                        // previous image and bitmap in place.
                        caRemoteAppletBitmap = bitmap;
                    } else {
                        CLog.e("远程签名图片下载完成,解析bitmap失败");
                    }
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFailure(long code, String message) {
                    CLog.e("远程签名图片下载失败，失败原因：" + message);
                    isDownloadingCaImage = false;
                }
            })
            .download(file.getAbsolutePath(), caImageUrl);
    }

    private void commitAllSignatureData() {
        // One request is sent per face hash without waiting for the others. Results are only
        // logged.
        for (FaceHash faceHash : roleFaceHashMap.values()) {
            commitSignatureData(faceHash.getEnvId());
        }
    }

    /**
     * @param envId 签名数据
     */
    private void commitSignatureData(final String envId) {
        NotifySignSuccessHelper.config(this).addListener(new INotifySignSuccessListener() {
            @Override
            public void onSuccess(String recvStr) {
                CLog.e("签字数据:" + envId + "提交成功：" + recvStr);
            }

            @Override
            public void onFailure(long code, String message) {
                CLog.e("签字数据:" + envId + "提交失败：" + message);
            }

            @Override
            public void onLoginTimeout() {
            }

            @Override
            public void onStart() {
            }
        }).notifySignSuccess(String.valueOf(orderRecordId), envId);
    }

    /**
     * pdfFile is refreshed by matching the current phase's PDF name. If nothing matches, it keeps
     * its previous value, and type 1 shows nothing.
     */
    private void dispatchPdfFileLogic(boolean isFromBackToApp) {
        for (AiOrderFile aiOrderFile : aiOrderFileList) {
            if (aiOrderFile.getFileName().equals(recordManager.getCurrentLittlePhasePdfFileName())) {
                pdfFile = aiOrderFile.getFile();
                break;
            }
        }
        AsyncLogger.Logging("dispatchPdfFileLogic pdfFileShowRenderType:" + pdfFileShowRenderType);
        if (pdfFileShowRenderType == 2) {
            //pdf展示
            showPDFFileByPdfLogic(isFromBackToApp);
        } else if (pdfFileShowRenderType == 3) {
            //图片展示
            showPDFFileByImageLogic(isFromBackToApp);
        }
    }

    /**
     * 判断pdf和远程图片分别是否存在
     */
    private boolean checkWhetherPdfFileExist(boolean isTakePhoto) {
        // While taking a photo, remote picture URLs take priority over the PDF. Any URL selects
        // image rendering (3) even when no PDF matches.
        if (isTakePhoto) {
            ArrayList<String> bitmapPathList = new ArrayList<>();
            List<SignConfirmPictureUrlData> signConfirmPictureUrlDataList = recordManager.getCurrentLittlePhaseRemoteFileInfo();
            if (signConfirmPictureUrlDataList != null) {
                for (SignConfirmPictureUrlData signConfirmPictureUrlData : signConfirmPictureUrlDataList) {
                    bitmapPathList.add(signConfirmPictureUrlData.getUrl());
                }
                if (bitmapPathList.size() > 0) {
                    pdfFileShowRenderType = 3;
                    return true;
                }
            }
        }
        String pdfFileName = recordManager.getCurrentLittlePhasePdfFileName();
        // Rendering type 1 means nothing to show. It is set when there are no files, no PDF name
        // for the current little phase, or no file with that name.
        if (aiOrderFileList == null || aiOrderFileList.isEmpty() || TextUtils.isEmpty(pdfFileName)) {
            pdfFileShowRenderType = 1;
            return false;
        }
        boolean isExistPdfFile = false;
        for (AiOrderFile aiOrderFile : aiOrderFileList) {
            if (aiOrderFile.getFileName().equals(pdfFileName)) {
                isExistPdfFile = true;
                pdfFile = aiOrderFile.getFile();
                break;
            }
        }
        if (isExistPdfFile) {
            pdfFileShowRenderType = 2;
        } else {
            pdfFileShowRenderType = 1;
            return false;
        }
        return true;
    }

    /**
     * 获取pdf文件
     */
    private File getPdfFile() {
        String pdfFileName = recordManager.getCurrentLittlePhasePdfFileName();
        // Returns the first file whose name equals the current phase's PDF name, or null when
        // there is no name, no files, or no match.
        if (aiOrderFileList.isEmpty() || TextUtils.isEmpty(pdfFileName)) {
            return null;
        } else {
            for (AiOrderFile aiOrderFile : aiOrderFileList) {
                if (aiOrderFile.getFileName().equals(pdfFileName)) {
                    return aiOrderFile.getFile();
                }
            }
        }
        return null;
    }

    /**
     * 根据角色获取用户Id
     */
    private String getUserIdByRole(int role) {

        // A user matches when their situation string contains the role number. HashMap order is
        // unspecified, so if several users match, any one may be returned. With no match, the
        // local user is returned.
        for (String userId : roleMap.keySet()) {
            RoleInfo roleInfo = roleMap.get(userId);
            if (roleInfo != null && roleInfo.getSituation().contains(String.valueOf(role))) {
                return userId;
            }
        }
        return mRemoteVideoRoomManager.getLocalUserId();
    }

    /**
     * Only the first click is handled until retryClickTimes is reset to 0. Sequences are sent
     * one-based: big index 0 and little index 2 are sent as 1 and 3.
     */
    private synchronized void doFacePairRestartLogic() {
        if (retryClickTimes == 0) {
            retryClickTimes = 1;
            btnReTry.setVisibility(View.INVISIBLE);
            tvClassifyHintAndResult.setVisibility(View.INVISIBLE);
            msgMap.clear();
            recordManager.restartTimeSelfIncreasing();
            String msg = MsgFactory.createMsgWhenRestartFacePair(
                recordManager.getCurrentLittlePhaseIdentityNum(),
                recordManager.getCurrentBigPhaseSequence() + 1,
                recordManager.getCurrentLittlePhaseSequence() + 1,
                3
            );
            recordManager.addMsgQueue(msg);
        }
    }

    /**
     * The next-step button is hidden and disabled before executing, and nothing runs unless
     * clickTime is 0.
     */
    private synchronized void doNextStepLogicCheck() {
        if (clickTime == 0) {
            hideAndDisableButtonOfNextStep();
            executeNextStep(recordManager.getCurrentLittlePhaseIdentityNum());
        }
    }

    /**
     * The countdown, speech recognition and prompt audio are stopped first so the old phase's
     * prompts do not carry over. If the phase is skipped, no jump message is queued.
     */
    private void executeFirstLittlePhase() {
        recordManager.stopCountdown();
        recordManager.stopAsrService();
        mAudioPlayer.stop();
        if (recordManager.skipCurrentLittlePhase()) {
            return;
        }
        recordManager.addMsgQueue(MsgFactory.createMsgWhenJumpToSpecifiedPhase(
            recordManager.getCurrentLittlePhaseIdentityNum(),
            recordManager.getCurrentBigPhaseSequence() + 1,
            recordManager.getCurrentLittlePhaseSequence() + 1,
            recordManager.isIdCardFrontPop(),
            recordManager.getIdCardFrontUrl()
        ));
    }

    /**
     * 阅读完成
     */
    private void afterPdfRemoteRead() {
        CLog.e("远端已点击我已阅读");
        // The next step runs only once the toast is dismissed.
        showClassifySuccessToast("阅读完成", new ToastListener() {
            @Override
            public void onCancel() {
                hideBoardContainerView();
                executeNextStep(recordManager.getCurrentLittlePhaseIdentityNum());
            }
        });
    }

    /**
     * The image name array is reset first so this phase carries only the CA image. Signature type
     * 1 stores it under a signature photo name; any other value uses a comment photo name.
     */
    final void afterRemoteSign() {
        recordManager.resetCurrentLittlePhaseImageNameArray();
        if (recordManager.getCurrentLittlePhaseRemoteSignatureType() == 1) {
            String caOfSignaturePhotoName = getFileNameCache().putCaOfSignaturePhotoNameInList();
            recordManager.saveBitmapToVideoDir(getRemoteAppletCaBitmap(), caOfSignaturePhotoName);
            recordManager.addCurrentLittlePhaseImageNameToArray(caOfSignaturePhotoName);
        } else {
            String caOfCommentPhotoName = getFileNameCache().putCaOfCommentPhotoNameInList();
            recordManager.saveBitmapToVideoDir(getRemoteAppletCaBitmap(), caOfCommentPhotoName);
            recordManager.addCurrentLittlePhaseImageNameToArray(caOfCommentPhotoName);
        }
        // The CA views and web view are cleared before moving on so the next phase starts without
        // the previous signature shown.
        ivRemoteCa.setImageDrawable(null);
        ivRemoteCa.setVisibility(View.GONE);
        removeRemoteCaWebView();
        wvRemoteCaLayout.setVisibility(View.GONE);
        executeNextStep(recordManager.getCurrentLittlePhaseIdentityNum());
    }

    private void hideQualityTestResult() {
        v_black.setVisibility(View.GONE);
        ll_quality_test_result.setVisibility(View.GONE);
        tv_additional_recording.setVisibility(View.GONE);
        rcv_quality_test_root.setVisibility(View.GONE);
        tvRecord.setVisibility(View.GONE);
        tvRecordEnd.setVisibility(View.GONE);
    }
}
