/*
 * PDF view callbacks; only onLoadReady, onRefreshButtonClicked and onLoadError must be
 * implemented, the others default to doing nothing.
 */
package com.galravo.module_recording.module_videoRecordBase.listener;

public interface IPdfLocalCallBack {

    default void onPdfScroll(int page,float pageOffset) {
    }

    default void onPageChange(int page) {
    }

    default void onScrollToBottom() {
    }

    void onLoadReady();

    default void onRemoteAfterRead() {//通知远程阅读完毕
    }

    void onRefreshButtonClicked(boolean isShow);//通知远程刷新按钮状态

    void onLoadError(String msg);
}
