/*
 * Reports the userId of the chosen video window.
 */
package com.galravo.rtc2;

/**
 * 视频小窗点击回调
 */
public interface IUserSelectedListener {
    void onUserSelected(String userId);
}
