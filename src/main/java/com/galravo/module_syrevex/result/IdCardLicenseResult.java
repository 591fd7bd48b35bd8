/*
 * Parses the certificate-file query response into certFlag, identityType, the two certificate
 * numbers and a list of CardQueryResult entries. Each entry gets the number that matches its type,
 * so both numbers are read before the list is walked. Parsing stops at once when the response code
 * is non-zero.
 */
package com.galravo.module_syrevex.result;

import android.text.TextUtils;

import com.galravo.module_base.result.BaseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdCardLicenseResult extends BaseResult {
    private int certFlag;
    private int identityType;
    private String identityNo;
    private String professionNo;
    /**
     * Final and built in the constructor, so getCertList returns an empty list rather than null
     * when nothing was parsed.
     */
    private final ArrayList<CardQueryResult> certList;

    public IdCardLicenseResult() {
        this.certList = new ArrayList<>();
    }

    @Override
    protected void onJsonParsed() {
        if (code != 0L) {
            return;
        }
        try {
            // 取result
            JSONObject result = json.getJSONObject("result");
            // 取证件验证结果
            this.certFlag = result.optInt("certFlag");
            // 取身份类型
            this.identityType = result.optInt("identityType");
            // 获取certUrl证件列表
            JSONArray certUrlArray = result.optJSONArray("certList");
            // 获取证件信息
            this.identityNo = result.optString("identityNo");
            this.professionNo = result.optString("professionNo");
            // identityNo and professionNo are already stored, so they stay available even when
            // certList is absent.
            if (certUrlArray == null)return;

            for (int i = 0; i < certUrlArray.length(); i++) {
                JSONObject certObject = certUrlArray.optJSONObject(i);
                String certType = certObject.optString("certType");
                String certUrl = certObject.optString("certUrl");
                int localOcrFlag = certObject.optInt("localOcrFlag");
                CardQueryResult cardQueryResult = new CardQueryResult();
                // certType "0" takes professionNo; any other type, including an empty one, takes
                // identityNo.
                if (TextUtils.equals("0", certType)) {
                    cardQueryResult.setCertNo(professionNo);
                } else {
                    cardQueryResult.setCertNo(identityNo);
                }
                cardQueryResult.setCertType(certType);
                cardQueryResult.setCertUrl(certUrl);
                cardQueryResult.setLocalOcrFlag(localOcrFlag);

                certList.add(cardQueryResult);
            }
        } catch (JSONException e) {
            // A code-0 response without a result object ends parsing by rethrowing its
            // JSONException unchecked.
            throw sneakyThrow(e);
        }
    }

    public int getCertFlag() {
        return certFlag;
    }

    public ArrayList<CardQueryResult> getCertList() {
        return certList;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public int getIdentityType() {
        return identityType;
    }

    public String getProfessionNo() {
        return professionNo;
    }

    /**
     * Lets a caller overwrite the flag read from the response.
     */
    public void setCertFlag(int certFlag) {
        this.certFlag = certFlag;
    }

    // 不声明受检异常而将其原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
