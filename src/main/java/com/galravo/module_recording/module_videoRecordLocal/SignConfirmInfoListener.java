/*
 * Handles the request for signature-confirmation picture information. An answer with at least one
 * image collects the URLs in order and starts their download through the activity. A null or empty
 * list closes the loading dialog, resets the file display and enables the next-step button.
 * Failures count attempts in the activity's reloadTimes.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import com.galravo.module_signatureAndComment.bean.SignConfirmPictureInformation;
import com.galravo.module_signatureAndComment.bean.SignConfirmPictureUrlData;
import com.galravo.module_signatureAndComment.listener.GetSignaturePictureInformationListener;

import java.util.ArrayList;

class SignConfirmInfoListener implements GetSignaturePictureInformationListener {
    final BaseAiOrderRecordActivity activity;
    final boolean refresh;

    SignConfirmInfoListener(BaseAiOrderRecordActivity recordActivity, boolean refreshFlag) {
        activity = recordActivity;
        refresh = refreshFlag;
    }

    @Override
    public void onFailure(long code, String msg) {
        activity.closeLoadingDialog();
        // With reloadTimes at 0 and then 1, a failure shows a plain retry alert and raises the
        // counter. From the third failure on, with reloadTimes at 2, the user can also choose to
        // present the file offline.
        if (activity.reloadTimes >= 2) {
            activity.showConfirmDialog(
                    "温馨提示",
                    "签字文件获取失败",
                    "重试",
                    "线下出示",
                    new RetryLoadSignConfirmListener(this),
                    new OfflineSignConfirmListener(this)
            );
        } else {
            activity.reloadTimes++;
            activity.showAlertDialog(
                    "签字文件获取失败，请点击重试",
                    "重试",
                    new RetryLoadSignConfirmAlertListener(this)
            );
        }
    }

    @Override
    public void onStart() {
        activity.showLoadingDialog("签字文件获取中，请稍后…");
    }

    @Override
    public void onSuccess(SignConfirmPictureInformation data) {
        if (data.getImageVOS() != null && data.getImageVOS().size() > 0) {
            ArrayList<String> pictureList = new ArrayList<>();
            for (SignConfirmPictureUrlData urlData : data.getImageVOS()) {
                pictureList.add(urlData.getUrl());
            }
            // Only the exact type string "image" marks the files as images; a null or any other
            // type gives false.
            boolean isImage = data.getFileType() != null && data.getFileType().equals("image");
            activity.downloadSignConfirmSize(pictureList, isImage);
        } else {
            activity.closeLoadingDialog();
            // 备注 没有签字项 直接允许放行
            activity.resetFileShowState();
            activity.showAndEnableButtonOfNextStep();
        }
    }
}
