/*
 * Narrows GetSignaturePictureInformationListener to a success with no arguments. The default
 * overload that takes the bean discards the data and forwards to onSuccess().
 */
package com.galravo.module_signatureAndComment.listener;

import com.galravo.module_signatureAndComment.bean.SignConfirmPictureInformation;

/**
 * 只关心获取成功与否、不需要图片信息的回调
 */
public interface IGetSignaturePictureInformationListener extends GetSignaturePictureInformationListener {
    void onSuccess();

    @Override
    default void onSuccess(SignConfirmPictureInformation data) {
        onSuccess();
    }
}
