/*
 * Each call makes a new TimePickerView bound to the given listener, sets its submit color from
 * ConfigDataHelper's main color and returns it, so every date picker made here shares that color.
 */
package com.galravo.module_base.view;

import android.content.Context;

import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.stpickerview.listener.OnTimeSelectListener;
import com.galravo.stpickerview.view.TimePickerView;

/**
 * 创建统一样式的日期选择弹框
 */
public final class TimePickerViewFactory {

    private TimePickerViewFactory() {
    }

    public static TimePickerView createTimePickerViewDialog(Context context, OnTimeSelectListener listener) {
        TimePickerView pickerView = new TimePickerView(context, listener);
        pickerView.setSubmitColor(ConfigDataHelper.getInstance().getMainColor());
        return pickerView;
    }
}
