/*
 * Holds copies of a group of form fields that share one absolute position, with every copy stamped
 * with that position on construction and again on setAbsolutePosition.
 */
package com.galravo.module_createorder.contract.bean;

import com.google.gson.Gson;
import com.galravo.base.db.entity.FormListVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContractInsuranceInputIndexData implements Serializable {


    private int absolutePosition;
    private final List<FormListVo> dataList = new ArrayList<>();

    public ContractInsuranceInputIndexData(int absolutePosition, List<FormListVo> dataList) {
        this.absolutePosition = absolutePosition;
        // A null dataList is accepted and leaves an empty list. A non-null list is deep-copied by
        // a Gson round trip, so stamping positions never touches the caller's FormListVo objects.
        if (dataList != null) {
            Gson gson = new Gson();
            for (FormListVo data : dataList) {
                this.dataList.add(gson.fromJson(gson.toJson(data),FormListVo.class));
            }
            for (FormListVo data : this.dataList) {
                data.setAbsolutePosition(absolutePosition);
            }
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
