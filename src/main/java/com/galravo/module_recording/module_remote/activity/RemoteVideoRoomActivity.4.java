package com.galravo.module_recording.module_remote.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.log.CLog;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StMathUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.SalesmanInfo;
import com.galravo.module_base.listener.ToastListener;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_launcher.util.SinosigJumpUtil;
import com.galravo.module_recording.module_remote.extension.RecordManager;
import com.galravo.module_recording.module_remote.util.RemoteQualityUtil;
import com.galravo.module_recording.module_videoRecordBase.view.PdfLocalView;
import com.galravo.module_recording.module_videoRecordBase.view.PdfRemotePictureView;
import com.galravo.module_signatureAndComment.bean.SignCommentDataBean;
import com.galravo.rtc2.SurfaceViewData;
import com.galravo.rtc2.entity.RemoteRoomInfo;
import com.galravo.rtc2.entity.RoleInfo;
import com.galravo.rtc2.helper.RemoteVideoRoomManager;
import com.galravo.rtc2.listener.IRemoteVideoRoomListener;
import com.galravo.rtc2.render.MyTextureView;
import com.galravo.rtc2.utils.MsgFactory;
import com.galravo.rtc2.widget.videolayout.TRTCVideoLayoutManager;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import base.download.ToastActions;

public class RemoteVideoRoomActivity extends RecordBaseActivity {

    protected boolean isScreenRecording;
    private long aEnterRoomTime, bEnterRoomTime;
    private boolean isAbsentMsgShow;
    private RemoteVideoRoomManager mRemoteVideoRoomManager;
    private TRTCVideoLayoutManager mTRTCVideoLayoutManager;
    private Order order;
    private PdfLocalView pdfLocalView;
    private PdfRemotePictureView pdfRemotePictureView;
    private RemoteQualityUtil qualityUtil;
    private RecordManager recordManager;
    private RemoteRoomInfo remoteRoomInfo;
    private SignCommentDataBean signCommentDataBean;
    private int situation;
    private MyTextureView surfaceView;
    protected boolean isRecordServiceBound;
    private final Map<String, RoleInfo> roleMap = new HashMap<>();
    private final Map<String, SurfaceViewData> roleFrameDataMap = new HashMap<>();
    private boolean isFileShowRemoteConfirm = false;
    private String pdfFileAndH5FilePopTransferControllerMsg = null;
    private int pdfFileShowRenderType = 2;
    /**
     * A zero-length array used only as a monitor for message handling.
     */
    private final byte[] msgLock = new byte[0];
    /**
     * Maps a message, or a transfer-controller key, to the set of sender ids that have sent it.
     */
    private final Map<String, Set<String>> msgMap = new HashMap<>();
    private final ArrayList<String> usersTempList = new ArrayList<>();


