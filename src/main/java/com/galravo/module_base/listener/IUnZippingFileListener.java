/*
 * Empty default cancel and progress bodies let an implementer extend some other class and still
 * skip those two callbacks.
 */
package com.galravo.module_base.listener;

import com.galravo.module_base.helper.UnZippingFileHelper;

/**
 * 解压回调：只需实现开始、成功与失败，取消与进度可不处理
 */
public interface IUnZippingFileListener extends UnZippingFileHelper.IUnZippingFileListener {
    @Override
    default void onCancel() {
    }

    @Override
    default void onProgress(int progress) {
    }
}
