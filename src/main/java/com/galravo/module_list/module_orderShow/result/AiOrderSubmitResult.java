/*
 * Submit reply with no payload; only code and message are used.
 */
package com.galravo.module_list.module_orderShow.result;

import com.galravo.module_base.result.BaseResult;

/**
 * 订单提交：只读取code和msg
 */
public class AiOrderSubmitResult extends BaseResult {
    @Override
    protected void onJsonParsed() {
    }
}
