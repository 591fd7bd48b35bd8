/*
 * Pairs two InsuredInfoLayout sections: a main section created with exactly one copy that cannot
 * be deleted, and an additional section that starts empty and grows through addAdditional. Neither
 * child shows its own add button, so the caller drives additions through canAddAdditional and
 * addAdditional. All picker and delete events are relayed through one inner listener to the
 * listener set here.
 */
package com.galravo.module_createorder.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.galravo.base.db.entity.FormListVo;
import com.galravo.module_createorder.contract.entity.GroupUIBean;
import com.galravo.module_login.listener.OnComponentClickListener;

import java.util.List;

/**
 * 一个主险的录入：主险分组（1份）+ 其附加险（0 至 length 份，由页面的添加按钮增加）。
 * 删除附加险经 listener.delAddtionInsuranceInfo 交给调用方确认后调用 removeAdditional。
 */
public class MainInsuredInfoLayout extends LinearLayout {
    private final InsuredInfoLayout mainLayout;
    private final InsuredInfoLayout additionalLayout;
    private OnComponentClickListener mListener;

    public MainInsuredInfoLayout(Context context, List<FormListVo> mainData, List<FormListVo> additionalData) {
        super(context);
        setOrientation(VERTICAL);
        // minNumber 1 creates the single main copy at once, and copy 1 is never given a delete
        // action.
        mainLayout = new InsuredInfoLayout(context, mainData, 1, false);
        // minNumber 0 starts with no additional copies and makes every added copy deletable.
        additionalLayout = new InsuredInfoLayout(context, additionalData, 0, false);
        addView(mainLayout);
        addView(additionalLayout);
        OnComponentClickListener inner = new OnComponentClickListener() {
            @Override
            public void pickerClick(InsuredInfoChildLayout childLayout) {
                if (mListener != null) {
                    mListener.pickerClick(childLayout);
                }
            }

            @Override
            public void delInsuranceInfo(InsuredInfoLayout parent, InsuredInfoChildLayout child) {
                if (mListener != null) {
                    mListener.delAddtionInsuranceInfo(MainInsuredInfoLayout.this, child);
                }
            }
        };
        mainLayout.setOnComponentClickListener(inner);
        additionalLayout.setOnComponentClickListener(inner);
    }

    public void setOnComponentClickListener(OnComponentClickListener listener) {
        this.mListener = listener;
    }

    public GroupUIBean getMainGroup() {
        // Index 0 exists because the constructor created the main copy and no delete action is
        // attached to it.
        return mainLayout.getRenderUIList().get(0);
    }

    public List<GroupUIBean> getAdditionalGroups() {
        return additionalLayout.getRenderUIList();
    }

    public FormListVo getAdditionalTitleVo() {
        return additionalLayout.getTitleVo();
    }

    public boolean canAddAdditional() {
        return additionalLayout.canAdd();
    }

    public GroupUIBean addAdditional() {
        return additionalLayout.addGroup();
    }

    public void removeAdditional(InsuredInfoChildLayout title) {
        additionalLayout.removeGroup(title);
    }
}
