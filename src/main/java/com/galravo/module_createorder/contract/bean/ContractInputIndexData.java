/*
 * Holds copies of a group of form fields that share one absolute position. Each field is copied on
 * construction, and every copy is stamped with the position both then and whenever
 * setAbsolutePosition is called.
 */
package com.galravo.module_createorder.contract.bean;

import com.google.gson.Gson;
import com.galravo.base.db.entity.FormListVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContractInputIndexData implements Serializable {

    private int absolutePosition;
    private final List<FormListVo> dataList = new ArrayList<>();

    public ContractInputIndexData(int absolutePosition, List<FormListVo> dataList) {
        this.absolutePosition = absolutePosition;
        Gson gson = new Gson();
        for (FormListVo data : dataList) {
            // A Gson serialize-then-parse round trip makes independent copies, so stamping
            // positions here does not change the caller's objects. The dataList passed in must not
            // be null.
            this.dataList.add(gson.fromJson(gson.toJson(data),FormListVo.class));
        }
        for (FormListVo data : this.dataList) {
            data.setAbsolutePosition(absolutePosition);
        }
    }

    public int getAbsolutePosition() {
        return absolutePosition;
    }

    public List<FormListVo> getDataList() {
        return dataList;
    }

    public void setAbsolutePosition(int absolutePosition) {
        this.absolutePosition = absolutePosition;
        for (FormListVo data : this.dataList) {
            data.setAbsolutePosition(absolutePosition);
        }
    }
}