    private void initRemoteVideoRoom() {
        mRemoteVideoRoomManager = new RemoteVideoRoomManager(1400091889);
        mRemoteVideoRoomManager.openAClientAsr(true);
        mTRTCVideoLayoutManager = (TRTCVideoLayoutManager) findViewById(com.galravo.app.R.id.trtc_video_view_layout);
        String logo = ConfigDataHelper.getInstance().getLogo();
        int maxUserNum;
        // Situation 3 lays out three video tiles, all others two, matching the role count expected
        // below.
        if (situation == 3) {
            maxUserNum = 3;
        } else {
            maxUserNum = 2;
        }
        mTRTCVideoLayoutManager.setMaxUserNum(maxUserNum, logo);
        mTRTCVideoLayoutManager.setUserSelectedListener(RemoteVideoRoomActivity::onUserSelected);
        mRemoteVideoRoomManager.setQualityChangeListener(qualityUtil);
        surfaceView.setListener(iFrameBitmapListener);
        mRemoteVideoRoomManager.setVideoRenderListener(this::onVideoRender);

        mRemoteVideoRoomManager.initRemoteVideoRoom(this, true, remoteRoomInfo, true, mTRTCVideoLayoutManager, new IRemoteVideoRoomListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onReceiveGroupTextMessage(String userId, String msg) {
                // Everything below runs under msgLock, so roleMap, msgMap and the record loop are
                // changed by one message at a time.
                synchronized (msgLock) {
                    // Unused messages stop here. When remote sign/comment sync is on, those
                    // starting with msgSignatureShow are still echoed back to the group.
                    if (isUnUseMsg(msg)) {
                        if (isRemoteSignCommentSync()) {
                            if (msg.startsWith("msgSignatureShow")) {
                                sendGroupMessage(msg);
                            }
                        }
                        return;
                    }
                    // Everything before the first underscore identifies the sender, so "abc_2" and
                    // "abc" count as the same participant.
                    String senderId;
                    if (userId.contains("_")) {
                        senderId = userId.substring(0, userId.indexOf("_"));
                    } else {
                        senderId = userId;
                    }
                    // Phase and end-phase actions are dropped when they come from an underscored
                    // id.
                    if (userId.contains("_") && (MsgFactory.isMsgPhaseAction(msg) || MsgFactory.isMsgEndPhaseAction(msg))) {
                        return;
                    }
                    if (MsgFactory.isMsgRoleInfo(msg)) {
                        // Only the first role-info message per sender counts. Repeats are logged
                        // as void so a participant's role is never overwritten.
                        if (roleMap.containsKey(senderId)) {
                            AsyncLogger.Logging("", "收到 " + senderId + " 作废角色信息：" + msg);
                            return;
                        }
                        AsyncLogger.Logging(" ", "收到 " + senderId + " 角色信息：" + msg);
                        String role = MsgFactory.getUserRole(msg);
                        String name = MsgFactory.getUserName(msg);
                        String address = TextUtils.isEmpty(MsgFactory.getAddress(msg)) ? "" : MsgFactory.getAddress(msg);
                        // The first role-info message arms message 31 with a 20-second delay.
                        // Later ones do not restart it while it is pending.
                        if (!mHandler.hasMessages(31)) {
                            mHandler.sendEmptyMessageDelayed(31, 20000L);
                        }
                        updateRoleMap(false, senderId, role, name, address);
                        // Situation 3 expects two remote roles, others one. Adding one for the
                        // local entry, the record loop gets the role message only at the exact
                        // moment roleMap becomes full, for example at 3 entries in situation 3.
                        int roleSize = situation == 3 ? 2 : 1;
                        if (roleMap.size() == roleSize + 1) {
                            recordManager.stopLoop();
                            recordManager.pollMessage(msg);
                            recordManager.startLoop();
                        }
                    } else if (MsgFactory.isUserAbsent(msg)) {
                        // At most one absence alert is shown at a time, and only while recording.
                        // Clicking it or dismissing it clears the flag.
                        if (isAbsentMsgShow) {
                            return;
                        }
                        if (!isScreenRecording) {
                            return;
                        }
                        isAbsentMsgShow = true;
                        RoleInfo roleInfo = roleMap.get(userId);
                        String msgContent = "检测到有人离开录制，请及时提醒客户录中切勿离开，避免重新录制！";
                        // Role types 2, 3 and 4 get role-specific text. Unknown ids and other
                        // types keep the generic warning.
                        if (roleInfo != null) {
                            int roleType = roleInfo.getRoleType();
                            switch (roleType) {
                                case 2:
                                    msgContent = "检测到投保人离开录制，请及时提醒客户录中切勿离开，避免重新录制！";
                                    break;
                                case 3:
                                    msgContent = "检测到被保人离开录制，请及时提醒客户录中切勿离开，避免重新录制！";
                                    break;
                                case 4:
                                    msgContent = "检测到监护人离开录制，请及时提醒客户录中切勿离开，避免重新录制！";
                                    break;
                            }
                        }
                        showAlertDialog(msgContent, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                isAbsentMsgShow = false;
                            }

                        }, this::dismissAbsentDialog);
                    } else {
                        AsyncLogger.Logging("远程双录", "收到消息: from " + senderId + " msg:" + msg);
                        if (MsgFactory.isMsgScroll(msg)) {
                            // A scroll distance that fails to parse is logged and the scroll is
                            // skipped.
                            try {
                                float v = StMathUtil.parseFloat(MsgFactory.getScrollDistance(msg));
                                recordManager.scrollH5(v);
                            } catch (Exception e) {
                                CLog.e("exception", e.getMessage());
                            }
                        } else if (MsgFactory.isMsgPdfScroll(msg)) {
                            // PDF scroll is ignored until both views exist and both page and
                            // percent are non-empty.
                            if (pdfLocalView == null || pdfRemotePictureView == null) {
                                return;
                            }
                            String currentPage = MsgFactory.getMsgPdfScrollCurrent(msg);
                            String percent = MsgFactory.getMsgPdfScrollPercent(msg);
                            if (TextUtils.isEmpty(currentPage) || TextUtils.isEmpty(percent)) {
                                return;
                            }
                            // In FILE_SHOW, render type 2 scrolls the local view and 3 the remote
                            // picture view; any other value ignores the scroll. Outside FILE_SHOW,
                            // the remote picture view is always used.
                            if (recordManager.getCurrentLittlePhaseType() == LittlePhase.PHASE_TYPE.FILE_SHOW.getValue()) {
                                if (pdfFileShowRenderType == 2) {
                                    pdfLocalView.onScroll(StMathUtil.parseInt(currentPage), StMathUtil.parseFloat(percent));
                                } else {
                                    if (pdfFileShowRenderType == 3) {
                                        pdfRemotePictureView.onScroll(StMathUtil.parseInt(currentPage), StMathUtil.parseFloat(percent));
                                    }
                                }
                            } else {
                                pdfRemotePictureView.onScroll(StMathUtil.parseInt(currentPage), StMathUtil.parseFloat(percent));
                            }
                        } else if (MsgFactory.isMsgTransferController(msg)) {
                            // Transfer-controller messages are deduplicated by their extracted
                            // key. Only key presence matters, so the stored value is null. The
                            // first arrival is rebroadcast to the group and handled for the
                            // current phase.
                            String key = MsgFactory.getTransferControllerMsg(msg);
                            if (msgMap.containsKey(key)) {
                                return;
                            }
                            msgMap.put(key, null);
                            mRemoteVideoRoomManager.sendGroupMessage(msg);
                            int currentChildPhaseType = recordManager.getCurrentLittlePhaseType();
                            if (currentChildPhaseType == LittlePhase.PHASE_TYPE.FILE_SHOW.getValue()) {
                                // The message and confirm flag are stored before message 42 is
                                // posted. It is posted only if one is not already pending.
                                pdfFileAndH5FilePopTransferControllerMsg = msg;
                                isFileShowRemoteConfirm = true;
                                if (!mHandler.hasMessages(42)) {
                                    mHandler.sendEmptyMessage(42);
                                }
                            } else if (currentChildPhaseType == LittlePhase.PHASE_TYPE.SIGN.getValue()) {
                                String toastMsg = "签字完成";
                                // Remote signature type 2 switches the toast to the
                                // transcription-complete text.
                                if (recordManager.getCurrentLittlePhaseRemoteSignatureType() == 2) {
                                    toastMsg = "抄录风险提示语完成";
                                }
                                if (SinosigJumpUtil.isFromSinosig()) {
                                    recordManager.refreshSignatureShowH5();
                                }
                                showClassifySuccessToast(toastMsg, new ToastListener() {
                                    @Override
                                    public void onCancel() {
                                        if (isRemoteSignCommentSync()) {
                                            remoteSignCommentSuccess();
                                        }
                                        // Upload type 1 uploads the sign comment. Any other type
                                        // goes straight to afterRemoteSign.
                                        if (MainApplication.getGlobalConfig().getUploadSignCommentType() == 1) {
                                            uploadSunSignComment(signCommentDataBean, false);
                                        } else {
                                            afterRemoteSign();
                                        }
                                    }

                                    @Override
                                    public void onShow() {
                                        // The toast is hidden as soon as it shows. The follow-up
                                        // work sits in onCancel.
                                        ToastActions.hideToast(this);
                                    }
                                });
                            } else if (currentChildPhaseType == LittlePhase.PHASE_TYPE.CARD_SHOW.getValue()) {
                                mRemoteVideoRoomManager.sendGroupMessage(msg);
                                int idType = recordManager.getCurrentLittlePhaseLittlePhaseIdCardType();
                                // Only the electronic licence and the front and back ID card types
                                // get a remote confirm.
                                if (idType == LittlePhase.ID_TYPE.LICENSE_ELEC.getValue()
                                        || idType == LittlePhase.ID_TYPE.POP_ID_CARD_FRONT.getValue()
                                        || idType == LittlePhase.ID_TYPE.POP_ID_CARD_BACK.getValue()) {
                                    recordManager.cardShowRemoteConfirm();
                                }
                            } else if (currentChildPhaseType == LittlePhase.PHASE_TYPE.SIGN_SHOW.getValue()) {
                                // The sign-show screenshot is saved and result code 1 set before
                                // the toast. Only its onCancel advances to the next step.
                                recordManager.saveSignShowScreenShot();
                                recordManager.setCurrentLittlePhaseResultCode(1);
                                showClassifySuccessToast("已确认为本人签字", new ToastListener() {
                                    @Override
                                    public void onCancel() {
                                        hideBoardContainerView();
                                        executeNextStep(recordManager.getCurrentLittlePhaseIdentityNum());
                                    }

                                    @Override
                                    public void onShow() {
                                        ToastActions.hideToast(this);
                                    }
                                });
                            }
                        } else {
                            // A message whose sender count already equals that threshold has been
                            // acted on. Later copies are logged as void and dropped, so it never
                            // fires twice.
                            if (msgMap.containsKey(msg)) {
                                if (msgMap.get(msg).size() == roleMap.size() - 1) {
                                    AsyncLogger.Logging("", "A端收到已作废消息：" + msg);
                                    return;
                                } else {
                                    msgMap.get(msg).add(senderId);
                                    AsyncLogger.Logging("", "收到群消息: from " + senderId + " msg:" + msg + " 当前得到回应的个数为" + msgMap.get(msg).size());
                                }
                            } else {
                                // The first copy of a message starts its sender set. The set keeps
                                // repeats from the same sender from counting twice.
                                HashSet<String> users = new HashSet<>();
                                users.add(senderId);
                                msgMap.put(msg, users);
                                AsyncLogger.Logging("", "收到群消息: from " + senderId + " msg:" + msg + " 当前得到回应的个数为" + msgMap.get(msg).size());
                            }
                            // A message takes effect only once every participant except the local
                            // user has sent it: roleMap also holds the local user, hence the minus
                            // one. With three entries in roleMap, two distinct senders are needed
                            // before the loop is restarted around it and handleReceivedMsg runs.
                            boolean isGetAllMessages = msgMap.get(msg).size() == roleMap.size() - 1;
                            if (isGetAllMessages) {
                                recordManager.stopLoop();
                                recordManager.pollMessage(msg);
                                recordManager.startLoop();
                                recordManager.handleReceivedMsg(msg);
                            }
                        }
                    }
                }
            }

