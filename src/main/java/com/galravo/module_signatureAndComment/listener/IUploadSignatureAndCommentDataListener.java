/*
 * Upload callback that passes the server result string and the identity number supplied with the
 * upload.
 */
package com.galravo.module_signatureAndComment.listener;

import com.galravo.base.listener.IStBaseListener;

/**
 * 签名/抄录上传回调；identity 为上传时附带的序号
 */
public interface IUploadSignatureAndCommentDataListener extends IStBaseListener {
    void onSuccess(String result, int identity);
}
