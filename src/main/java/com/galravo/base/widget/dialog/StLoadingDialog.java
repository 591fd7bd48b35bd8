/*
 * A loading dialog that shows a text line under a spinner. The constructor applies the loading
 * style and turns off dismissal by the back key and by outside touches. initView binds the text
 * view that setLoadingContent fills.
 */
package com.galravo.base.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.galravo.sample.common.R;

/**
 * 加载弹窗：转圈加一行提示文字，点击外部与返回键不能关闭
 */
public class StLoadingDialog extends StBaseDialog {
    private TextView tvLoading;

    public StLoadingDialog(Context context) {
        super(context, R.style.StLoadingDialogStyle);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.st_dialog_loading;
    }

    @Override
    public void initView() {
        // setLoadingContent uses this field directly, so it must be called after initView has run,
        // or it throws NullPointerException.
        tvLoading = findViewById(R.id.tv_loading);
    }

    /**
     * 为空时显示默认的“加载中...”
     */
    public StLoadingDialog setLoadingContent(String content) {
        // Null and empty input both take the resource string. The method returns the dialog, so a
        // call can be chained straight into show.
        tvLoading.setText(TextUtils.isEmpty(content) ? getContext().getString(R.string.loading) : content);
        return this;
    }
}
