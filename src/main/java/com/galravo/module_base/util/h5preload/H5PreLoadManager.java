/*
 * Shows an H5 preview panel for a chosen page type and decides when to reveal the "already read"
 * control. show() clears the read state, asks the inner layout for a page, starts the timer and
 * watches the page's scrolling. Reaching the bottom reveals the control. If the timer ends first
 * on a page that doesn't fill the screen or can't scroll, the control is revealed then. hide()
 * undoes these steps, and traversalBigPhrase supplies the layout's URL list. The isScrollToBottom
 * flag is shared by the scroll listener and the timer callback, so the control is revealed once
 * per showing.
 */
package com.galravo.module_base.util.h5preload;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galravo.app.R;
import com.galravo.base.helper.StTimerHelper;
import com.galravo.base.util.DrawableHelper;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.util.AlreadyReadManager;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class H5PreLoadManager {
    /**
     * Set when the scroll listener finds no further downward scroll; cleared by show and hide, and
     * checked by the timer callback so it doesn't reveal the control again.
     */
    private boolean isScrollToBottom = false;
    private final ConstraintLayout mCtlH5Preload;
    private final CustomH5PreLoadLayout mH5PreloadLayout;
    /**
     * May be null: the read-button callback checks for that, while showSignAndCopyPart hands it to
     * the current page as it is.
     */
    public OnH5PreloadListener mListener;
    private final AlreadyReadManager mAlreadyReadManager;
    private StTimerHelper stTimerHelper;
    /**
     * Page returned by the last show call; null when that call found none, in which case
     * showSignAndCopyPart does nothing.
     */
    private CustomPreLoadLayout currentCustomPreLoadLayout;

    public H5PreLoadManager(ConstraintLayout ctlH5Preload) {
        mCtlH5Preload = ctlH5Preload;
        // Starts hidden; only a show call that finds a page makes the panel visible.
        mCtlH5Preload.setVisibility(View.INVISIBLE);
        mH5PreloadLayout = ctlH5Preload.findViewById(R.id.mH5PreloadLayout);

        TextView tvReadNote = ctlH5Preload.findViewById(R.id.tv_read_note);
        Button btnRead = ctlH5Preload.findViewById(R.id.btn_read);
        btnRead.setBackground(DrawableHelper.getInstance().getBtnReadSelector());
        mAlreadyReadManager = new AlreadyReadManager(tvReadNote, btnRead);
        // Checked on each click because the listener may be set after construction.
        mAlreadyReadManager.setOnReadClickListener(() -> {
            if (mListener != null) {
                mListener.onAlreadyReadClick();
            }
        });
        //计时结束时若仍未滑到底部，且页面不满屏或内容不足以滚动，则展示已阅读
        initTimer(ctlH5Preload.getContext());
    }

    private void initTimer(Context context) {
        // Configured once per manager with a max time of 3; show starts it and hide cancels it.
        stTimerHelper = StTimerHelper.config(context).addListener(new StTimerHelper.IStTimerListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int current) {

            }

            @Override
            public void onCompletion() {
                // A page that can't scroll never triggers the bottom-of-scroll branch in show, so
                // this is the fallback: reveal the control if the user hasn't reached the bottom
                // and either the page doesn't fill the screen or its content is too short to
                // scroll.
                if (!isScrollToBottom && (mH5PreloadLayout.isCurrentViewNotFullScreen() || mH5PreloadLayout.isContentHeightNotEnoughToScroll())) {
                    showAlreadyRead();
                }
            }
        }).setMaxTime(3);
    }

    private void showAlreadyRead() {
        // The button is reset before it is made visible, as show and hide also do.
        mAlreadyReadManager.resetIsReadyButton();
        mAlreadyReadManager.changeShowStatus(View.VISIBLE);
    }

    //隐藏预览页面
    public void hide() {
        // The flag is cleared and the timer cancelled so that a later completion can't reveal the
        // control on a hidden panel.
        isScrollToBottom = false;
        stTimerHelper.cancel();
        mCtlH5Preload.setVisibility(View.INVISIBLE);
        mH5PreloadLayout.hide();
        mAlreadyReadManager.resetIsReadyButton();
        mAlreadyReadManager.changeShowStatus(View.GONE);
    }

    //有签名时，刷新H5界面
    public void refreshSignatureShowH5() {
        if (mH5PreloadLayout != null) {
            mH5PreloadLayout.refreshSignatureShowH5();
        }
    }

    //关闭页面时调用，销毁webview
    public void release() {
        if (mH5PreloadLayout != null) {
            mH5PreloadLayout.release();
        }
    }

    public void setOnH5PreloadListener(OnH5PreloadListener listener) {
        mListener = listener;
    }

    /**
     * 展示预览页面
     *
     * @param pageType 页面类型
     */
    public boolean show(int pageType) {
        // Clear state left from any earlier showing before a new page is chosen.
        isScrollToBottom = false;
        mAlreadyReadManager.resetIsReadyButton();
        mAlreadyReadManager.changeShowStatus(View.GONE);
        CustomPreLoadLayout customPreLoadLayout = mH5PreloadLayout.show(pageType);
        currentCustomPreLoadLayout = customPreLoadLayout;
        // Null means the layout had no page for this type; then the timer isn't started, the
        // panel's visibility is unchanged and false is returned.
        if (customPreLoadLayout != null) {
            stTimerHelper.start();
            mCtlH5Preload.setVisibility(View.VISIBLE);
            customPreLoadLayout.setOnCustomScrollChangeListener((view, x, y, oldX, oldY) -> {
                // canScrollVertically(1) is false once the view can't move further down. The flag
                // makes this branch run once, because later scroll events at the bottom return
                // early.
                if (!view.canScrollVertically(1)) {
                    if (isScrollToBottom) {
                        return;
                    }
                    isScrollToBottom = true;
                    showAlreadyRead();
                }
            });
            return true;
        }
        return false;
    }

    public void showSignAndCopyPart() {
        if (currentCustomPreLoadLayout != null) {
            currentCustomPreLoadLayout.showSignAndCopyPart(mListener);
        }
    }

    public void signScroll(float percent) {
        if (mH5PreloadLayout != null) {
            mH5PreloadLayout.signScroll(percent);
        }
    }

    /**
     * Gathers each little phase's H5 URL with its identity number into one list and passes it to
     * the layout. When isClearBehaviorNode is true, only big phases marked as additional records
     * are visited; otherwise all are. Null or empty URLs are skipped, so three little phases with
     * one empty URL yield two entries. An empty input still passes an empty list.
     */
    public void traversalBigPhrase(List<BigPhase> bigPhaseList, boolean isClearBehaviorNode) {
        ArrayList<UrlModel> urlModelList = new ArrayList<>();
        for (BigPhase bigPhase : bigPhaseList) {
            if (isClearBehaviorNode && !bigPhase.isAdditionalRecord()) {
                continue;
            }

            for (LittlePhase littlePhase : bigPhase.getLittlePhaseList()) {
                if (!TextUtils.isEmpty(littlePhase.getH5Url())) {
                    urlModelList.add(new UrlModel(littlePhase.getH5Url(), littlePhase.getIdentityNum()));
                }
            }
        }

        mH5PreloadLayout.setData(urlModelList);
    }

    /**
     * Host callbacks; the listener is also handed to the current page by showSignAndCopyPart.
     */
    public interface OnH5PreloadListener {
        void onAlreadyReadClick();

        void getSignAndCopyPosition(String data);
    }
}
