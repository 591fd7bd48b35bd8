/*
 * Option picker with three independent wheels that are created hidden. setPicker or setNPicker
 * fills and shows one wheel per non-empty list, displaying each item's String.valueOf text. On
 * confirm, onSubmit passes all three wheel indices to the listener.
 */
package com.galravo.stpickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.galravo.stpickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * 选项选择框：一至三个互不联动的滚轮
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
        // All three wheels are added once, in order, and unused ones stay GONE.
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = addWheel();
            wheels[i].setVisibility(View.GONE);
        }
    }

    /**
     * 单级选项
     */
    public void setPicker(List<T> optionsItems) {
        setNPicker(optionsItems, null, null);
    }

    /**
     * 不联动的多级选项，为null或空的级别不显示
     */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        setWheel(wheels[0], options1Items);
        setWheel(wheels[1], options2Items);
        setWheel(wheels[2], options3Items);
    }

    private void setWheel(NumberPicker wheel, List<T> items) {
        // Displayed values are cleared before the range changes, so a longer new list is never
        // looked up in the old, shorter array.
        wheel.setDisplayedValues(null);
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(items.get(i));
        }
        // The selection resets to the first item each time a list is set, and wrapping is off so
        // the wheel stops at both ends.
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(false);
        wheel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSubmit(View v) {
        if (listener != null) {
            // Hidden wheels still report a value: 0 if they were never filled, otherwise the last
            // position from an earlier list.
            listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
        }
    }
}
