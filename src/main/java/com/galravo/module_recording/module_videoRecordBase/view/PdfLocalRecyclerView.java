/*
 * RecyclerView that tells an IPdfLocalListener its new width whenever a resize changes the width;
 * a resize that changes only the height is not reported.
 */
package com.galravo.module_recording.module_videoRecordBase.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.module_recording.module_videoRecordBase.listener.IPdfLocalListener;

public class PdfLocalRecyclerView extends RecyclerView {
    private IPdfLocalListener listener;

    public PdfLocalRecyclerView(@NonNull Context context) {
        super(context);
    }

    public PdfLocalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PdfLocalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && w != oldw) {
            // Also fires on the first layout, when the old width is 0, so the listener gets the
            // starting width.
            listener.onWidthSizeChanged(w);
        }
    }

    public void setPdfListener(IPdfLocalListener listener) {
        this.listener = listener;
    }
}
