/*
 * onJsonParsed is empty, so this result holds only what BaseResult parses.
 */
package com.galravo.module_syrevex.result;

import com.galravo.module_base.result.BaseResult;

/**
 * 订单录制前角色信息查询结果（调用方只读 code 与 msg）
 */
public class AiOrderRoleInfoQueryResult extends BaseResult {
    @Override
    protected void onJsonParsed() {
    }
}
