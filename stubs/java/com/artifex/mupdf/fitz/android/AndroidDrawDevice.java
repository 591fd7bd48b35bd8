// Stand-in for MuPDF's Android renderer (com.artifex.mupdf.fitz.android.AndroidDrawDevice): draws a
// page into a Bitmap through Android's PdfRenderer. Only the member the app calls.
package com.artifex.mupdf.fitz.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.Rect;

public final class AndroidDrawDevice {
    private AndroidDrawDevice() {
    }

    /**
     * Renders the page scaled to {@code fitWidth} pixels wide, keeping its aspect ratio, on white.
     */
    public static Bitmap drawPageFitWidth(Page page, int fitWidth) {
        Rect bounds = page.getBounds();
        float scale = fitWidth / (bounds.x1 - bounds.x0);
        int height = Math.max(1, Math.round((bounds.y1 - bounds.y0) * scale));
        Bitmap bitmap = Bitmap.createBitmap(fitWidth, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap);
        return bitmap;
    }
}
