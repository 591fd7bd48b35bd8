/*
 * A web view layout that carries an integer identity tying it to one queued page, with -1 meaning
 * none. It can be shown, hidden, reset and reloaded. reset returns it to a blank, hidden,
 * scrolled-to-top state with no scroll listener, ready for the next URL. showSignAndCopyPart
 * injects a script that measures the page's signature and copy images and passes the result string
 * to an OnH5PreloadListener.
 */
package com.galravo.module_base.util.h5preload;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galravo.base.log.AsyncLogger;
import com.galravo.base.log.CLog;
import com.galravo.module_base.view.CustomWebView;
import com.galravo.module_base.view.CustomWebViewLayout;
import com.tencent.smtt.sdk.WebSettings;

public class CustomPreLoadLayout extends CustomWebViewLayout {
    /**
     * -1 means no page is assigned; CustomH5PreLoadLayout.show compares this value against the
     * requested identity.
     */
    private int mUniqueIdentification = -1;


    public CustomPreLoadLayout(Context context) {
        this(context, null);
    }

    public CustomPreLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPreLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * JavaScript must stay enabled for the evaluateJavascript calls in showSignAndCopyPart to run.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings webSettings = getBinding().webView.getSettings();
        //关闭内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);
        //支持js
        webSettings.setJavaScriptEnabled(true);
    }

    public int getUniqueIdentification() {
        return mUniqueIdentification;
    }

    public void hide() {
        // INVISIBLE rather than GONE, so the layout keeps its size while hidden.
        this.setVisibility(View.INVISIBLE);
    }

    // 首先判断是否触发scroll
    public boolean isContentHeightNotEnoughToScroll() {
        //不能继续向下滚动时为true
        if (!getBinding().webView.canScrollVertically(1)) {
            return true;
        } else {
            return false;
        }
    }

    public void refresh() {
        getBinding().webView.reload();
    }

    /**
     * The steps run in order: scroll to top, hide, drop the scroll listener, clear the identity,
     * then loadBlank, so the old page does not stay visible.
     */
    public void reset() {
        if (getBinding() != null) {
            getBinding().webView.getView().scrollTo(0, 0);
        }
        hide();
        //去掉监听
        setOnCustomScrollChangeListener(null);
        setUniqueIdentification(-1);
        loadBlank();
    }

    public void setOnCustomScrollChangeListener(CustomWebView.OnScrollChangeListener listener) {
        getBinding().webView.setOnCustomScrollChangeListener(listener);
    }

    public void setUniqueIdentification(int uniqueIdentification) {
        this.mUniqueIdentification = uniqueIdentification;
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void showSignAndCopyPart(H5PreLoadManager.OnH5PreloadListener listener) {
        // Defines window.getReadCopyPosition, which collects each copy image's and then each
        // signature image's offsetTop minus 50, and sets isSign when any signature image has a
        // src. It takes scrollHeight from documentElement on iPhone/iPad/iOS user agents and from
        // body otherwise, falling back to the other element when the value is missing or equals
        // the window height.
        String js = "window.getReadCopyPosition=function(){var SignatureImg=document.querySelectorAll('.Signature img');var CopyImg=document.querySelectorAll('.Copy img');" +
                "var allImgTopList=[];CopyImg.forEach((item)=>{allImgTopList.push({offsetTop:item.offsetTop-50||0,})});SignatureImg.forEach((item,index)=>" +
                "{allImgTopList.push({offsetTop:item.offsetTop-50||0,})});var isSign=false;SignatureImg.forEach((imgItem)=>{if(imgItem.getAttribute('src')){isSign=true}});" +
                "var windowHeight=document.documentElement.clientHeight||document.body.clientHeight;var scrollHeight;if(/(iPhone|iPad|iPod|iOS)/i.test(navigator.userAgent))" +
                "{if(document.documentElement.scrollHeight&&document.documentElement.scrollHeight!=windowHeight){scrollHeight=document.documentElement.scrollHeight}" +
                "else{scrollHeight=document.body.scrollHeight}}else{if(document.body.scrollHeight&&document.body.scrollHeight!=windowHeight)" +
                "{scrollHeight=document.body.scrollHeight}else{scrollHeight=document.documentElement.scrollHeight}}var data={scrollHeight:scrollHeight,windowHeight:windowHeight," +
                "signaturePosition:allImgTopList,isSign:isSign,};return data}";
        //注入JavaScript
        getBinding().webView.evaluateJavascript(js, s -> {
            // This call runs inside the first callback, so the function is defined before it is
            // invoked. The returned object arrives as a serialized string and is dropped when
            // listener is null.
            getBinding().webView.evaluateJavascript("getReadCopyPosition()", s1 -> {
                if (listener != null) {
                    AsyncLogger.Logging("签字JS回调：", s1);
                    CLog.e("getReadCopyPosition()", getBinding().webView.getUrl() + "\n" + s1);
                    listener.getSignAndCopyPosition(s1);
                }
            });
        });
    }
}
