/*
 * Callback that receives the signature confirmation picture information on success, inheriting its
 * other notifications from IStBaseListener.
 */
package com.galravo.module_signatureAndComment.listener;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_signatureAndComment.bean.SignConfirmPictureInformation;

/**
 * 获取签字确认图片回调
 */
public interface GetSignaturePictureInformationListener extends IStBaseListener {
    void onSuccess(SignConfirmPictureInformation data);
}
