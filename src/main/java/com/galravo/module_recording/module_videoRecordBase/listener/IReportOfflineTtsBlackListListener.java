/*
 * Adds a no-argument onSuccess to IStBaseListener for a finished block list report.
 */
package com.galravo.module_recording.module_videoRecordBase.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 上报离线tts黑名单listener
 */
public interface IReportOfflineTtsBlackListListener extends IStBaseListener {

    void onSuccess();

}
