package com.galravo.module_base.mnn;

/**
 * 远程同框检测结果回调（主线程）
 */
public interface IRemoteClassifierListener {
    void onError();

    /**
     * @param result 每一方画面中都有人脸时为 true
     */
    void onResult(boolean result);
}
