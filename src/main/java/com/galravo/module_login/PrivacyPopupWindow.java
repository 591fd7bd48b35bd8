/*
 * Full-screen popup with a title, a web page and two buttons. Callers build it from an activity,
 * call loadData for the title and page, then call show. The user's choice reaches other code only
 * as an event-bus message, which is posted just before the popup closes. Every close goes through
 * the overridden dismiss, which also stops a page that is still loading.
 */
package com.galravo.module_login;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.event.StEventBusUtils;
import com.galravo.base.util.event.StMsgEvent;

/**
 * 隐私协议弹框：展示协议页面，同意发送2010事件，不同意发送2011事件。
 * 弹框不随外部点击或返回键关闭，只能通过两个按钮关闭。
 */
public class PrivacyPopupWindow extends PopupWindow {
    private final TextView tvTitle;
    private final WebView webView;

    public PrivacyPopupWindow(Activity activity) {
        // The layout is inflated with no parent and sized to match the parent in both directions,
        // so it covers the whole screen.
        super(LayoutInflater.from(activity).inflate(R.layout.layout_privacy_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = getContentView();
        tvTitle = view.findViewById(R.id.tvPrivacyTitle);
        webView = view.findViewById(R.id.wvPrivacy);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to another app.
        webView.setWebViewClient(new WebViewClient());
        TextView tvAgree = view.findViewById(R.id.tvPrivacyAgree);
        TextView tvDisagree = view.findViewById(R.id.tvPrivacyDisagree);
        tvAgree.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                // The event is posted first and the popup closes afterwards. The disagree button
                // below follows the same order with 2011.
                StEventBusUtils.post(new StMsgEvent(2010));
                dismiss();
            }
        });
        tvDisagree.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                StEventBusUtils.post(new StMsgEvent(2011));
                dismiss();
            }
        });
        // A transparent drawable is set as the background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 屏蔽外部点击与返回键
        setOutsideTouchable(false);
        setFocusable(false);
    }

    public void loadData(String title, String url) {
        tvTitle.setText(title);
        webView.loadUrl(url);
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public void dismiss() {
        // Stops any load still in progress before the window goes away.
        webView.stopLoading();
        super.dismiss();
    }
}
