package com.galravo.module_signatureAndComment.bean;

import com.galravo.module_base.result.RootResult;

import java.io.Serializable;

/**
 * signature/getSignPosition 的 result（阳光）
 */
public class GetSinosigSignPositionBean extends RootResult implements Serializable {
}
