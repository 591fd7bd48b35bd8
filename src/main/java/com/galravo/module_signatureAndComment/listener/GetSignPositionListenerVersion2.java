/*
 * Callback that receives the version-2 sign-position bean on success, inheriting its other
 * notifications from IStBaseListener.
 */
package com.galravo.module_signatureAndComment.listener;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_signatureAndComment.bean.GetSignPositionBeanVersion2;

/**
 * 获取签名位置回调（v2）
 */
public interface GetSignPositionListenerVersion2 extends IStBaseListener {
    void onSuccess(GetSignPositionBeanVersion2 result);
}
