/*
 * Adds a no-argument onSuccess to IStBaseListener for finished transforms.
 */
package com.galravo.module_recording.module_videoRecordBase.listener;

import com.galravo.base.listener.IStBaseListener;

public interface IPCMTransformWavListener extends IStBaseListener {

    void onSuccess();

}
