// Stand-in for com.otaliastudios:cameraview (CameraView): the real view needs a device camera.
// open() reports the orientation from the screen configuration (landscape 90, portrait 0);
// takePictureSnapshot() hands the camera's frame (com.galravo.stub.camera.CameraFrameSource) to the listeners.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galravo.stub.camera.CameraFrameSource;

import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean opened;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void clearCameraListeners() {
        listeners.clear();
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        if (opened) {
            return;
        }
        opened = true;
        int orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 90 : 0;
        handler.post(() -> {
            for (CameraListener l : new ArrayList<>(listeners)) {
                l.onOrientationChanged(orientation);
            }
        });
    }

    public void close() {
        opened = false;
    }

    public void destroy() {
        opened = false;
        listeners.clear();
    }

    public void takePictureSnapshot() {
        if (!opened) {
            return;
        }
        // Unlike the real view, which snapshots the live preview, the frame is read from a file on
        // the caller's thread; only the listener calls go to the main looper.
        Bitmap frame = CameraFrameSource.takeFrame(getContext());
        PictureResult result = new PictureResult(frame);
        handler.post(() -> {
            for (CameraListener l : new ArrayList<>(listeners)) {
                l.onPictureTaken(result);
            }
        });
    }
}
