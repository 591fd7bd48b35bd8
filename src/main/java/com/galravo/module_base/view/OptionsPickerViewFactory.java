/*
 * Each call makes a new OptionsPickerView bound to the given listener, sets its submit color from
 * ConfigDataHelper's main color and returns it. The caller then sets the columns and calls show.
 */
package com.galravo.module_base.view;

import android.content.Context;

import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.stpickerview.listener.OnOptionsSelectListener;
import com.galravo.stpickerview.view.OptionsPickerView;

/**
 * 创建统一样式的选项选择弹框
 */
public final class OptionsPickerViewFactory {

    private OptionsPickerViewFactory() {
    }

    public static <T> OptionsPickerView<T> createOptionsPickerViewDialog(Context context, OnOptionsSelectListener listener) {
        OptionsPickerView<T> pickerView = new OptionsPickerView<>(context, listener);
        pickerView.setSubmitColor(ConfigDataHelper.getInstance().getMainColor());
        return pickerView;
    }
}
