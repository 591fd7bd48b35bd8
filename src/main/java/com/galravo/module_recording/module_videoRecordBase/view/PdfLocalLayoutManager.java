/*
 * Lays out RecyclerView rows linearly while keeping one extra viewport of rows bound on each side
 * of the visible area, so nearby pages start loading before they scroll into view. The
 * RecyclerView is captured in onAttachedToWindow; until then the extra space is 0.
 */
package com.galravo.module_recording.module_videoRecordBase.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PdfLocalLayoutManager extends LinearLayoutManager {
    private RecyclerView recyclerView;

    public PdfLocalLayoutManager(Context context) {
        super(context);
    }

    public PdfLocalLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public PdfLocalLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Size of the RecyclerView along the layout orientation, minus padding.
     */
    int getAvailableSize() {
        if (recyclerView == null) {
            return 0;
        }
        final int totalSpace;
        if (getOrientation() == RecyclerView.HORIZONTAL) {
            totalSpace = recyclerView.getWidth() - recyclerView.getPaddingLeft()
                    - recyclerView.getPaddingRight();
        } else {
            totalSpace = recyclerView.getHeight() - recyclerView.getPaddingTop()
                    - recyclerView.getPaddingBottom();
        }
        return totalSpace;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerView = view;
    }

    @Override
    protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
        super.calculateExtraLayoutSpace(state, extraLayoutSpace);
        // The same size is used for both sides: index 0 is the start side and index 1 the end
        // side, so 1840 px is laid out beyond each edge.
        int extra_size = getAvailableSize();
        extraLayoutSpace[0] = extra_size;
        extraLayoutSpace[1] = extra_size;
    }
}
