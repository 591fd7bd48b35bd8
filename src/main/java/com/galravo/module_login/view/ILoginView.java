/*
 * Contract the login screen implements for its presenter. It exposes two image views, reports the
 * remember-password and agreement checkboxes, and takes commands to update the checkbox, open
 * forgot-password or activation, show the agreement, install an APK and close.
 */
package com.galravo.module_login.view;

import android.content.Intent;
import android.widget.ImageView;

import com.galravo.base.mvp.IBaseView;

/**
 * 登录页
 */
public interface ILoginView extends IBaseView {
    ImageView refreshLeftDeck();

    ImageView refreshRightDeck();

    /**
     * 是否记住密码
     */
    boolean passWordCheck();

    /**
     * 是否已同意隐私协议
     */
    boolean agreementStatus();

    void updatePassWordCheck(boolean check);

    void showForgetPassword();

    void showAccountActivation();

    void showAgreement(String title, String privacyUrl, String iconUrl);

    /**
     * 安装新版本
     */
    void installApk(Intent value);

    void finishActivity();
}
