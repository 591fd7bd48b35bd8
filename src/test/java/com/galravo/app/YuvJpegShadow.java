package com.galravo.app;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/**
 * YuvImage.compressToJpeg as a device does it (the host's graphics library has no YUV encoder):
 * the rectangle's luma plane as a grey JPEG. The remote room's frames go through it to the
 * same-frame face check.
 */
@Implements(YuvImage.class)
public class YuvJpegShadow {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        byte[] yuv = real.getYuvData();
        int width = real.getWidth();
        int[] pixels = new int[rect.width() * rect.height()];
        for (int y = 0; y < rect.height(); y++) {
            for (int x = 0; x < rect.width(); x++) {
                int l = yuv[(rect.top + y) * width + rect.left + x] & 0xff;
                pixels[y * rect.width() + x] = 0xff000000 | l << 16 | l << 8 | l;
            }
        }
        return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }
}
