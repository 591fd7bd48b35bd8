/*
 * View callbacks for the home screen on top of IBaseView: finishing itself, and showing free
 * storage, recordable time and the remaining-space percentage.
 */
package com.galravo.module_list.view;

import com.galravo.base.mvp.IBaseView;

/**
 * 首页View
 */
public interface IHomeView extends IBaseView {

    void finishActivity();

    /**
     * 刷新剩余空间
     */
    void refreshAvailableStorage(String availableStorage);

    /**
     * 刷新可录制时长
     */
    void refreshAvailableTime(String availableTime);

    /**
     * 刷新剩余空间百分比
     */
    void refreshProgress(int progress);
}
