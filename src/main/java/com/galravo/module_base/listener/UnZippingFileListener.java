/*
 * Abstract class that stubs cancel and progress as no-ops, so subclasses implement only the
 * remaining callbacks of the helper interface.
 */
package com.galravo.module_base.listener;

import com.galravo.module_base.helper.UnZippingFileHelper;

/**
 * 解压回调的简化形式：只需实现成功与失败
 */
public abstract class UnZippingFileListener implements UnZippingFileHelper.IUnZippingFileListener {
    @Override
    public void onCancel() {
    }

    @Override
    public void onProgress(int progress) {
    }
}
