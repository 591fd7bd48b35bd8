/*
 * Renders the pages of a local PDF opened with MuPDF as RecyclerView rows, one row per page, where
 * each row's item is just its page index. The constructor opens the document and takes the aspect
 * ratio of page 0, which every holder applies to its image so rows keep their height before the
 * bitmap arrives. Binding asks Glide to render a PdfWrapper for the document, page and current
 * width, with caching turned off. setWidth changes the render width and rebinds every row, destroy
 * releases the document, and an error from opening is kept until setCallBack is called.
 */
package com.galravo.module_recording.module_videoRecordBase.view;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.Rect;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galravo.app.databinding.ItemPdfLocalBinding;
import com.galravo.base.log.CLog;
import com.galravo.module_base.adapter.BaseRVAdapter;
import com.galravo.module_base.adapter.BaseRVHolder;
import com.galravo.module_base.util.ContextUtil;
import com.galravo.module_base.util.glide.GlideApp;
import com.galravo.module_recording.module_videoRecordBase.listener.IPdfLocalCallBack;
import com.galravo.pdf.PdfWrapper;

public class PdfLocalAdapter extends BaseRVAdapter<Integer> {
    private Document document;
    /**
     * Render width passed to PdfWrapper for each page; setWidth replaces it and rebinds all rows.
     */
    private int width = 640;
    private IPdfLocalCallBack callBack;
    /**
     * Load error raised before a callback was set; reported once the callback is set.
     */
    private String pendingLoadError;
    /**
     * ConstraintLayout dimension ratio for every row; this default stays in place when the
     * document cannot be opened.
     */
    private String ratio = "595:842";

    public PdfLocalAdapter(String url) {
        super();
        setData(url);
    }

    private void setData(String url) {
        try {
            this.document = Document.openDocument(url);
            Page page = document.loadPage(0);
            Rect bounds = page.getBounds();
            float width = bounds.x1 - bounds.x0;
            float height = bounds.y1 - bounds.y0;
            page.destroy();
            // Built from page 0 only, e.g. bounds 612 by 792 give "612.0:792.0"; later pages of
            // another size still use this ratio.
            ratio = String.format("%1$s:%2$s", width, height);
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onLoadError(e.getMessage());
            } else {
                // String.valueOf turns a null message into the text "null", so the error is still
                // kept and reported.
                pendingLoadError = String.valueOf(e.getMessage());
            }
        }
    }

    @Override
    public BaseRVHolder<Integer, ItemPdfLocalBinding> createDataViewHolder(ViewGroup parent, int viewType) {
        return new PdfHolder(ItemPdfLocalBinding.inflate(getLayoutInflater(parent), parent, false));
    }

    @Override
    protected Integer getItem(int position) {
        // The row's data is its own position, which bind uses as the page index.
        return position;
    }

    public void setCallBack(IPdfLocalCallBack callBack) {
        this.callBack = callBack;
        if (callBack != null && pendingLoadError != null) {
            // The field is cleared before the callback runs, so the error is reported only once
            // even if the callback sets a callback again.
            String error = pendingLoadError;
            pendingLoadError = null;
            callBack.onLoadError(error);
        }
    }

    /**
     * After this, getItemCount falls back to the base adapter's count instead of the page count.
     */
    public void destroy() {
        if (this.document != null) {
            document.destroy();
            this.document = null;
        }
    }

    public void setWidth(int width) {
        this.width = width;
        notifyItemRangeChanged(0, getItemCount());
    }

    private class PdfHolder extends BaseRVHolder<Integer, ItemPdfLocalBinding> {

        public PdfHolder(@NonNull ViewBinding binding) {
            super(binding);
            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getBinding().image.getLayoutParams();
            // The ratio is applied once, when the holder is created, so it must be known before
            // the first row is inflated.
            layoutParams.dimensionRatio = ratio;
            getBinding().image.setLayoutParams(layoutParams);
        }

        @Override
        protected void bind(@NonNull Integer item, int position) {
            // With disk and memory caching both off, each bind renders the page again rather than
            // reusing an earlier bitmap.
            RequestOptions requestOptions = RequestOptions.noTransformation().dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
            GlideApp.with(getBinding().image).asBitmap()
                    .apply(requestOptions)
                    .load(new PdfWrapper(document, position, width))
                    .into(getBinding().image);
            CLog.e("pdfLocalAdapter", "onViewRecycled" + position + "//" + getBindingAdapterPosition());
        }

        private class LogListener implements RequestListener<Bitmap> {
            /**
             * Taken when the listener is created, so the logged times cover the load from that
             * point to its finish.
             */
            private final long start = SystemClock.elapsedRealtime();

            public LogListener(int position) {
                CLog.e("PdfLocalAdapter", "startLoad position = " + position);
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                CLog.e("PdfLocalAdapter", "onLoadFailed use:" + (SystemClock.elapsedRealtime() - start));
                // Returning false lets Glide carry on with its normal handling of the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                CLog.e("PdfLocalAdapter", "onResourceReady use:" + (SystemClock.elapsedRealtime() - start));
                return false;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (document != null) {
            return document.countPages();
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseRVHolder<Integer, ?> holder) {
        super.onViewRecycled(holder);
        ViewBinding binding = holder.getBinding();
        // Glide is only called when the row's context is still alive; clearing the request stops a
        // slow render from landing in a recycled row.
        if (ContextUtil.isAlive(binding.getRoot().getContext()) && binding instanceof ItemPdfLocalBinding) {
            ItemPdfLocalBinding pdfLocalBinding = (ItemPdfLocalBinding) binding;
            GlideApp.with(pdfLocalBinding.image).clear(pdfLocalBinding.image);
            CLog.e("pdfLocalAdapter", "onViewRecycled" + holder.getBindingAdapterPosition());
        }
    }
}
