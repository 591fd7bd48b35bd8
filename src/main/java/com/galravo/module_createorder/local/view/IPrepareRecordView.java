/*
 * Callbacks for the recording preparation screen: closing, enabling the record button, showing the
 * local or remote recording option, and opening location settings.
 */
package com.galravo.module_createorder.local.view;

import com.galravo.base.mvp.IBaseView;

/**
 * 录制准备View
 */
public interface IPrepareRecordView extends IBaseView {

    void finishActivity();

    /**
     * 录制按钮是否可点
     */
    void refreshRecordStatus(boolean isEnable);

    /**
     * 显示在当前设备录制
     */
    void showTvLocale();

    /**
     * 显示远程协助录制
     */
    void showTvRemote();

    /**
     * 打开系统定位设置
     */
    void toOpenLocationSetting();
}
