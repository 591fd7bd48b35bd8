/*
 * Base dialog that sets its subclass's layout and binds views while constructing, so views exist
 * by the time the subclass constructor body runs.
 */
package com.galravo.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 弹窗基类：构造时即设置布局并调用 initView，所以子类的 setter 可在 show 之前链式调用
 */
public abstract class StBaseDialog extends Dialog {

    /**
     * getLayoutId and initView run inside this constructor, before a subclass's field initializers
     * and constructor body, so they must not rely on subclass state.
     */
    public StBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(getLayoutId());
        initView();
    }

    /**
     * @return 弹窗布局id
     */
    protected abstract int getLayoutId();

    /**
     * 绑定布局中的控件
     */
    public abstract void initView();
}
