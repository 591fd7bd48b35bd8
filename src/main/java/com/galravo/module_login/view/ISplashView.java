/*
 * View contract for the splash screen, whose only command lets the presenter close the activity.
 */
package com.galravo.module_login.view;

import com.galravo.base.mvp.IBaseView;

/**
 * 启动页
 */
public interface ISplashView extends IBaseView {
    void finishActivity();
}