            @Override
            public void onUserEnter(String userId) {
                CLog.e(userId + "已进入房间");
                AsyncLogger.Logging("", userId + "已进入房间");
                // Only the first remote entry is timed. Later entries keep the original timestamp.
                if (0L == bEnterRoomTime) {
                    bEnterRoomTime = System.currentTimeMillis();
                }
                usersTempList.add(userId);
                // Outside recording, a placeholder role-info message with zero and blank fields is
                // queued instead of updating the users.
                if (isScreenRecording) {
                    updateUsersWhenUserEnter(userId);
                } else {
                    recordManager.addMsgQueue(MsgFactory.createMsgRoleInfo(0L, 0, " ", " "));
                }
            }

            @Override
            public void onUserExit(String userId, int reason) {
                CLog.e(userId + "已退出房间");
                usersTempList.remove(userId);
                // Outside recording, the user's role and frame data are dropped and the layout
                // refreshed. While recording, the leave is handed to updateUsersWhenUserLeave.
                if (isScreenRecording) {
                    updateUsersWhenUserLeave(userId);
                } else {
                    roleMap.remove(userId);
                    roleFrameDataMap.remove(userId);
                    updateView();
                }
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                CLog.e(userId + (available ? "开始渲染流" : "结束渲染流"));
                // Stream start and stop change the overlay only while recording. Outside recording
                // the event is just logged.
                if (isScreenRecording) {
                    if (available) {
                        mTRTCVideoLayoutManager.dismissReLoading(userId);
                    } else {
                        RoleInfo roleInfo = roleMap.get(userId);
                        String str = "下个环节准备中，请您稍等";
                        if (roleInfo != null) {
                            int roleType = roleInfo.getRoleType();
                            switch (roleType) {
                                case 2:
                                    str = "投保人已离开录制，请您稍等";
                                    break;
                                case 3:
                                    str = "被保人已离开录制，请您稍等";
                                    break;
                                case 4:
                                    str = "监护人已离开录制，请您稍等";
                                    break;
                            }
                        }
                        mTRTCVideoLayoutManager.showReLoading(userId, str);
                    }
                }
            }

