/*
 * Shows a queue of H5 pages through two stacked web view layouts, so one page is visible while the
 * next is already loading. viewList holds the two layouts, with the displayed one at its head;
 * modelList holds the UrlModels not yet loaded. setData fills both layouts. show(id) either
 * displays the head, or recycles it to the tail with the next queued URL before checking the other
 * layout. signScroll and remoteScroll set up a Scroller, which computeScroll applies frame by
 * frame to the head layout's inner web view.
 */
package com.galravo.module_base.util.h5preload;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravo.app.databinding.LayoutH5PreloadViewBinding;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.util.StNetUtil;
import com.galravo.base.util.StScreenUtil;
import com.galravo.module_base.view.CustomWebView;

import java.util.LinkedList;
import java.util.List;

/**
 * 显示签字和阅读原件
 */
public class CustomH5PreLoadLayout extends FrameLayout {
    /**
     * Pending pages in order. Each is polled when loaded into a layout, so a page is loaded at
     * most once.
     */
    private final LinkedList<UrlModel> modelList = new LinkedList<>();
    /**
     * Holds view1 and view2 from the inflated binding; the head is the layout shown and scrolled,
     * the tail the one preloading.
     */
    private final LinkedList<CustomPreLoadLayout> viewList = new LinkedList<>();
    private Scroller mScroller;
    /**
     * Last percent applied by remoteScroll, used to skip repeats of the same value; show resets it
     * to 0.
     */
    private float lastPercent;
    //预加载ui层
    private CustomPreLoadLayout currentCustomLoadLayout;
    //缓存的ui高度信息
    private int currentHeight = 0;
    /**
     * Fetched by the first scroll call and kept afterwards; 0 until then.
     */
    private int screenHeight;
    //收到远端关闭
    private boolean remoteEnd = false;

    public CustomH5PreLoadLayout(@NonNull Context context) {
        this(context, null);
    }

    public CustomH5PreLoadLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomH5PreLoadLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private View getCurrentView() {
        CustomWebView webView = getCurrentWebView();
        if (webView != null) {
            return webView.getView();
        }
        return null;
    }

    private CustomWebView getCurrentWebView() {
        CustomPreLoadLayout customWebView = viewList.peek();
        if (customWebView != null && customWebView.getBinding() != null) {
            return customWebView.getBinding().webView;
        }
        return null;
    }

    private void init() {
        // Inflating with this as the parent attaches both layouts; the order added here makes
        // view1 the first head.
        LayoutH5PreloadViewBinding binding = LayoutH5PreloadViewBinding.inflate(LayoutInflater.from(getContext()), this);
        viewList.add(binding.view1);
        viewList.add(binding.view2);
        mScroller = new Scroller(getContext());
    }

    private void loadData(@Nullable CustomPreLoadLayout view, @Nullable UrlModel model) {
        if (view == null || model == null) {
            return;
        }
        // With an empty URL the layout gets identity -1 and no load starts, and
        // currentCustomLoadLayout stays on the previous layout.
        if (TextUtils.isEmpty(model.url)) {
            view.setUniqueIdentification(-1);
            return;
        }
        // Tracks the layout most recently given a URL, which isContentHeightNotEnoughToScroll
        // reads.
        currentCustomLoadLayout = view;
        view.loadUrl(model.url);
        view.setUniqueIdentification(model.identityNum);
    }

    /**
     * Moves the head layout to the tail. reset first clears its scroll, visibility, listener and
     * identity, so the next queued URL loads into a clean view. With modelList empty, loadData
     * receives null and the layout stays blank.
     */
    private void removeFirstToLast() {
        CustomPreLoadLayout layout = viewList.poll();
        if (layout != null) {
            //首先清空显示状态 重置回（0，0）  然后删除第一个
            layout.reset();
            UrlModel model = modelList.poll();
            //首先加载url
            loadData(layout, model);
            viewList.offer(layout);
        }
    }

    private void scrollToTop() {
        View view = getCurrentView();
        if (view != null) {
            view.scrollTo(0, 0);
        }
    }

    private void showFirst() {
        CustomPreLoadLayout currentLayout = viewList.peek();
        if (currentLayout != null) {
            currentLayout.show();
            // Without a network the layout switches to its error state right after being shown.
            if (!StNetUtil.isNetworkAvailable(getContext())) {
                currentLayout.showError();
            }
        }
        // With two layouts, peekLast is the other one, which stays hidden while it preloads.
        CustomPreLoadLayout notshowLayout = viewList.peekLast();
        if (notshowLayout != null) {
            notshowLayout.hide();
        }
    }

    /**
     * On each frame while the Scroller runs, this moves the head web view to the current offset
     * and invalidates to request the next frame. Once computeScrollOffset returns false, the chain
     * stops.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            View currentView = getCurrentView();
            if (currentView != null) {
                currentView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                currentView.invalidate();
            }
            invalidate();
        }
    }

    /**
     * Only resets the shown page's scroll; visibility is unchanged.
     */
    public void hide() {
        scrollToTop();
    }

    //内容高度是否不足以滑动
    public boolean isContentHeightNotEnoughToScroll() {
        return currentCustomLoadLayout.isContentHeightNotEnoughToScroll();
    }

