/*
 * Reads a successful login reply: when the inherited code is 0, it takes the "result" object,
 * keeps its token and copies the employee fields into one SalesmanInfo that the getters hand out.
 * With any other code nothing is read, so the token stays null and the SalesmanInfo keeps its
 * freshly constructed values.
 */
package com.galravo.module_login.result;

import com.galravo.module_base.entity.SalesmanInfo;
import com.galravo.module_base.result.BaseResult;

import org.json.JSONObject;

import lombok.Lombok;

public class LoginResult extends BaseResult {

    /**
     * Final and created up front, so getSalesmanInfo never returns null, even after a failed
     * login.
     */
    private final SalesmanInfo salesmanInfo = new SalesmanInfo();
    private String token;

    @Override
    protected void onJsonParsed() {
        try {
            if (code == 0) {
                // Only this lookup can throw for a missing key; sneakyThrow rethrows that checked
                // JSONException unwrapped.
                JSONObject resultJson = json.getJSONObject("result");
                token = resultJson.optString("token");
                // Each setter returns the same object, so the calls chain; optString and optInt
                // give an empty string or 0 for absent keys, and "marketingChannel" feeds both
                // setChannel and setMarketingChannel.
                salesmanInfo
                        .setName(resultJson.optString("name"))
                        .setUsr(resultJson.optString("employeeId"))
                        .setChannel(resultJson.optString("marketingChannel"))
                        .setOrganization(resultJson.optString("directlyAgencyName"))
                        .setIdType(resultJson.optString("idCardType"))
                        .setReset(resultJson.optInt("reset"))
                        .setIdNum(resultJson.optString("idCardNo"))
                        .setSubBranchName(resultJson.optString("subBranchName"))
                        .setLicensed(resultJson.optString("licensed"))
                        .setMarketingChannel(resultJson.optString("marketingChannel"));
            }
        } catch (Throwable throwable) {
            throw Lombok.sneakyThrow(throwable);
        }
    }

    public SalesmanInfo getSalesmanInfo() {
        return salesmanInfo;
    }

    public String getToken() {
        return token;
    }
}
