package com.galravo.module_signatureAndComment.listener;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_signatureAndComment.result.UploadSignAndCommentDataResult;

/**
 * 批量签名上传回调；签名未集齐时只回调 onLittlePhaseFinish
 */
public interface ISunlifeSignAndCommentsListener extends IStBaseListener {
    void onSuccess(UploadSignAndCommentDataResult result);

    void onLittlePhaseFinish();
}
