/*
 * View contract for the user-center screen: the presenter can close it and gets the background and
 * avatar image views from it.
 */
package com.galravo.module_login.view;

import android.widget.ImageView;

import com.galravo.base.mvp.IBaseView;

/**
 * 个人中心
 */
public interface IUserCenterView extends IBaseView {
    void finishActivity();

    ImageView updateBackground();

    ImageView updateUserHeader();
}
