/*
 * Batch signature upload callback with two success paths: onSuccess with the upload result, or
 * onLittlePhaseFinish when only a sub-step has completed.
 */
package com.galravo.module_signatureAndComment.listener;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_signatureAndComment.result.UploadSignAndCommentDataResult;

/**
 * 批量签名上传回调：签名数未够时只通知本小环节完成
 */
public interface ISunlifeSignAndCommentsListener extends IStBaseListener {
    void onSuccess(UploadSignAndCommentDataResult result);

    void onLittlePhaseFinish();
}
