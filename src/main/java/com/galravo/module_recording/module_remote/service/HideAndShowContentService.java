/*
 * Single-method callback that hides or shows content based on a boolean.
 */
package com.galravo.module_recording.module_remote.service;

public interface HideAndShowContentService {
    //是否隐藏内容
    void hideAndShowContent(boolean isHide);
}
