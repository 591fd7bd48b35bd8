/*
 * Builds one form section as a vertical stack of repeatable copies. Each copy is a title row
 * followed by field rows, and every row is made from its own deep copy of a FormListVo item. The
 * constructor splits the data into an optional title and the fields, works out how many copies are
 * allowed, and creates the first minNumber copies through addGroup. addGroup and removeGroup keep
 * renderUIList, the rows inside llGroups and the copy numbers in step. refreshAdd shows the add
 * button only while another copy fits, and picker and delete taps go out through the one listener
 * set with setOnComponentClickListener.
 */
package com.galravo.module_createorder.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.app.R;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.GsonUtils;
import com.galravo.base.util.StScreenUtil;
import com.galravo.module_createorder.contract.entity.GroupUIBean;
import com.galravo.module_login.listener.OnComponentClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单的一个分组：data 第一项为标题（module_title 可录 length 份，其余标题 1 份），其后为字段。
 * 第一份之后的每份可删除；删除经 listener.delInsuranceInfo 交给调用方确认后调用 removeGroup。
 */
public class InsuredInfoLayout extends LinearLayout {
    protected final Context mContext;
    private final FormListVo titleVo;
    /**
     * Field items that follow the title, or the whole data list when there is no title; every copy
     * builds its rows from these templates.
     */
    private final List<FormListVo> fieldVos = new ArrayList<>();
    /**
     * Upper limit on copies: the title's length for a module_title section (at least 1), otherwise
     * 1.
     */
    private final int maxNumber;
    private final int minNumber;
    private final int componentHeight;
    /**
     * Holds one GroupUIBean per live copy in display order; a copy's position plus one is the
     * number shown on it.
     */
    private final List<GroupUIBean> renderUIList = new ArrayList<>();
    /**
     * Holds the rows of every copy; it is added before tvAdd, so the add button stays below all
     * copies.
     */
    private final LinearLayout llGroups;
    private TextView tvAdd;
    protected OnComponentClickListener mListener;

    public InsuredInfoLayout(Context context, List<FormListVo> data) {
        this(context, data, 1, true);
    }

