/*
 * Callback interface with a single method, onLastPictureRead, that takes no arguments and returns
 * nothing.
 */
package com.galravo.module_recording.module_videoRecordBase.callback;

public interface OnLastPictureLoadedCallback {
    void onLastPictureRead();
}
