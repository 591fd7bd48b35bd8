/*
 * Callback that receives the Sinosig sign-position bean on success, inheriting its other
 * notifications from IStBaseListener.
 */
package com.galravo.module_signatureAndComment.listener;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_signatureAndComment.bean.GetSinosigSignPositionBean;

/**
 * 获取签名位置回调（阳光）
 */
public interface GetSinosigSignPositionListener extends IStBaseListener {
    void onSuccess(GetSinosigSignPositionBean result);
}