    /**
     * @param minNumber 至少保留的份数（不可删除）
     * @param showAdd   是否显示本分组的添加按钮
     */
    public InsuredInfoLayout(Context context, List<FormListVo> data, int minNumber, boolean showAdd) {
        super(context);
        this.mContext = context;
        setOrientation(VERTICAL);
        this.componentHeight = StScreenUtil.dp2px(52f);
        FormListVo first = data.isEmpty() ? null : data.get(0);
        // A section has a title only when its first item's type ends with "title", so
        // "module_title" and any other type ending in "title" both count.
        boolean hasTitle = first != null && first.getType() != null && first.getType().endsWith("title");
        this.titleVo = hasTitle ? first : null;
        fieldVos.addAll(hasTitle ? data.subList(1, data.size()) : data);
        // Example: module_title with length 3 allows 3 copies, length 0 still allows 1, and any
        // other title type, or no title, allows exactly 1.
        this.maxNumber = hasTitle && TextUtils.equals(first.getType(), "module_title") ? Math.max(1, first.getLength()) : 1;
        this.minNumber = minNumber;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = StScreenUtil.dp2px(10f);
        setLayoutParams(params);
        llGroups = new LinearLayout(context);
        llGroups.setOrientation(VERTICAL);
        addView(llGroups);
        // maxNumber above 1 is only possible with a module_title first item, so titleVo is
        // non-null when its placeholder and title are read below.
        if (showAdd && maxNumber > 1) {
            tvAdd = new TextView(context);
            String placeholder = titleVo.getPlaceholder();
            tvAdd.setText(TextUtils.isEmpty(placeholder) ? "+ 添加" + titleVo.getTitle() : placeholder);
            tvAdd.setTextColor(getResources().getColor(R.color.ST_COLOR_BLUE_1677FF));
            tvAdd.setGravity(Gravity.CENTER);
            tvAdd.setBackgroundResource(R.color.ST_COLOR_WHITE_FFFFFF);
            tvAdd.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    // addGroup checks the limit again, and its refreshAdd call hides this button
                    // once the section is full; refreshUI lets the listener relayout after the new
                    // rows are in.
                    addGroup();
                    if (mListener != null) {
                        mListener.refreshUI();
                    }
                }
            });
            addView(tvAdd, new LayoutParams(LayoutParams.MATCH_PARENT, componentHeight));
        }
        // Creates the copies that cannot be deleted; when minNumber exceeds maxNumber, the extra
        // addGroup calls return null and add nothing.
        for (int i = 0; i < minNumber; i++) {
            addGroup();
        }
    }

    public void setOnComponentClickListener(OnComponentClickListener listener) {
        this.mListener = listener;
    }

    public List<GroupUIBean> getRenderUIList() {
        return renderUIList;
    }

    /**
     * 分组标题项，无标题时为null
     */
    public FormListVo getTitleVo() {
        return titleVo;
    }

    public boolean canAdd() {
        return renderUIList.size() < maxNumber;
    }

    /**
     * 新增一份（已满时不加），返回新增的一份或null
     */
    public GroupUIBean addGroup() {
        if (!canAdd()) {
            return null;
        }
        // Copy number, starting at 1: with two copies already shown, the new one is number 3.
        int index = renderUIList.size() + 1;
        GroupUIBean group = new GroupUIBean();
        // Rows show their copy number only in sections that can hold more than one copy.
        boolean numbered = maxNumber > 1;
        if (titleVo != null) {
            InsuredInfoChildLayout title = new InsuredInfoChildLayout(mContext, copy(titleVo), index, numbered, componentHeight);
            // Only copies beyond the first minNumber get a delete action; with minNumber 1, copy 1
            // has none and copy 2 does.
            if (index > minNumber) {
                title.setOnDelClick(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        onDelClick(title);
                    }
                });
            }
            group.getCurRenderList().add(title);
            llGroups.addView(title);
        }
        for (FormListVo vo : fieldVos) {
            InsuredInfoChildLayout child = new InsuredInfoChildLayout(mContext, copy(vo), index, numbered, componentHeight);
            // Picker taps are passed on unchanged, and they are dropped when no outer listener is
            // set.
            child.setOnPickerClick(new OnComponentClickListener() {
                @Override
                public void pickerClick(InsuredInfoChildLayout childLayout) {
                    if (mListener != null) {
                        mListener.pickerClick(childLayout);
                    }
                }
            });
            group.getCurRenderList().add(child);
            llGroups.addView(child);
        }
        // The group is registered only after all its rows are added, so the canAdd check inside
        // refreshAdd already counts it.
        renderUIList.add(group);
        refreshAdd();
        return group;
    }

    /**
     * 删除标题行 title 所在的一份，其后各份序号前移
     */
    public void removeGroup(InsuredInfoChildLayout title) {
        for (GroupUIBean group : renderUIList) {
            // Matches whichever copy holds the given row; an unknown row removes nothing, though
            // the renumbering below still runs.
            if (group.getCurRenderList().contains(title)) {
                for (InsuredInfoChildLayout child : group.getCurRenderList()) {
                    llGroups.removeView(child);
                }
                renderUIList.remove(group);
                // Leaving the loop right after the removal stops the for-each from going on over a
                // list it has just changed.
                break;
            }
        }
        // Renumbers from 1 in display order: removing copy 2 of 3 makes the old copy 3 number 2.
        for (int i = 0; i < renderUIList.size(); i++) {
            for (InsuredInfoChildLayout child : renderUIList.get(i).getCurRenderList()) {
                child.setDelIndex(i + 1);
            }
        }
        // The removal frees a slot, so the add button reappears if it was hidden.
        refreshAdd();
    }

    /**
     * Only reports the tap: the copy stays until the listener calls removeGroup, and with no
     * listener a tap does nothing.
     */
    protected void onDelClick(InsuredInfoChildLayout title) {
        if (mListener != null) {
            mListener.delInsuranceInfo(this, title);
        }
    }

    /**
     * Does nothing for sections built without an add button.
     */
    private void refreshAdd() {
        if (tvAdd != null) {
            tvAdd.setVisibility(canAdd() ? VISIBLE : GONE);
        }
    }

    private static FormListVo copy(FormListVo vo) {
        // 每份各用一份配置，选择结果（产品、被保人）记在各自的配置上
        return GsonUtils.getInstance().fromJson(GsonUtils.getInstance().toJson(vo), FormListVo.class);
    }
}
