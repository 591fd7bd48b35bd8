/*
 * Builds JSON request bodies for recording-related server calls and posts them through HttpUtils
 * to paths under the inherited url prefix. Each method creates its own JSONObject and HttpUtils
 * bound to the inherited context, so calls share no state of their own and can run in any order.
 * Most replies go through JsonParser.json2Result into a new result object. One method instead
 * hands a destination directory and progress listener to a download call, and
 * getFilePopInformation reads the code, msg and result fields itself. A JSONException while
 * building a request yields null, or false for the download.
 */
package com.galravo.module_recording.module_videoRecordBase.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.galravo.base.listener.IStProgressListener;
import com.galravo.base.log.CLog;
import com.galravo.module_base.impl.BaseServiceImpl;
import com.galravo.module_base.net.HttpUtils;
import com.galravo.module_base.util.JsonParser;
import com.galravo.module_recording.module_videoRecordBase.result.AIOrderTtsQueryResult;
import com.galravo.module_recording.module_videoRecordBase.result.AiOrderFileListQueryResult;
import com.galravo.module_recording.module_videoRecordBase.result.AiOrderInsuranceClauseQueryResult;
import com.galravo.module_recording.module_videoRecordBase.result.FacePairResult;
import com.galravo.module_recording.module_videoRecordBase.result.GetFilePopInformationResult;
import com.galravo.module_recording.module_videoRecordBase.result.QueryOfflineTtsBlackListResult;
import com.galravo.module_recording.module_videoRecordBase.result.ReportOfflineTtsBlackListResult;
import com.galravo.module_recording.module_videoRecordBase.service.IVideoRecordCommonService;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoRecordCommonServiceImpl extends BaseServiceImpl implements IVideoRecordCommonService {

    /**
     * Passes the context up to BaseServiceImpl, which supplies the context and url used by every
     * request below.
     */
    public VideoRecordCommonServiceImpl(Context context) {
        super(context);
    }

    /**
     * Sends the ID-card image, the face image under the faceImageBase64 key, the role, the person
     * fields and the order id to order/face-pair.
     */
    @Override
    public FacePairResult facePair(String idCardImageBase64, String faceImage,
                                   long orderRecordId,int role,
                                   String name,String cardId,String oslpId) {
        JSONObject json = new JSONObject();
        try {
            // With org.json a null String value removes its key, so a null name, cardId or oslpId
            // is left out of the body rather than sent as null.
            json.put("idCardImageBase64", idCardImageBase64)
                    .put("faceImageBase64", faceImage)
                    .put("role", role)
                    .put("name", name)
                    .put("cardId", cardId)
                    .put("orderRecordId", orderRecordId)
                    .put("oslpId", oslpId);
            String response =
                    new HttpUtils(context).postJsonRequestWithVersion(
                            url + "order/face-pair", json.toString());
            // json2Result gets a new FacePairResult and the raw response, and its return is cast
            // back, so it must return that same kind of object or the cast throws.
            return (FacePairResult) JsonParser.json2Result(
                    new FacePairResult(), response);
        } catch (JSONException e) {

        }
        // Reached only when a JSONException is thrown inside the try; it is dropped without
        // logging and the caller gets null.
        return null;
    }

    @Override
    public AIOrderTtsQueryResult textToSpeechAndDownloadV4(long orderRecordId, long recordingBeginTime, int rate) {
        JSONObject json = new JSONObject();
        try {
            json.put("orderRecordId", orderRecordId)
                    .put("rate", rate)
                    .put("recordingBeginTime", recordingBeginTime);
            String response =
                    new HttpUtils(context).postJsonRequestWithVersion(
                            url + "order/tts/v4", json.toString());
            return (AIOrderTtsQueryResult) JsonParser.json2Result(
                    new AIOrderTtsQueryResult(), response);
        } catch (JSONException e) {
            // Unlike facePair, the failure is printed before falling through to return null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean downloadAiOrderInsuranceClauseMp3(long orderRecordId, long recordingBeginTime, int rate, File destDir, IStProgressListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("orderRecordId", orderRecordId)
                    .put("rate", rate)
                    .put("recordingBeginTime", recordingBeginTime);
            return new HttpUtils(context).postJsonRequestAndDownload(
                    url + "order/tts/v3", json.toString(), destDir, listener);
        } catch (JSONException e) {
            // A failure while building the body is reported as false, so this method never returns
            // null.
            return false;
        }
    }

    @Override
    public AiOrderInsuranceClauseQueryResult queryAiOrderInsuranceClause(long orderRecordId, long recordingBeginTime) {
        JSONObject json = new JSONObject();
        try {
            json.put("orderRecordId", orderRecordId)
                    .put("recordingBeginTime", recordingBeginTime);
            String response =
                    new HttpUtils(context).postJsonRequestWithVersion(
                            url + "order/phase/content/v3", json.toString());
            return (AiOrderInsuranceClauseQueryResult) JsonParser.json2Result(
                    new AiOrderInsuranceClauseQueryResult(), response);
        } catch (JSONException e) {
        }
        // As in facePair, a JSONException is swallowed silently and null is returned.
        return null;
    }

    @Override
    public QueryOfflineTtsBlackListResult queryOfflineTtsBlackList(String phoneModel, String imei) {
        JSONObject json = new JSONObject();
        try {
            json.put("phoneModel", phoneModel)
                    .put("devicesId", imei);
            String response =
                    new HttpUtils(context).postJsonRequestWithVersion(
                            url + "order/check/blackList", json.toString());
            return (QueryOfflineTtsBlackListResult) JsonParser.json2Result(
                    new QueryOfflineTtsBlackListResult(), response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ReportOfflineTtsBlackListResult reportOfflineTtsBlackList(String phoneModel, String imei, String logContent) {
        JSONObject json = new JSONObject();
        try {
            json.put("phoneModel", phoneModel)
                    .put("devicesId", imei)
                    .put("extraInfo", logContent);
            String response =
                    new HttpUtils(context).postJsonRequestWithVersion(
                            url + "order/add/blackList", json.toString());
            return (ReportOfflineTtsBlackListResult) JsonParser.json2Result(
                    new ReportOfflineTtsBlackListResult(), response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public AiOrderFileListQueryResult queryAiOrderFileList(long orderRecordId) {
        JSONObject json = new JSONObject();
        try {
            json.put("orderRecordId", orderRecordId);
            String response = new HttpUtils(context).postJsonRequestWithVersion(url + "order/agent/file/list", json.toString());
            return (AiOrderFileListQueryResult) JsonParser.json2Result(new AiOrderFileListQueryResult(), response);
        } catch (JSONException e) {

        }
        return null;
    }

    @Override
    public GetFilePopInformationResult getFilePopInformation(long obiId) {
        JSONObject json = new JSONObject();
        try {
            json.put("obiId", obiId);
            String response = new HttpUtils(context).postJsonRequestWithVersion(url + "certCheck/queryAll", json.toString());
            // A null response returns null before any parsing is tried.
            if (response == null) {
                return null;
            }
            // The response text is parsed once per field; optJSONObject gives null when result is
            // missing or not an object, optInt gives 0 for a missing code and optString gives an
            // empty string for a missing msg.
            JSONObject jsonObject = new JSONObject(response).optJSONObject("result");
            int code = new JSONObject(response).optInt("code");
            String msg = new JSONObject(response).optString("msg");
            GetFilePopInformationResult navigationResult = null;
            if (jsonObject != null) {
                navigationResult = new Gson().fromJson(jsonObject.toString(),
                        GetFilePopInformationResult.class);
            }
            // When result is absent, an empty instance still carries code and msg, e.g.
            // {"code":500,"msg":"busy"} returns an object with code 500, msg "busy" and no other
            // data.
            if (navigationResult == null) {
                navigationResult = new GetFilePopInformationResult();
            }
            navigationResult.setCode(code);
            navigationResult.setMsg(msg);
            return navigationResult;
        } catch (Exception e) {
            // Any exception, including a response that is not valid JSON, is logged by its message
            // and ends in null.
            CLog.e("exception:", e.getMessage());
        }
        return null;
    }
}
