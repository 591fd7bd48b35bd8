/*
 * Callback that receives the bean returned after uploading the composed signature picture,
 * inheriting its other notifications from IStBaseListener.
 */
package com.galravo.module_signatureAndComment.listener;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_signatureAndComment.bean.UploadSignaturePictureInformationBean;

/**
 * 合成签名图片上传回调
 */
public interface UploadSignaturePictureInformationListener extends IStBaseListener {
    void onSuccess(UploadSignaturePictureInformationBean bean);
}
