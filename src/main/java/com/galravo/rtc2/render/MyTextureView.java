/*
 * Shows the latest video frame by converting its I420 bytes to an ARGB bitmap in software,
 * rotating it by frame.rotation and mirroring local frames at draw time. render stores the bitmap
 * and ends with postInvalidate, which Android allows off the UI thread, and onDraw stretches it to
 * the full view. A listener learns whether each frame is valid and can ask for a separate copy of
 * the bitmap. stopRender clears the picture until the next render.
 */
package com.galravo.rtc2.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.trtc.TRTCCloudDef;

/**
 * 主画面：绘制当前用户的 I420 视频帧，需要时把该帧的 Bitmap 交给识别
 */
public class MyTextureView extends View {

    public interface IFrameBitmapListener {
        /** 是否需要当前帧的 Bitmap */
        boolean needBitmap();

        void onBitmapCallback(@Nullable Bitmap bitmap);

        /** 帧数据无效（空数据或尺寸为0） */
        void onFrameInvalid(boolean frameInvalid);
    }

    private IFrameBitmapListener listener;
    private Bitmap frameBitmap;
    private boolean mirror;
    private boolean rendering = true;
    private final Rect dst = new Rect();

    public MyTextureView(Context context) {
        super(context);
    }

    public MyTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(IFrameBitmapListener listener) {
        this.listener = listener;
    }

    /**
     * 绘制一帧；本地画面镜像显示
     */
    public void render(boolean isLocalStream, TRTCCloudDef.TRTCVideoFrame frame) {
        // An I420 frame needs width*height*3/2 bytes, so 640x480 needs at least 460800. The
        // listener gets the flag on every call, valid or not.
        boolean invalid = frame == null || frame.data == null || frame.width <= 0 || frame.height <= 0
                || frame.data.length < frame.width * frame.height * 3 / 2;
        if (listener != null) {
            listener.onFrameInvalid(invalid);
        }
        if (invalid) {
            return;
        }
        // Reset here so a render after stopRender shows frames again.
        rendering = true;
        Bitmap bitmap = i420ToBitmap(frame.data, frame.width, frame.height);
        if (frame.rotation != 0) {
            Matrix m = new Matrix();
            m.postRotate(frame.rotation);
            // Rotating by 90 or 270 swaps the sides, e.g. 640x480 becomes 480x640.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        mirror = isLocalStream;
        frameBitmap = bitmap;
        postInvalidate();
        if (listener != null && listener.needBitmap()) {
            // The listener gets its own immutable copy, so the bitmap being drawn is never handed
            // out.
            listener.onBitmapCallback(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }
    }

    public void stopRender() {
        rendering = false;
        frameBitmap = null;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!rendering || frameBitmap == null) {
            return;
        }
        canvas.save();
        // Flips horizontally about the view's centre, so the local picture appears mirrored.
        if (mirror) {
            canvas.scale(-1, 1, getWidth() / 2f, 0);
        }
        dst.set(0, 0, getWidth(), getHeight());
        // The bitmap is stretched to the whole view, so its aspect ratio is not kept.
        canvas.drawBitmap(frameBitmap, null, dst, null);
        canvas.restore();
    }

    /**
     * I420（Y 平面后接 U、V 平面，各为四分之一）转 ARGB
     */
    public static Bitmap i420ToBitmap(byte[] data, int width, int height) {
        // Each 2x2 block of luma shares one U and one V sample. For width 640, pixel (i=3, j=5)
        // reads chroma index (5/2)*320+3/2 = 641. Y 128 with U and V 128 gives offsets 0, so r, g
        // and b are all 128, a grey pixel.
        int[] argb = new int[width * height];
        int frameSize = width * height;
        int uOffset = frameSize;
        int vOffset = frameSize + frameSize / 4;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = data[j * width + i] & 0xff;
                int uvIndex = (j / 2) * (width / 2) + i / 2;
                int u = (data[uOffset + uvIndex] & 0xff) - 128;
                int v = (data[vOffset + uvIndex] & 0xff) - 128;
                int r = clamp(y + (int) (1.402f * v));
                int g = clamp(y - (int) (0.344f * u + 0.714f * v));
                int b = clamp(y + (int) (1.772f * u));
                argb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Keeps each channel in 0..255 so that shifting it into the ARGB int cannot spill into a
     * neighbouring channel.
     */
    private static int clamp(int x) {
        return x < 0 ? 0 : Math.min(x, 255);
    }
}
