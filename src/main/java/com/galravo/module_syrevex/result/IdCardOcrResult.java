/*
 * Holds identity-card OCR output in two pre-built objects, one for the front of the card and one
 * for the back. onJsonParsed fills them from cardFront and cardBack under result. parseDetailV2,
 * which the service calls after parsing, reads the nested idCardOcrV2DetailVO layout for the side
 * given by identityType and returns the code the caller should see. Fields missing from the
 * response keep their defaults.
 */
package com.galravo.module_syrevex.result;

import android.text.TextUtils;

import com.galravo.base.log.CLog;
import com.galravo.module_base.result.BaseResult;
import com.galravo.module_syrevex.entity.IdCardBackInfo;
import com.galravo.module_syrevex.entity.IdCardFrontInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCardOcrResult extends BaseResult {
    /**
     * Both objects are final and created with the result, so the getters never return null, even
     * when OCR failed.
     */
    private final IdCardFrontInfo idCardFrontInfo = new IdCardFrontInfo();
    private final IdCardBackInfo idCardBackInfo = new IdCardBackInfo();

    @Override
    protected void onJsonParsed() {
        if (code != 0L) {
            return;
        }
        try {
            // 取result
            JSONObject result = json.getJSONObject("result");

            // 取正面信息
            JSONObject cardFront = result.optJSONObject("cardFront");
            if (cardFront!=null) {
                this.idCardFrontInfo.setName(cardFront.optString("name"))
                        .setGender(cardFront.optString("gender"))
                        .setNation(cardFront.optString("nation"))
                        .setBirthday(cardFront.optString("birthday"))
                        .setAddress(cardFront.optString("address"))
                        .setNum(cardFront.optString("cardId"));
            }

            // 取反面信息
            JSONObject cardBack = result.optJSONObject("cardBack");
            if (cardBack!=null) {
                this.idCardBackInfo.setAgency(cardBack.optString("agency"))
                        .setValidDate(cardBack.optString("validDate"));
            }

        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public IdCardBackInfo getIdCardBackInfo() {
        return idCardBackInfo;
    }

    public IdCardFrontInfo getIdCardFrontInfo() {
        return idCardFrontInfo;
    }

    /**
     * With an outer code of 0, it returns 101 when result, idCardOcrV2DetailVO or idCardResultVO
     * is missing or the inner code is non-zero, and otherwise the outer code; a non-zero outer
     * code is returned unchanged and the card objects are left untouched.
     */
    public long parseDetailV2(int identityType) {
        if (code == 0L) {
            JSONObject result = json.optJSONObject("result");

            if (result == null) {
                return 101;
            }

            //接口调用是否有报错
            if (result.optInt("code") != 0L) {
                //错误信息提醒
                setMsg(result.optString("msg"));
                return 101;
            }

            JSONObject idCardOcrV2DetailVO = result.optJSONObject("idCardOcrV2DetailVO");
            if (idCardOcrV2DetailVO == null) {
                return 101;
            }
            JSONObject idCardResultVO = idCardOcrV2DetailVO.optJSONObject("idCardResultVO");
            if (idCardResultVO == null) {
                return 101;
            }

            //证件类型
            switch (identityType) {
                //身份证正面
                case 1:
                    //取正面信息
                    this.idCardFrontInfo.setName(idCardResultVO.optString("name"))
                            .setGender(idCardResultVO.optString("gender"))
                            .setNation(idCardResultVO.optString("nation"))
                            .setBirthday(idCardResultVO.optString("birthday"))
                            .setAddress(idCardResultVO.optString("address"))
                            .setNum(idCardResultVO.optString("cardId"));
                    break;
                //身份证反面
                case 2:
                    //取反面信息
                    this.idCardBackInfo.setAgency(idCardResultVO.optString("signingAuthority"))
                            .setValidDate(idCardResultVO.optString("validDate"));

                    // validDate is split at the dash: for "2015.08.01-2035.08.01" the second part
                    // loses its dots and becomes endDate "20350801".
                    long endDate = 0;
                    if (!TextUtils.isEmpty(this.idCardBackInfo.getValidDate())) {
                        String[] split = this.idCardBackInfo.getValidDate().split("-");
                        if (split.length > 1) {
                            String s = split[1];
                            // The 长期 text is stored as the end date as it is, not as a number.
                            if ("长期".equals(s)) {
                                this.idCardBackInfo.setEndDate("长期");
                            } else {
                                String replace = s.replaceAll("\\.", "");
                                try {
                                    // An end part that cannot be parsed logs an error and leaves
                                    // endDate as "0"; a validDate without a dash sets no endDate
                                    // at all.
                                    endDate = Long.parseLong(replace);
                                } catch (Exception e) {
                                    CLog.e("身份证反面OCR日期结果出错");
                                }
                                this.idCardBackInfo.setEndDate(String.valueOf(endDate));

                            }
                        }
                    }
                    break;
            }
        }
        return code;
    }

    // 不声明受检异常而将其原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
