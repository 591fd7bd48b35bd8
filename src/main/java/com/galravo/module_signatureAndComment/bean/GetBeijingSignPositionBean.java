package com.galravo.module_signatureAndComment.bean;

import com.galravo.module_base.result.RootResult;

import java.io.Serializable;

/**
 * signature/getSignPosition 的 result（北京人寿）
 */
public class GetBeijingSignPositionBean extends RootResult implements Serializable {
}
