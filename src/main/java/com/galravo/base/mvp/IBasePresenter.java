package com.galravo.base.mvp;

public interface IBasePresenter {
    /**
     * 页面销毁时解除与 view、model 的关联
     */
    void onDetachedView();
}
