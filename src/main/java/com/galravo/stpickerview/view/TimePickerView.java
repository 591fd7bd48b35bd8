/*
 * Date picker with year, month and day wheels that start at today. Year and month changes call
 * updateDays to cap the day wheel at that month's length. onSubmit builds a Calendar from the
 * three values and passes its Date, at local midnight, to the listener.
 */
package com.galravo.stpickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.galravo.stpickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * 日期选择框：年、月、日三个滚轮，默认选中今天
 */
public class TimePickerView extends BasePickerView {
    /**
     * Inclusive range of the year wheel.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private final OnTimeSelectListener listener;
    private final NumberPicker wheelYear, wheelMonth, wheelDay;

    public TimePickerView(Context context, OnTimeSelectListener listener) {
        super(context);
        this.listener = listener;
        wheelYear = addWheel();
        wheelMonth = addWheel();
        wheelDay = addWheel();
        wheelYear.setMinValue(START_YEAR);
        wheelYear.setMaxValue(END_YEAR);
        wheelMonth.setMinValue(1);
        wheelMonth.setMaxValue(12);
        wheelDay.setMinValue(1);
        Calendar today = Calendar.getInstance();
        // Year and month are set before updateDays, and updateDays runs before the day value is
        // set; otherwise the day wheel's maximum would still be 1 and today's day would clamp to
        // 1.
        wheelYear.setValue(today.get(Calendar.YEAR));
        wheelMonth.setValue(today.get(Calendar.MONTH) + 1);
        updateDays();
        wheelDay.setValue(today.get(Calendar.DATE));
        // Only year and month are watched, since a day change needs no recomputation.
        NumberPicker.OnValueChangeListener onChange = (picker, oldVal, newVal) -> updateDays();
        wheelYear.setOnValueChangedListener(onChange);
        wheelMonth.setOnValueChangedListener(onChange);
    }

    /**
     * 按所选年月限定天数
     */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // The month wheel is 1-based and Calendar months are 0-based. Example: February in a leap
        // year gives 29 days, and a selected 31 is clamped to 29 by setMaxValue.
        c.set(wheelYear.getValue(), wheelMonth.getValue() - 1, 1);
        wheelDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onSubmit(View v) {
        if (listener != null) {
            Calendar c = Calendar.getInstance();
            // clear() zeroes the time fields, so the resulting Date is midnight local time.
            c.clear();
            c.set(wheelYear.getValue(), wheelMonth.getValue() - 1, wheelDay.getValue());
            listener.onTimeSelect(c.getTime(), v);
        }
    }
}
