/*
 * Value object naming one page of an open MuPDF Document at a target pixel width. equals compares
 * the document by reference, and hashCode matches it by using the document's identity hash. Two
 * wrappers are therefore the same Glide key only for the same Document instance, page and width;
 * reopening the same file gives a new key.
 */
package com.galravo.pdf;

import androidx.annotation.Nullable;

import com.artifex.mupdf.fitz.Document;

import java.util.Objects;

/**
 * Glide 的加载对象：已打开 PDF 的第 page 页，按 width 像素宽渲染（由 PdfModelLoader 加载）
 */
public class PdfWrapper {
    private final Document document;
    private final int page;
    private final int width;

    public PdfWrapper(Document document, int page, int width) {
        this.document = document;
        this.page = page;
        this.width = width;
    }

    public Document getDocument() {
        return document;
    }

    public int getPage() {
        return page;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PdfWrapper)) {
            return false;
        }
        PdfWrapper other = (PdfWrapper) o;
        return document == other.document && page == other.page && width == other.width;
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(document), page, width);
    }
}
