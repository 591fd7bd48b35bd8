/*
 * Downloads a list of files one after another, starting each file only after the previous one
 * succeeds. download creates a fresh StFileDownloadHelper per file and advances in its onSuccess.
 * downloadPreload reuses one helper whose listener builds a thumbnail on a pool thread after each
 * file, then advances on the main thread. Both modes share the list, total, currentIndex and
 * listener, so a new call restarts the sequence. A failure or an invalid entry is reported and
 * ends the chain.
 */
package com.galravo.module_base.helper;

import android.content.Context;
import android.text.TextUtils;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.entity.AiOrderFileInfo;
import com.galravo.module_base.listener.IStFileDownloadListener;
import com.galravo.module_base.listener.IStFileListDownloadListener;
import com.galravo.module_base.util.preload.PreloadCompressBuilder;
import com.galravo.module_base.util.preload.PreloadCompressSize;
import com.galravo.module_base.util.preload.PreloadCompressUtil;

import java.io.File;
import java.util.List;

/**
 * 文件下载助手
 */
public final class StFileListDownloadHelper extends BaseHelper {
    private IStFileListDownloadListener mStFileListDownloadListener;
    private List<AiOrderFileInfo> mAiOrderFileInfoList;
    /**
     * Created by downloadPreload on first use and kept for later calls, paired with
     * preloadFileDownloadListener.
     */
    private StFileDownloadHelper preloadDownloadHelper;
    /**
     * Index of the file being fetched. Both download entry points start it again at 0.
     */
    private int currentIndex = 0;
    /**
     * Size of the current list; an index is valid while it is at most total - 1.
     */
    private int total;
    /** The isDanger of the current downloadPreload call, for every file of its list. */
    private boolean preloadIsDanger;

    /**
     * 初始化文件下载助手
     *
     * @param context 上下文
     * @return 返回文件下载助手
     */
    public static StFileListDownloadHelper config(Context context) {
        return new StFileListDownloadHelper(context);
    }

    /**
     * 设置文件下载助手上下文
     *
     * @param context 上下文
     */
    private StFileListDownloadHelper(Context context) {
        super(context);
    }

    /**
     * 添加文件下载监听器
     *
     * @param IStFileListDownloadListener 文件下载监听器
     * @return 下载助手
     */
    public StFileListDownloadHelper addListener(IStFileListDownloadListener IStFileListDownloadListener) {
        super.setListener(IStFileListDownloadListener);
        this.mStFileListDownloadListener = IStFileListDownloadListener;
        return this;
    }

    /**
     * Nothing advances currentIndex after a failure, so the remaining files are not fetched.
     */
    private void doFailureLogic(long code, String msg) {
        if (mStFileListDownloadListener != null) {
            mStFileListDownloadListener.onFailure(code, msg);
        }
    }

    /**
     * Runs after a file and its thumbnail are done. With 3 files, after index 0 the index becomes
     * 1 and file 1 starts. After index 2 it becomes 3, which exceeds total - 1 = 2, so onSuccess
     * fires.
     */
    private void doPreloadSuccessLogic(boolean isDanger) {
        currentIndex++;
        //进行下载
        if (currentIndex <= total - 1) {
            //预下载文件
            downloadPreloadFile(mAiOrderFileInfoList.get(currentIndex).getFile(),
                    mAiOrderFileInfoList.get(currentIndex).getDownloadLink(), isDanger);
        } else {
            if (mStFileListDownloadListener != null) {
                mStFileListDownloadListener.onSuccess();
            }
        }
    }

    /**
     * Same stepping as doPreloadSuccessLogic, but each next file goes through downloadFile with a
     * new helper.
     */
    private void doSuccessLogic(boolean isDanger) {
        currentIndex++;
        //进行下载
        if (currentIndex <= total - 1) {
            downloadFile(mAiOrderFileInfoList.get(currentIndex).getFile(),
                    mAiOrderFileInfoList.get(currentIndex).getDownloadLink(), isDanger);
        } else {
            if (mStFileListDownloadListener != null) {
                mStFileListDownloadListener.onSuccess();
            }
        }
    }

    private void downloadFile(File file, String downloadLink, boolean isDanger) {
        if (file != null && !TextUtils.isEmpty(downloadLink)) {
            // A new helper and listener per file; isDanger is captured from the list-level call
            // and reused for each file.
            StFileDownloadHelper.config(context).addListener(new IStFileDownloadListener() {
                @Override
                public void onFailure(long code, String msg) {
                    doFailureLogic(code, msg);
                }

                @Override
                public void onProgress(int progress) {
                    if (mStFileListDownloadListener != null) {
                        // Reports the file's position, not a byte percent: the third of five files
                        // reports (3, 5) on every tick.
                        mStFileListDownloadListener.onProgress(currentIndex + 1, total);
                    }
                }

                @Override
                public void onStart() {
                    if (mStFileListDownloadListener != null) {
                        mStFileListDownloadListener.onProgress(currentIndex + 1, total);
                    }
                }

                @Override
                public void onSuccess() {
                    // StFileDownloadHelper.onFileSuccess calls this before onPreloadSuccess, so in
                    // this mode the next file starts here.
                    doSuccessLogic(isDanger);
                }

                @Override
                public void onPreloadSuccess(String filepath) {
                    IStFileDownloadListener.super.onPreloadSuccess(filepath);
                }

            }).download(file.getAbsolutePath(), downloadLink, isDanger);

        } else {
            // An entry with a null file or an empty link stops the list with 9003; later entries
            // are not tried.
            if (mStFileListDownloadListener != null) {
                mStFileListDownloadListener.onFailure(9003L, "文件路径异常");
            }
        }
    }

