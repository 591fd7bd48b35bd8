// Stand-in for com.otaliastudios:cameraview (PictureResult): holds the snapshot frame.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;

public class PictureResult {
    private final Bitmap frame;

    PictureResult(Bitmap frame) {
        this.frame = frame;
    }

    public void toBitmap(BitmapCallback callback) {
        callback.onBitmapReady(frame);
    }
}
