/*
 * Declares the order-display backend calls, each returning a parsed result object. They cover COS
 * and OSS upload credentials, order list and count queries, detail and rejection lookups, status
 * and location/watermark checks, and order submission and deletion. Each method returns its result
 * object directly, with no callback parameter.
 */
package com.galravo.module_list.module_orderShow.service;

import com.galravo.module_aliyun.result.AliCloudOssStsResult;
import com.galravo.module_list.module_orderShow.result.AiOrderDeleteResult;
import com.galravo.module_list.module_orderShow.result.AiOrderDetailQueryResult;
import com.galravo.module_list.module_orderShow.result.AiOrderListCountQueryResult;
import com.galravo.module_list.module_orderShow.result.AiOrderListQueryResult;
import com.galravo.module_list.module_orderShow.result.AiOrderRejectedDetailQueryResult;
import com.galravo.module_list.module_orderShow.result.AiOrderSubmitResult;
import com.galravo.module_list.module_orderShow.result.GetLocationVerificationAndWatermarkInformationResult;
import com.galravo.module_list.module_orderShow.result.VerificationOrderStatusResult;
import com.galravo.tencentcloud.result.QueryCosUploadInfoResult;

import java.io.File;
import java.util.List;

public interface IOrderShowService {

    QueryCosUploadInfoResult queryCosUploadInfo(List<String> fileNameList);

    AliCloudOssStsResult queryAliyunOssSts(int cloudStorageType);

    AiOrderListQueryResult queryAiOrderList(int orderStatus, int orderSource, long[] orderRecordIds);

    /**
     * Takes the same orderRecordIds array as queryAiOrderList; the reply's needDelList names
     * orders to delete.
     */
    AiOrderListCountQueryResult queryAiOrderListCount(long[] orderRecordIds);

    AiOrderDetailQueryResult queryAiOrderDetail(long orderRecordId);

    VerificationOrderStatusResult verificationOrderStatus(long orderRecordId);

    GetLocationVerificationAndWatermarkInformationResult getLocationVerificationANdWatermarkInformation(long orderRecordId);

    /**
     * The two config switch parameters have the same shape as the values
     * GetLocationVerificationAndWatermarkInformationListener.onSuccess delivers.
     */
    AiOrderSubmitResult submitAiOrder(File videoFile, File coverFile, String fileId, String qServerCosFileId, boolean uploadQServerCos, int watermarkConfigSwitch, int userLocationInformationConfigSwitch,
                                      int locationVerificationStatus, long orderRecordId);

    AiOrderDeleteResult deleteAiOrder(long orderRecordId);
    AiOrderRejectedDetailQueryResult queryAiOrderRejectedDetail(long orderRecordId);
}