    private void downloadPreloadFile(File file, String downloadLink, boolean isDanger) {
        if (file != null && !TextUtils.isEmpty(downloadLink)) {
            preloadDownloadHelper
                    .download(file.getAbsolutePath(), downloadLink, isDanger);
        } else {
            if (mStFileListDownloadListener != null) {
                mStFileListDownloadListener.onFailure(9003L, "文件路径异常");
            }
        }
    }

    private final IStFileDownloadListener preloadFileDownloadListener = new IStFileDownloadListener() {
        @Override
        public void onSuccess() {
            IStFileDownloadListener.super.onSuccess();
        }

        @Override
        public void onPreloadSuccess(String filepath) {
            // Compression runs on a pool thread, off the main thread where this callback is
            // delivered.
            StThreadPoolUtil.getInstance().execute(() -> {
                if (filepath != null) {
                    //预加载压缩尺寸配置
                    PreloadCompressSize.getInstance()
                            .build(15L, 20L, 5L, 10L);
                    //预加载待压缩文件配置
                    PreloadCompressBuilder.getInstance()
                            .prepare(new File(filepath), new File(filepath.replace(".jpg", "_thumbnail.jpg")));
                    // The thumbnail target is the source path with each ".jpg" replaced, so
                    // a/b.jpg becomes a/b_thumbnail.jpg.
                    PreloadCompressUtil.getInstance().compress();
                }

                // Advancing is posted back to the main handler, so currentIndex changes on the
                // same thread as the download callbacks. A posted Runnable bypasses handleMessage,
                // so the context check there does not apply. It also runs when filepath is null.
                handler.post(() -> doPreloadSuccessLogic(preloadIsDanger));

            });
        }

        @Override
        public void onFailure(long code, String msg) {
            doFailureLogic(code, msg);

        }

        @Override
        public void onProgress(int progress) {
            if (mStFileListDownloadListener != null) {
                mStFileListDownloadListener.onProgress(currentIndex + 1, total);
            }
        }

        @Override
        public void onStart() {
            if (mStFileListDownloadListener != null) {
                mStFileListDownloadListener.onProgress(currentIndex + 1, total);
            }
        }
    };

    /**
     * 下载数组
     *
     * @param aiOrderFileInfoList 数组
     */
    public void download(List<AiOrderFileInfo> aiOrderFileInfoList) {
        download(aiOrderFileInfoList, false);
    }

    /**
     * 预下载数组
     *
     * @param aiOrderFileInfoList 文件信息列表
     * @param isDanger            是否使用短超时下载
     */
    public void downloadPreload(List<AiOrderFileInfo> aiOrderFileInfoList, boolean isDanger) {
        // Built before the network check, once per instance, so repeated calls share one helper
        // and listener.
        if (preloadDownloadHelper == null) {
            preloadDownloadHelper = StFileDownloadHelper.config(context);
            preloadDownloadHelper.addListener(preloadFileDownloadListener);
        }
        if (!checkNetwork()) {
            return;
        }
        //传值
        mAiOrderFileInfoList = aiOrderFileInfoList;
        // The list must be non-null and non-empty, since index 0 is read without a check.
        total = mAiOrderFileInfoList.size();
        currentIndex = 0;
        // Kept in a field because the shared preload listener cannot capture this call's argument.
        preloadIsDanger = isDanger;

        //预下载文件
        downloadPreloadFile(mAiOrderFileInfoList.get(currentIndex).getFile(),
                mAiOrderFileInfoList.get(currentIndex).getDownloadLink(), isDanger);
    }


    /**
     * 下载数组
     *
     * @param aiOrderFileInfoList 文件信息列表
     * @param isDanger            是否使用短超时下载
     */
    public void download(List<AiOrderFileInfo> aiOrderFileInfoList, boolean isDanger) {
        if (!checkNetwork()) {
            return;
        }

        //传值
        mAiOrderFileInfoList = aiOrderFileInfoList;
        total = mAiOrderFileInfoList.size();
        currentIndex = 0;

        downloadFile(mAiOrderFileInfoList.get(currentIndex).getFile(),
                mAiOrderFileInfoList.get(currentIndex).getDownloadLink(), isDanger);
    }

}
