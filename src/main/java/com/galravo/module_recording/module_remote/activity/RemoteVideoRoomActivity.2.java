package com.galravo.module_recording.module_remote.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.galravo.ai.R;
import com.galravo.base.helper.StNoiseDetectionHelper;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StDeviceInfoUtil;
import com.galravo.base.util.StImageUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.helper.EnvironmentHelper;
import com.galravo.module_base.listener.ToastListener;
import com.galravo.module_base.util.AlreadyReadManager;
import com.galravo.module_base.util.h5preload.H5PreLoadManager;
import com.galravo.module_recording.module_remote.entity.FaceHash;
import com.galravo.module_recording.module_remote.extension.RecordManager;
import com.galravo.module_recording.module_videoRecordBase.listener.IPdfLocalCallBack;
import com.galravo.module_recording.module_videoRecordBase.view.PdfLocalView;
import com.galravo.module_recording.module_videoRecordBase.view.PdfRemotePictureView;
import com.galravo.module_signatureAndComment.bean.SignConfirmData;
import com.galravo.module_signatureAndComment.bean.SignConfirmPictureUrlData;
import com.galravo.rtc2.entity.RemoteRoomInfo;
import com.galravo.rtc2.helper.RemoteVideoRoomManager;
import com.galravo.rtc2.render.MyTextureView;
import com.galravo.rtc2.utils.MsgFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Activity for a remote video room. It drives recording through RemoteVideoRoomManager and
 * RecordManager, and uses pre-recording device checks to decide when the record button appears.
 */
public class RemoteVideoRoomActivity extends RecordBaseActivity {

