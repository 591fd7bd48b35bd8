package com.galravo.module_recording.module_remote.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.galravo.ai.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StAudioPlayer;
import com.galravo.base.util.StBase64Util;
import com.galravo.base.util.StToastUtil;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.util.RecordRemoteUtil;
import com.galravo.module_base.util.glide.GlideApp;
import com.galravo.module_base.util.h5preload.H5PreLoadManager;
import com.galravo.module_recording.module_remote.entity.FaceHash;
import com.galravo.module_recording.module_remote.extension.RecordManager;
import com.galravo.module_recording.module_remote.helper.AgentAliveHelper;
import com.galravo.module_recording.module_remote.helper.GetFaceAuthHashHelper;
import com.galravo.module_recording.module_remote.listener.IAgentAliveListener;
import com.galravo.module_recording.module_remote.listener.IGetFaceAuthHashListener;
import com.galravo.module_recording.module_remote.util.RemoteQualityUtil;
import com.galravo.module_recording.module_videoRecordBase.entity.AiOrderFile;
import com.galravo.module_recording.module_videoRecordBase.util.FileNameCache;
import com.galravo.module_recording.module_videoRecordBase.view.PdfLocalView;
import com.galravo.module_recording.module_videoRecordBase.view.PdfRemotePictureView;
import com.galravo.rtc2.entity.RemoteRoomInfo;
import com.galravo.rtc2.entity.RoleInfo;
import com.galravo.rtc2.helper.RemoteVideoRoomManager;
import com.galravo.rtc2.render.MyTextureView;
import com.galravo.rtc2.utils.MsgFactory;
import com.galravo.sdk.screen.core.RecordHandleThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class RemoteVideoRoomActivity extends RecordBaseActivity {

    private RecordRemoteUtil recordRemoteUtil;

    int mDeviceOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    private RemoteVideoRoomManager mRemoteVideoRoomManager;//视讯房间的管理者
    private RecordManager recordManager;

    private final StAudioPlayer mAudioPlayer = new StAudioPlayer();//音频播放
    private final FileNameCache fileNameCache = new FileNameCache();//实现缓存文件名的功能

    private Order order;
    private RemoteRoomInfo remoteRoomInfo;
    private String currentUserId;//当前用户的userId
    private final Map<String, RoleInfo> roleMap = new HashMap<>();//本次录制的用户信息汇总
    private long orderRecordId;
    private int resultCode;
    private Intent data;

    private RemoteQualityUtil qualityUtil;//质检的实现类
    private int qualityTestTimes = 0;//完成质检的次数

    private boolean fileShowTtsFinished = false;//文件展示的TTS是否读完
    private boolean h5PopTtsFinished = false;//H5的TTS是否读完

    private boolean isQRCodeSignatureTtsFinished = false;//二维码签名引导话术读完
    private boolean isSignConfirmTtsFinished = false;//签名确认TTS播报读完
    private boolean isSignConfirmOfflineModeReady = false;//签名离线模式就绪
    private boolean isQRCodeSignatureReadFinished = false;//二维码签名话术播报结束

    private long videoIndex;//视频序号

    private int situation;

    private boolean isForceQuit;

    private MyScreenRecordBroadcastReceiver myScreenRecordBroadcastReceiver;

    private SignatureAndCommentBroadcastReceiver signatureAndCommentBroadcastReceiver;

    protected boolean isScreenRecording;
    protected boolean isRecordServiceBound;
    protected boolean isFirstRecord;
    protected boolean isRejected2ReRecord;
    protected boolean isAudioRecordEnabled = false;
    protected ArrayList<AiOrderFile> aiOrderFileList = new ArrayList<>();

    private boolean isSigning = false;

    private long recordTimeStamp;

    private int pdfFileShowRenderType = 2;//pdf展示的类型：2 本地渲染，3 远程图片渲染

    private String envId;

    private RecordHandleThread muxerThread;
    private Handler muxerHandler;

    private Button btnNextStep;
    private LinearLayout btnReTry;
    private CheckBox cb_hide_and_show;
    private ImageView ivShare;
    private ImageView ivTitleLeft;
    private ImageView iv_check_quality_test_report;
    private ImageView iv_sign;
    private PdfLocalView pdfLocalView;
    private PdfRemotePictureView pdfRemotePictureView;
    private MyTextureView surfaceView;
    private TextView tvClassifyHintAndResult;
    private TextView tvRecord;
    private TextView tvWarnInfo;

    /**
     * Looks up the face hash for the current little phase's role, fetching it once per role and
     * caching it in roleFaceHashMap. If the role is on this device, the flow goes on to nextStep.
     * Otherwise the hash is sent to the peer as signature parameters. On failure nothing is
     * cached, so the next call tries again.
     */
    @Override
    public void getFaceAuthHash(int nextStep) {
        int role = recordManager.getCurrentLittlePhaseUserRole();
        // The role picks the stored face image, e.g. role 2 gives "face2.png" in this recording's
        // picture folder.
        String fileName = String.format(Locale.ENGLISH, "face%d.png", role);
        File faceImageFile = AiOrderPicFileHelper.addPicFileInAiOrderPicDir(usr,
                String.valueOf(orderRecordId), videoIndex, fileName);
        if (faceImageFile == null) {
            StToastUtil.showShort(RemoteVideoRoomActivity.this, "未找到该角色对应的人脸数据");
            return;
        }
        if (roleFaceHashMap.containsKey(role)) {
            if (isRoleInLocal(role)) {
                executeNextStep(nextStep);
            } else {
                FaceHash faceHash = roleFaceHashMap.get(role);
                // Phase sequences are sent 1-based (the manager's index + 1). A cached entry with
                // no hash is sent as an empty string.
                recordManager.addMsgQueue(MsgFactory.createMsgSignatureParams(
                        recordManager.getCurrentLittlePhaseIdentityNum(),
                        recordManager.getCurrentBigPhaseSequence() + 1,
                        recordManager.getCurrentLittlePhaseSequence() + 1,
                        role,
                        envId,
                        faceHash == null ? "" : faceHash.getFaceHash()));
            }
        } else {
            GetFaceAuthHashHelper.config(this)
                    .addListener(new IGetFaceAuthHashListener() {
                        @Override
                        public void onStart() {
                            showLoadingDialog(getString(R.string.msg_loading));
                        }

                        @Override
                        public void onSuccess(String envId, String faceHash) {
                            // The latest envId overwrites the field, and the hash is cached before
                            // branching, so later calls for this role skip the request.
                            RemoteVideoRoomActivity.this.envId = envId;
                            roleFaceHashMap.put(role, new FaceHash().setEnvId(envId).setFaceHash(faceHash));
                            closeLoadingDialog();
                            if (isRoleInLocal(role)) {
                                executeNextStep(nextStep);
                            } else {
                                recordManager.addMsgQueue(MsgFactory.createMsgSignatureParams(
                                        recordManager.getCurrentLittlePhaseIdentityNum(),
                                        recordManager.getCurrentBigPhaseSequence() + 1,
                                        recordManager.getCurrentLittlePhaseSequence() + 1,
                                        role,
                                        envId,
                                        faceHash));
                            }
                        }

                        @Override
                        public void onFailure(long code, String msg) {
                            closeLoadingDialog();
                            StToastUtil.showShort(RemoteVideoRoomActivity.this, msg);
                        }

                        @Override
                        public void onLoginTimeout() {
                            closeLoadingDialog();
                            showLoginTimeoutDialog();
                        }
                    })
                    .getFaceAuthHash(role, StBase64Util.file2Base64(faceImageFile), String.valueOf(orderRecordId));
        }
    }

    @Override
    public FileNameCache getFileNameCache() {
        return fileNameCache;
    }

    @Override
    public H5PreLoadManager.OnH5PreloadListener getOnH5PreloadListener() {
        return onH5PreloadListener;
    }

    @Override
    public Bitmap getRemoteAppletCaBitmap() {
        return caRemoteAppletBitmap;
    }

    private Bitmap caRemoteAppletBitmap;//回录小程序签名的bitmap

    @Override
    public long getVideoIndex() {
        return videoIndex;
    }

    @Override
    public void hideAllLittlePhaseView() {
        recordManager.hideAllFragment();
        resetPhaseHandlerEvent();
        tvClassifyHintAndResult.setVisibility(View.INVISIBLE);
        iv_sign.setVisibility(View.GONE);
    }

    @Override
    public void hideAndDisableButtonOfNextStep() {
        clickTime = 1;
        btnNextStep.setVisibility(View.GONE);
        btnNextStep.setEnabled(false);
    }

    @Override
    public void hideBoardContainerView() {
        // Both PDF views are hidden and reset, whichever render type was in use.
        pdfLocalView.setVisibility(View.GONE);
        pdfLocalView.destroy();
        pdfRemotePictureView.setVisibility(View.GONE);
        pdfRemotePictureView.resetStatus();
    }

    @Override
    public void isHideAndShowButtonNeeded(boolean isVisible) {
        // The listener is attached before setChecked, so setting the state can fire it.
        cb_hide_and_show.setOnCheckedChangeListener(mOnCheckedChangeListener);
        cb_hide_and_show.setChecked(isVisible);
        cb_hide_and_show.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private final Map<String, Set<String>> msgMap = new HashMap<>();

    /**
     * The key is converted through MsgFactory before lookup, while putMsgIntoMsgMap stores its key
     * as given. Callers of put must pass the already converted key.
     */
    @Override
    public boolean isMsgMapContainsKey(String key) {
        return msgMap.containsKey(MsgFactory.getMsgAiResultSynchronizeMsg(key));
    }

    /**
     * A role counts as local when its decimal form occurs in the local user's situation string,
     * e.g. situation "12" holds roles 1 and 2. If the local user is not in roleMap, this returns
     * false.
     */
    @Override
    public boolean isRoleInLocal(int role) {
        RoleInfo roleInfo = roleMap.get(mRemoteVideoRoomManager.getLocalUserId());
        if (roleInfo != null) {
            String situation = roleInfo.getSituation();
            return situation.contains(String.valueOf(role));
        }
        return false;
    }

    @Override
    public void keepAgentAlive() {
        // The heartbeat reports the role type of every user in roleMap, so it is empty until roles
        // have been collected.
        ArrayList<Integer> roleTypeList = new ArrayList<>();
        for (RoleInfo roleInfo : roleMap.values()) {
            roleTypeList.add(roleInfo.getRoleType());
        }
        AgentAliveHelper.config(this)
                .addListener(new IAgentAliveListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(boolean isLoseConnection) {
                        // isForceQuit is set in onCreate and cleared here, so a repeated
                        // lost-connection heartbeat shows the duplicate-login dialog only once.
                        // Failures and timeouts are ignored.
                        if (isLoseConnection && isForceQuit) {
                            isForceQuit = false;
                            showAlertDialog("重复登录，请退出", new OnNonDoubleClickListener() {
                                @Override
                                public void onNonDoubleClick(View view) {
                                    exitRoom();
                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(long code, String msg) {

                    }

                    @Override
                    public void onLoginTimeout() {

                    }
                })
                .agentAlive(remoteRoomInfo.getRciId(), orderRecordId, roleTypeList, remoteRoomInfo.getRoomId());
    }

    @Override
    protected void bindOnClickListeners() {
        ivTitleLeft.setOnClickListener(mOnNonDoubleClickListener);

        btnNextStep.setOnClickListener(mOnNonDoubleClickListener);
        tvRecord.setOnClickListener(mOnNonDoubleClickListener);
        ivShare.setOnClickListener(mOnNonDoubleClickListener);
        btnReTry.setOnClickListener(mOnNonDoubleClickListener);
        iv_sign.setOnClickListener(mOnNonDoubleClickListener);
        iv_check_quality_test_report.setOnClickListener(mOnNonDoubleClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the screen-record permission. On approval the result is kept for
        // starting the recording and the 3 s countdown begins. On refusal the permission is asked
        // again, so recording cannot start without it.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                this.resultCode = resultCode;
                this.data = data;

                recordManager.start3sCountdown();
            } else {
                StToastUtil.showShort(this, "录屏权限未打开");
                askScreenRecordPermission();
            }
        }
    }

    @Override
    public void onBackPressed() {
        showDialogWhenGestureDownOrExit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arms the one-time duplicate-login dialog in keepAgentAlive.
        isForceQuit = true;

        usr = SharedPreferenceUtil.getInstance(this).getUsr();

        recordTimeStamp = 0;
        qualityTestTimes = 0;

        registerScreenRecordBroadcastReceiver();

        order = (Order) getIntent().getSerializableExtra("order");
        // The order extra is mandatory; without it the activity fails here instead of later.
        Objects.requireNonNull(order);
        orderRecordId = order.getOrderRecordId();
        remoteRoomInfo = (RemoteRoomInfo) getIntent().getSerializableExtra("remoteRoomInfo");
        recordManager = new RecordManager(this, remoteRoomInfo, order,
                getIntent().getIntExtra("rate", -1));
        {
            situation = getIntent().getIntExtra("situation", 0);
            isFirstRecord = getIntent().getBooleanExtra("isFirstRecord", true);
            isRejected2ReRecord = getIntent().getBooleanExtra("isRejected2ReRecord", false);
            isAudioRecordEnabled = getIntent().getBooleanExtra("isNeedVideoComposed", false);
            aiOrderFileList = (ArrayList<AiOrderFile>) getIntent().getSerializableExtra("pdfInfoList");
        }

        currentUserId = remoteRoomInfo.getUserId();

        qualityUtil = new RemoteQualityUtil(RemoteVideoRoomActivity.this, roleMap::get);//质检的实现类

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature throws once content has been added, so it must stay before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//在 super.onCreate() 之前设置全屏

        super.onCreate(savedInstanceState);

        reset2PrepareState();

        recordManager.initAiModelResource();

        {
            recordRemoteUtil = new RecordRemoteUtil();
            recordRemoteUtil.start(this);
        }
        OrientationEventListener orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Buckets the sensor angle into 0/90/180/270. 45–134 gives 90, 135–224 gives 180,
                // 225–314 gives 270, and 315–359 or 0–44 gives 0, e.g. 100 gives 90 and 330 gives
                // 0. An unknown reading keeps the last known bucket, or 0 if none is known yet.
                int deviceOrientation = 0;
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    if (mDeviceOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                        deviceOrientation = mDeviceOrientation;
                    }
                } else {
                    if (orientation < 315 && orientation >= 45) {
                        if (orientation < 135) {
                            deviceOrientation = 90;
                        } else if (orientation < 225) {
                            deviceOrientation = 180;
                        } else {
                            deviceOrientation = 270;
                        }
                    }
                }
                if (deviceOrientation != mDeviceOrientation) {
                    mDeviceOrientation = deviceOrientation;
                }
            }
        };
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
        {
            // Muxing work posted to muxerHandler runs on this thread's looper, off the main
            // thread. The thread is quit in onDestroy.
            muxerThread = new RecordHandleThread("LOCAL_RECORD_MUXER_THREAD");
            muxerThread.start();
            muxerHandler = new Handler(muxerThread.getLooper());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (caRemoteAppletBitmap != null) {
            caRemoteAppletBitmap.recycle();
        }
        mHandler.removeCallbacksAndMessages(null);

        // unregisterReceiver throws if the receiver is not registered, so each call is guarded.
        if (myScreenRecordBroadcastReceiver != null) {
            try {
                unregisterReceiver(myScreenRecordBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        unbindRecordService();

        if (signatureAndCommentBroadcastReceiver != null) {
            try {
                unregisterReceiver(signatureAndCommentBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        destroyRoomManager();
        recordManager.stopHeartBeatTimer();
        recordManager.stopTimer();
        recordManager.stopCountdown();
        recordManager.stopLoop();
        recordManager.release();

        surfaceView.stopRender();

        unBindFloatViewService();
        exitRoom();

        GlideApp.get(this).clearMemory();
        if (muxerThread != null) {
            muxerThread.quitSafely();
        }
    }

    @Override
    public void onFileShowTtsFinished() {
        // The flag is set even when the matching view is missing. Render type 2 is the local PDF
        // view and 3 the remote picture view; other types only set the flag.
        fileShowTtsFinished = true;
        if (pdfFileShowRenderType == 2) {
            if (pdfLocalView == null) {
                return;
            }
            pdfLocalView.onTtsFinished();
        } else if (pdfFileShowRenderType == 3) {
            if (pdfRemotePictureView == null) {
                return;
            }
            pdfRemotePictureView.onTtsFinished();
        }
    }

    @Override
    public void onH5PopTtsFinished() {
        h5PopTtsFinished = true;
    }

    public void onH5TransferController() {
        // Asks the peer to stop the current phase, with 1-based sequences as in the other
        // messages.
        recordManager.addMsgQueue(MsgFactory.createMsgStopPhase(recordManager.getCurrentLittlePhaseIdentityNum(),
                recordManager.getCurrentBigPhaseSequence() + 1,
                recordManager.getCurrentLittlePhaseSequence() + 1));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen while the record service is bound ends the session, except during
        // signing, which may bring up another screen.
        if (isRecordServiceBound && !isSigning) {
            mAudioPlayer.pause();
            exitRoom();
            finish();
        }
        // The remote util is stopped only when the activity is really going away, and nulled so it
        // is not stopped twice.
        if (isFinishing() || isDestroyed()) {
            if (recordRemoteUtil != null) {
                recordRemoteUtil.stop(this);
                recordRemoteUtil = null;
            }
        }
        // The network check stops on every pause; onResume restarts it only while screen
        // recording.
        qualityUtil.stopNetCheck();
    }

    @Override
    public void onQRCodeSignatureReadFinished(boolean isQRCodeSignatureReadFinished) {
        this.isQRCodeSignatureReadFinished = isQRCodeSignatureReadFinished;
        // Repeated calls add only one pending message 12.
        if (!mHandler.hasMessages(12)) {
            mHandler.sendEmptyMessage(12);
        }
    }

    @Override
    public void onQRCodeSignatureTTSFinished(boolean isQRCodeSignatureTtsFinished) {
        this.isQRCodeSignatureTtsFinished = isQRCodeSignatureTtsFinished;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isScreenRecording) {
            qualityUtil.startNetCheck();
        }
    }

    @Override
    public void onSignConfirmOfflineModeReady() {
        isSignConfirmOfflineModeReady = true;
    }

    @Override
    public void onSignConfirmTtsFinished() {
        isSignConfirmTtsFinished = true;
        if (pdfRemotePictureView == null) {
            return;
        }
        pdfRemotePictureView.onTtsFinished();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAudioPlayer.stop();//释放音频

        // Stops the countdown so it cannot finish while the activity is in the background.
        recordManager.stopCountdown();
    }

    @Override
    public void playBGM(String fileDownloadPath, RemoteVideoRoomManager.OnCompletionListener onCompletionListener) {
        mRemoteVideoRoomManager.playBGM(fileDownloadPath, onCompletionListener);
    }

    @Override
    public void prepareCompletedSyreVex() {
        // The room is joined only after preparation has completed.
        initRemoteVideoRoom();

        tvWarnInfo.setVisibility(View.VISIBLE);
        tvWarnInfo.setText("请确保销售人员、投保人和被保人均在框内");
    }

    @Override
    public void putMsgIntoMsgMap(String keyString, Set<String> faceUrlSet) {
        msgMap.put(keyString, faceUrlSet);
    }

    private int clickTime = 0;
    /**
     * Filled by getFaceAuthHash, one entry per role, and never cleared here.
     */
    private final Map<Integer, FaceHash> roleFaceHashMap = new HashMap<>();//人脸相关的token，key为userRole
}
