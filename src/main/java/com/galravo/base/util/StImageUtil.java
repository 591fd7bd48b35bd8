/*
 * Bitmap helpers built on BitmapFactory, Matrix and ExifInterface. The path-based
 * compressImage2Base64 decodes a file and rotates it upright from its EXIF orientation. It then
 * hands off to the Bitmap overload, which can scale the long side down to MAX_SIDE and
 * JPEG-encodes at quality 80 into single-line Base64. compressBitmap instead lowers JPEG quality
 * step by step to meet a size cap and recycles its input. Other helpers read bounds without
 * decoding pixels, scale, recycle and test for a near-black frame.
 */
package com.galravo.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Base64;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 图片处理：尺寸、方向、压缩、Base64
 */
public class StImageUtil {

    // long side limit used by compressImage2Base64 when asked to scale down
    private static final int MAX_SIDE = 1280;

    private StImageUtil() {
    }

    /**
     * 不解码像素读取图片宽高
     *
     * @return {宽, 高}，读取失败为{0, 0}
     */
    public static int[] getImageWH(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled and no bitmap is
        // returned; on failure they are -1, which the max calls turn into 0.
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * EXIF方向对应的顺时针旋转角度（0/90/180/270）
     */
    public static int getImageOrientation(ExifInterface exif) {
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Mirrored and transposed orientations fall to the default 0, so only pure rotations are
        // reported.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 以JPEG写入out，逐步降低质量直到不超过maxSize KB（最低质量10）；完成后回收bitmap
     */
    public static void compressBitmap(Bitmap bitmap, double maxSize, ByteArrayOutputStream out) {
        int quality = 100;
        // reset discards anything the caller already had in out.
        out.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Each pass lowers quality by 10 and re-encodes, at most 10 encodings in all. Size is
        // compared in KB, so maxSize 200 stops at the first result of at most 204800 bytes, or at
        // quality 10 even if still larger.
        while (out.size() / 1024.0 > maxSize && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The input is recycled here, so callers must not draw or reuse that bitmap afterwards.
        recycleBitmap(bitmap);
    }

    /**
     * 图片占用内存字节数
     */
    public static long bitmapSize(Bitmap bitmap) {
        // getByteCount is width × height × bytes per pixel, e.g. 1000×1000 in ARGB_8888 is
        // 4,000,000.
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // filter=true gives smoothed scaling; a scale of 1 may return the source object itself
        // rather than a copy.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 画面是否为黑屏：抽样像素的平均亮度低于阈值
     */
    public static boolean isBlackBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Samples about a 20 × 20 grid: a 1000×500 image uses steps 50 and 25, giving 400 pixels;
        // a side under 20 px falls back to step 1.
        int stepX = Math.max(1, w / 20);
        int stepY = Math.max(1, h / 20);
        long sum = 0;
        int count = 0;
        for (int y = 0; y < h; y += stepY) {
            for (int x = 0; x < w; x += stepX) {
                int c = bitmap.getPixel(x, y);
                // Integer luma in 0–255 using the Rec. 601 weights 0.299, 0.587 and 0.114, scaled
                // by 1000; alpha is ignored.
                sum += (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
                count++;
            }
        }
        // Black means an average luma below 16 of 255; a zero-sized bitmap samples nothing and
        // returns false.
        return count > 0 && sum / count < 16;
    }

    public static Bitmap imagePath2Bitmap(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        // Can still return null when the file exists but cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 图片以PNG编码为Base64
     */
    public static String image2Png2Base64(Bitmap bitmap) {
        return StBase64Util.bitmap2Base64(bitmap, true);
    }

    /**
     * 图片文件原样编码为Base64
     */
    public static String imageFile2Base64(String path) {
        return TextUtils.isEmpty(path) ? "" : StBase64Util.file2Base64(new File(path));
    }

    /**
     * 读取图片文件（按EXIF摆正）后JPEG编码为Base64
     *
     * @param scaleDown 是否把长边缩到1280以内
     */
    public static String compressImage2Base64(String path, boolean scaleDown) {
        Bitmap bitmap = imagePath2Bitmap(path);
        if (bitmap == null) {
            return "";
        }
        try {
            // EXIF is read from the same path; any rotation replaces bitmap with a new rotated
            // copy.
            int degree = getImageOrientation(new ExifInterface(path));
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (IOException ignored) {
            // no EXIF: keep as decoded
        }
        return compressImage2Base64(bitmap, scaleDown);
    }

    /**
     * 图片JPEG（质量80）编码为Base64
     *
     * @param scaleDown 是否把长边缩到1280以内
     */
    public static String compressImage2Base64(Bitmap bitmap, Boolean scaleDown) {
        if (bitmap == null) {
            return "";
        }
        Bitmap target = bitmap;
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Example: 4000×3000 with scaleDown true gives scale 0.32 and 1280×960; smaller images are
        // never enlarged, and a null Boolean counts as false.
        if (Boolean.TRUE.equals(scaleDown) && longSide > MAX_SIDE) {
            target = scaleBitmap(bitmap, (float) MAX_SIDE / longSide);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        target.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP keeps the Base64 text on one line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
