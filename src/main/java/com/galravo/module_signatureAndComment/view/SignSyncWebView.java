/*
 * WebView that loads the synchronous signing page and exposes a JavaScript bridge named
 * messageHandlers. When the page calls onSignatureSuccess with a JSON string, the bridge parses it
 * into a SignCommentDataBean with Gson. It then posts the bean to the main thread for the
 * registered SignSyncListener. Content that cannot be parsed is logged and dropped, and the
 * listener is not called.
 */
package com.galravo.module_signatureAndComment.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.galravo.base.log.CLog;
import com.galravo.base.util.GsonUtils;
import com.galravo.module_base.view.CustomWebView;
import com.galravo.module_signatureAndComment.bean.SignCommentDataBean;

/**
 * 远程同步签名页：加载与对端同一房间的签名页，对端签完后页面通过 messageHandlers.onSignatureSuccess 交回签名
 */
public class SignSyncWebView extends CustomWebView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SignSyncListener signSyncListener;

    public SignSyncWebView(Context context) {
        this(context, null);
    }

    public SignSyncWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bridge is registered in the constructor, so it exists before syncSignAndComment
        // loads any page.
        addJavascriptInterface(new SignSyncInterface(), "messageHandlers");
    }

    public void setSignSyncListener(SignSyncListener listener) {
        this.signSyncListener = listener;
    }

    /**
     * 打开同步签名/抄录页面
     */
    public void syncSignAndComment(String url) {
        CLog.e("syncSignAndComment", url);
        loadUrl(url);
    }

    private class SignSyncInterface {
        @JavascriptInterface
        public void onSignatureSuccess(String content) {
            SignCommentDataBean bean;
            try {
                bean = GsonUtils.getInstance().fromJson(content, SignCommentDataBean.class);
            } catch (Exception e) {
                CLog.e("SignSyncWebView", "" + e.getMessage());
                return;
            }
            // js 回调不在主线程
            mainHandler.post(() -> {
                // The listener is read when the posted task runs. If it is replaced or cleared
                // between the JS call and that moment, the current value decides who is notified.
                if (signSyncListener != null) {
                    signSyncListener.onSignSync(bean);
                }
            });
        }
    }

    public interface SignSyncListener {
        void onSignSync(SignCommentDataBean signCommentDataBean);
    }
}