    private Intent data;
    protected boolean isRecordServiceBound;
    /**
     * Holds -1 until a device orientation is reported. Since -1 is neither 90 nor 270, starting a
     * recording is refused until then.
     */
    int mDeviceOrientation = -1;
    private int mRemoteViewBlackCount = 0;
    private long orderRecordId;
    private RemoteRoomInfo remoteRoomInfo;
    private RemoteVideoRoomManager mRemoteVideoRoomManager;
    private RecordManager recordManager;
    private final View.OnClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int i = v.getId();
            if (i == R.id.iv_title_left) {
                showDialogWhenGestureDownOrExit();
            } else if (i == com.galravo.app.R.id.tv_record) {
                if (mRemoteVideoRoomManager.isTakingVideo()) {
                    // Recordings of five or fewer units of getCurrentVideoRecordTime cannot be
                    // stopped. The user is told the recording is too short, and recording
                    // continues.
                    if (recordManager.getCurrentVideoRecordTime() <= 5) {
                        showAlertDialog("录制时间过短", "确定", null);
                    } else {
                        stopRecordVideo();
                    }
                } else {
                    // 仅在手机横屏时允许开始录制
                    if (mDeviceOrientation == 90 || mDeviceOrientation == 270) {
                        preInitSign();
                    } else {
                        StToastUtil.showShort(RemoteVideoRoomActivity.this, "请保持屏幕水平方向来录制视频");
                    }
                }
            } else if (i == com.galravo.app.R.id.btn_nextStep) {
                doNextStepLogicCheck();
            } else if (i == com.galravo.app.R.id.iv_share) {
                recordManager.downLoadWeChatImage();
            } else if (i == com.galravo.app.R.id.btn_reTry) {
                // 走重拍逻辑
                doFacePairRestartLogic();
            } else if (i == com.galravo.app.R.id.iv_sign) {
                showCaBoard();
            } else if (i == com.galravo.app.R.id.tv_additional_recording) {
                //补充录制
                startQualityCheckRecording();
            } else if (i == com.galravo.app.R.id.iv_check_quality_test_report) {
                //查看质检结果
                showQualityTestResult();
            } else if (i == com.galravo.app.R.id.tv_warnInfo) {
                //非线上环境下显示当前房间号及投保人、被保人的证件号码
                if (EnvironmentHelper.isOnline()) return;
                // With no video loaded, clicking does nothing. Otherwise the dialog still opens,
                // and a role with no matching phase shows as "null".
                if (recordManager.getVideo() != null) {
                    String idCardA = null;
                    String idCardB = null;
                    for (BigPhase bigPhase : recordManager.getVideo().getBigPhaseList()) {
                        for (LittlePhase littlePhase : bigPhase.getLittlePhaseList()) {
                            // Only the first phase for each role is kept: role 2 fills idCardA and
                            // role 3 fills idCardB. Both loops stop once both are found.
                            if (littlePhase.getUserRole() == 2 && idCardA == null) {
                                idCardA = littlePhase.getIdCardNum();
                            }
                            if (littlePhase.getUserRole() == 3 && idCardB == null) {
                                idCardB = littlePhase.getIdCardNum();
                            }
                            if (idCardA != null && idCardB != null) {
                                break;
                            }
                        }
                        if (idCardA != null && idCardB != null) {
                            break;
                        }
                    }
                    //idCardA投保人 idCardB被保人
                    showAlertDialog("当前的房间号：" + orderRecordId + "\n投保人证件号码：\n" + idCardA + "\n被保人证件号码：\n" + idCardB);
                }
            }
        }
    };
    private ImageView iv_check_quality_test_report, iv_sign;
    private int retryClickTimes = 0;
    private final List<String> doubleFaceDetectionList = new ArrayList<>();
    private final byte[] msgLock = new byte[0];
    private final Map<String, Set<String>> msgMap = new HashMap<>();
    private TextView tvRecord;
    private TextView tv_additional_recording;
    private boolean isSigning = false;
    private final Map<Integer, FaceHash> roleFaceHashMap = new HashMap<>();
    private final Map<String, List<SignConfirmData>> signConfirmDataMap = new HashMap<>();
    private boolean isGettingRemoteCa = false;
    private volatile boolean isDownloadingCaImage = false;
    private final H5PreLoadManager.OnH5PreloadListener onH5PreloadListener = new H5PreLoadManager.OnH5PreloadListener() {
        @Override
        public void onAlreadyReadClick() {
            // A read click counts only after the announcement has finished. The flag then makes
            // the follow-up run once, until the flag is cleared elsewhere.
            if (h5PopTtsFinished) {
                if (!isH5PopOrPdfFileReadClicked.get()) {
                    isH5PopOrPdfFileReadClicked.set(true);
                    isRemoteH5Pop.set(false);
                    recordManager.showSignAndCopyPart();
                    // Message 44 goes to the handler 2500 ms after the sign-and-copy part is
                    // shown.
                    mHandler.sendEmptyMessageDelayed(44, 2500);
                }
            } else {
                StToastUtil.showShort("语音播报未完成，请您耐心等待");
            }
        }

        @Override
        public void getSignAndCopyPosition(String string) {
            // The position string is handed to the handler as message 45, so it is processed in
            // the handler's message loop rather than inside this callback.
            Message msg = Message.obtain();
            msg.what = 45;
            msg.obj = string;

            mHandler.sendMessage(msg);
        }
    };
    private PdfLocalView pdfLocalView;
    private PdfRemotePictureView pdfRemotePictureView;
    private final ArrayList<String> leftUserIdList = new ArrayList<>();
    private final ArrayList<String> usersTempList = new ArrayList<>();
    private int mLastUserEnter = 0;
    private int mFirstUserLeave = 0;
    private int clickTime = 0;
    private boolean fileShowTtsFinished = false;
    private boolean h5PopTtsFinished = false;
    private final AtomicBoolean isH5PopOrPdfFileReadClicked = new AtomicBoolean(false);
    private final AtomicBoolean isRemoteH5Pop = new AtomicBoolean(false);
    /**
     * 2 selects pdfLocalView and 3 selects pdfRemotePictureView when a load error shows the
     * already-read control. Any other value shows neither.
     */
    private int pdfFileShowRenderType = 2;
    private final MyTextureView.IFrameBitmapListener iFrameBitmapListener = new MyTextureView.IFrameBitmapListener() {

        @Override
        public boolean needBitmap() {
            // No frames are requested before recordManager exists.
            if (recordManager == null) {
                return false;
            }
            return recordManager.isNeedTextureBitmap();
        }

        @Override
        public void onBitmapCallback(@Nullable Bitmap bitmap) {
            // A frame is classified only while recording, when the previous classification has
            // completed, the bitmap is non-null and at least one classifier type is set.
            if (mRemoteVideoRoomManager != null
                    && mRemoteVideoRoomManager.isTakingVideo()
                    && recordManager.isClassifyCompleted()
                    && !(bitmap == null)
                    && recordManager.getClassifierTypes() != null
                    && recordManager.getClassifierTypes().length > 0) {
                // The completed flag is cleared before identify. Frames arriving before the
                // classifier sets it again are dropped, so at most one classification is pending.
                recordManager.setClassifyCompleted(false);
                recordManager.identify(recordManager.getCurrentLittlePhaseIdentityNum(), bitmap, recordManager.getCurrentVideoRecordTime());
                //远程模式下检测客户端画面是否黑屏
                if (!recordManager.isRoleInLocal()) {
                    boolean isBlackBitmap = StImageUtil.isBlackBitmap(bitmap);
                    if (isBlackBitmap) {
                        // The counter counts consecutive black frames, and any non-black frame
                        // resets it to 0. The dialog fires when a black frame arrives with the
                        // count at 10, which is the 11th in a row. The count then moves to 11, so
                        // later black frames keep incrementing and never reach 10 again. The
                        // dialog therefore shows once until a normal frame or "continue recording"
                        // resets the count.
                        if (mRemoteViewBlackCount == 10) {
                            mRemoteViewBlackCount++;
                            showConfirmDialog(
                                    getString(R.string.tip),
                                    "检测到客户手机端黑屏，继续录制可能导致视频审核不通过，建议重新开始双录",
                                    "重新录制", "继续录制",
                                    new OnNonDoubleClickListener() {
                                        @Override
                                        public void onNonDoubleClick(View v) {
                                            exitRoom();
                                            finish();
                                        }
                                    },
                                    new OnNonDoubleClickListener() {
                                        @Override
                                        public void onNonDoubleClick(View v) {
                                            mRemoteViewBlackCount = 0;
                                        }
                                    });
                        } else {
                            mRemoteViewBlackCount++;
                        }
                    } else {
                        mRemoteViewBlackCount = 0;
                    }
                }
            }
        }

        @Override
        public void onFrameInvalid(boolean frameInvalid) {

        }
    };
    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (recordManager != null) {
                recordManager.hideAndShowFragmentContent(isChecked);
            }
        }
    };
    private final IPdfLocalCallBack iPdfLocalCallBack = new IPdfLocalCallBack() {
        @Override
        public void onLoadReady() {
            recordManager.pdfFileShowScreenShot();
        }

        @Override
        public void onLoadError(String pdfFileDownLoadUrl) {
            // Only the local role gets the already-read control back after a failed load. The
            // error dialog is shown to every role.
            if (recordManager.isRoleInLocal()) {
                if (pdfFileShowRenderType == 2) {
                    pdfLocalView.showAlreadyRead();
                } else if (pdfFileShowRenderType == 3) {
                    pdfRemotePictureView.showAlreadyRead();
                }
            }
            String st8 = "pdf文件加载出错了" + pdfFileDownLoadUrl + "请尝试重新打开";
            showAlertDialog(st8, null);
        }

        @Override
        public void onPdfScroll(int pageIndex, float y) {
            //处理本地文件触摸控制发送消息给观察端
            if (recordManager.isRoleInLocal()) {
                // Phase sequences are sent one-based: big phase sequence 0 and little phase
                // sequence 2 go out as 1 and 3. Only the local role broadcasts scrolls, so
                // observers follow its position.
                String scrollMsg = MsgFactory.createMsgPdfFileScroll(recordManager.getCurrentLittlePhaseIdentityNum(),
                        recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1, pageIndex, y);
                CLog.e("A端:" + remoteRoomInfo.getUserId() + " 发送消息：" + scrollMsg);
                mRemoteVideoRoomManager.sendGroupMessage(scrollMsg);
            }
        }

        @Override
        public void onRemoteAfterRead() {
            afterPdfRemoteRead();
        }

        @Override
        public void onRefreshButtonClicked(boolean isForceRefresh) {
            // A non-forced refresh does nothing. A forced one reloads only if the current phase
            // has at least one picture URL.
            if (isForceRefresh) {
                ArrayList<String> pictureUrlList = new ArrayList<>();
                List<SignConfirmPictureUrlData> signConfirmPictureUrlData = recordManager.getCurrentLittlePhaseRemoteFileInfo();
                if (signConfirmPictureUrlData != null) {
                    for (SignConfirmPictureUrlData pictureUrlData : signConfirmPictureUrlData) {
                        pictureUrlList.add(pictureUrlData.getUrl());
                    }
                }
                if (pictureUrlList.size() > 0) {
                    pdfRemotePictureView.loadPdf(pictureUrlList, new ArrayList<>(), recordManager.isRoleInLocal(), true);
                }
            }
        }
    };
    private final AlreadyReadManager.OnReadClickListener onPDFReadClickListener = new AlreadyReadManager.OnReadClickListener() {
        @Override
        public void onReadClick() {
            // Only the local role handles the PDF read click, and only after the announcement
            // finished. The stop-phase message is queued when the success toast is dismissed, not
            // at click time.
            if (recordManager.isRoleInLocal()) {
                if (fileShowTtsFinished) {
                    if (!isH5PopOrPdfFileReadClicked.get()) {
                        //点击之后处理pdf展示内容的后续操作
                        isH5PopOrPdfFileReadClicked.set(true);
                        recordManager.pdfFileShowScreenShot();
                        // Result code 1 marks the current little phase as passed before the
                        // screenshot result is used.
                        recordManager.setCurrentLittlePhaseResultCode(1);
                        showClassifySuccessToast("阅读完成", new ToastListener() {
                            @Override
                            public void onCancel() {
                                hideBoardContainerView();
                                hideAndDisableButtonOfNextStep();
                                recordManager.addMsgQueue(MsgFactory.createMsgStopPhase(recordManager.getCurrentLittlePhaseIdentityNum(),
                                        recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1));
                            }
                        });
                    }
                } else {
                    StToastUtil.showShort("语音播报未完成，请您耐心等待");
                }
            }
        }
    };
    /*
    签字确认后的显示确认效果
     */
    private final AlreadyReadManager.OnReadClickListener onSignConfirmReadClickListener = new AlreadyReadManager.OnReadClickListener() {
        @Override
        public void onReadClick() {
            if (recordManager.isRoleInLocal()) {
                // Unlike the PDF read click, this does not wait for the announcement. The result
                // is broadcast to the group immediately, while the stop-phase message waits for
                // the toast to close.
                if (!isH5PopOrPdfFileReadClicked.get()) {
                    //点击之后处理pdf展示内容的后续操作
                    isH5PopOrPdfFileReadClicked.set(true);
                    recordManager.pdfFileShowScreenShot();
                    recordManager.setCurrentLittlePhaseResultCode(1);
                    recordManager.sendGroupMessage(MsgFactory.createMsgWhenAiHasAResult(recordManager.getCurrentLittlePhaseIdentityNum(),
                            recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1,
                            1, "已确认为本人签字"));
                    showClassifySuccessToast("已确认为本人签字", new ToastListener() {
                        @Override
                        public void onCancel() {
                            hideBoardContainerView();
                            hideAndDisableButtonOfNextStep();
                            recordManager.addMsgQueue(MsgFactory.createMsgStopPhase(recordManager.getCurrentLittlePhaseIdentityNum(),
                                    recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1));
                        }
                    });
                }
            }
        }
    };

    /**
     * Last step of the pre-recording checks. The record button appears either directly or after
     * the volume warning is dismissed.
     */
    private void DeviceMuteEnvironmentCheck() {
        boolean checkIsMute = StDeviceInfoUtil.checkIsMute(this);
        if (checkIsMute) {
            showAlertDialog("请将手机音量调大一些，声音太小可能导致质检驳回", new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    tvRecord.setVisibility(View.VISIBLE);
                }
            });
        } else {
            tvRecord.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First step of the chain noise, wired headset, mute, record button. With monitoring disabled,
     * the record button is shown at once and the headset and mute checks are skipped.
     */
    private void DeviceNoiseEnvironmentCheck() {
        if (!ConfigDataHelper.getInstance().environmentalMonitoring()) {
            tvRecord.setVisibility(View.VISIBLE);
            return;
        }
        // Sampling lasts 3000 ms. A level above 40 only warns, and the chain continues after the
        // warning is dismissed.
        StNoiseDetectionHelper.config(this)
                .setDurationTime(3000)
                .addListener(new StNoiseDetectionHelper.IStNoiseDetectionListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog("录前检测，请稍后...");
                    }

                    @Override
                    public void onCompletion(int vr) {
                        closeLoadingDialog();
                        if (vr > 40) {
                            showAlertDialog("外部环境过于嘈杂，请移步安静环境录制，否则可能影响录制质量", new OnNonDoubleClickListener() {
                                @Override
                                public void onNonDoubleClick(View v) {
                                    DeviceWiredEnvironmentCheck();
                                }
                            });
                        } else {
                            DeviceWiredEnvironmentCheck();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // On failure the chain stops here: the loading dialog closes, but the
                        // record button is not made visible.
                        closeLoadingDialog();
                    }
                })
                .start();
    }

    /**
     * A headset only produces a warning. The mute check still runs after the warning is dismissed.
     */
    private void DeviceWiredEnvironmentCheck() {
        boolean checkIsWired = StDeviceInfoUtil.checkIsWired(this);
        if (checkIsWired) {
            showAlertDialog("请不要佩戴耳机，保持手机外放畅通，否则可能导致质检驳回", new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    DeviceMuteEnvironmentCheck();
                }
            });
        } else {
            DeviceMuteEnvironmentCheck();
        }
    }
}
