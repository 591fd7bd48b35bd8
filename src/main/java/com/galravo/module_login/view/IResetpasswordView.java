/*
 * View contract for the activation and reset screen; the presenter calls showTvReset once all form
 * rows are built.
 */
package com.galravo.module_login.view;

import com.galravo.base.mvp.IBaseView;

/**
 * 账号激活 / 忘记密码
 */
public interface IResetpasswordView extends IBaseView {
    void showTvReset();
}
