package com.galravo.module_signatureAndComment.bean;

import com.galravo.module_base.result.RootResult;

/**
 * Filled by Gson from the reply's "result" (code and msg from buildCodeMsg / setCode).
 */
public class UploadSignaturePictureInformationBean extends RootResult {
}
