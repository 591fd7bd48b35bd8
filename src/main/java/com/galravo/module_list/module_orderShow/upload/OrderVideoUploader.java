/*
 * Uploads one order's latest video to OSS as a resumable chain. start fetches temporary STS
 * credentials and builds the OSS client. nextStep then reads the persisted step for this order and
 * video and uploads the video, uploads the cover or submits, and each finished upload saves its
 * step before nextStep runs again. All SDK callbacks are moved to the main thread, and every
 * outcome updates the shared UploadInfo and reaches UploadListener. Cancel and every failure go
 * through interrupt, which also persists the reason.
 */
package com.galravo.module_list.module_orderShow.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.galravo.module_aliyun.BaseVideoStatusManager;
import com.galravo.module_aliyun.helper.AliCloudOssStsHelper;
import com.galravo.module_aliyun.listener.IAliCloudOssStsListener;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.entity.UploadInfo;
import com.galravo.module_base.entity.Video;
import com.galravo.module_base.listener.IBaseResultListener;
import com.galravo.module_list.module_orderShow.helper.AiOrderOperationHelper;
import com.galravo.module_list.module_orderShow.result.AiOrderSubmitResult;

import java.io.File;
import java.util.Locale;

/**
 * 上传一个订单最近录制的视频：取OSS临时授权 → 上传视频 → 上传封面 → 提交订单。
 * 每完成一步由 BaseVideoStatusManager 记下，中断后继续上传时跳过已完成的步骤。
 */
public class OrderVideoUploader {
    /*OSS授权的业务类型：视频上传*/
    private static final int BUSINESS_TYPE_VIDEO = 1;
    /*视频上传完成时的进度，其余为封面与提交*/
    private static final int VIDEO_PROGRESS = 90;

    public interface UploadListener {
        /*进度、中断、完成时回调，UploadInfo 已更新*/
        void onUploadInfoChanged(UploadInfo uploadInfo);

        /*订单已提交，本地文件已删除*/
        void onOrderUploaded(Order order);

        void onLoginTimeout();
    }

    private final Context context;
    private final String usr;
    private final Order order;
    private final Video video;
    private final UploadInfo uploadInfo;
    /**
     * Key for all persisted status of this order and video, fixed at construction, so a newer
     * latest video needs a new uploader.
     */
    private final String statusKey;
    private final UploadListener listener;
    private final BaseVideoStatusManager statusManager;
    /**
     * OSS callbacks arrive on SDK threads; everything they change is posted here so UploadInfo and
     * the listener are used on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * oss, bucketName and ossPath are set only in the STS success callback, which is the only
     * place that starts nextStep.
     */
    private OSS oss;
    private String bucketName;
    private String ossPath;
    /**
     * The upload in flight, kept so cancel can stop it; each put replaces it.
     */
    private OSSAsyncTask<PutObjectResult> currentTask;
    /**
     * Set by cancel and cleared by start; nextStep and every posted callback check it, so results
     * arriving after a cancel change nothing.
     */
    private volatile boolean canceled;

    public OrderVideoUploader(Context context, String usr, Order order, UploadInfo uploadInfo, UploadListener listener) {
        this.context = context;
        this.usr = usr;
        this.order = order;
        // The order must have a latest video, since the status key and every step read its index.
        this.video = order.getLatestVideo();
        this.uploadInfo = uploadInfo;
        this.listener = listener;
        this.statusKey = getStatusKey(order);
        this.statusManager = BaseVideoStatusManager.config(context);
    }

    /**
     * 上传状态的键：orderRecordId_videoIndex
     */
    public static String getStatusKey(Order order) {
        // For orderRecordId 1024 and video index 2 the key is "1024_2", so each recording of an
        // order keeps its own progress.
        return order.getOrderRecordId() + "_" + order.getLatestVideo().getVideoIndex();
    }

