package com.galravo.module_base.util.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.galravo.pdf.PdfModelLoader;
import com.galravo.pdf.PdfWrapper;

/**
 * Glide 生成 API（GlideApp / GlideRequest）的入口
 */
@GlideModule
public final class StAppGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // 本地 PDF 页：PdfWrapper -> Bitmap
        registry.append(PdfWrapper.class, Bitmap.class, new PdfModelLoader.Factory());
    }
}
