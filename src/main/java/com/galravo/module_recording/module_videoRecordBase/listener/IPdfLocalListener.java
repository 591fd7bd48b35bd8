/*
 * Local PDF list callback; implementers handle width changes, while page selection by default
 * forwards this listener and the page to PdfLocalListenerActions.
 */
package com.galravo.module_recording.module_videoRecordBase.listener;

import recording.pdf.PdfLocalListenerActions;

/**
 * 本地 PDF 列表的尺寸/翻页回调
 */
public interface IPdfLocalListener {

    /**
     * 列表宽度变化（含首次布局），按新宽度重新渲染页面
     */
    void onWidthSizeChanged(int width);

    default void onPdfPageSelected(int page) {
        PdfLocalListenerActions.notifyPdfPageSelected(this, page);
    }
}
