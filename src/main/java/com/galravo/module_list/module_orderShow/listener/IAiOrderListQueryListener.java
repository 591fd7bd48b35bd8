/*
 * Callback for the order list query: onSuccess gets the parsed orders, and login timeout has its
 * own method beside the base callbacks.
 */
package com.galravo.module_list.module_orderShow.listener;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_base.entity.Order;

import java.util.List;

/**
 * 订单列表查询回调
 */
public interface IAiOrderListQueryListener extends IStBaseListener {
    void onSuccess(List<Order> orderList);

    void onLoginTimeout();
}
