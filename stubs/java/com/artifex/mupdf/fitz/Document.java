// Stand-in for MuPDF (com.artifex.mupdf.fitz.Document, native library from Artifex, not on Maven
// Central): opens a PDF file through Android's PdfRenderer. Only the members the app calls.
// Where PdfRenderer cannot run (the host, Robolectric), the pages are counted from the file's
// "/Type /Page" objects, each A4 (595x842 points), and render blank.
package com.artifex.mupdf.fitz;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class Document {
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;

    private int pageCount;

    private Document(ParcelFileDescriptor descriptor) throws IOException {
        this.descriptor = descriptor;
        this.renderer = new PdfRenderer(descriptor);
    }

    private Document(int pageCount) {
        this.pageCount = pageCount;
    }

    /** The page objects of the file's text, 0 when it is no PDF. */
    private static int countPageObjects(File file) throws IOException {
        String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            return 0;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
        int count = 0;
        while (m.find()) {
            count++;
        }
        return count;
    }

    /**
     * Throws (like MuPDF's RuntimeException) when the file is missing or not a PDF.
     */
    public static Document openDocument(String filename) {
        try {
            try {
                return new Document(ParcelFileDescriptor.open(new File(filename), ParcelFileDescriptor.MODE_READ_ONLY));
            } catch (LinkageError | UnsupportedOperationException e) {
                int pages = countPageObjects(new File(filename));
                if (pages == 0) {
                    throw new IOException("not a PDF");
                }
                return new Document(pages);
            }
        } catch (IOException e) {
            throw new RuntimeException("cannot open document: " + filename, e);
        }
    }

    public int countPages() {
        return renderer == null ? pageCount : renderer.getPageCount();
    }

    /**
     * Reads the page size; PdfRenderer keeps one page open at a time, so it is closed at once.
     */
    public synchronized Page loadPage(int number) {
        if (renderer == null) {
            return new Page(this, number, 595, 842);
        }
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

    /** Not a MuPDF member: whether pages draw (PdfRenderer runs here). */
    synchronized boolean canRender() {
        return renderer != null;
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
