/*
 * MnnHelperManager calls onRecognizeTimeCost and then onResult for a classified frame, or onError
 * alone when classification failed.
 */
package com.galravo.module_base.mnn;

/**
 * 分类结果回调，均在主线程
 */
public interface IClassifierListener {
    void onResult(ClassifierResult classifierResult);

    void onRecognizeTimeCost(long timeCost);

    void onError();
}
