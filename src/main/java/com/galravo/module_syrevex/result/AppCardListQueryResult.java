/*
 * Parses the certificate-check query response: reads certFlag and, only when it is 2, turns each
 * appCertDetailList entry into a CardInfo. Nothing is read when the response code is non-zero,
 * which leaves certFlag at 0 and the list empty.
 */
package com.galravo.module_syrevex.result;

import com.galravo.module_base.result.BaseResult;
import com.galravo.module_syrevex.entity.CardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app查询证件校验信息结果
 */
public class AppCardListQueryResult extends BaseResult {

    /**
     * 证件校验标识，为2时取校验列表中的数据
     */
    private int certFlag;
    /**
     * Created up front and only appended to, so getCardInfoList never returns null.
     */
    List<CardInfo> cardInfoList = new ArrayList<>();

    @Override
    protected void onJsonParsed() {
        if (code != 0L) {
            return;
        }
        try {
            JSONObject result = json.getJSONObject("result");

            this.certFlag = result.optInt("certFlag");
            JSONArray array = result.optJSONArray("appCertDetailList");
            // A missing list ends parsing with certFlag already set.
            if (array == null)return;
            //取校验列表中的数据
            if (certFlag == 2) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    CardInfo info = new CardInfo();
                    info.setId(obj.optString("id"));
                    info.setImageId(obj.optString("imageId"));
                    info.setObiId(obj.optLong("obiId"));
                    info.setCertNo(obj.optString("certNo"));
                    info.setIdNum(obj.optString("certNo"));
                    info.setCertType(obj.optString("certType"));
                    // Any certType other than "0" maps to idType "11", so "1" gives "11".
                    info.setIdType(obj.optString("certType").equals("0") ? "0":"11");
                    info.setUserRole((obj.optInt("userRole")));
                    info.setName(obj.optString("name"));
                    info.setRoleName(obj.optString("name"));
                    // localFileSide 1 gives face "A"; any other value, including a missing one
                    // read as 0, gives "B".
                    info.setCardFace(obj.optInt("localFileSide") == 1 ? "A" : "B");
                    info.setLocalFileSide(obj.optLong("localFileSide"));
                    cardInfoList.add(info);
                }
            }

        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public List<CardInfo> getCardInfoList() {
        return cardInfoList;
    }

    public int getCertFlag() {
        return certFlag;
    }

    // 不声明受检异常而将其原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the checked exception gets past
        // the compiler; the method never returns, and its return type only lets callers write
        // throw sneakyThrow(e).
        throw (T) thrown;
    }
}
