package com.galravo.module_signatureAndComment.data;

/**
 * 签名批注上传数据
 */
public class UploadSignatureAndCommentData {
}
