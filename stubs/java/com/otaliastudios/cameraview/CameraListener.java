// Stand-in for com.otaliastudios:cameraview (CameraListener).
package com.otaliastudios.cameraview;

/**
 * Only four callbacks exist here; the library's listener also has onCameraOpened and
 * onCameraClosed, among others.
 */
public abstract class CameraListener {
    public void onCameraError(CameraException exception) {
    }

    public void onPictureTaken(PictureResult result) {
    }

    public void onVideoTaken(VideoResult result) {
    }

    public void onOrientationChanged(int orientation) {
    }
}
