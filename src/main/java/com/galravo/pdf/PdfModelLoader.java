/*
 * Glide ModelLoader that turns a PdfWrapper into a Bitmap of one PDF page. buildLoadData keys the
 * cache on the wrapper itself, so PdfWrapper's equals and hashCode decide reuse. It hands Glide a
 * PdfFetcher that renders the page with MuPDF scaled to the wrapper's width. Rendering size comes
 * from the wrapper, not from the width and height Glide passes in. Factory builds a new loader
 * each time Glide asks.
 */
package com.galravo.pdf;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.android.AndroidDrawDevice;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

/**
 * 把 PdfWrapper 渲染成 Bitmap（在 StAppGlideModule 中注册）
 */
public class PdfModelLoader implements ModelLoader<PdfWrapper, Bitmap> {

    @Nullable
    @Override
    public LoadData<Bitmap> buildLoadData(@NonNull PdfWrapper model, int width, int height, @NonNull Options options) {
        return new LoadData<>(new ObjectKey(model), new PdfFetcher(model));
    }

    @Override
    public boolean handles(@NonNull PdfWrapper model) {
        // Wrappers with a null document are declined, so Glide never gives them to PdfFetcher,
        // whose loadData uses the document without a null check.
        return model.getDocument() != null;
    }

    private static class PdfFetcher implements DataFetcher<Bitmap> {
        private final PdfWrapper model;

        PdfFetcher(PdfWrapper model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
            try {
                // Exceptions from loading the page or drawing it are caught below and passed to
                // onLoadFailed.
                Page page = model.getDocument().loadPage(model.getPage());
                try {
                    callback.onDataReady(AndroidDrawDevice.drawPageFitWidth(page, model.getWidth()));
                } finally {
                    // The native page is released whether drawing returned or threw.
                    page.destroy();
                }
            } catch (Exception e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<Bitmap> getDataClass() {
            return Bitmap.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // The page is rendered from a Document already open in memory.
            return DataSource.LOCAL;
        }
    }

    public static class Factory implements ModelLoaderFactory<PdfWrapper, Bitmap> {
        @NonNull
        @Override
        public ModelLoader<PdfWrapper, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new PdfModelLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
