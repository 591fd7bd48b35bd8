/*
 * Reports the outcome of the offline TTS block list query as one boolean.
 */
package com.galravo.module_recording.module_videoRecordBase.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 查询离线tts黑名单listener
 */
public interface IQueryOfflineTtsBlackListListener extends IStBaseListener {

    void onSuccess(boolean b);

}
