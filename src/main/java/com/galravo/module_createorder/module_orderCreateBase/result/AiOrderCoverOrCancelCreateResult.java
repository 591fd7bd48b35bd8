/*
 * After parsing, an Order is built only when code is 0 and a "result" object is present. In every
 * other case getOrder returns null.
 */
package com.galravo.module_createorder.module_orderCreateBase.result;

import com.galravo.module_base.entity.Order;
import com.galravo.module_base.result.BaseResult;

import org.json.JSONObject;

/**
 * 覆盖或撤销任务的结果：result 为订单
 */
public class AiOrderCoverOrCancelCreateResult extends BaseResult {
    private Order order;

    @Override
    protected void onJsonParsed() {
        if (code == 0) {
            JSONObject result = json.optJSONObject("result");
            if (result != null) {
                order = Order.json2Order(result.toString());
            }
        }
    }

    public Order getOrder() {
        return order;
    }
}
