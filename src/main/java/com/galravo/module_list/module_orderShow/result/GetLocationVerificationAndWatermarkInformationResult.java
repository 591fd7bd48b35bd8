/*
 * Reads the watermark and area-level settings from the nested result object when the status code
 * is 0. The getters return those ints, and the setters let callers override them.
 */
package com.galravo.module_list.module_orderShow.result;

import com.galravo.module_base.result.BaseResult;

import org.json.JSONObject;

public class GetLocationVerificationAndWatermarkInformationResult extends BaseResult {
    private int watermark;
    private int areaLevel;

    @Override
    protected void onJsonParsed() {
        if (code == 0) {
            JSONObject dataJsonObject = json.optJSONObject("result");
            // A missing or non-object result leaves both values at 0 instead of throwing.
            if (dataJsonObject == null) {
                return;
            }
            watermark = dataJsonObject.optInt("watermark");
            areaLevel = dataJsonObject.optInt("areaLevel");
        }
    }
    public int getAreaLevel() {
        return areaLevel;
    }

    public int getWatermark() {
        return watermark;
    }

    public void setAreaLevel(int areaLevel) {
        this.areaLevel = areaLevel;
    }

    public void setWatermark(int watermark) {
        this.watermark = watermark;
    }
}
