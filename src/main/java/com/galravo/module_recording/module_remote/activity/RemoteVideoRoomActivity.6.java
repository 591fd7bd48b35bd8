package com.galravo.module_recording.module_remote.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.log.CLog;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.service.FloatViewService;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_recording.module_remote.adapter.RecordQualityTestResultAdapter;
import com.galravo.module_recording.module_remote.extension.RecordManager;
import com.galravo.module_recording.module_remote.util.RemoteQualityUtil;
import com.galravo.module_recording.module_videoRecordBase.util.FileNameCache;
import com.galravo.module_recording.module_videoRecordBase.view.PdfLocalView;
import com.galravo.module_recording.module_videoRecordBase.view.PdfRemotePictureView;
import com.galravo.module_signatureAndComment.bean.SignCommentDataBean;
import com.galravo.module_signatureAndComment.bean.SignConfirmData;
import com.galravo.module_signatureAndComment.bean.SignConfirmPictureUrlData;
import com.galravo.module_signatureAndComment.core.SignCommentBaseControl;
import com.galravo.module_signatureAndComment.data.dto.SignatureAndCommentDTO;
import com.galravo.module_signatureAndComment.helper.SunLifeUploadSignsHelper;
import com.galravo.rtc2.entity.RoleInfo;
import com.galravo.rtc2.helper.RemoteVideoRoomManager;
import com.galravo.rtc2.utils.MsgFactory;
import com.galravo.sdk.screen.service.STCodecRecordService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RemoteVideoRoomActivity extends RecordBaseActivity {

    private ImageView ivShare;
    private TextView tvRecord;
    private ImageView iv_sign;
    private TextView tv_additional_recording;
    private TextView tvRecordEnd;
    private View v_black;
    private TextView tv_quality_check_passed;
    private LinearLayout ll_quality_test_result;
    private RecyclerView rcv_quality_test_root;
    private CheckBox cb_hide_and_show;
    private TextView tvClassifyHintAndResult;
    private ImageView iv_check_quality_test_report;
    private TextView tv_progress;

    private final FileNameCache fileNameCache = new FileNameCache();

    private Handler muxerHandler;
    private RemoteVideoRoomManager mRemoteVideoRoomManager;
    private RemoteQualityUtil qualityUtil;
    private int situation;

    private String audioFilePath;

    private boolean isAddtionalRecording;

    private final Map<String, RoleInfo> roleMap = new HashMap<>();

    private int qualityTestTimes = 0;

    private final HashMap<String, String> filePathMap = new HashMap<>();
    private final HashMap<String, String> fileThumbnailPathMap = new HashMap<>();

    private final Map<String, Set<String>> msgMap = new HashMap<>();

    private RecordManager recordManager;

    private PdfLocalView pdfLocalView;

    private File pdfFile;

    private PdfRemotePictureView pdfRemotePictureView;

    private boolean isSigning = false;


    private Order order;

    private SignCommentBaseControl signCommentControl;

    private final Map<String, List<SignConfirmData>> signConfirmDataMap = new HashMap<>();

    private SignatureAndCommentBroadcastReceiver signatureAndCommentBroadcastReceiver;

    private MyFloatViewServiceConnection myFloatViewServiceConnection;

    private final ArrayList<String> leftUserIdList = new ArrayList<>();
    private final ArrayList<String> usersTempList = new ArrayList<>();
    private int mLastUserEnter = 0;
    private int mFirstUserLeave = 0;

    protected boolean isScreenRecording;

    protected STCodecRecordService.STCodecRecordCallback screenRecordCallback;

    protected MyServiceConnection myServiceConnection;

    protected boolean isRecordServiceBound;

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

    public class MyServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            screenRecordCallback = (STCodecRecordService.STCodecRecordCallback) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            screenRecordCallback = null;
        }
    }

    /**
     * Only one of the two views gets the read listener and the callback at a time, so read clicks
     * and callbacks come only from the view about to be shown. When needSetFile is false the
     * loaded pages are kept and only the visibility switches.
     */
    private void showPDFFileByImageLogic(boolean needSetFile) {
        pdfRemotePictureView.setReadBtnText("我已阅读");
        pdfRemotePictureView.setOnReadClickListener(onPDFReadClickListener);
        pdfLocalView.setOnReadClickListener(null);
        pdfRemotePictureView.setCallBack(iPdfLocalCallBack);
        pdfLocalView.setCallBack(null);
        if (needSetFile) {
            List<String> filePaths = new ArrayList<>();
            List<String> thumbnailPaths = new ArrayList<>();
            // One path is looked up per entry of the remote file info list. A key with no entry
            // adds null, so the size check below counts entries, not found paths.
            List<SignConfirmPictureUrlData> signConfirmPictureUrlDataList = recordManager.getCurrentLittlePhaseRemoteFileInfo();
            if (signConfirmPictureUrlDataList != null) {
                for (int i = 0; i < signConfirmPictureUrlDataList.size(); i++) {
                    filePaths.add(filePathMap.get(recordManager.getOslpId() + i));
                    thumbnailPaths.add(fileThumbnailPathMap.get(recordManager.getOslpId() + i));
                }
            }
            // With no page images, fall back to the local PDF, or to the not-exist view when that
            // file is also absent. The return skips the switch and group message below, because
            // the fallback shows its own view.
            if (filePaths.size() > 0 && filePathMap.size() > 0) {
                pdfRemotePictureView.setNeedScrollCallback(recordManager.isRoleInLocal());
                pdfRemotePictureView.loadPdf(filePaths, thumbnailPaths, recordManager.isRoleInLocal(), true);
            } else {
                if (checkWhetherPdfFileExist(false)) {
                    showPDFFileByPdfLogic(true);
                } else {
                    showPDFFileByFileNotExistLogic();
                }
                return;
            }
        }
        pdfRemotePictureView.setVisibility(View.VISIBLE);
        pdfLocalView.setVisibility(View.GONE);
        recordManager.setTvFileRecognitionVisibility(false);
        recordManager.setDoubleFaceDetectionResultVisibility(View.GONE);
        // Sequences are zero-based here and one-based in the message. For example, big phase index
        // 0 and little phase index 2 are sent as 1 and 3.
        recordManager.sendGroupMessage(MsgFactory.createMsgShowConfirm(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1));
        recordManager.setNoNeedTextureBitmap();
    }

    private void showPDFFileByPdfLogic(boolean needSetFile) {
        // A missing or zero-length file counts as absent.
        if (pdfFile == null || pdfFile.length() == 0) {
            showPDFFileByFileNotExistLogic();
            return;
        }
        recordManager.setTvFileRecognitionVisibility(false);
        recordManager.setDoubleFaceDetectionResultVisibility(View.GONE);
        recordManager.sendGroupMessage(MsgFactory.createMsgShowConfirm(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1));
        recordManager.setNoNeedTextureBitmap();
        pdfRemotePictureView.setOnReadClickListener(null);
        pdfLocalView.setOnReadClickListener(onPDFReadClickListener);
        pdfRemotePictureView.setCallBack(null);
        pdfLocalView.setCallBack(iPdfLocalCallBack);
        if (needSetFile) {
            pdfLocalView.setNeedScrollCallback(recordManager.isRoleInLocal());
            pdfLocalView.loadPdf(pdfFile.getAbsolutePath(), recordManager.isRoleInLocal());
        }
        pdfRemotePictureView.setVisibility(View.GONE);
        pdfLocalView.setVisibility(View.VISIBLE);
    }

    private void showSignatureAndComment() {
        iv_sign.setEnabled(true);
        iv_sign.setVisibility(View.VISIBLE);
        // The receiver is registered once and reused on later signings. Only senders holding the
        // named permission can reach it.
        if (signatureAndCommentBroadcastReceiver == null) {
            signatureAndCommentBroadcastReceiver = new SignatureAndCommentBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.galravo.lianlife.action.signature.and.comment.result");
            intentFilter.addAction("com.galravo.lianlife.action.show.loading.dialog");
            intentFilter.addAction("com.galravo.lianlife.action.shut.down");
            intentFilter.addAction("com.galravo.lianlife.action.signature.fail.exit");
            registerReceiver(signatureAndCommentBroadcastReceiver, intentFilter, "com.galravo.lianlife.limited.broadcast.receiver.permission", null);
        }
        tvClassifyHintAndResult.setVisibility(View.INVISIBLE);
        // Set before signing starts so the flag is already true when results arrive.
        isSigning = true;
        signCommentControl.startSignComment(recordManager.buildDto());
        bindFloatViewService();
    }

    private void startQualityCheckRecording() {
        cb_hide_and_show.setVisibility(View.VISIBLE);
        isAddtionalRecording = true;
        tv_progress.setVisibility(View.GONE);
        recordManager.createH5Fragment(recordManager.getBigPhaseList(), true);
        // Old results and queued messages are cleared before the first quality test phase runs, so
        // nothing left over from the last pass is handled during this one.
        hideQualityTestResult();
        clearMsgMap();
        recordManager.checkQualityTestFirstPhase();
        recordManager.executeQualityTestNextLittlePhase();
    }

    private void updateRoleMap(boolean isLocal, String uid, String userType, String roleName, String address) {
        int vType;
        try {
            // A plain number is used as the role type. A comma list such as "3,4" gives its first
            // value, 3. Anything else, including null, falls back to 1.
            vType = Integer.parseInt(userType);
        } catch (Exception e) {
            try {
                if (userType.contains(",")) {
                    vType = Integer.parseInt(userType.split(",")[0]);
                } else {
                    vType = 1;
                }
            } catch (Exception e2) {
                vType = 1;
            }
        }

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleType(vType)
                .setRoleName(roleName)
                .setAddress(address)
                .setLocationWatermark(order.getOpenAddressWatermark())
                .setNeed2Locate(
                        order.isNeed2Locate() && ConfigDataHelper.getInstance().locationWaterMark()
                );
        // Situations other than 0 to 3 leave the role's situation unset. In situation 3 the remote
        // side keeps userType unchanged.
        if (situation == 0) {
            roleInfo.setSituation(isLocal ? "1,2" : "3,4");
        } else if (situation == 1) {
            roleInfo.setSituation(isLocal ? "1" : "2,3,4");
        } else if (situation == 2) {
            roleInfo.setSituation(isLocal ? "1,3,4" : "2");
        } else if (situation == 3) {
            roleInfo.setSituation(isLocal ? "1" : userType);
        }
        // The same uid replaces its earlier entry, so repeated role info does not raise the role
        // count used by updateView.
        roleMap.put(uid, roleInfo);
        AsyncLogger.Logging(" ", "得到 " + uid + " 的角色信息，当前map长度为:" + roleMap.size());
        mRemoteVideoRoomManager.setRoleInfo(uid, roleInfo);
        updateView();
    }

    private void updateUsersWhenUserEnter(String userId) {
        leftUserIdList.remove(userId);
        // the last missing user has come back: remember when
        if (roleMap.size() - usersTempList.size() == 1) {
            mLastUserEnter = recordManager.getCurrentVideoRecordTime();
        }
    }

    private void updateUsersWhenUserLeave(String userId) {
        leftUserIdList.add(userId);
        // the first user has left: remember when and reset the enter time
        if (usersTempList.size() == roleMap.size() - 1 - 1) {
            mFirstUserLeave = recordManager.getCurrentVideoRecordTime();
            mLastUserEnter = 0;
        }
    }

    /**
     * Situation 3 needs three roles before recording can start. Every other situation needs two.
     * Until then the share button stays visible.
     */
    private void updateView() {
        int roleNum = roleMap.size();
        if (situation == 3) {
            if (roleNum == 3) {
                DeviceNoiseEnvironmentCheck();
                tvRecord.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, com.galravo.app.R.drawable.ic_record_video_start), null, null);
                ivShare.setVisibility(View.GONE);
            } else {
                tvRecord.setVisibility(View.GONE);
                ivShare.setVisibility(View.VISIBLE);
            }
        } else {
            if (roleNum == 2) {
                DeviceNoiseEnvironmentCheck();
                tvRecord.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, com.galravo.app.R.drawable.ic_record_video_start), null, null);
                ivShare.setVisibility(View.GONE);
            } else {
                tvRecord.setVisibility(View.GONE);
                ivShare.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startRecordVideo() {
        qualityUtil.startNetCheck();
        // The name cache is reset before the timer and the first phase start, so the new recording
        // does not reuse names from an earlier one.
        fileNameCache.reset();
        recordManager.startTimer();
        executeFirstLittlePhase();
    }

    private void startRecordAudio() {
        mRemoteVideoRoomManager.startAudioRecording(audioFilePath);
    }

    private void stopRecordAudio() {
        mRemoteVideoRoomManager.stopRecordAudio();
    }

    private void stopRecordScreen() {
        // Both are checked, since the service may be unbound or no recording may be running.
        if (screenRecordCallback != null && isScreenRecording) {
            screenRecordCallback.stopRecording();
        }
    }

    /**
     * Nulling the connection makes a second call do nothing. Unbinding a connection that is not
     * bound throws IllegalArgumentException.
     */
    private void unBindFloatViewService() {
        if (myFloatViewServiceConnection != null) {
            unbindService(myFloatViewServiceConnection);
            myFloatViewServiceConnection = null;
        }
    }

    private void unbindRecordService() {
        // The flag keeps this from unbinding twice.
        if (isRecordServiceBound && myServiceConnection != null) {
            unbindService(myServiceConnection);
            isRecordServiceBound = false;
        }
    }

    /**
     * Unlike the test list view, this does not count as a quality test attempt.
     */
    private void showQualityCompleteView() {
        tv_quality_check_passed.setVisibility(View.VISIBLE);
        v_black.setVisibility(View.VISIBLE);
        ll_quality_test_result.setVisibility(View.VISIBLE);


        rcv_quality_test_root.setVisibility(View.VISIBLE);
        rcv_quality_test_root.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        RecordQualityTestResultAdapter adapter = new RecordQualityTestResultAdapter(this, recordManager.getBigPhaseList());
        adapter.setItemOperationListener(position -> onQualityCompleteItemOperation(position));
        rcv_quality_test_root.setAdapter(adapter);
        tv_additional_recording.setOnClickListener(mOnNonDoubleClickListener);
    }

    private void showQualityTestListView() {
        tv_quality_check_passed.setVisibility(View.GONE);
        v_black.setVisibility(View.VISIBLE);
        ll_quality_test_result.setVisibility(View.VISIBLE);
        rcv_quality_test_root.setVisibility(View.VISIBLE);
        rcv_quality_test_root.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        RecordQualityTestResultAdapter adapter = new RecordQualityTestResultAdapter(this, recordManager.getBigPhaseList());
        adapter.setItemOperationListener(position -> onQualityTestListItemOperation(position));
        rcv_quality_test_root.setAdapter(adapter);
        tv_additional_recording.setOnClickListener(mOnNonDoubleClickListener);
        // Each listing of failed results counts as one attempt against aiReportModifyTimes.
        qualityTestTimes++;
    }

    /**
     * With aiReportModifyTimes at 3, the first three failing results show the list. The fourth
     * reaches the limit branch.
     */
    private void showQualityTestResult() {
        iv_check_quality_test_report.setVisibility(View.GONE);
        if (isAllLittlePhasesPassed()) {
            showQualityCompleteView();
            parseShowRecordEnd(0);
            return;
        }
        int modifyTimes = ConfigDataHelper.getInstance().aiReportModifyTimes();
        if (qualityTestTimes >= modifyTimes) {
            // With the limit on, the list is shown again and the user is advised to leave.
            // Confirming exits the room and closes this screen. With it off, only the end button
            // is offered.
            if (ConfigDataHelper.getInstance().modiftyTimesLimit()) {
                showQualityTestListView();
                if (MainApplication.getGlobalConfig().isNeedShowEndButtonWhileReRecording()) {
                    parseShowRecordEnd(0);
                }
                showConfirmDialog("温馨提示",
                        String.format("当前已进行了%d次录制，为了节省您的宝贵时间，提升录制质量，" +
                                "建议您退出后重新录制。", modifyTimes), "确认", "取消", new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        exitRoom();
                        finish();
                    }
                }, null);
            } else {
                if (MainApplication.getGlobalConfig().isNeedShowEndButtonWhileReRecording()) {
                    parseShowRecordEnd(1);
                }
            }
        } else {
            showQualityTestListView();
            if (MainApplication.getGlobalConfig().isNeedShowEndButtonWhileReRecording()) {
                parseShowRecordEnd(0);
            }
        }
    }

    @Override
    public void changeTargetBitRate() {
        // The change runs on the muxer handler's thread, in order with the other work posted
        // there.
        muxerHandler.post(() -> applyTargetBitRate());
    }

    @Override
    public void askScreenRecordPermission() {
        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = projectionManager.createScreenCaptureIntent();
        // Request code 1 marks the result of this screen capture prompt.
        startActivityForResult(captureIntent, 1);
    }

    @Override
    public void clearShowQRCodeSignatureRecordPartMessage() {
        // Removes any pending message 12 so it is not handled later.
        if (mHandler.hasMessages(12)) {
            mHandler.removeMessages(12);
        }
    }

    @Override
    public void checkQRCodeSignatureStatus() {
        // At most one message 11 is queued at a time, so repeated checks do not stack up.
        if (!mHandler.hasMessages(11)) {
            mHandler.sendEmptyMessage(11);
        }
    }

    @Override
    public void checkSignConfirmOfflineModeStatus() {
        // At most one message 13 is queued at a time.
        if (!mHandler.hasMessages(13)) {
            mHandler.sendEmptyMessage(13);
        }
    }

    @Override
    public void clearMsgMap() {
        msgMap.clear();
    }

    @Override
    public synchronized void executeNextStep(int currentBigPhasePosition) {
        recordManager.executeNextStep(currentBigPhasePosition);
    }

    @Override
    public void allBigPhaseCompleted() {
        recordManager.resetAllBigPhaseAdditionalRecordStatus();
        recordManager.initClassifierType();
        hideAndDisableButtonOfNextStep();
        hideAllLittlePhaseView();
        recordManager.getVideo().checkOcrFlag();
        cb_hide_and_show.setVisibility(View.GONE);
        // When AI report changes are allowed, the report button is shown and ending waits on the
        // quality test flow. Otherwise recording ends here.
        if (ConfigDataHelper.getInstance().aiReportModify()) {
            iv_check_quality_test_report.setVisibility(View.VISIBLE);
            isHideAndShowButtonNeeded(false);
        } else {
            hideAllLittlePhaseView();
            tvRecordEnd.setVisibility(View.VISIBLE);
            showNormalEnd();
        }
    }

    @Override
    public List<SignConfirmData> getCurrentLittlePhaseSignData() {
        return signConfirmDataMap.get(recordManager.getCurrentLittlePhaseOriginFileName());
    }

    /**
     * 上传签字信息
     */
    final void uploadSunSignComment(final SignCommentDataBean signCommentDataBean, boolean isOffline) {
        // The DTO is built at call time, so it reflects the current phase. The auth listener only
        // logs the outcome.
        SignatureAndCommentDTO signatureAndCommentDTO = recordManager.buildDto();
        SunLifeUploadSignsHelper.config(RemoteVideoRoomActivity.this)
                .addListener(new SSOApplyAuthRequestListener() {
                    @Override
                    public void onAuthApplySuccess(String token) {
                        CLog.e("onAuthApplySuccess");
                    }

                    @Override
                    public void onAuthApplyFail() {
                        CLog.e("onAuthApplyFail");
                    }
                })
                .uploadSignAndComment(signCommentDataBean.getBase64(), signatureAndCommentDTO, isOffline);
    }

}
