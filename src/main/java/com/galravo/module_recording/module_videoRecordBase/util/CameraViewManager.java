/*
 * Holds a CameraView and forwards page lifecycle to it: onResume opens, onPause closes, onDestroy
 * destroys it and drops the reference. initVideoMode must run first; before it, and after
 * onDestroy, the lifecycle calls do nothing. The orientation value is only stored here for others
 * to read.
 */
package com.galravo.module_recording.module_videoRecordBase.util;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;

/**
 * 相机视频采集：绑定CameraView与回调，跟随页面生命周期开关相机，记录当前设备方向
 */
public class CameraViewManager {
    private CameraView cameraView;
    private int cameraOrientation = 0;

    public void initVideoMode(CameraView cameraView, CameraListener listener) {
        this.cameraView = cameraView;
        cameraView.addCameraListener(listener);
    }

    public void setCameraOrientation(int cameraOrientation) {
        this.cameraOrientation = cameraOrientation;
    }

    /**
     * 0/90/180/270，横屏为90或270
     */
    public int getCameraOrientation() {
        return cameraOrientation;
    }

    public void onResume() {
        if (cameraView != null) {
            cameraView.open();
        }
    }

    public void onPause() {
        if (cameraView != null) {
            cameraView.close();
        }
    }

    public void onDestroy() {
        if (cameraView != null) {
            cameraView.destroy();
            cameraView = null;
        }
    }
}
