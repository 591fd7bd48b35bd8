/*
 * A form row built from a FormListVo. render hides the input for title rows and bolds the title.
 * Input rows get allowed characters and a length limit from CheckRuleHelper; other rows lose focus
 * and, except the text type, show an arrow. The "today" type is filled with the current date. A
 * stored value overrides the text it set. For title rows, the shown text depends on numbered and
 * delIndex, and setDelIndex keeps it in step when groups are renumbered.
 */
package com.galravo.module_createorder.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravo.app.R;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StDateUtil;
import com.galravo.module_login.helper.CheckRuleHelper;
import com.galravo.module_login.listener.OnComponentClickListener;

/**
 * 表单中的一行：分组标题（module_title 等）或一个录入/选择字段。
 * delIndex 为所在分组的序号（从1开始），标题行显示为 标题+序号（分组可录多份时）。
 */
public class InsuredInfoChildLayout extends FrameLayout {
    private final FormListVo renderVo;
    /**
     * Not final, because setDelIndex changes it when groups are renumbered.
     */
    private int delIndex;
    private final boolean numbered;
    protected TextView tvTitle;
    protected EditText etValue;
    protected ImageView componentArrow;
    protected TextView tvDel;
    protected View componentLine;

    public InsuredInfoChildLayout(Context context, FormListVo renderVo, int delIndex, boolean numbered, int height) {
        super(context);
        this.renderVo = renderVo;
        this.delIndex = delIndex;
        this.numbered = numbered;
        // Inflating with a null root drops the root's XML layout params, so the height passed to
        // addView below is what sizes the row.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_insured_info_child, null);
        tvTitle = view.findViewById(R.id.tvChildTitle);
        etValue = view.findViewById(R.id.etChildValue);
        componentArrow = view.findViewById(R.id.componentArrow);
        tvDel = view.findViewById(R.id.tvChildDel);
        componentLine = view.findViewById(R.id.componentLine);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The row also carries its own params, so a parent that adds it without params still gets
        // a full-width row of this height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        render();
    }

    private void render() {
        String type = getType();
        if (isTitle()) {
            etValue.setVisibility(GONE);
            tvTitle.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tvTitle.getPaint().setFakeBoldText(true);
            tvTitle.setText(getTitle());
            // Title rows return here and skip the hint, filters, arrow and value handling.
            return;
        }
        tvTitle.setText(renderVo.getTitle());
        String placeholder = renderVo.getPlaceholder();
        boolean isInput = CheckRuleHelper.getInstance().isInputComponent(type);
        etValue.setHint(TextUtils.isEmpty(placeholder) ? (isInput ? "请输入" : "请选择") : placeholder);
        if (isInput) {
            String digits = CheckRuleHelper.getInstance().getDigits(type);
            if (!TextUtils.isEmpty(digits)) {
                etValue.setKeyListener(DigitsKeyListener.getInstance(digits));
            }
            int length = CheckRuleHelper.getInstance().getDefaultLength(type, renderVo.getLength());
            // The length filter replaces any other filter on the field.
            etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        } else {
            // Picker fields do not take focus, so a tap opens no keyboard and can be handled by
            // setOnPickerClick.
            etValue.setFocusable(false);
            etValue.setCursorVisible(false);
        }
        // This is an else-if, so a non-input "today" field gets no arrow, and setOnPickerClick
        // later leaves it without a click handler.
        if (TextUtils.equals(type, "today")) {
            // 投保日期取当天
            etValue.setText(StDateUtil.getCurrentTime("yyyy-MM-dd"));
        } else if (!TextUtils.equals(type, "text") && !isInput) {
            componentArrow.setVisibility(VISIBLE);
        }
        // The stored value is applied last, so it replaces the date filled in for "today".
        if (!TextUtils.isEmpty(renderVo.getValue())) {
            etValue.setText(renderVo.getValue());
        }
    }

    /**
     * 选择类字段点击时回调 listener.pickerClick(this)
     */
    public void setOnPickerClick(OnComponentClickListener listener) {
        // Arrow visibility marks a picker row, so title, text, today and input rows get no
        // handler. This relies on render having run in the constructor.
        if (isTitle() || componentArrow.getVisibility() != VISIBLE) {
            return;
        }
        etValue.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                listener.pickerClick(InsuredInfoChildLayout.this);
            }
        });
    }

    /**
     * 分组标题上的删除按钮
     */
    public void setOnDelClick(View.OnClickListener listener) {
        // A null listener hides the delete button.
        tvDel.setVisibility(listener == null ? GONE : VISIBLE);
        tvDel.setOnClickListener(listener);
    }

    public boolean isTitle() {
        String type = getType();
        return TextUtils.equals(type, "module_title") || TextUtils.equals(type, "single_module_title")
                || TextUtils.equals(type, "main_insurance_title");
    }

    public FormListVo getRenderVo() {
        return renderVo;
    }

    public String getType() {
        return renderVo.getType();
    }

    public String getKey() {
        return renderVo.getKey();
    }

    /**
     * 分组标题，可录多份时带序号，如 附加险2
     */
    public String getTitle() {
        // A null title becomes "", so a numbered title with delIndex 3 reads just "3"; an
        // unnumbered one is returned as is.
        String title = renderVo.getTitle() == null ? "" : renderVo.getTitle();
        return numbered ? title + delIndex : title;
    }

    /**
     * 字段名
     */
    public String getSubTitle() {
        return renderVo.getTitle();
    }

    public String getValue() {
        // The value is trimmed, so " 12 " reads as "12".
        return etValue.getText().toString().trim();
    }

    public void setValue(String value) {
        etValue.setText(value);
    }

    public int getDelIndex() {
        return delIndex;
    }

    public void setDelIndex(int delIndex) {
        this.delIndex = delIndex;
        // Only title rows show the index, so field rows just store the new value.
        if (isTitle()) {
            tvTitle.setText(getTitle());
        }
    }

    public void setComponentLineVisible(int visible) {
        componentLine.setVisibility(visible);
    }
}
