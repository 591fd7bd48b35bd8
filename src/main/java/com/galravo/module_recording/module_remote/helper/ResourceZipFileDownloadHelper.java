/*
 * Downloads a fixed zip of AI resources into a file the caller names, and reports progress and
 * completion to IResourceZipFileDownloadListener. downloadResourceZipFile checks network and path,
 * posts START, then lets BaseServiceImpl.downloadFile write the file on the shared thread pool.
 * Each progress value is posted as PROGRESS, and the end is posted as FILE_SUCCESS with the path
 * or as FAILURE. onProgress and onFileSuccess forward these to the listener.
 */
package com.galravo.module_recording.module_remote.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_base.impl.BaseServiceImpl;
import com.galravo.module_recording.module_remote.listener.IResourceZipFileDownloadListener;

import java.io.File;

/**
 * AI资源包（语音识别模型）下载
 */
public class ResourceZipFileDownloadHelper extends BaseHelper {
    /**
     * Fixed download address, so a different resource pack means changing this constant.
     */
    private static final String RESOURCE_ZIP_URL = "https://resources.example/android/aiResource/resource20191227.zip";
    private IResourceZipFileDownloadListener mListener;

    private ResourceZipFileDownloadHelper(Context context) {
        super(context);
    }

    public static ResourceZipFileDownloadHelper config(Context context) {
        return new ResourceZipFileDownloadHelper(context);
    }

    public ResourceZipFileDownloadHelper addListener(IResourceZipFileDownloadListener listener) {
        super.setListener(listener);
        mListener = listener;
        return this;
    }

    @Override
    protected void onProgress(int progress) {
        if (mListener != null) {
            mListener.onProgress(progress);
        }
    }

    @Override
    protected void onFileSuccess(String filepath) {
        // The path is not passed on; the listener only learns that the download finished.
        if (mListener != null) {
            mListener.onSuccess();
        }
    }

    public void downloadResourceZipFile(String filePath) {
        // Both the network check and the path check must pass, otherwise nothing is posted or
        // downloaded.
        if (!(checkNetwork() && checkFilePath(filePath))) {
            return;
        }
        handler.obtainMessage(BaseHandler.START).sendToTarget();
        StThreadPoolUtil.getInstance().execute(() -> {
            boolean result = new BaseServiceImpl(context).downloadFile(new File(filePath), RESOURCE_ZIP_URL,
                    progress -> handler.obtainMessage(BaseHandler.PROGRESS, progress).sendToTarget());
            if (result) {
                handler.obtainMessage(BaseHandler.FILE_SUCCESS, filePath).sendToTarget();
            } else {
                handler.obtainMessage(BaseHandler.FAILURE).sendToTarget();
            }
        });
    }
}
