/*
 * Builds the JSON body for each order-module endpoint and sends it through one shared post helper.
 * That helper appends the endpoint path to the base url from BaseServiceImpl and parses the reply
 * into a new result object of the matching class. Each public method returns null both when
 * building the body throws JSONException and when post swallows a network or parsing exception, so
 * every caller must treat null as failure.
 */
package com.galravo.module_list.module_orderShow.impl;

import android.content.Context;

import com.galravo.module_aliyun.result.AliCloudOssStsResult;
import com.galravo.module_base.impl.BaseServiceImpl;
import com.galravo.module_base.net.HttpUtils;
import com.galravo.module_base.result.BaseResult;
import com.galravo.module_base.util.JsonParser;
import com.galravo.module_list.module_orderShow.result.AiOrderDeleteResult;
import com.galravo.module_list.module_orderShow.result.AiOrderDetailQueryResult;
import com.galravo.module_list.module_orderShow.result.AiOrderListCountQueryResult;
import com.galravo.module_list.module_orderShow.result.AiOrderListQueryResult;
import com.galravo.module_list.module_orderShow.result.AiOrderRejectedDetailQueryResult;
import com.galravo.module_list.module_orderShow.result.AiOrderSubmitResult;
import com.galravo.module_list.module_orderShow.result.GetLocationVerificationAndWatermarkInformationResult;
import com.galravo.module_list.module_orderShow.result.VerificationOrderStatusResult;
import com.galravo.module_list.module_orderShow.service.IOrderShowService;
import com.galravo.tencentcloud.result.QueryCosUploadInfoResult;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单查询、删除、提交。Each call posts a JSON body to url plus its path and parses the reply;
 * a caught exception yields null, so callers must null-check.
 */
public class OrderShowServiceImpl extends BaseServiceImpl implements IOrderShowService {

    public OrderShowServiceImpl(Context context) {
        super(context);
    }

    /**
     * A new HttpUtils is made on every call. postJsonRequestWithVersion sends the body, and
     * JsonParser.json2Result fills the result passed in from the reply text. Any exception,
     * including one from parsing, is printed and turned into null rather than thrown, so the
     * caller cannot tell the cause.
     */
    private BaseResult post(String path, JSONObject json, BaseResult result) {
        try {
            HttpUtils httpUtils = new HttpUtils(context);
            String requestStr = httpUtils.postJsonRequestWithVersion(url + path, json.toString());
            return JsonParser.json2Result(result, requestStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null ids give an empty array rather than leaving the key out, so orderRecordIds is always
     * present; for example {5, 7} becomes [5,7] and null becomes [].
     */
    private static JSONArray toArray(long[] ids) {
        JSONArray array = new JSONArray();
        if (ids != null) {
            for (long id : ids) {
                array.put(id);
            }
        }
        return array;
    }

    @Override
    public QueryCosUploadInfoResult queryCosUploadInfo(List<String> fileNameList) {
        try {
            JSONObject json = new JSONObject().put("fileNameList", new JSONArray(fileNameList));
            // The cast relies on json2Result handing back a result of the class given to it.
            return (QueryCosUploadInfoResult) post("cos/upload/info", json, new QueryCosUploadInfoResult());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public AliCloudOssStsResult queryAliyunOssSts(int cloudStorageType) {
        try {
            JSONObject json = new JSONObject().put("cloudStorageType", cloudStorageType);
            return (AliCloudOssStsResult) post("oss/sts", json, new AliCloudOssStsResult());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public AiOrderListQueryResult queryAiOrderList(int orderStatus, int orderSource, long[] orderRecordIds) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderStatus", orderStatus)
                    .put("orderSource", orderSource)
                    .put("orderRecordIds", toArray(orderRecordIds));
            return (AiOrderListQueryResult) post("order/list", json, new AiOrderListQueryResult());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public AiOrderListCountQueryResult queryAiOrderListCount(long[] orderRecordIds) {
        try {
            JSONObject json = new JSONObject().put("orderRecordIds", toArray(orderRecordIds));
            // The count request takes the same id filter as the list query, so both can be limited
            // to the same records.
            return (AiOrderListCountQueryResult) post("order/count", json, new AiOrderListCountQueryResult());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public AiOrderDetailQueryResult queryAiOrderDetail(long orderRecordId) {
        try {
            // The single-id requests share the body {"orderRecordId": id}; only the path and the
            // result class differ, as in the status, watermark, delete and rejected-detail calls.
            JSONObject json = new JSONObject().put("orderRecordId", orderRecordId);
            return (AiOrderDetailQueryResult) post("order/detail", json, new AiOrderDetailQueryResult());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public VerificationOrderStatusResult verificationOrderStatus(long orderRecordId) {
        try {
            JSONObject json = new JSONObject().put("orderRecordId", orderRecordId);
            return (VerificationOrderStatusResult) post("order/verification/status", json, new VerificationOrderStatusResult());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public GetLocationVerificationAndWatermarkInformationResult getLocationVerificationANdWatermarkInformation(long orderRecordId) {
        try {
            JSONObject json = new JSONObject().put("orderRecordId", orderRecordId);
            return (GetLocationVerificationAndWatermarkInformationResult) post("order/watermark/info", json, new GetLocationVerificationAndWatermarkInformationResult());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public AiOrderSubmitResult submitAiOrder(File videoFile, File coverFile, String fileId, String qServerCosFileId, boolean uploadQServerCos, int watermarkConfigSwitch, int userLocationInformationConfigSwitch,
                                             int locationVerificationStatus, long orderRecordId) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderRecordId", orderRecordId)
                    .put("fileId", fileId)
                    .put("qServerCosFileId", qServerCosFileId)
                    .put("uploadQServerCos", uploadQServerCos)
                    .put("videoName", videoFile == null ? "" : videoFile.getName())
                    .put("videoSize", videoFile == null ? 0 : videoFile.length())
                    .put("coverName", coverFile == null ? "" : coverFile.getName())
                    .put("watermarkConfigSwitch", watermarkConfigSwitch)
                    .put("userLocationInformationConfigSwitch", userLocationInformationConfigSwitch)
                    .put("locationVerificationStatus", locationVerificationStatus);
            return (AiOrderSubmitResult) post("order/submit", json, new AiOrderSubmitResult());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public AiOrderDeleteResult deleteAiOrder(long orderRecordId) {
        try {
            JSONObject json = new JSONObject().put("orderRecordId", orderRecordId);
            return (AiOrderDeleteResult) post("order/delete", json, new AiOrderDeleteResult());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public AiOrderRejectedDetailQueryResult queryAiOrderRejectedDetail(long orderRecordId) {
        try {
            JSONObject json = new JSONObject().put("orderRecordId", orderRecordId);
            return (AiOrderRejectedDetailQueryResult) post("order/rejected/detail", json, new AiOrderRejectedDetailQueryResult());
        } catch (JSONException e) {
            return null;
        }
    }
}
