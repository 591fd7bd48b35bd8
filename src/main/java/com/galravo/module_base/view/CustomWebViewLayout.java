/*
 * Wraps a WebView with a load progress bar and a retry page. The chrome client drives the bar from
 * load progress. The view client hides the retry page whenever a page starts and shows it when the
 * main frame fails. Tapping the refresh layout hides the page and reloads. With canScroll off, the
 * container takes every touch before the page sees it. destroy releases the WebView and nulls
 * binding, and every other method dereferences binding, so none of them may be called after
 * destroy.
 */
package com.galravo.module_base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.galravo.app.databinding.LayoutCustomWebViewBinding;

/**
 * 带加载进度条与加载失败重试页的 WebView 容器
 */
public class CustomWebViewLayout extends FrameLayout {
    private LayoutCustomWebViewBinding binding;
    // false 时页面不接收手势（由远端同步滚动）
    private boolean canScroll = true;

    public CustomWebViewLayout(Context context) {
        this(context, null);
    }

    public CustomWebViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as parent attaches the layout's views directly into this
        // FrameLayout; it must run before initWebView, which reads binding.
        binding = LayoutCustomWebViewBinding.inflate(LayoutInflater.from(context), this);
        initWebView();
    }

    public LayoutCustomWebViewBinding getBinding() {
        return binding;
    }

    private void initWebView() {
        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                binding.pbProgress.setProgress(newProgress);
                // The bar both shows and tracks the value below 100, e.g. 60 shows it at 60, and
                // 100 hides it.
                binding.pbProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                // Each new load, including the reload from the retry page, clears an error page
                // left by a previous failure.
                binding.reloadLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
                // 只有主页面加载失败才显示重试页
                if (request.isForMainFrame()) {
                    binding.reloadLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // 点击重试页重新加载
        binding.refreshLayout.setOnClickListener(v -> {
            // The page is hidden before reloading; if the reload fails again, onReceivedError
            // shows it again.
            binding.reloadLayout.setVisibility(View.GONE);
            binding.webView.reload();
        });
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        binding.webView.addJavascriptInterface(object, name);
    }

    /**
     * 显示加载失败重试页
     */
    public void showError() {
        binding.reloadLayout.setVisibility(View.VISIBLE);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            // Returning true intercepts every event, so no gesture reaches the WebView and the
            // page cannot be scrolled or tapped by the user.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void loadUrl(String url) {
        binding.webView.loadUrl(url);
    }

    public void loadBlank() {
        binding.webView.loadUrl("about:blank");
    }

    /**
     * A second call sees a null binding and does nothing.
     */
    public void destroy() {
        if (binding != null) {
            binding.webView.destroy();
            // The destroyed WebView is detached so the container no longer draws or dispatches to
            // it.
            removeAllViews();
            binding = null;
        }
    }
}