    /**
     * The order's local files live under a directory named by its record id.
     */
    private String orderDir() {
        return String.valueOf(order.getOrderRecordId());
    }

    public File getVideoFile() {
        return AiOrderFileManager.getInstance().queryAiOrderVideoFile(usr, orderDir(), video.getVideoIndex());
    }

    /**
     * 封面：视频图片目录中的第一张图片，没有则不上传封面
     */
    private File getCoverFile() {
        File picDir = AiOrderFileManager.getInstance().queryAiOrderPicDir(usr, orderDir(), video.getVideoIndex());
        // listFiles gives null when the directory is missing or unreadable, and its order is not
        // defined, so which picture counts as first depends on the file system.
        File[] pictures = picDir == null ? null : picDir.listFiles(File::isFile);
        return pictures == null || pictures.length == 0 ? null : pictures[0];
    }

    /**
     * 开始或继续上传
     */
    public void start() {
        canceled = false;
        // Clearing the interrupted flag and the reason first shows the row as running again while
        // credentials load.
        uploadInfo.setInterrupted(false).setErrorMessage(null);
        notifyChanged();
        AliCloudOssStsHelper.config(context).addListener(new IAliCloudOssStsListener() {
            @Override
            public void onSuccess(String accessKeyId, String accessKeySecret, String securityToken, String bucketName, String endpoint, String[] ossPathArray) {
                ClientConfiguration configuration = new ClientConfiguration();
                // Connect and socket timeouts are both 15000 ms.
                configuration.setConnectionTimeout(15000);
                configuration.setSocketTimeout(15000);
                oss = new OSSClient(context.getApplicationContext(), endpoint, new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken), configuration);
                OrderVideoUploader.this.bucketName = bucketName;
                // Only the first returned path is used, or empty text when the array is empty.
                ossPath = ossPathArray.length > 0 ? ossPathArray[0] : "";
                // Resumes from the persisted step rather than from the beginning.
                nextStep();
            }

            @Override
            public void onFailure(long code, String msg) {
                interrupt(msg);
            }

            @Override
            public void onLoginTimeout() {
                // interrupt runs first so the row is marked stopped before the login-timeout
                // handler takes over.
                interrupt("登录超时");
                listener.onLoginTimeout();
            }
        }).queryAliCloudOssSts(BUSINESS_TYPE_VIDEO);
    }

    /**
     * 取消上传：当前文件停止发送，上传记为中断
     */
    public void cancel() {
        // canceled is set before the task is cancelled so that a failure the cancelled task may
        // still report is ignored; the interrupt here then records the single cancel reason.
        canceled = true;
        if (currentTask != null) {
            currentTask.cancel();
        }
        interrupt("上传已取消");
    }

    private void nextStep() {
        if (canceled) {
            return;
        }
        // Progress runs from 0 to 90 for the video and from 90 to 99 for the cover, and 100 is set
        // only after submit succeeds. Any status other than none or video-uploaded, including
        // cover-uploaded, goes to submit.
        switch (statusManager.getOrderVideoUploadStatus(statusKey)) {
            case BaseVideoStatusManager.STATUS_NONE:
                File videoFile = getVideoFile();
                if (videoFile == null) {
                    // Nothing is uploaded and the status stays at none, so a later start looks for
                    // the file again.
                    interrupt("视频文件不存在");
                    return;
                }
                put(videoFile, 0, VIDEO_PROGRESS, BaseVideoStatusManager.STATUS_VIDEO_UPLOADED);
                break;
            case BaseVideoStatusManager.STATUS_VIDEO_UPLOADED:
                File coverFile = getCoverFile();
                if (coverFile == null) {
                    // A missing cover counts as a finished cover step at progress 90, and the
                    // chain continues straight on to submit.
                    statusManager.setOrderVideoUploadStatus(statusKey, BaseVideoStatusManager.STATUS_COVER_UPLOADED, null, VIDEO_PROGRESS);
                    nextStep();
                } else {
                    put(coverFile, VIDEO_PROGRESS, 99, BaseVideoStatusManager.STATUS_COVER_UPLOADED);
                }
                break;
            default:
                submit();
                break;
        }
    }

    /**
     * 上传一个文件到OSS，进度映射到 [fromProgress, toProgress]
     */
    private void put(File file, int fromProgress, int toProgress, int doneStatus) {
        // With ossPath "video", record id 1024, video index 2 and file "a.mp4", the key is
        // "video/1024_2_a.mp4"; the file name keeps the video and cover keys apart.
        String objectKey = String.format(Locale.getDefault(), "%s/%d_%d_%s", ossPath, order.getOrderRecordId(), video.getVideoIndex(), file.getName());
        PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, file.getAbsolutePath());
        request.setProgressCallback((request1, currentSize, totalSize) -> mainHandler.post(() -> {
            if (!canceled && totalSize > 0) {
                // The product is taken in long before dividing. For the video, 50 of 100 bytes
                // gives 0 + 90 * 50 / 100 = 45; for the cover, 1 of 2 bytes gives 90 + 9 * 1 / 2 =
                // 94, truncated.
                uploadInfo.setProgress((int) (fromProgress + (toProgress - fromProgress) * currentSize / totalSize));
                notifyChanged();
            }
        }));
        currentTask = oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                mainHandler.post(() -> {
                    if (canceled) {
                        return;
                    }
                    // 视频的对象键即提交时的 fileId
                    statusManager.setOrderVideoUploadStatus(statusKey, doneStatus,
                            doneStatus == BaseVideoStatusManager.STATUS_VIDEO_UPLOADED ? objectKey : null, toProgress);
                    uploadInfo.setProgress(toProgress);
                    notifyChanged();
                    nextStep();
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The service error message is preferred, then the client error message, then
                // fixed text.
                String reason = serviceException != null ? serviceException.getMessage()
                        : clientException != null ? clientException.getMessage() : "上传失败";
                mainHandler.post(() -> {
                    // After a cancel the failure is dropped, since cancel already recorded the
                    // interruption.
                    if (!canceled) {
                        interrupt(reason);
                    }
                });
            }
        });
    }

    private void submit() {
        // Cover and video are looked up again here because a resumed upload can reach submit
        // without either put having run in this session; their names and the video size go into
        // the request.
        File coverFile = getCoverFile();
        AiOrderOperationHelper.<AiOrderSubmitResult>config(context).addListener(new IBaseResultListener<AiOrderSubmitResult>() {
            @Override
            public void onSuccess(AiOrderSubmitResult result) {
                // Persisted status is cleared and the order's local directory deleted only after
                // the server accepts the submit; a failed submit keeps both, so the next start
                // retries only the submit.
                statusManager.resetOrderVideoUploadStatus(statusKey);
                AiOrderFileManager.getInstance().deleteAiOrderDir(usr, orderDir());
                uploadInfo.setProgress(100);
                notifyChanged();
                listener.onOrderUploaded(order);
            }

            @Override
            public void onFailure(long code, String msg) {
                interrupt(msg);
            }

            @Override
            public void onLoginTimeout() {
                interrupt("登录超时");
                listener.onLoginTimeout();
            }
        }).submitAiOrder(getVideoFile(), coverFile, statusManager.getUploadedFileId(statusKey), order.getOrderRecordId());
    }

    private void interrupt(String reason) {
        // The current progress and the reason are persisted so a stopped upload shows where it
        // ended; then the shared UploadInfo is marked and the listener is told.
        statusManager.setUploadInterrupted(statusKey, uploadInfo.getProgress(), reason);
        uploadInfo.setInterrupted(true).setErrorMessage(reason);
        notifyChanged();
    }

    private void notifyChanged() {
        // The same UploadInfo instance is passed every time, changed in place.
        listener.onUploadInfoChanged(uploadInfo);
    }
}
