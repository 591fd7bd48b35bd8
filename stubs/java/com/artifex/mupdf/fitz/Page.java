// Stand-in for MuPDF (com.artifex.mupdf.fitz.Page): one page of a Document, with its size in
// points. Only the members the app calls.
package com.artifex.mupdf.fitz;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;

public class Page {
    final Document document;
    final int number;
    private final float width;
    private final float height;

    Page(Document document, int number, float width, float height) {
        this.document = document;
        this.number = number;
        this.width = width;
        this.height = height;
    }

    public Rect getBounds() {
        return new Rect(0, 0, width, height);
    }

    /**
     * Not a MuPDF member: the bridge AndroidDrawDevice (another package) draws through. Scales the
     * page to the bitmap's size.
     */
    public void render(Bitmap bitmap) {
        synchronized (document) {
            if (!document.canRender()) {
                return;
            }
            PdfRenderer.Page page = document.openRendererPage(number);
            try {
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            } finally {
                page.close();
            }
        }
    }

    /**
     * Nothing stays open between calls (see Document.loadPage).
     */
    public void destroy() {
    }
}
