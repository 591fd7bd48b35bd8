/*
 * Listens to the download of the signature-confirmation files. On success it closes the loading
 * dialog and shows the pictures with the thumbnail list and image flag. On failure it closes the
 * dialog and offers two choices built from urlList: one shows the original URLs without
 * thumbnails, and the other repeats the download.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import com.galravo.module_base.listener.IStFileListDownloadListener;

import java.util.ArrayList;

import base.listener.BaseListenerActions;

class SignConfirmDownloadListener implements IStFileListDownloadListener {
    final BaseAiOrderRecordActivity activity;
    final ArrayList pictureList;
    final ArrayList thumbnailList;
    final boolean isImage;
    final ArrayList urlList;

    SignConfirmDownloadListener(BaseAiOrderRecordActivity recordActivity, ArrayList pictures, ArrayList thumbnails,
            boolean image, ArrayList urls) {
        activity = recordActivity;
        pictureList = pictures;
        thumbnailList = thumbnails;
        isImage = image;
        urlList = urls;
    }

    @Override
    public void onFailure(long code, String msg) {
        activity.closeLoadingDialog();
        activity.showConfirmDialog("温馨提示",
                "下载失败请重试",
                "不重试",
                "重试",
                new RetryDownloadSignConfirmListener(this),
                new RedownloadSignConfirmListener(this));
    }

    /**
     * This download shows no progress.
     */
    @Override
    public void onProgress(int downloadFileNum, int percent) {

    }

    @Override
    public void onSuccess() {
        activity.closeLoadingDialog();
        activity.showSignConfirmPicture(pictureList, thumbnailList, isImage);
    }

    @Override
    public void onStart() {
        BaseListenerActions.notifyDone(this);
    }
}
