/*
 * Static notification hooks, one for each LoadImgListener callback (failure, Bitmap, Drawable,
 * File), each taking the listener and, where one exists, the loaded resource.
 */
package com.galravo.module_base.util.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

public final class LoadResultNotifier {

    // 空实现
    public static void notifyLoadFailed(GlideUtils.LoadImgListener resultListener) {
    }

    public static void notifyBitmapReady(GlideUtils.LoadImgListener resultListener, Bitmap resource) {
    }

    public static void notifyDrawableReady(GlideUtils.LoadImgListener resultListener, Drawable resource) {
    }

    public static void notifyFileReady(GlideUtils.LoadImgListener resultListener, File resource) {
    }
}
