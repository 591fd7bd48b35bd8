/*
 * Callback that receives the GetSignPositionBean on success, inheriting its other notifications
 * from IStBaseListener.
 */
package com.galravo.module_signatureAndComment.listener;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_signatureAndComment.bean.GetSignPositionBean;

/**
 * 获取签名位置回调
 */
public interface GetSignPositionListener extends IStBaseListener {
    void onSuccess(GetSignPositionBean result);
}
