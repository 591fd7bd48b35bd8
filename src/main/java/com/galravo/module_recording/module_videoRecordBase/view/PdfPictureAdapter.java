/*
 * Binds page image addresses into a RecyclerView, one page per item, loading each with Glide into
 * either a plain image view or a zoomable PhotoView depending on isNeedScale. setData replaces the
 * pages and clears the thumbnails, and setThumbnailData appends thumbnails. The plain holder uses
 * the thumbnails as a Glide thumbnail request only when both lists have the same length. When the
 * last page's image is ready, onLastPictureLoadedCallback is notified. setData and
 * setThumbnailData do not call notify, so the list shows new data only after the caller refreshes
 * it.
 */
package com.galravo.module_recording.module_videoRecordBase.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.galravo.app.R;
import com.galravo.app.databinding.ItemPdfPictureBinding;
import com.galravo.app.databinding.ItemPdfScalePictureBinding;
import com.galravo.module_base.util.glide.GlideApp;
import com.galravo.module_base.util.glide.GlideRequest;
import com.galravo.module_recording.module_videoRecordBase.callback.OnLastPictureLoadedCallback;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 专门显示图片专用
 * </pre>
 */
public class PdfPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Full page images, one per item; the size of this list is the item count.
     */
    private final ArrayList<String> pdfFileIconList = new ArrayList<>();
    /**
     * Thumbnails matched to pages by index.
     */
    private final ArrayList<String> thumbnailIconList = new ArrayList<>();
    /**
     * No transformation or animation, with the decoded resource cached on disk; shared by every
     * load in both holders.
     */
    private final RequestOptions requestOptions;
    private OnLastPictureLoadedCallback onLastPictureLoadedCallback;
    /**
     * Read only in onCreateViewHolder and no view type is declared, so this must be set before
     * holders are created; holders made earlier keep their old kind.
     */
    private boolean isNeedScale;

    public PdfPictureAdapter() {
        super();
        requestOptions = RequestOptions.noTransformation().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    //清空
    @SuppressLint("NotifyDataSetChanged")
    public void clearData() {
        // Only the page list is cleared; thumbnails stay until the next setData.
        pdfFileIconList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pdfFileIconList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each holder reads its own binding position, so the position argument is not passed on.
        if (holder instanceof PdfHolder) {
            ((PdfHolder) holder).setData();
        } else if (holder instanceof PdfScaleHolder) {
            ((PdfScaleHolder) holder).setData();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isNeedScale) {
            ItemPdfScalePictureBinding binding = ItemPdfScalePictureBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new PdfScaleHolder(binding.getRoot());
        } else {
            ItemPdfPictureBinding binding = ItemPdfPictureBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new PdfHolder(binding.getRoot());
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only plain holders have their Glide request cleared on recycle, and any exception from
        // that is swallowed.
        if (holder instanceof PdfHolder) {
            PdfHolder pdfHolder = (PdfHolder) holder;
            try {
                if (null != pdfHolder.image) {
                    GlideApp.with(pdfHolder.image).clear(pdfHolder.image);
                }
            } catch (Exception e) {
                //不处理
            }
        }
    }

    /**
     * Thumbnails are cleared here too, so setThumbnailData must be called after setData to take
     * effect.
     */
    public void setData(ArrayList<String> iconList) {
        thumbnailIconList.clear();
        pdfFileIconList.clear();
        pdfFileIconList.addAll(iconList);
    }

    public void setThumbnailData(ArrayList<String> iconList) {
        // Appends rather than replaces; calling it twice doubles the list, and the resulting
        // length mismatch turns thumbnails off.
        thumbnailIconList.addAll(iconList);
    }

    public void setNeedScale(boolean isNeedScale) {
        this.isNeedScale = isNeedScale;
    }

    private class PdfHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView image;

        public PdfHolder(@NonNull View itemView) {
            super(itemView);
            // The image id comes from com.galreza.http.R, not from the app's R.
            image = itemView.findViewById(com.galreza.http.R.id.image);
        }

        public void setData() {     //如果是最后一页图片
            // The last page is index size minus 1, e.g. position 4 of 5 pages; this page loads
            // without a thumbnail so its ready event can be observed.
            if (getBindingAdapterPosition() == pdfFileIconList.size() - 1) {
                GlideApp.with(image).load(pdfFileIconList.get(getBindingAdapterPosition()))
                        .apply(requestOptions)
                        .placeholder(R.drawable.image_pdf_default)
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object obj,
                                                        Target<Drawable> target, boolean b) {
                                // Returning false leaves the failure to Glide's default handling.
                                return false;
                            }

                            @Override public boolean onResourceReady(Drawable resource,
                                    Object model, Target<Drawable> target, DataSource dataSource,
                                    boolean b) {
                                // Fires on each successful load of the last page, so rebinding it
                                // calls the callback again.
                                if (null != onLastPictureLoadedCallback) {
                                    onLastPictureLoadedCallback.onLastPictureRead();
                                }
                                // Returning false lets Glide still set the drawable on the view.
                                return false;
                            }
                        })
                        .into(image);
            } else {
                // E.g. 5 pages and 5 thumbnails use thumbnails; 5 pages and 3 thumbnails fall back
                // to a plain load.
                if (thumbnailIconList.size() == pdfFileIconList.size()) {
                    GlideRequest<Drawable> thumbnailRequest =
                            GlideApp.with(image).load(thumbnailIconList.get(getBindingAdapterPosition()));
                    GlideApp.with(image).load(pdfFileIconList.get(getBindingAdapterPosition()))
                            .priority(Priority.IMMEDIATE)
                            .thumbnail(thumbnailRequest)
                            .placeholder(R.drawable.image_pdf_default)
                            .apply(requestOptions)
                            .into(image);
                } else {
                    GlideApp.with(image).load(pdfFileIconList.get(getBindingAdapterPosition()))
                            .apply(requestOptions)
                            .placeholder(R.drawable.image_pdf_default)
                            .into(image);
                }
            }
        }
    }

    private class PdfScaleHolder extends RecyclerView.ViewHolder {
        private final PhotoView image;

        public PdfScaleHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(com.galreza.http.R.id.image);
        }

        /**
         * The zoomable holder uses no placeholder and no thumbnail, but fires the same last-page
         * callback.
         */
        public void setData() {     //如果是最后一页图片
            if (getBindingAdapterPosition() == pdfFileIconList.size() - 1) {
                GlideApp.with(image).load(pdfFileIconList.get(getBindingAdapterPosition()))
                        .apply(requestOptions)
                        .addListener(new RequestListener<Drawable>() {
                            @Override public boolean onLoadFailed(@Nullable GlideException e,
                                    Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override public boolean onResourceReady(Drawable resource,
                                    Object model, Target<Drawable> target, DataSource dataSource,
                                    boolean isFirstResource) {
                                if (null != onLastPictureLoadedCallback) {
                                    onLastPictureLoadedCallback.onLastPictureRead();
                                }
                                return false;
                            }
                        })
                        .into(image);
            } else {
                GlideApp.with(image).load(pdfFileIconList.get(getBindingAdapterPosition()))
                        .apply(requestOptions)
                        .into(image);
            }
        }
    }

    public void setOnLastPictureReadCallBack(OnLastPictureLoadedCallback onLastPictureLoadedCallback) {
        this.onLastPictureLoadedCallback = onLastPictureLoadedCallback;
    }

}
