/*
 * Callback that receives an AppSupportRemoteResult for the check of whether remote dual recording
 * is available.
 */
package com.galravo.module_recording.module_remote.listener;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_recording.module_remote.result.AppSupportRemoteResult;

/**
 * 业务员是否可用远程双录
 */
public interface IAppSupportRemoteListener extends IStBaseListener {
    void onSuccess(AppSupportRemoteResult result);
}
