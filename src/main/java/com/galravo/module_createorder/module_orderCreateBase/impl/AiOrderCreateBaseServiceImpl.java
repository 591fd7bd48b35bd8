/*
 * Posts a JSON body {orderRecordId, type} to "order/cover/cancel" under the base url and parses
 * the reply into AiOrderCoverOrCancelCreateResult. Any exception, whether from building the JSON,
 * the request or parsing, returns null. The helper reports that null as a FAILURE message.
 */
package com.galravo.module_createorder.module_orderCreateBase.impl;

import android.content.Context;

import com.galravo.module_base.impl.BaseServiceImpl;
import com.galravo.module_base.net.HttpUtils;
import com.galravo.module_base.util.JsonParser;
import com.galravo.module_createorder.module_orderCreateBase.result.AiOrderCoverOrCancelCreateResult;

import org.json.JSONObject;

/**
 * 出单公共接口
 */
public class AiOrderCreateBaseServiceImpl extends BaseServiceImpl {

    public AiOrderCreateBaseServiceImpl(Context context) {
        super(context);
    }

    /**
     * 覆盖或撤销已存在的任务，body 为 {orderRecordId, type}；异常时返回 null
     *
     * @param type 1：覆盖 2：撤销
     */
    public AiOrderCoverOrCancelCreateResult coverOrCancelCreateAiOrder(long orderRecordId, int type) {
        try {
            JSONObject json = new JSONObject().put("orderRecordId", orderRecordId).put("type", type);
            HttpUtils httpUtils = new HttpUtils(context);
            String response = httpUtils.postJsonRequestWithVersion(url + "order/cover/cancel", json.toString());
            return (AiOrderCoverOrCancelCreateResult) JsonParser.json2Result(new AiOrderCoverOrCancelCreateResult(), response);
        } catch (Exception e) {
            return null;
        }
    }
}