            @Override
            public void onEnterRoom(long result) {
                // Only the first successful room entry is timed.
                if (0L == aEnterRoomTime) {
                    aEnterRoomTime = System.currentTimeMillis();
                }
                final String myNickName = SalesmanInfo.toObject(SharedPreferenceUtil.getInstance(RemoteVideoRoomActivity.this).getSalesmanJson()).getName();
                final String myAddress = SharedPreferenceUtil.getInstance(RemoteVideoRoomActivity.this).getString("address", "");
                // The local label joins the salesman name and the second agent name with "、" when
                // the second name is non-null and non-empty.
                final String myRole = myNickName + (order.getAgentName2() != null && !order.getAgentName2().equals("") ? "、" + order.getAgentName2() : "");
                // The local user is stored with role "1". This entry is the extra one that the
                // role and message thresholds count on.
                updateRoleMap(true, mRemoteVideoRoomManager.getLocalUserId(), "1", myRole, myAddress);
                recordManager.enterRoomSuccess();
            }

            @Override
            public void onExitRoom(int reason) {
                StToastUtil.showShort(RemoteVideoRoomActivity.this, "已退出房间");
            }

            // Any room error exits the room and closes the activity.
            @Override
            public void onError(int errorCode, String errorMsg) {
                StToastUtil.showShort("onError: " + errorMsg + "[" + errorCode + "]");
                exitRoom();
                finish();
            }