    public boolean isCurrentViewNotFullScreen() {
        CustomWebView webView = getCurrentWebView();
        if (webView == null) {
            // With no web view the page counts as not full screen.
            return true;
        }
        return webView.getRealHeight() <= StScreenUtil.getScreenHeight(getContext());
    }

    //重新刷新显示H5页面
    public void refreshSignatureShowH5() {
        CustomPreLoadLayout showLayout = viewList.peek();
        CustomPreLoadLayout notShowLayout = viewList.peekLast();
        if (showLayout != null) {
            showLayout.refresh();
        }
        if (notShowLayout != null) {
            notShowLayout.refresh();
        }
    }

    public void release() {
        CustomPreLoadLayout showLayout = viewList.peek();
        CustomPreLoadLayout notShowLayout = viewList.peekLast();
        if (showLayout != null) {
            showLayout.destroy();
        }
        if (notShowLayout != null) {
            notShowLayout.destroy();
        }
    }


    /**
     * 远端结束后不再同步滑动
     */
    public void remoteEnd() {
        remoteEnd = true;
    }

    //远端滑动
    public void remoteScroll(float percent) {
        if (remoteEnd) {
            return;
        }
        CustomWebView webView = getCurrentWebView();
        //第一次获取最大scrollHeight
        if ((currentHeight == 0 || currentHeight <= screenHeight) && webView != null) {
            currentHeight = webView.getRealHeight();
        }
        //得到屏幕高度
        if (screenHeight <= 0) {
            screenHeight = StScreenUtil.getScreenHeight(getContext());
        }

        // A page no taller than the screen has nothing to scroll.
        if (currentHeight <= screenHeight) {
            return;
        }

        if (webView == null) {
            return;
        }
        View innerView = webView.getView();
        if (innerView == null) {
            return;
        }
        //不发生实际的滑动
        if (lastPercent == percent) {
            return;
        }
        lastPercent = percent;
        // percent maps onto the scrollable range: with currentHeight 3000 and screenHeight 2000,
        // percent 0.5 gives dy 500.
        int dy = (int) ((currentHeight - screenHeight) * percent);
        AsyncLogger.Logging(" remoteScroll：", "innerView.getScrollY():" + innerView.getScrollY() + ",dy:" + dy);
        // The scroll animates from the current scrollY by the difference, so it ends at dy;
        // computeScroll applies the steps.
        mScroller.startScroll(0, innerView.getScrollY(), 0, dy - innerView.getScrollY());
        invalidate();
    }


    /**
     * 同时设置show层和预加载层
     */
    public void setCanScroll(boolean canScroll) {
        CustomPreLoadLayout showLayout = viewList.peek();
        CustomPreLoadLayout notShowLayout = viewList.peekLast();
        if (showLayout != null) {
            showLayout.setCanScroll(canScroll);
        }
        if (notShowLayout != null) {
            notShowLayout.setCanScroll(canScroll);
        }
    }

    public void setData(List<UrlModel> list) {
        modelList.clear();
        if (list != null) {
            modelList.addAll(list);
        }
        //加载第一个和第二个
        loadData(viewList.peek(), modelList.poll());
        loadData(viewList.peekLast(), modelList.poll());
    }

    /**
     * Resets the per-page scroll state, then returns the layout carrying currentIdentityId, or
     * null when neither layout has it.
     */
    public CustomPreLoadLayout show(int currentIdentityId) {
        lastPercent = 0;
        remoteEnd = false;
        currentHeight = 0;
        CustomPreLoadLayout firstLayout = viewList.peek();
        CustomPreLoadLayout lastLayout = viewList.peekLast();
        //如果第一项不为空
        if (firstLayout != null) {
            //如果标签符合
            if (firstLayout.getUniqueIdentification() == currentIdentityId) {
                showFirst();
                return firstLayout;
            } else {
                // When the head does not match, it is recycled with the next queued URL, so
                // viewList becomes [old tail, old head].
                removeFirstToLast();
            }
        }
        //如果第一项为空 或者第一项标签不符合  检验第二项
        if (lastLayout != null && lastLayout.getUniqueIdentification() == currentIdentityId) {
            if (firstLayout != null) {
                showFirst();
            } else {
                lastLayout.show();
            }
            return lastLayout;
        }
        return null;
    }

    /**
     * Uses the same height checks as remoteScroll but has no repeat guard, and percent here is a
     * share of the full content height: currentHeight 3000 and percent 0.5 give 1500.
     */
    public void signScroll(float percent) {
        if (remoteEnd) {
            return;
        }
        CustomWebView webView = getCurrentWebView();
        //第一次获取最大scrollHeight
        if ((currentHeight == 0 || currentHeight <= screenHeight) && webView != null) {
            currentHeight = webView.getRealHeight();
        }
        //得到屏幕高度
        if (screenHeight <= 0) {
            screenHeight = StScreenUtil.getScreenHeight(getContext());
        }

        if (currentHeight <= screenHeight) {
            return;
        }

        if (webView == null) {
            return;
        }
        View innerView = webView.getView();
        if (innerView == null) {
            return;
        }
        //获取滚动的距离
        int destinationYOffset = (int) (currentHeight * percent);
        AsyncLogger.Logging(" signScroll：", "destinationYOffset:" + destinationYOffset + ",innerView.getScrollY():" + innerView.getScrollY());
        mScroller.startScroll(0, innerView.getScrollY(), 0, destinationYOffset - innerView.getScrollY());
        invalidate();
    }
}
