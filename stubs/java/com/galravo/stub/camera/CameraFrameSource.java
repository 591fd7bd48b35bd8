/*
 * Stand-in for the device camera (no camera under the host): the frame "seen" by the camera is the
 * image file at <app files dir>/camera/frame.png (a test or the host puts it there); without that
 * file the camera sees a plain grey 1280x800 scene.
 */
package com.galravo.stub.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

public final class CameraFrameSource {
    private CameraFrameSource() {
    }

    /** The file a frame is read from. */
    public static File frameFile(Context context) {
        return new File(new File(context.getFilesDir(), "camera"), "frame.png");
    }

    /** The current camera frame, a new mutable bitmap each call. */
    public static Bitmap takeFrame(Context context) {
        File file = frameFile(context);
        if (file.isFile()) {
            // read as bytes: decodeFile's stream close needs java.io opened to reflection on Java 17
            byte[] bytes;
            try {
                bytes = FileUtils.readFileToByteArray(file);
            } catch (IOException e) {
                bytes = new byte[0];
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                return bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        }
        Bitmap blank = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.GRAY);
        return blank;
    }
}
