package com.galravo.module_signatureAndComment.result;

import com.galravo.module_base.result.BaseResult;

/**
 * 签名批注上传结果：只看 code、msg
 */
public class UploadSignAndCommentDataResult extends BaseResult {
    @Override
    protected void onJsonParsed() {
    }
}
