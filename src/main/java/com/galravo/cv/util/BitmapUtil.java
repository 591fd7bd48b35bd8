/*
 * Stateless helpers that return new scaled or horizontally flipped copies through the platform
 * Bitmap factory methods.
 */
package com.galravo.cv.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 位图处理
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * 缩放到指定宽高
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 水平镜像，返回新位图
     */
    public static Bitmap turnBitmapByHorizontalMirror(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Negating x mirrors each row, and createBitmap shifts the result back to start at 0. In a
        // 100-pixel-wide image, column 10 lands at column 89.
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
