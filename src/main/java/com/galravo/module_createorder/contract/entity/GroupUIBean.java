/*
 * The list is final and handed out live, so callers change this group's rows in place.
 */
package com.galravo.module_createorder.contract.entity;

import com.galravo.module_createorder.widget.InsuredInfoChildLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组中的一份录入：标题行在前，其后为各字段行
 */
public class GroupUIBean {
    private final List<InsuredInfoChildLayout> curRenderList = new ArrayList<>();

    public List<InsuredInfoChildLayout> getCurRenderList() {
        return curRenderList;
    }
}
