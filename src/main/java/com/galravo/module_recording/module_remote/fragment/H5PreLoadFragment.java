/*
 * Shows a preloaded page for the current little phase and tracks whether the local user has read
 * it to the bottom. initEvent calls showCurrentWebView, which asks the layout for the page
 * matching the little phase identity number. If no page exists, control falls back to the
 * file-show fragment. For a local role, a 3-second timer and a scroll-to-bottom listener both
 * reveal the already-read button. Remote scrolling arrives through signScroll and scrollH5, and
 * audio plays as a chain of indexed files. onCreateView must run before any public method, because
 * they all use the views it binds.
 */
package com.galravo.module_recording.module_remote.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.galravo.app.R;
import com.galravo.base.helper.StTimerHelper;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.log.CLog;
import com.galravo.base.util.DrawableHelper;
import com.galravo.base.util.StFileUtil;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_base.util.AlreadyReadManager;
import com.galravo.module_base.util.h5preload.CustomH5PreLoadLayout;
import com.galravo.module_base.util.h5preload.CustomPreLoadLayout;
import com.galravo.module_base.util.h5preload.H5PreLoadManager;
import com.galravo.module_recording.module_remote.extension.RecordManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class H5PreLoadFragment extends PhaseFragment {

    /**
     * Shadows the protected field in PhaseFragment, and all code here reads this private one, so
     * it must be set through the one-argument constructor before onCreateView.
     */
    private RecordManager recordManager;
    private H5PreLoadManager.OnH5PreloadListener mListener;
    /**
     * The first hide event is swallowed, so hide() only runs from the second hiding onward.
     */
    public boolean isFirstHide = true;
    /**
     * Set once the page reaches its bottom and reset for each page in showCurrentWebView; it gates
     * the timer result and afterRemoteReadH5.
     */
    private boolean isScrollToBottom = false;
    private StTimerHelper stTimerHelper;
    private CustomH5PreLoadLayout mH5PreloadLayout;
    private AlreadyReadManager mAlreadyReadManager;
    private View rootView;
    /**
     * Set by signScroll and cleared by initEvent; while it is true, scrollH5 ignores incoming
     * positions.
     */
    private final AtomicBoolean isSignScroll = new AtomicBoolean(false);
    private CustomPreLoadLayout currentCustomPreLoadLayout;

    public H5PreLoadFragment(RecordManager recordManager) {
        this.recordManager = recordManager;
    }

    public H5PreLoadFragment() {
    }

    /**
     * Runs after initView because it needs mH5PreloadLayout; with no arguments bundle the layout
     * gets no data.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList list = (ArrayList) bundle.getSerializable("H5_PRELOAD_DATA");
            mH5PreloadLayout.setData(list);
        }
    }

    private void initTimer(Context context) {
        stTimerHelper = StTimerHelper.config(context)
                .addListener(new StTimerHelper.IStTimerListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int total) {

                    }

                    // The timer shows the button only if scrolling has not reached the bottom and
                    // the page cannot trigger the scroll listener, because it is not full screen
                    // or too short to scroll.
                    @Override
                    public void onCompletion() {
                        if (!isScrollToBottom) {
                            if (mH5PreloadLayout.isCurrentViewNotFullScreen() || mH5PreloadLayout.isContentHeightNotEnoughToScroll()){
                                showAlreadyRead();
                            }
                        }
                    }
                })
                .setMaxTime(3);
    }

    private void initView() {
        // The listener is read once at view creation, so later changes in recordManager are not
        // seen here.
        mListener = recordManager.getOnH5PreloadListener();
        mH5PreloadLayout = (CustomH5PreLoadLayout) rootView.findViewById(R.id.mH5PreloadLayout);
        TextView tvReadNote = (TextView) rootView.findViewById(R.id.tv_read_note);
        Button btnRead = (Button) rootView.findViewById(R.id.btn_read);
        btnRead.setBackground(DrawableHelper.getInstance().getBtnReadSelector());
        mAlreadyReadManager = new AlreadyReadManager(tvReadNote, btnRead);
        // 已阅读监听
        mAlreadyReadManager.setOnReadClickListener(() -> {
            if (mListener != null) {
                mListener.onAlreadyReadClick();
            }
        });
        initTimer(getActivity());
    }

    private void showAlreadyRead() {
        // The button is reset before it is made visible, so each page starts from a fresh button
        // state.
        mAlreadyReadManager.resetIsReadyButton();
        mAlreadyReadManager.changeShowStatus(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_h5_preload_native, container, false);
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled and the layout released before super, so a pending completion
        // cannot touch views that are being torn down.
        if (stTimerHelper != null) {
            stTimerHelper.cancel();
        }
        if (mH5PreloadLayout != null) {
            mH5PreloadLayout.release();
        }
        super.onDestroyView();
    }

    public void hide() {
        CLog.e("H5PreLoadFragment hide");
        mH5PreloadLayout.hide();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (isFirstHide) {
                isFirstHide = false;
                return;
            }
            hide();
        }
    }

    /**
     * Clears the sign-scroll block for a new page, then either shows the page with audio or hands
     * over to the file-show fragment and requests a texture bitmap.
     */
    public void initEvent() {
        isSignScroll.set(false);
        rootView.setVisibility(View.VISIBLE);
        boolean isShowCurrentWebView = showCurrentWebView();
        if (!isShowCurrentWebView) {
            recordManager.showFileShowFragment();
            recordManager.setNeedTextureBitmap();
        } else {
            // 隐藏双人脸检测结果
            recordManager.setDoubleFaceDetectionResultVisibility(View.GONE);
            // 播放声音
            playNativeSoundInH5FilePopLittlePhase();
        }
    }

    /**
     * After this runs, the sign position wins over later scrollH5 calls until the next initEvent.
     */
    public void signScroll(float scrollY) {
        AsyncLogger.Logging("signScroll：", "percent:" + scrollY);
        CLog.e("H5PreLoadFragment signScroll:" + scrollY);
        isSignScroll.set(true);
        mH5PreloadLayout.signScroll(scrollY);
    }

    public void scrollH5(float scrollY) {
        CLog.e("H5PreLoadFragment one scrollH5:" + scrollY);
        AsyncLogger.Logging("one scrollH5：", "percent:" + scrollY);
        if (isSignScroll.get()) {
            return;
        }
        AsyncLogger.Logging("two scrollH5：", "percent:" + scrollY);
        CLog.e("H5PreLoadFragment two scrollH5:" + scrollY);
        mH5PreloadLayout.remoteScroll(scrollY);
    }

    /**
     * Hides and resets the button, cancels any running timer, and allows user scrolling only for a
     * local role. It returns false when the layout has no page for the current identity number.
     */
    public boolean showCurrentWebView() {
        boolean isShowCurrentWebView;
        isScrollToBottom = false;
        mAlreadyReadManager.resetIsReadyButton();
        mAlreadyReadManager.changeShowStatus(View.GONE);
        stTimerHelper.cancel();
        mH5PreloadLayout.setCanScroll(recordManager.isRoleInLocal());
        currentCustomPreLoadLayout = mH5PreloadLayout.show(recordManager.getCurrentLittlePhaseIdentityNum());
        if (currentCustomPreLoadLayout != null) {
            // 远程没必要倒计时
            if (recordManager.isRoleInLocal()) {
                stTimerHelper.start();
            }
            currentCustomPreLoadLayout.setOnCustomScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // canScrollVertically(1) being false means the page cannot move further down; the
                // flag makes the button appear only once per page.
                if (!v.canScrollVertically(1)) {
                    if (isScrollToBottom) {
                        return;
                    }
                    isScrollToBottom = true;
                    // 远程不需要展示下一步按钮
                    if (recordManager.isRoleInLocal()) {
                        showAlreadyRead();
                    }
                }
            });
            isShowCurrentWebView = true;
        } else {
            isShowCurrentWebView = false;
        }
        return isShowCurrentWebView;
    }

    public void showSignAndCopyPart() {
        if (currentCustomPreLoadLayout != null) {
            currentCustomPreLoadLayout.showSignAndCopyPart(mListener);
        }
    }

    public void refreshSignatureShowH5() {
        if (mH5PreloadLayout != null) {
            mH5PreloadLayout.refreshSignatureShowH5();
        }
    }

    public void remoteEnd() {
        mH5PreloadLayout.remoteEnd();
    }

    private void remoteRead(Consumer<Boolean> callback) {
        if (callback != null) {
            callback.accept(true);
        }
    }

    /**
     * If the bottom was already reached, the callback gets true at once. Otherwise the fragment
     * scrolls to 1f, calls remoteEnd, and waits 300 ms before reporting. The scroll is skipped
     * while isSignScroll is set.
     */
    public void afterRemoteReadH5(Consumer<Boolean> callback) {
        if (isScrollToBottom) {
            remoteRead(callback);
        } else {
            scrollH5(1f);
            remoteEnd();
            if (rootView != null) {
                // 留出滚动到最底部的时间
                rootView.postDelayed(() -> remoteRead(callback), 300L);
            } else {
                remoteRead(callback);
            }
        }
    }

    public void playNativeSoundInH5FilePopLittlePhase() {
        // The begin time is recorded even when TTS is off, in which case the finish is reported
        // immediately.
        recordManager.setLittlePhaseTTsBeginTime();
        if (recordManager.isTtsOpened()) {
            playNativeSoundInH5FilePopLittlePhase(0);
        } else {
            recordManager.onH5PopTtsFinished();
        }
    }

    // 播放界面中native语音进程
    private void playNativeSoundInH5FilePopLittlePhase(int soundIndex) {
        // Plays index 0, then index 1 from its completion callback, and so on, until a path is
        // null or its file has zero size; that ends the chain and reports the finish. If TTS is
        // off at this check, the chain stops without reporting.
        if (recordManager.isTtsOpened()) {
            String tempFlieName = recordManager.getCurrentLittlePhaseMp3FilePath(soundIndex);
            if (tempFlieName != null && StFileUtil.getInstance().getFileSize(new File(tempFlieName)) > 0) {
                int currentIndex = soundIndex;
                // 播放当前语音，结束后播放下一段
                recordManager.playBGM(tempFlieName, () -> playNativeSoundInH5FilePopLittlePhase(currentIndex + 1));
            } else {
                recordManager.onH5PopTtsFinished();
                recordManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                recordManager.setLittlePhaseTTsFinishTime();
            }
        }
    }
}
