/*
 * Callback for the insurance clause query, receiving the order script as a Video, or a login
 * timeout.
 */
package com.galravo.module_recording.module_videoRecordBase.listener;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_base.entity.Video;

/**
 * 保险责任条款（订单话术）查询回调
 */
public interface IAiOrderInsuranceClauseQueryListener extends IStBaseListener {
    void onSuccess(Video video);

    void onLoginTimeout();
}
