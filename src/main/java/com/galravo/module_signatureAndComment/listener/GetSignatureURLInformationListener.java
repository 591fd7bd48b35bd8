/*
 * Callback that receives the signature page URL information bean on success, inheriting its other
 * notifications from IStBaseListener.
 */
package com.galravo.module_signatureAndComment.listener;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_signatureAndComment.bean.GetSignatureURLInformationBean;

/**
 * 获取签名页地址回调
 */
public interface GetSignatureURLInformationListener extends IStBaseListener {
    void onSuccess(GetSignatureURLInformationBean result);
}
