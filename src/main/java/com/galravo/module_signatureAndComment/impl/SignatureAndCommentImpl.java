/*
 * Builds JSON request bodies for the signature and comment endpoints, posts each with HttpUtils to
 * the inherited base url, and maps the reply to a result bean. Lookup methods take the "result"
 * object from the reply, map it with Gson, and pass the whole reply text to buildCodeMsg. Upload
 * methods hand the reply to JsonParser.json2Result. uploadSignatureOrCommentPictureInformation
 * keeps only the top-level code and msg. The only state held between calls is the inherited
 * context and url, and every call builds a fresh HttpUtils.
 */
package com.galravo.module_signatureAndComment.impl;

import android.content.Context;

import com.galravo.base.log.CLog;
import com.galravo.base.util.GsonUtils;
import com.galravo.module_base.impl.BaseServiceImpl;
import com.galravo.module_base.net.HttpUtils;
import com.galravo.module_base.util.JsonParser;
import com.galravo.module_signatureAndComment.bean.GetBeijingSignPositionBean;
import com.galravo.module_signatureAndComment.bean.GetSignPositionBean;
import com.galravo.module_signatureAndComment.bean.GetSignPositionBeanVersion2;
import com.galravo.module_signatureAndComment.bean.GetSignatureURLInformationBean;
import com.galravo.module_signatureAndComment.bean.GetSinosigSignPositionBean;
import com.galravo.module_signatureAndComment.bean.SignConfirmPictureInformation;
import com.galravo.module_signatureAndComment.bean.UploadSignaturePictureInformationBean;
import com.galravo.module_signatureAndComment.data.UploadSignatureAndCommentData;
import com.galravo.module_signatureAndComment.data.dto.SignatureAndCommentDTO;
import com.galravo.module_signatureAndComment.result.UploadSignAndCommentDataResult;
import com.galravo.module_signatureAndComment.service.SignatureAndCommentService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method waits for its POST reply before returning. Each one returns null, rather than
 * throwing, on the failures its catch block covers.
 */
public class SignatureAndCommentImpl extends BaseServiceImpl implements SignatureAndCommentService {

    public SignatureAndCommentImpl(Context context) {
        super(context);
    }

