/*
 * Parses an order detail reply: on code 0 the "result" object is turned into an Order, read later
 * through getOrder.
 */
package com.galravo.module_list.module_orderShow.result;

import com.galravo.module_base.entity.Order;
import com.galravo.module_base.result.BaseResult;

import org.json.JSONObject;

/**
 * 订单详情查询
 */
public class AiOrderDetailQueryResult extends BaseResult {
    private Order order;

    @Override
    protected void onJsonParsed() {
        // On any other code, or when "result" is missing, order stays null, so getOrder can return
        // null even for a reply with code 0.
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
