// Stand-in for MuPDF (com.artifex.mupdf.fitz.Document, native library from Artifex, not on Maven
// Central): opens a PDF file through Android's PdfRenderer. Only the members the app calls.
package com.artifex.mupdf.fitz;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class Document {
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;

    private Document(ParcelFileDescriptor descriptor) throws IOException {
        this.descriptor = descriptor;
        this.renderer = new PdfRenderer(descriptor);
    }

    /**
     * Throws (like MuPDF's RuntimeException) when the file is missing or not a PDF.
     */
    public static Document openDocument(String filename) {
        try {
            return new Document(ParcelFileDescriptor.open(new File(filename), ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException e) {
            throw new RuntimeException("cannot open document: " + filename, e);
        }
    }

    public int countPages() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    /**
     * Reads the page size; PdfRenderer keeps one page open at a time, so it is closed at once.
     */
    public synchronized Page loadPage(int number) {
        PdfRenderer.Page page = renderer.openPage(number);
        try {
            return new Page(this, number, page.getWidth(), page.getHeight());
        } finally {
            page.close();
        }
    }

    /**
     * Opens page {@code number} for drawing; the caller closes it (one open page per document).
     */
    synchronized PdfRenderer.Page openRendererPage(int number) {
        return renderer.openPage(number);
    }

    public synchronized void destroy() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
    }
}