    @Override
    public GetSignPositionBean getSignPosition(String orderRecordId) {
        JSONObject params = new JSONObject();
        GetSignPositionBean bean = null;
        try {
            // orderRecordId goes out as a JSON string here, while the picture methods take it as a
            // long and send a number.
            params.put("orderRecordId", orderRecordId);
            HttpUtils httpUtils = new HttpUtils(context);
            String result = httpUtils.postJsonRequestWithVersion(url + "signature/getSignPosition", params.toString());
            // A reply that is not a JSON object makes this constructor throw, and the catch below
            // turns that into a null return.
            JSONObject object = new JSONObject(result);
            JSONObject resultObject = object.optJSONObject("result");
            if (resultObject != null) {
                bean = GsonUtils.getInstance().fromJson(resultObject.toString(), GetSignPositionBean.class);
                // buildCodeMsg gets the full reply text rather than resultObject, so it has access
                // to fields outside "result".
                bean.buildCodeMsg(result);
            }
            // bean is still null here when the reply lacks "result" or holds a non-object there,
            // because optJSONObject returns null in both cases.
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts to the same getSignPosition endpoint as getSignPosition. The only difference is that
     * "result" is mapped into GetBeijingSignPositionBean.
     */
    @Override
    public GetBeijingSignPositionBean getBeijingSignPosition(String orderRecordId) {
        JSONObject params = new JSONObject();
        GetBeijingSignPositionBean bean = null;
        try {
            params.put("orderRecordId", orderRecordId);
            HttpUtils httpUtils = new HttpUtils(context);
            String result = httpUtils.postJsonRequestWithVersion(url + "signature/getSignPosition", params.toString());
            JSONObject object = new JSONObject(result);
            JSONObject resultObject = object.optJSONObject("result");
            if (resultObject != null) {
                bean = GsonUtils.getInstance().fromJson(resultObject.toString(), GetBeijingSignPositionBean.class);
                bean.buildCodeMsg(result);
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public GetSignPositionBeanVersion2 getSignPositionVersion2(String orderRecordId) {
        JSONObject params = new JSONObject();
        GetSignPositionBeanVersion2 bean = null;
        try {
            params.put("orderRecordId", orderRecordId);
            HttpUtils httpUtils = new HttpUtils(context);
            // The /v2 path maps into GetSignPositionBeanVersion2, whose data entry type is the
            // element type that uploadSignatureOrCommentPictureInformation takes for its position
            // list.
            String result = httpUtils.postJsonRequestWithVersion(url + "signature/getSignPosition/v2", params.toString());
            JSONObject object = new JSONObject(result);
            JSONObject resultObject = object.optJSONObject("result");
            if (resultObject != null) {
                bean = GsonUtils.getInstance().fromJson(resultObject.toString(), GetSignPositionBeanVersion2.class);
                bean.buildCodeMsg(result);
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public GetSignatureURLInformationBean getFDDSignatureInformation(String orderRecordId, int signatureFile, String role, String productCode) {
        JSONObject params = new JSONObject();
        GetSignatureURLInformationBean bean = null;
        try {
            // Sends the signature file, user role and product code with the order id.
            // getSinosigSignatureInformation uses the same getSign endpoint with only the order
            // id.
            params.put("orderRecordId", orderRecordId);
            params.put("signatureFile", signatureFile);
            params.put("userRole", role);
            params.put("productCode", productCode);
            HttpUtils httpUtils = new HttpUtils(context);
            String result = httpUtils.postJsonRequestWithVersion(url + "signature/getSign", params.toString());
            JSONObject object = new JSONObject(result);
            JSONObject resultObject = object.optJSONObject("result");
            if (resultObject != null) {
                bean = GsonUtils.getInstance().fromJson(resultObject.toString(), GetSignatureURLInformationBean.class);
                bean.buildCodeMsg(result);
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public GetSignatureURLInformationBean getSinosigSignatureInformation(String orderRecordId) {
        JSONObject params = new JSONObject();
        try {
            params.put("orderRecordId", orderRecordId);
            HttpUtils httpUtils = new HttpUtils(context);
            String result = httpUtils.postJsonRequestWithVersion(url + "signature/getSign", params.toString());
            // Unlike getFDDSignatureInformation, parsing goes through JsonParser.json2Result on
            // the whole reply instead of extracting "result" here.
            GetSignatureURLInformationBean bean = (GetSignatureURLInformationBean) JsonParser.json2Result(new GetSignatureURLInformationBean(), result);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public UploadSignAndCommentDataResult uploadBJLifeSignAndCommentData(String signatureBase64, String commentBase64, SignatureAndCommentDTO dto) {
        JSONObject params = new JSONObject();
        try {
            params.put("orderRecordId", dto.getOrderRecordId());
            params.put("signatureFile", dto.getSignatureObject());
            params.put("signStr", signatureBase64);
            // The key follows signatureType. Type 1 stores commentBase64 under "signImage", and
            // any other type, such as 2, stores it under "commentImage". The signature image
            // itself always goes in "signStr".
            params.put(dto.getSignatureType() == 1 ? "signImage" : "commentImage", commentBase64);
            params.put("userRole", dto.getUserRole());
            params.put("signType", dto.getSignatureType());
            HttpUtils httpUtils = new HttpUtils(context);
            String result = httpUtils.postJsonRequestWithVersion(url + "signature/sign", params.toString());
            return (UploadSignAndCommentDataResult) JsonParser.json2Result(new UploadSignAndCommentDataResult(), result);
        } catch (JSONException e) {
            CLog.e("uploadBJLifeSignAndCommentData error:" + e.getMessage());
        }
        return null;
    }

    @Override
    public UploadSignAndCommentDataResult uploadSignAndCommentData(String signatureBase64, String commentBase64, UploadSignatureAndCommentData data, int index, SignatureAndCommentDTO dto) {
        JSONObject params = new JSONObject();
        try {
            params.put("orderRecordId", dto.getOrderRecordId());
            params.put("name", dto.getFullName());
            params.put("idCard", dto.getIdCardNum());
            params.put("userRole", dto.getUserRole());
            params.put("signType", dto.getSignatureType());
            // Both images go in at once under fixed keys, and signStr carries the dto's BJCA
            // secret string rather than an image.
            params.put("signStr", dto.getBjcaSignatureSecretString());
            params.put("signImage", signatureBase64);
            params.put("commentImage", commentBase64);
            // signTrack and commentTravel are always sent empty, as an empty object and an empty
            // array.
            params.put("signTrack", new JSONObject());
            params.put("commentTravel", new JSONArray());
            params.put("signatureFile", dto.getSignatureObject());
            HttpUtils httpUtils = new HttpUtils(context);
            String result = httpUtils.postJsonRequestWithVersion(url + "signature/sign", params.toString());
            return (UploadSignAndCommentDataResult) JsonParser.json2Result(new UploadSignAndCommentDataResult(), result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public UploadSignAndCommentDataResult uploadSinosigSignAndCommentData(String signatureBase64, String commentBase64, SignatureAndCommentDTO dto) {
        JSONObject params = new JSONObject();
        try {
            params.put("signatureFile", dto.getSignatureObject());
            params.put("orderRecordId", dto.getOrderRecordId());
            params.put("signStr", signatureBase64);
            // Uses the same key choice as uploadBJLifeSignAndCommentData: commentBase64 goes under
            // "signImage" when signatureType is 1, otherwise under "commentImage". This variant
            // also sends the dto's idCard.
            params.put(dto.getSignatureType() == 1 ? "signImage" : "commentImage", commentBase64);
            params.put("userRole", dto.getUserRole());
            params.put("signType", dto.getSignatureType());
            params.put("idCard", dto.getIdCardNum());
            HttpUtils httpUtils = new HttpUtils(context);
            String result = httpUtils.postJsonRequestWithVersion(url + "signature/sign", params.toString());
            return (UploadSignAndCommentDataResult) JsonParser.json2Result(new UploadSignAndCommentDataResult(), result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public UploadSignAndCommentDataResult uploadHualifeSignAndCommentData(int type, String orderRecordId, String signatureBase64, String commentBase64, int roleCode, int signType) {
        JSONObject params = new JSONObject();
        try {
            params.put("signatureFile", type);
            params.put("orderRecordId", orderRecordId);
            // Here signatureBase64 is the image stored, under "signImage" for signType 1 and under
            // "commentImage" for any other value.
            params.put(signType == 1 ? "signImage" : "commentImage", signatureBase64);
            params.put("userRole", roleCode);
            params.put("signType", signType);
            HttpUtils httpUtils = new HttpUtils(context);
            String result = httpUtils.postJsonRequestWithVersion(url + "signature/sign", params.toString());
            return (UploadSignAndCommentDataResult) JsonParser.json2Result(new UploadSignAndCommentDataResult(), result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public UploadSignAndCommentDataResult uploadSunLifeSignAndCommentData(String orderId, List<String> dataList, List<SignatureAndCommentDTO> dtoList) {
        JSONObject params = new JSONObject();
        try {
            params.put("orderRecordId", orderId);
            JSONArray array = new JSONArray();
            // dataList and dtoList are paired by index, so dtoList needs at least dataList.size()
            // entries. Otherwise get(i) throws IndexOutOfBoundsException, which the JSONException
            // catch does not handle. An empty dataList sends an empty signatureOnceInfoDTOS array.
            for (int i = 0; i < dataList.size(); i++) {
                SignatureAndCommentDTO dto = dtoList.get(i);
                String base64 = dataList.get(i);
                JSONObject object = new JSONObject();
                object.put("signatureFile", dto.getSignatureObject());
                object.put(dto.getSignatureType() == 1 ? "signImage" : "commentImage", base64);
                object.put("userRole", dto.getUserRole());
                object.put("signType", dto.getSignatureType());
                object.put("name", dto.getFullName());
                object.put("idCard", dto.getIdCardNum());
                array.put(object);
            }
            // All entries go in one signOnce request, while the other uploads post a single image
            // per call to signature/sign.
            params.put("signatureOnceInfoDTOS", array);
            HttpUtils httpUtils = new HttpUtils(context);
            String result = httpUtils.postJsonRequestWithVersion(url + "signature/signOnce", params.toString());
            return (UploadSignAndCommentDataResult) JsonParser.json2Result(new UploadSignAndCommentDataResult(), result);
        } catch (JSONException e) {
            CLog.e("uploadSunLifeSignAndCommentData error:" + e.getMessage());
        }
        return null;
    }

    /**
     * Builds the same body as uploadHualifeSignAndCommentData: signatureFile comes from type,
     * userRole from roleCode, and the image is keyed by signType.
     */
    @Override
    public UploadSignAndCommentDataResult uploadLianlifeSignAndCommentData(int type, String orderRecordId, String signatureBase64, String commentBase64, int roleCode, int signType) {
        JSONObject params = new JSONObject();
        try {
            params.put("signatureFile", type);
            params.put("orderRecordId", orderRecordId);
            params.put(signType == 1 ? "signImage" : "commentImage", signatureBase64);
            params.put("userRole", roleCode);
            params.put("signType", signType);
            HttpUtils httpUtils = new HttpUtils(context);
            String result = httpUtils.postJsonRequestWithVersion(url + "signature/sign", params.toString());
            return (UploadSignAndCommentDataResult) JsonParser.json2Result(new UploadSignAndCommentDataResult(), result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public UploadSignAndCommentDataResult uploadYiGaoSignAndCommentData(String signatureBase64, String commentBase64, SignatureAndCommentDTO dto) {
        JSONObject params = new JSONObject();
        try {
            params.put("orderRecordId", dto.getOrderRecordId());
            params.put("signatureFile", dto.getSignatureObject());
            // Type 1 sends signatureBase64 as "signStr" and nothing under an image key. Any other
            // type sends commentBase64 as "commentImage" with no "signStr".
            if (dto.getSignatureType() == 1) {
                params.put("signStr", signatureBase64);
            } else {
                params.put("commentImage", commentBase64);
            }
            params.put("userRole", dto.getUserRole());
            params.put("signType", dto.getSignatureType());
            HttpUtils httpUtils = new HttpUtils(context);
            String result = httpUtils.postJsonRequestWithVersion(url + "signature/sign", params.toString());
            return (UploadSignAndCommentDataResult) JsonParser.json2Result(new UploadSignAndCommentDataResult(), result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public SignConfirmPictureInformation getSITUSignConfirmInformation(long orderRecordId, String fileName) {
        JSONObject params = new JSONObject();
        SignConfirmPictureInformation signConfirmPictureInformation = null;
        try {
            params.put("orderRecordId", orderRecordId);
            // Posts the order id and fileName to getMergePicture and maps "result" the same way
            // getSignPosition does, with a null return when it is absent or anything throws.
            params.put("fileName", fileName);
            HttpUtils httpUtils = new HttpUtils(context);
            String result = httpUtils.postJsonRequestWithVersion(url + "signature/getMergePicture", params.toString());
            JSONObject object = new JSONObject(result);
            JSONObject resultObject = object.optJSONObject("result");
            if (resultObject != null) {
                signConfirmPictureInformation = GsonUtils.getInstance().fromJson(resultObject.toString(), SignConfirmPictureInformation.class);
                signConfirmPictureInformation.buildCodeMsg(result);
            }
            return signConfirmPictureInformation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public SignConfirmPictureInformation getCustomerSignConfirmInformation(long orderRecordId, String orderId, String productCode, int fileType, int signType) {
        JSONObject params = new JSONObject();
        SignConfirmPictureInformation signConfirmPictureInformation = null;
        try {
            params.put("orderRecordId", orderRecordId);
            params.put("orderId", orderId);
            params.put("productCode", productCode);
            params.put("fileType", fileType);
            params.put("signType", signType);
            HttpUtils httpUtils = new HttpUtils(context);
            // Uses the same mapping as getSITUSignConfirmInformation, but against signConfirm,
            // with the order, product, file type and sign type sent.
            String result = httpUtils.postJsonRequestWithVersion(url + "signature/signConfirm", params.toString());
            JSONObject object = new JSONObject(result);
            JSONObject resultObject = object.optJSONObject("result");
            if (resultObject != null) {
                signConfirmPictureInformation = GsonUtils.getInstance().fromJson(resultObject.toString(), SignConfirmPictureInformation.class);
                signConfirmPictureInformation.buildCodeMsg(result);
            }
            return signConfirmPictureInformation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Also targets the getSignPosition endpoint, mapping "result" into GetSinosigSignPositionBean.
     */
    @Override
    public GetSinosigSignPositionBean getSinosigSignPosition(String orderRecordId) {
        JSONObject params = new JSONObject();
        GetSinosigSignPositionBean bean = null;
        try {
            params.put("orderRecordId", orderRecordId);
            HttpUtils httpUtils = new HttpUtils(context);
            String result = httpUtils.postJsonRequestWithVersion(url + "signature/getSignPosition", params.toString());
            JSONObject object = new JSONObject(result);
            JSONObject resultObject = object.optJSONObject("result");
            if (resultObject != null) {
                bean = GsonUtils.getInstance().fromJson(resultObject.toString(), GetSinosigSignPositionBean.class);
                bean.buildCodeMsg(result);
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public UploadSignaturePictureInformationBean uploadSignatureOrCommentPictureInformation(long orderRecordId, ArrayList<GetSignPositionBeanVersion2.GetSignPositionBeanDataVersion2> signatureParams, String fileName, float width, float height, String signImage) {
        JSONObject params = new JSONObject();
        try {
            params.put("orderRecordId", orderRecordId);
            JSONArray jsonArray = new JSONArray();
            // Each position becomes an object with xoffset, yoffset and pageNo, where pageNo comes
            // from getEchePageNo. An empty list sends "list" as an empty array. A null list throws
            // inside the try and ends in a null return.
            for (GetSignPositionBeanVersion2.GetSignPositionBeanDataVersion2 bean : signatureParams) {
                JSONObject obj = new JSONObject();
                obj.put("xoffset", bean.getXOffset());
                obj.put("yoffset", bean.getYOffset());
                obj.put("pageNo", bean.getEchePageNo());
                jsonArray.put(obj);
            }
            params.put("list", jsonArray);
            params.put("fileName", fileName);
            // width and height are written as JSON numbers from the float arguments.
            params.put("width", width);
            params.put("height", height);
            params.put("signImage", signImage);
            HttpUtils httpUtils = new HttpUtils(context);
            String result = httpUtils.postJsonRequestWithVersion(url + "signature/mergePicture", params.toString());
            JSONObject object = new JSONObject(result);
            // Only the top-level code and msg are read. optInt yields 0 when "code" is absent or
            // not numeric, so such a reply reads as code 0.
            int code = object.optInt("code");
            String msg = object.optString("msg");

            // The bean is built here from code and msg rather than parsed from the reply, so every
            // other field of the reply is dropped.
            UploadSignaturePictureInformationBean bean = new UploadSignaturePictureInformationBean();
            bean.setCode(code);
            bean.setMsg(msg);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
