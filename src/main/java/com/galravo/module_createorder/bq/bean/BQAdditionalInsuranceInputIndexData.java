/*
 * Holds a block of form fields that all share one absolute position, stored as private copies so
 * later edits never reach the caller's objects; the setter retags every copy at once.
 */
package com.galravo.module_createorder.bq.bean;

import com.google.gson.Gson;
import com.galravo.base.db.entity.FormListVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BQAdditionalInsuranceInputIndexData implements Serializable {
    private int absolutePosition;
    private final List<FormListVo> dataList = new ArrayList<>();

    public BQAdditionalInsuranceInputIndexData(int absolutePosition, List<FormListVo> dataList) {
        this.absolutePosition = absolutePosition;
        //深拷贝
        Gson gson = new Gson();
        // A round trip through Gson gives each copy its own object; a null list throws
        // NullPointerException here.
        for (FormListVo formListVo : dataList) {
            String str = gson.toJson(formListVo);
            this.dataList.add(gson.fromJson(str, FormListVo.class));
        }
        for (FormListVo formListVo : this.dataList) {
            formListVo.setAbsolutePosition(absolutePosition);
        }
    }

    public int getAbsolutePosition() {
        return absolutePosition;
    }

    /**
     * Returns the live internal list, so callers can change its contents.
     */
    public List<FormListVo> getDataList() {
        return dataList;
    }

    public void setAbsolutePosition(int absolutePosition) {
        this.absolutePosition = absolutePosition;
        for (FormListVo formListVo : dataList) {
            formListVo.setAbsolutePosition(absolutePosition);
        }
    }
}
