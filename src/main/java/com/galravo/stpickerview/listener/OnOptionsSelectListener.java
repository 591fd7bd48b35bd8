/*
 * Callback that receives the selected index of each of the three option wheels.
 */
package com.galravo.stpickerview.listener;

import android.view.View;

/**
 * 选项选择回调：三级选项各自选中的位置
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
