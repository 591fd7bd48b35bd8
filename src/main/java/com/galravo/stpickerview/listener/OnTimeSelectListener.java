/*
 * Callback that receives the date chosen in the date picker, plus the clicked view.
 */
package com.galravo.stpickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * 日期选择回调
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
