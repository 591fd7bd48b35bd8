/*
 * Shows the same page list, with the same read-control gating, as the local picture view, and adds
 * a canScroll switch and scroll-position syncing. When canScroll is false, all touches are
 * intercepted and none of the automatic paths show the read control. When canScroll and
 * needScrollCallback are both set, a repeating timer started 800 ms after loadPdf samples the
 * scroll offset and reports each change through onPdfScroll as a sequence number and a progress
 * fraction. onScroll applies a position given the same way and drops values older than the last
 * sequence seen, and afterTransferController drives the list to the bottom before reporting
 * onRemoteAfterRead. resetStatus cancels both timers, removes the pending load task and detaches
 * the adapter between documents.
 */
package com.galravo.module_recording.module_videoRecordBase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.app.databinding.LayoutPdfPictureBinding;
import com.galravo.base.helper.StTimerHelper;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.CLog;
import com.galravo.base.util.DrawableHelper;
import com.galravo.module_base.util.AlreadyReadManager;
import com.galravo.module_recording.module_videoRecordBase.callback.OnLastPictureLoadedCallback;
import com.galravo.module_recording.module_videoRecordBase.listener.IPdfLocalCallBack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class PdfRemotePictureView extends ConstraintLayout {
    private LayoutPdfPictureBinding binding;

    private IPdfLocalCallBack callBack;

    private boolean ttsFinished = false;
    private boolean isLastPictureReady;
    private boolean isScrollToBottom = false;
    private boolean isCountdownFinished;
    private boolean isReadButtonShow;
    /**
     * Together with canScroll, this enables the offset-sampling timer; it is set through
     * setNeedScrollCallback.
     */
    private boolean needScrollCallback = false;
    /**
     * When false, touches are intercepted and the automatic read-control paths are skipped.
     */
    private boolean canScroll = false;
    /**
     * Sequence number shared by both directions: the sampler increments it per report and onScroll
     * drops lower values. resetStatus zeroes it.
     */
    private int currentScrollTime = 0;
    /**
     * Holds the last offset reported by the sampler or targeted by onScroll, so unchanged values
     * are skipped.
     */
    private int lastScroll = 0;
    /**
     * Repeating timer that tryStartScrollTimer builds on first use.
     */
    private StTimerHelper scrollTimerHelper;

    private AlreadyReadManager manager;

    private boolean isNeedScale;

    private StTimerHelper stTimerHelper;

    private final PdfPictureAdapter adapter = new PdfPictureAdapter();


    public PdfRemotePictureView(@NonNull Context context) {
        this(context, null);
    }

    public PdfRemotePictureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PdfRemotePictureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    public PdfRemotePictureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    private void initView() {
        binding = LayoutPdfPictureBinding.inflate(LayoutInflater.from(getContext()), this, true);
        // Caps fling speed at 4000 pixels per second through reflection; a missing field leaves
        // the default cap.
        setMaxFlingVelocity(binding.recyclerView, 4000);

        Button btnRead = binding.getRoot().findViewById(R.id.btn_read);
        btnRead.setBackground(DrawableHelper.getInstance().getBtnReadSelector());
        TextView tvReadNote = binding.getRoot().findViewById(R.id.tv_read_note);
        manager = new AlreadyReadManager(tvReadNote, btnRead);

        addListener();
    }

    private void addListener() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));


        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateCurrentPage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateCurrentPage();
                // A zero span means the content fits the viewport, and the zero-delta call after
                // layout must not count as reaching the bottom.
                if (getFullScroll() == 0) {
                    return;
                }

                if (getCurrentScroll() >= getFullScroll() && isLastPictureReady) {
                    isScrollToBottom = true;
                    // Reaching the bottom is recorded even when scrolling is disabled, but the
                    // control is shown only when canScroll is set.
                    if (canScroll && isCountdownFinished) {
                        showAlreadyRead();
                    }
                }
            }
        });
    }

    /**
     * Builds the sampling timer with ticks every 500 units and a max time of Integer.MAX_VALUE, so
     * it runs until tryStartScrollTimer or resetStatus cancels it.
     */
    private void initScrollTimer(Context context) {
        scrollTimerHelper = StTimerHelper.config(context)
                .addListener(new StTimerHelper.IStTimerListener() {
                    @Override
                    public void onStart() {
                        CLog.e("滑动监听开始");
                    }

                    @Override
                    public void onProgress(int currentTime) {
                        if (needScrollCallback) {
                            // Skips the tick at time 0.
                            if (binding == null || currentTime == 0) {
                                return;
                            }
                            int scroll = getCurrentScroll();
                            // Reports only when the offset has moved since the last tick or the
                            // last onScroll target, so an idle list sends nothing.
                            if (lastScroll != scroll) {
                                lastScroll = scroll;
                                // Progress is the fraction of the span: offset 1900 over span 3800
                                // gives 0.5. With a span of 0, float division gives NaN or
                                // Infinity instead of throwing.
                                float progress = (float) scroll / getFullScroll();

                                if (callBack != null) {
                                    // The counter increments only when a callback is set, giving
                                    // each report a rising sequence number.
                                    currentScrollTime++;
                                    callBack.onPdfScroll(currentScrollTime, progress);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCompletion() {

                    }


                }).setUnit(500);
        scrollTimerHelper.setMaxTime(Integer.MAX_VALUE);

    }

    private void updateCurrentPage() {
        setPageNum();
    }

    private int getCurrentScroll() {
        int currentScroll = 0;
        if (binding != null) {
            currentScroll = binding.recyclerView.computeVerticalScrollOffset();
        }
        return currentScroll;
    }

    private int getFullScroll() {
        int fullScroll = 1;

        if (binding != null) {
            int extent = binding.recyclerView.computeVerticalScrollExtent();
            int range = binding.recyclerView.computeVerticalScrollRange();
            fullScroll = range - extent;
        }

        return fullScroll;
    }

    // Raises the RecyclerView fling velocity cap through reflection
    private void setMaxFlingVelocity(RecyclerView recyclerView, int velocity) {
        try {
            Field field = recyclerView.getClass().getDeclaredField("mMaxFlingVelocity");
            field.setAccessible(true);
            field.set(recyclerView, velocity);
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * Kept so resetStatus can remove a pending load-ready task left by an earlier load.
     */
    private Runnable loadReadyTask;

    public void loadPdf(ArrayList<String> urls, ArrayList<String> thumbnailUrls, boolean canScroll, boolean isLoadReady) {
        this.loadPdf(urls, thumbnailUrls, canScroll, isLoadReady, false);
    }

    public void loadPdf(ArrayList<String> urls, ArrayList<String> thumbnailUrls,
                        boolean canScroll,
                        boolean isLoadReady, boolean isNeedScale) {
        this.isNeedScale = isNeedScale;
        adapter.setOnLastPictureReadCallBack(onLastPictureLoadedCallback);
        // Stored before the countdown starts, so its completion and the scroll listener see this
        // load's value; resetStatus leaves it unchanged.
        this.canScroll = canScroll;
        resetStatus();
        createAndStartCountdown();

        adapter.setNeedScale(isNeedScale);
        adapter.setData(urls);
        adapter.setThumbnailData(thumbnailUrls);
        binding.reloadLayout.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                if (callBack != null) {
                    callBack.onRefreshButtonClicked(true);
                }
            }
        });
        binding.recyclerView.setAdapter(adapter);
        // After 800 ms this starts sampling if it is enabled, then calls onLoadReady when this
        // load asked for it.
        binding.recyclerView.postDelayed(loadReadyTask = () -> {
            tryStartScrollTimer();
            if (callBack != null && isLoadReady) {
                callBack.onLoadReady();
            }
        }, 800);


        if (manager != null) {
            manager.resetIsReadyButton();
            manager.changeShowStatus(View.GONE);
        }
        setPageNum();
    }

    /**
     * Builds the timer on first use; otherwise cancels and restarts it so ticks start over.
     * Nothing happens unless both flags are set when the delayed task runs.
     */
    private void tryStartScrollTimer() {
        if (canScroll && needScrollCallback) {
            if (scrollTimerHelper == null) {
                initScrollTimer(getContext());
            } else {
                scrollTimerHelper.cancel();
            }
            scrollTimerHelper.start();
        }
    }

    private void createAndStartCountdown() {
        isCountdownFinished = false;
        if (stTimerHelper != null) {
            if (stTimerHelper.isRunning()) {
                stTimerHelper.cancel();
            }
        } else {
            stTimerHelper = StTimerHelper.config(this.getContext())
                    .setMaxTime(5)
                    .addListener(iStTimerListener);
        }
        stTimerHelper.start();
    }

    private final StTimerHelper.IStTimerListener iStTimerListener = new StTimerHelper.IStTimerListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onCompletion() {
            isCountdownFinished = true;
            // Completion always records the flag but shows the control only when scrolling is
            // allowed.
            if (canScroll) {
                if (isScrollToBottom && isLastPictureReady) {
                    showAlreadyRead();
                }
            }
        }
    };

    private int findIndex() {

        int currentIndex = 0;
        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            currentIndex = layoutManager.findFirstVisibleItemPosition();
        }
        return currentIndex;
    }

    public int getCurrentPage() {
        return findIndex() + 1;
    }

    public int getTotalPage() {
        if (adapter != null) {
            return adapter.getItemCount();
        }
        return 0;
    }

    private void setPageNum() {
        if (binding == null) {
            return;
        }
        binding.currentPage.setText(String.format(Locale.getDefault(), "%d/%d", getCurrentPage(), getTotalPage()));
    }

    public void onTtsFinished() {
        ttsFinished = true;
    }

    /**
     * Beyond the local view's reset, this zeroes the sequence and the last offset, cancels the
     * sampling timer, removes a pending load task and detaches the adapter before its data is
     * cleared.
     */
    public void resetStatus() {
        isLastPictureReady = false;
        isReadButtonShow = false;
        ttsFinished = false;
        isScrollToBottom = false;
        currentScrollTime = 0;
        lastScroll = 0;
        if (scrollTimerHelper != null) {
            scrollTimerHelper.cancel();
        }
        if (null != binding) {
            binding.recyclerView.removeCallbacks(loadReadyTask);
            binding.recyclerView.setAdapter(null);
        }
        if (adapter != null) {
            adapter.clearData();
        }
        if (stTimerHelper != null && stTimerHelper.isRunning()) {
            stTimerHelper.cancel();
        }
    }

    /**
     * Must be set before loadPdf's 800 ms task runs for sampling to start on that load.
     */
    public void setNeedScrollCallback(boolean needScrollCallback) {
        this.needScrollCallback = needScrollCallback;
    }

    public void setCallBack(IPdfLocalCallBack callBack) {
        this.callBack = callBack;
    }

    public void setOnReadClickListener(AlreadyReadManager.OnReadClickListener listener) {
        if (manager != null) {
            manager.setOnReadClickListener(listener);
        }
    }

    public void setReadBtnText(String text) {
        if (manager != null) {
            manager.setReadBtnText(text);
        }
    }

    /**
     * The control appears once per load; one second later the list smooth-scrolls by the distance
     * still left to the bottom.
     */
    public void showAlreadyRead() {
        if (isReadButtonShow) {
            return;
        }
        isReadButtonShow = true;
        if (manager == null) return;
        manager.resetIsReadyButton();
        manager.changeShowStatus(View.VISIBLE);

        binding.recyclerView.postDelayed(() -> {

            if (binding != null) {
                binding.recyclerView.smoothScrollBy(0, getFullScroll() - getCurrentScroll());
            }

        }, 1000);
    }

    private final OnLastPictureLoadedCallback onLastPictureLoadedCallback = new OnLastPictureLoadedCallback() {
        @Override
        public void onLastPictureRead() {
            // A single scaled page may fit the viewport with a span of 0, so after one second the
            // offset is checked directly. The control is shown only if scrolling is allowed and
            // the countdown has finished.
            isLastPictureReady = true;
            if (isNeedScale && adapter.getItemCount() == 1) {
                postDelayed(() -> {
                    if (getCurrentScroll() >= getFullScroll()) {
                        isScrollToBottom = true;
                        if (canScroll) {
                            if (isCountdownFinished) {
                                showAlreadyRead();
                            }
                        }
                    }
                }, 1000);
            }
        }
    };

    /**
     * If the bottom was already reached, this reports at once; otherwise it moves the list to the
     * bottom first and reports 300 ms later.
     */
    public void afterTransferController() {
        if (this.isScrollToBottom) {
            remoteRead();
        } else {
            // The huge sequence value passes the staleness check and then blocks later onScroll
            // calls with smaller values until resetStatus. Progress 1.01 targets past the span, so
            // span 3800 gives 3838, and the list stops at its end.
            onScroll(Integer.MAX_VALUE / 2, 1.01f);
            postDelayed(() -> remoteRead(), 300);
        }
    }

    private void remoteRead() {
        if (callBack != null) {
            callBack.onRemoteAfterRead();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) { // swallow touches so the user cannot scroll
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Applies a position given as a sequence value and a progress fraction. A value lower than the
     * current sequence is dropped, and an equal one is accepted.
     */
    public void onScroll(int time, float progress) {
        if (this.currentScrollTime > time) {
            return;
        }
        // Clamped to the range 0 to 1.01, so -0.2 becomes 0 and 1.5 becomes 1.01.
        progress = Math.max(Math.min(1.01f, progress), 0);
        this.currentScrollTime = time;
        // The target offset is the span times progress, so span 3800 at 0.25 gives 950. The list
        // scrolls by the difference from the current offset, and an unchanged target is skipped.
        int target = (int) (getFullScroll() * progress);
        if (lastScroll != target) {
            lastScroll = target;
            int currentScroll = getCurrentScroll();
            if (binding != null){
                binding.recyclerView.smoothScrollBy(0, target - currentScroll);
            }
        }
    }

}
