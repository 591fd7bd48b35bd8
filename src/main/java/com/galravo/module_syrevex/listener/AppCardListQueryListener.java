package com.galravo.module_syrevex.listener;

import com.galravo.base.listener.IStBaseListener;
import com.galravo.module_syrevex.entity.CardInfo;

import java.util.List;

/**
 * 录制前证件校验查询：resultCode 为 certFlag，2 时 cardInfoList 为待校验的证件
 */
public interface AppCardListQueryListener extends IStBaseListener {
    void onSuccess(int resultCode, List<CardInfo> cardInfoList);
}
