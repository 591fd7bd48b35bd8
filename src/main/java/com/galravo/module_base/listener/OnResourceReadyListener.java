/*
 * Single-method callback that receives the loaded Bitmap, so it can be written as a lambda.
 */
package com.galravo.module_base.listener;

import android.graphics.Bitmap;

/**
 * 弹窗图片加载完成回调
 */
public interface OnResourceReadyListener {
    void onResourceReady(Bitmap bitmap);
}
