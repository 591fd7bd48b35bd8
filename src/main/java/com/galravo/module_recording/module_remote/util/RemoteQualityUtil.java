/*
 * Turns network-quality reports from a video call into repeating toast warnings that name each
 * affected participant by role. onQualityChange only stores the latest local and remote readings.
 * After startNetCheck, a runnable on a main-looper Handler reads them every 10 seconds, builds one
 * line for each participant whose quality is 3 or more, and shows the lines in a custom toast.
 * stopNetCheck removes the pending runnable and ends the cycle.
 */
package com.galravo.module_recording.module_remote.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galravo.app.databinding.ToastAlertBinding;
import com.galravo.base.CommonApplication;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StScreenUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.module_recording.module_remote.listener.IRemoteRoleListener;
import com.galravo.rtc2.entity.RoleInfo;
import com.galravo.rtc2.listener.IQualityChangeListener;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

/**
 * 远程视频通话网络质量提示工具类
 */
public class RemoteQualityUtil implements IQualityChangeListener {
    private final Activity context;
    private final Handler handler;
    private final IRemoteRoleListener listener;
    /**
     * Latest readings, replaced on each onQualityChange call; both stay null until the first
     * report, and the runnable shows nothing until then.
     */
    private TRTCCloudDef.TRTCQuality localQuality;
    private ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality;
    private final Runnable toastRunnable;

    /**
     * 构造方法
     */
    public RemoteQualityUtil(Activity activity, IRemoteRoleListener listener) {
        this.context = activity;
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
        toastRunnable = () -> {
            // Re-arms itself before anything else, so the check repeats every 10 seconds even when
            // the early return below fires; only stopNetCheck breaks the loop.
            startNetCheck();
            if (localQuality == null || remoteQuality == null) return;
            StringBuilder content = new StringBuilder();
            for (TRTCCloudDef.TRTCQuality quality : remoteQuality) {
                // A quality of 3 or more puts the participant in the message, and 6 or more
                // switches the text from the weak-signal wording to the unavailable wording. For
                // example, a remote quality of 4 adds the role label plus the weak-signal text,
                // while a quality of 2 adds nothing.
                if (quality.quality >= 3) {
                    if (content.length() > 0) {
                        content.append("\n");
                    }
                    content.append(getRoleType(quality.userId));
                    if (quality.quality >= 6) {
                        content.append("网络链接不可用");
                    } else {
                        content.append("网络信号弱");
                    }
                    content.append("，请提醒客户保持网络环境良好");
                }
            }
            if (localQuality.quality >= 3) {
                if (content.length() > 0) {
                    content.append("\n");
                }
                content.append(getRoleType(localQuality.userId));
                if (localQuality.quality >= 6) {
                    content.append("网络链接不可用");
                } else {
                    content.append("网络信号弱");
                }
                content.append("，请保持网络环境良好");
            }
            if (content.length() > 0) {
                showAbsentToast(content.toString());
            }
        };
    }

    private String getRoleName(String userId) {
        if (listener != null) {
            RoleInfo roleInfo = listener.getRole(userId);
            if (roleInfo != null) {
                return roleInfo.getRoleName();
            }
        }
        return "";
    }

    /**
     * Maps the listener's role types 1 to 4 to fixed labels; an unmatched type, a missing RoleInfo
     * or a null listener all give the fallback label.
     */
    private String getRoleType(String userId) {
        if (listener != null) {
            RoleInfo roleInfo = listener.getRole(userId);
            if (roleInfo != null) {
                switch (roleInfo.getRoleType()) {
                    case 1:
                        return "销售人员";
                    case 2:
                        return "投保人";
                    case 3:
                        return "被保人";
                    case 4:
                        return "监护人";
                }
            }
        }
        return "未知角色";
    }

    private void showAbsentToast(String content) {
        // Shows nothing when called off the main thread; the runnable runs on the main looper, so
        // the check passes there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            View toastView = ToastAlertBinding.inflate(context.getLayoutInflater(),
                    null,
                    false).tvContent;
            int screenHeight = StScreenUtil.getScreenHeight(CommonApplication.getInstance());
            // The horizontal offset is half of a width derived from the screen height. For
            // example, a height of 1080 gives 1080 * 16 / 27 = 640, so the centered toast shifts
            // 320 pixels to the right.
            int screenWidth = screenHeight * 16 / 27;
            Toast toast = new Toast(CommonApplication.getInstance());
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, screenWidth / 2, 0);
            TextView textView = (TextView) toastView;
            textView.setText(content);
            StToastUtil.toastShow(toast);
            StAppUtil.runOnUiThreadDelayed(StToastUtil::cancel, 2000);
        }
    }

    @Override
    public void onQualityChange(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        this.localQuality = localQuality;
        this.remoteQuality = remoteQuality;
    }

    /**
     * 启动网络检测
     */
    public void startNetCheck() {
        // Removing the pending run first keeps at most one queued, so repeated calls restart the
        // 10-second delay instead of stacking toasts.
        stopNetCheck();
        handler.postDelayed(toastRunnable, 10000);
    }

    /**
     * 停止网络检测
     */
    public void stopNetCheck() {
        handler.removeCallbacks(toastRunnable);
    }
}
