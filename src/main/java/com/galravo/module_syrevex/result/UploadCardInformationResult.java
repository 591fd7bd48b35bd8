/*
 * Has no parsing of its own; the empty onJsonParsed leaves only the base fields set.
 */
package com.galravo.module_syrevex.result;

import com.galravo.module_base.result.BaseResult;

/**
 * 订单证件信息上传结果（调用方只读 code 与 msg）
 */
public class UploadCardInformationResult extends BaseResult {
    @Override
    protected void onJsonParsed() {
    }
}
