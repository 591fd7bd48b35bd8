package com.galravo.module_signatureAndComment.bean;

import com.galravo.module_base.result.RootResult;

/**
 * signature/mergePicture 的应答，只取 code 与 msg
 */
public class UploadSignaturePictureInformationBean extends RootResult {
}
