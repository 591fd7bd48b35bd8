package com.galravo.module_recording.module_videoRecordBase.listener;

public interface IPdfLocalCallBack {

    /**
     * The position is given as a page index plus an offset within that page.
     */
    void onPdfScroll(int page,float pageOffset);

    void onPageChange(int page);

    void onScrollToBottom();

    void onLoadReady();

    void onRemoteAfterRead();//通知远程阅读完毕

    void onRefreshButtonClicked(boolean isShow);//通知远程刷新按钮状态

    void onLoadError(String msg);
}
