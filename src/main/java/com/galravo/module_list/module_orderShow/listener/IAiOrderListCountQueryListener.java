/*
 * Callback for the per-status order counts, received as six ints in parameter order, with login
 * timeout apart from the base callbacks.
 */
package com.galravo.module_list.module_orderShow.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 订单数量查询回调
 */
public interface IAiOrderListCountQueryListener extends IStBaseListener {
    void onSuccess(int waitForRecord, int waitForUpload, int waitAudit, int backAmount, int completeAmount, int revokeAmount);

    void onLoginTimeout();
}
