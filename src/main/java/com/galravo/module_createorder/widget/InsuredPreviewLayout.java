/*
 * Renders read-only preview sections as a vertical list. Each add method walks a LinkedHashMap in
 * insertion order, turning the first entry into a bold title and every later entry into a
 * title/content row, with a divider after each line. The add methods differ only in the number
 * appended to the title. Line heights come from the componentHeight passed in, while margins and
 * padding are converted from dp by the dp helper.
 */
package com.galravo.module_createorder.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galravo.app.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 预览中的一组信息：首项为组标题，其余每项一行“标题 内容”
 */
public class InsuredPreviewLayout extends LinearLayout {
    /**
     * Height in pixels of each title and row line, fixed at construction.
     */
    private final int componentHeight;

    /**
     * @param componentHeight 每行高度（px）
     * @param data            该组的信息，标题 -> 内容
     */
    public InsuredPreviewLayout(Context context, int componentHeight, LinkedHashMap<String, String> data) {
        super(context);
        this.componentHeight = componentHeight;
        // The constructor only styles this container; rows appear once an add method is called.
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.ST_COLOR_WHITE_FFFFFF));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = dp(10);
        setLayoutParams(params);
    }

    /**
     * 一组基本信息：首项的内容为组标题（内容为空时用其键）
     */
    public void addComponent(LinkedHashMap<String, String> data) {
        // An empty suffix leaves the title text unchanged.
        addGroup(data, "");
    }

    /**
     * 主险，标题后带序号（从1开始）
     */
    public void addMainInsurance(LinkedHashMap<String, String> data, int index) {
        addGroup(data, String.valueOf(index));
    }

    /**
     * 附加险，标题后带序号（从1开始）
     */
    public void addAddtionalInsurance(LinkedHashMap<String, String> data, int index) {
        addGroup(data, String.valueOf(index));
    }

    /**
     * 保全的附加险信息，标题后带序号（从1开始）
     */
    public void addAddtionalInsuranceInfo(LinkedHashMap<String, String> data, int index) {
        addGroup(data, String.valueOf(index));
    }

    private void addGroup(LinkedHashMap<String, String> data, String index) {
        // A null map adds nothing, and so does an empty map, because the loop never runs.
        if (data == null) {
            return;
        }
        // The first entry is the title, and the flag makes sure only that entry takes the title
        // path.
        boolean first = true;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (first) {
                first = false;
                // The title text is the entry's value, or its key when the value is empty; the
                // suffix is joined with no separator, so value "Rider" and index 2 give "Rider2".
                String title = TextUtils.isEmpty(entry.getValue()) ? entry.getKey() : entry.getValue();
                addTitle(title + index);
                continue;
            }
            addRow(entry.getKey(), entry.getValue());
        }
    }

    private void addTitle(String title) {
        TextView tv = new TextView(getContext());
        tv.setText(title);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.contract_text_content));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(dp(15), 0, dp(15), 0);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, componentHeight));
        addDivider();
    }

    private void addRow(String title, String content) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(15), 0, dp(15), 0);
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(title);
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.contract_text_hint));
        row.addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView tvContent = new TextView(getContext());
        tvContent.setText(content == null ? "" : content);
        tvContent.setGravity(Gravity.END);
        tvContent.setTextColor(ContextCompat.getColor(getContext(), R.color.contract_text_content));
        // Zero width with weight 1 gives the content all the space left after the title, and END
        // gravity pushes it to the right edge.
        row.addView(tvContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, componentHeight));
        addDivider();
    }

    private void addDivider() {
        View line = new View(getContext());
        line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ST_COLOR_GRAY_EEEEEE));
        // The divider is 1 raw pixel high and is not converted from dp.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    private int dp(int value) {
        // Truncates toward zero: at density 2.75, dp(15) is 41.25 and becomes 41 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
