/*
 * Parses an order list reply by turning each object in result.orderList into an Order and keeping
 * them in array order.
 */
package com.galravo.module_list.module_orderShow.result;

import com.galravo.module_base.entity.Order;
import com.galravo.module_base.result.BaseResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表查询
 */
public class AiOrderListQueryResult extends BaseResult {
    /**
     * Never null: it stays empty on a non-zero code or a missing list, so callers can pass it
     * straight to a list adapter.
     */
    private final List<Order> orderList = new ArrayList<>();

    @Override
    protected void onJsonParsed() {
        if (code == 0) {
            JSONObject result = json.optJSONObject("result");
            JSONArray array = result == null ? null : result.optJSONArray("orderList");
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not JSON objects, or that Order.json2Order turns into null, are
                // skipped. The list can therefore be shorter than the array; for example, [object,
                // 3, object] yields two orders when both objects parse.
                Order order = item == null ? null : Order.json2Order(item.toString());
                if (order != null) {
                    orderList.add(order);
                }
            }
        }
    }

    public List<Order> getOrderList() {
        return orderList;
    }
}
