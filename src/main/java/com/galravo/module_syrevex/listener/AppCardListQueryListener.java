/*
 * Receives the order card query outcome: onSuccess takes the server flag and card list, and
 * onFailure comes from IStBaseListener.
 */
package com.galravo.module_syrevex.listener;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_syrevex.entity.CardInfo;

import java.util.List;

/**
 * 订单证件校验查询回调：resultCode 为服务端的 certFlag，为2时列表为待采集的证件
 */
public interface AppCardListQueryListener extends IStBaseListener {
    void onSuccess(int resultCode, List<CardInfo> cardInfoList);
}
