package com.galravo.module_base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

/**
 * 项目内统一使用的 WebView：开启 js，页面滚动回调给外部
 */
public class CustomWebView extends WebView {
    private OnScrollChangeListener onCustomScrollChangeListener;

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getView().setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (onCustomScrollChangeListener != null) {
                onCustomScrollChangeListener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });
    }

    public void setOnCustomScrollChangeListener(OnScrollChangeListener listener) {
        this.onCustomScrollChangeListener = listener;
    }

    /**
     * 页面内容的实际高度（像素）
     */
    public int getRealHeight() {
        return (int) (getContentHeight() * getScale());
    }

    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
