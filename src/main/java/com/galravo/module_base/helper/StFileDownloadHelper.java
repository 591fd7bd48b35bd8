/*
 * Downloads one file and relays start, progress, success and failure to an IStFileDownloadListener
 * on the main thread. download checks the network and path on the caller's thread, posts START,
 * then runs the service download on a pool thread. The service's progress callbacks are posted as
 * PROGRESS messages. The outcome is posted as FILE_SUCCESS with the path, or as FAILURE.
 */
package com.galravo.module_base.helper;

import android.content.Context;

import com.galravo.base.log.CLog;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.impl.BaseServiceImpl;
import com.galravo.module_base.listener.IStFileDownloadListener;

import java.io.File;

/**
 * 文件下载助手
 */
public final class StFileDownloadHelper extends BaseHelper {
    private IStFileDownloadListener mIStFileDownloadListener;

    /**
     * 初始化文件下载助手
     *
     * @param context 上下文
     * @return 返回文件下载助手
     */
    public static StFileDownloadHelper config(Context context) {
        return new StFileDownloadHelper(context);
    }

    /**
     * 设置文件下载助手上下文
     *
     * @param context 上下文
     */
    private StFileDownloadHelper(Context context) {
        super(context);
    }

    /**
     * 添加文件下载监听器
     *
     * @param IStFileDownloadListener 文件下载监听器
     * @return 下载助手
     */
    public StFileDownloadHelper addListener(IStFileDownloadListener IStFileDownloadListener) {
        super.setListener(IStFileDownloadListener);
        this.mIStFileDownloadListener = IStFileDownloadListener;
        return this;
    }

    /**
     * 下载
     *
     * @param filePath     文件存储路径
     * @param downloadLink 文件下载链接
     */
    public void download(String filePath, String downloadLink) {
        download(filePath, downloadLink, false);
    }

    @Override
    protected void notifyNetworkFailure() {
        if (mIStFileDownloadListener != null) {
            mIStFileDownloadListener.onFailure(9004L, "网络超时");
        }
    }

    @Override
    protected void onFileSuccess(String filepath) {
        // onSuccess fires before onPreloadSuccess; StFileListDownloadHelper advances its list in
        // one or the other, depending on its mode.
        if (mIStFileDownloadListener != null) {
            mIStFileDownloadListener.onSuccess();
            mIStFileDownloadListener.onPreloadSuccess(filepath);
        }
    }

    @Override
    protected void onProgress(int progress) {
        if (mIStFileDownloadListener != null) {
            mIStFileDownloadListener.onProgress(progress);
        }
    }

    /**
     * 下载
     *
     * @param downloadLink 文件下载链接
     * @param filePath     文件存储路径
     * @param isDanger     是否使用短超时下载
     */
    public void download(String filePath, String downloadLink, boolean isDanger) {
        CLog.e("downloadMission:", filePath + "//" + downloadLink);
        //网络判断
        if (!(checkNetwork() && checkFilePath(filePath))) {
            return;
        }

        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            boolean result;
            // isDanger selects the short-timeout service call; both calls take the same File, link
            // and progress callback.
            if (isDanger) {
                result = new BaseServiceImpl(context)
                        .downloadFileByShortTimeout(new File(filePath), downloadLink,
                                progress -> handler.obtainMessage(BaseHandler.PROGRESS, progress).sendToTarget());
            } else {
                result = new BaseServiceImpl(context)
                        .downloadFile(new File(filePath), downloadLink,
                                progress -> handler.obtainMessage(BaseHandler.PROGRESS, progress).sendToTarget());
            }
            // filePath is posted back unchanged, so onPreloadSuccess receives the path the caller
            // passed in.
            if (result) {
                //通知任务结果
                handler.obtainMessage(BaseHandler.FILE_SUCCESS, filePath).sendToTarget();
            } else {
                //通知任务结果
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            }
        });
    }
}
