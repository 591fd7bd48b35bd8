/*
 * Delete reply with no payload; onJsonParsed reads nothing, so only code and message are used.
 */
package com.galravo.module_list.module_orderShow.result;

import com.galravo.module_base.result.BaseResult;

/**
 * 订单删除：只读取code和msg
 */
public class AiOrderDeleteResult extends BaseResult {
    @Override
    protected void onJsonParsed() {
    }
}
