package com.galravo.module_createorder.module_orderCreateBase.listener;

import com.galravo.module_base.entity.Order;
import com.galravo.module_base.listener.IBaseResultListener;

/**
 * 覆盖或撤销已存在的任务：onSuccess 带回服务端返回的订单
 */
public interface IAiOrderCoverOrCancelCreateListener extends IBaseResultListener<Order> {
}
