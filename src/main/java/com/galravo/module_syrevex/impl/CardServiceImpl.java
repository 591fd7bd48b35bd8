/*
 * Builds JSON request bodies for identity-card and license operations, posts each one to a path
 * under the inherited url prefix through a new HttpUtils, and hands the response text to
 * JsonParser.json2Result with a fresh result object of the matching type. Image files become
 * base64 through StImageUtil before sending: compressed for the OCR calls, read as they are for
 * the uploads. The methods share only the inherited context and url and need no call order. A
 * failure a method catches is printed, and the method then returns null, so callers must handle a
 * null result.
 */
package com.galravo.module_syrevex.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.URLUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galravo.base.util.StImageUtil;
import com.galravo.module_base.impl.BaseServiceImpl;
import com.galravo.module_base.net.HttpUtils;
import com.galravo.module_base.util.JsonParser;
import com.galravo.module_syrevex.entity.CardInfo;
import com.galravo.module_syrevex.result.AiOrderRoleInfoQueryResult;
import com.galravo.module_syrevex.result.AppCardListQueryResult;
import com.galravo.module_syrevex.result.IdCardLicenseResult;
import com.galravo.module_syrevex.result.IdCardOcrResult;
import com.galravo.module_syrevex.result.LicenseOcrResult;
import com.galravo.module_syrevex.result.LicenseUploadResult;
import com.galravo.module_syrevex.result.UploadCardInformationResult;
import com.galravo.module_syrevex.service.ICardService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardServiceImpl extends BaseServiceImpl implements ICardService {
    public CardServiceImpl(Context context) {
        super(context);
    }

    @Override
    public IdCardLicenseResult idCardAndLicenseDownloadResult() {
        // The body is an empty JSON object, posted as "{}".
        JSONObject json = new JSONObject();
        // Unlike the other calls, this one catches every Exception, so any exception raised while
        // requesting or parsing ends in a null return.
        try {
            HttpUtils httpUtils = new HttpUtils(context);
            String requestStr = httpUtils.postJsonRequestWithVersion(url + "query/certFile", json.toString());
            return (IdCardLicenseResult) JsonParser.json2Result(new IdCardLicenseResult(), requestStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public IdCardOcrResult idCardOcr(String filePath, int identityType) {
        JSONObject json = new JSONObject();
        try {
            // The picture goes inline as base64 from compressImage2Base64 with the flag true, next
            // to identityType; only JSONException is caught, so other runtime errors leave the
            // method.
            json.put("imageContent", StImageUtil.compressImage2Base64(filePath, true))
                    .put("identityType", identityType);
            HttpUtils httpUtils = new HttpUtils(context);
            String requestStr = httpUtils.postJsonRequestWithVersion(url + "identity/ocr/id-card", json.toString());
            return (IdCardOcrResult) JsonParser.json2Result(new IdCardOcrResult(), requestStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public IdCardOcrResult idCardOcrV2(String filePath, int identityType) {
        JSONObject json = new JSONObject();
        try {
            // Only the image is sent here; identityType stays local and is used after the response
            // to choose which side parseDetailV2 fills.
            json.put("imageContent", StImageUtil.compressImage2Base64(filePath, true));

            HttpUtils httpUtils = new HttpUtils(context);
            String requestStr = httpUtils.postJsonRequestWithVersion(url + "identity/ocr/idCard/v2", json.toString());
            IdCardOcrResult idCardOcrResult = (IdCardOcrResult) JsonParser.json2Result(new IdCardOcrResult(), requestStr);
            // parseDetailV2 replaces the result's code, for example with 101 when the nested OCR
            // data is missing, so the code the caller sees reflects the nested OCR outcome and not
            // only the outer response code.
            if (idCardOcrResult != null) {
                idCardOcrResult.setCode(idCardOcrResult.parseDetailV2(identityType));
            }
            return idCardOcrResult;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public LicenseOcrResult licenseOcr(String filePath) {
        JSONObject json = new JSONObject();
        try {
            // License images use compressImage2Base64 with false, unlike the identity-card calls,
            // and are sent under the licenseContent key.
            json.put("licenseContent", StImageUtil.compressImage2Base64(filePath, false));
            HttpUtils httpUtils = new HttpUtils(context);
            String requestStr = httpUtils.postJsonRequestWithVersion(url + "identity/ocr/license", json.toString());
            return (LicenseOcrResult) JsonParser.json2Result(new LicenseOcrResult(), requestStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public LicenseUploadResult licenseUploadV2(SparseArray<CardInfo> idCardList) {
        try {
            // The body is a JSON array with one object per card that has a usable image; the
            // SparseArray is walked by position with valueAt, so its keys are not sent and the
            // order follows SparseArray's ascending key order.
            JSONArray checkList = new JSONArray();
            int size = idCardList.size();
            for (int i = 0; i < size; i++) {
                String fileBase64;
                CardInfo cardInfo = idCardList.valueAt(i);
                String photoPath = cardInfo.getPhotoPath();
                // Cards without a photo path are left out of the request entirely.
                if (TextUtils.isEmpty(photoPath)) {
                    continue;
                }
                //采用直接传base64内容的方式
                if (URLUtil.isNetworkUrl(photoPath)) {
                    //如果没有buffer，不上传
                    fileBase64 = cardInfo.getBitmap();
                    if (TextUtils.isEmpty(fileBase64)) {
                        continue;
                    }
                } else {
                    // Local paths are read and encoded without compression; if that yields an
                    // empty string the card is still sent, only without fileBase64.
                    fileBase64 = StImageUtil.imageFile2Base64(photoPath);
                }
                JSONObject json = new JSONObject();
                if (!TextUtils.isEmpty(fileBase64)) {
                    json.put("fileBase64", fileBase64);
                }
                // certType and localOcrFlag go with every included card, so a local file that
                // fails to encode still produces an entry holding just these two keys.
                json.put("certType", cardInfo.getCertType())
                        .put("localOcrFlag", cardInfo.getLocalOcrFlag());
                checkList.put(json);
            }

            HttpUtils httpUtils = new HttpUtils(context);
            // If every card was skipped, an empty array "[]" is still posted.
            String requestStr = httpUtils.postJsonRequestWithVersion(url + "upload/certFile", checkList.toString());
            return (LicenseUploadResult) JsonParser.json2Result(new LicenseUploadResult(), requestStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AiOrderRoleInfoQueryResult queryAiOrderRoleInfo(long orderRecordId) {
        JSONObject json = new JSONObject();
        try {
            json.put("orderRecordId", orderRecordId);
            HttpUtils httpUtils = new HttpUtils(context);
            // Posts {"orderRecordId": id} and returns the parsed role info, or null after a
            // JSONException.
            String requestStr = httpUtils.postJsonRequestWithVersion(url + "order/recording/preparation", json.toString());
            return (AiOrderRoleInfoQueryResult) JsonParser.json2Result(new AiOrderRoleInfoQueryResult(), requestStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AppCardListQueryResult queryAppCardListInfo(int caseSource,String orderId, long obiId, List<Integer> nameRoles) {
        // Any Exception in building, posting or parsing ends in a null return.
        try {

        // This body is built with Gson's JsonObject rather than org.json; caseSource is sent under
        // the systemType key.
        JsonObject json = new JsonObject();
        json.addProperty("orderId", orderId);
        json.addProperty("obiId", obiId);
        json.addProperty("systemType", caseSource);

        // roleList is optional: null elements are dropped and the key is left out when nothing
        // remains, so [1, null, 3] sends [1, 3] while [null] sends no roleList.
        if (nameRoles != null && !nameRoles.isEmpty()) {
            JsonArray array = new JsonArray();
            for (Integer role : nameRoles) {
                if (role != null) {
                    array.add(role);
                }
            }
            if (!array.isEmpty()) {
                json.add("roleList", array);
            }
        }

            HttpUtils httpUtils = new HttpUtils(context);
            String requestStr = httpUtils.postJsonRequestWithVersion(url + "certCheck/query", json.toString());

            return (AppCardListQueryResult) JsonParser.json2Result(new AppCardListQueryResult(), requestStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public UploadCardInformationResult uploadCardInformation(String orderId, long obiId, List<CardInfo> list) {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId)
                    .put("obiId", obiId);
            JSONArray array = new JSONArray();
            // Every card is sent, and each photo is read again from its local path and
            // base64-encoded without compression; an empty list sends an empty certUploadList.
            for (CardInfo cardInfo : list) {
                JSONObject object = new JSONObject();
                object.put("id", cardInfo.getId())
                        .put("imageId", cardInfo.getImageId())
                        .put("localOcrFlag", cardInfo.getLocalOcrFlag())
                        .put("fileBase64", StImageUtil.imageFile2Base64(cardInfo.getPhotoPath()))
                        .put("certNo", cardInfo.getCertNo())
                        .put("certType", cardInfo.getCertType())
                        .put("name", cardInfo.getName())
                        .put("localFileSide", cardInfo.getLocalFileSide())
                        .put("userRole", cardInfo.getUserRole());
                array.put(object);
            }
            // The card array is nested under certUploadList next to orderId and obiId, and is not
            // the top-level body as in licenseUploadV2.
            json.put("certUploadList", array);

            HttpUtils httpUtils = new HttpUtils(context);
            String requestStr = httpUtils.postJsonRequestWithVersion(url + "certCheck/upload", json.toString());

            return (UploadCardInformationResult) JsonParser.json2Result(new UploadCardInformationResult(), requestStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
