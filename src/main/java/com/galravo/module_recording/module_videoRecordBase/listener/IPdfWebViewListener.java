/*
 * Web PDF viewer callback whose ready and closed events by default forward this listener to
 * PdfWebViewActions.
 */
package com.galravo.module_recording.module_videoRecordBase.listener;

import recording.pdf.PdfWebViewActions;

/**
 * 网页版 PDF 阅读页的状态回调
 */
public interface IPdfWebViewListener {

    default void onWebViewReady() {
        PdfWebViewActions.notifyWebViewReady(this);
    }

    default void onWebViewClosed() {
        PdfWebViewActions.notifyWebViewClosed(this);
    }
}
