/*
 * A repeatable add-on group whose delete removes the group at once.
 */
package com.galravo.module_createorder.widget;

import android.content.Context;

import com.galravo.base.db.entity.FormListVo;

import java.util.List;

/**
 * 保全新增附加险的一个分组：可录多份，删除直接生效并通知 refreshUI
 */
public class AdditionalInsuredInfoLayout extends InsuredInfoLayout {

    public AdditionalInsuredInfoLayout(Context context, List<FormListVo> data) {
        super(context, data);
    }

    @Override
    protected void onDelClick(InsuredInfoChildLayout title) {
        // The group headed by the given title row is removed first, and the listener is then asked
        // to refresh; with no listener the removal still happens.
        removeGroup(title);
        if (mListener != null) {
            mListener.refreshUI();
        }
    }
}
