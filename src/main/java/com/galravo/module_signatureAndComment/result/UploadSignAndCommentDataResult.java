/*
 * Upload result whose response body is not parsed. Its only state beyond BaseResult is identity,
 * which the caller sets after the request returns.
 */
package com.galravo.module_signatureAndComment.result;

import com.galravo.module_base.result.BaseResult;

/**
 * 签名/抄录上传结果；identity 由上传助手在回调前附上（签名人序号或抄录记录下标）
 */
public class UploadSignAndCommentDataResult extends BaseResult {
    private int identity;

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    @Override
    protected void onJsonParsed() {
    }
}