            @Override
            public void onBoardInit() {

            }

            @Override
            public void onSnapshotLocalView(Bitmap bmp) {
                CLog.e("截图");
            }

            @Override
            public void onSnapshotRemoteView(Bitmap bmp) {

            }

            @Override
            public boolean isRecording() {
                return isScreenRecording;
            }

            private void dismissAbsentDialog(DialogInterface dialog) {
                isAbsentMsgShow = false;
            }

            @Override
            public void onReceiveSEIMsg(String userId, String msg) {

            }

            @Override
            public void onTICReceiveMessage(TIMMessage message) {
                for (int i = 0; i < message.getElementCount(); ++i) {
                    TIMElem elem = message.getElement(i);
                    TIMElemType elemType = elem.getType();
                    switch (elemType) {
                        case Text:
                            TIMTextElem text = (TIMTextElem) elem;
                            CLog.e("TIMText :" + text.getText());
                            break;
                        case Image:
                            TIMImageElem timImageElem = (TIMImageElem) elem;
                            // the first thumbnail image is downloaded and shown
                            for (TIMImage image : timImageElem.getImageList()) {
                                CLog.e("TIMImage width = " + image.getWidth()
                                        + " height = " + image.getHeight()
                                        + " size = " + image.getSize()
                                        + " url = " + image.getUrl()
                                        + " type = " + image.getType());
                                if (image.getType() == TIMImageType.Thumb) {
                                    downloadCaImageAndShow(image.getUrl());
                                    // This break only leaves the image loop. Later elements of the
                                    // message are still handled.
                                    break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

            }

            @Override
            public void onGoToPage(int pageIndex, int clickType) {

            }

            @Override
            public void onReceiveCustomCmdMsg(String userId, int cmdID, int seq, String msg) {

            }
        });
        // The room is entered only after the layout, the listeners and the callback object above
        // are in place. The manager is then passed to recordManager.
        mRemoteVideoRoomManager.enterRoom();
        recordManager.setVideoRoomManager(mRemoteVideoRoomManager);
    }
}
