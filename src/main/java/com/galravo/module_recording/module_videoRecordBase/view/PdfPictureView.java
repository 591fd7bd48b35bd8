/*
 * Shows the document's pages as images in a vertical list and reveals a read-confirmation control
 * only once three conditions hold for the current load: the adapter has reported its last picture
 * loaded, the list has reached its bottom, and a countdown started by loadPdf has completed. The
 * scroll listener, the countdown completion and, for a single scaled page, the last-picture
 * callback each set their own flag and then check the others, so the control appears when the last
 * of them arrives. loadPdf must be called to attach the adapter and start the countdown, and
 * resetStatus clears the flags and adapter data between documents. A "current/total" page label is
 * refreshed on each scroll.
 */
package com.galravo.module_recording.module_videoRecordBase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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
import com.galravo.base.util.DrawableHelper;
import com.galravo.module_base.util.AlreadyReadManager;
import com.galravo.module_recording.module_videoRecordBase.callback.OnLastPictureLoadedCallback;
import com.galravo.module_recording.module_videoRecordBase.listener.IPdfLocalCallBack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class PdfPictureView extends ConstraintLayout {
    private LayoutPdfPictureBinding binding;

    private IPdfLocalCallBack callBack;

    private boolean ttsFinished = false;
    /**
     * These three flags gate the read control. The adapter's last-picture callback sets the first,
     * reaching the scroll bottom sets the second, and countdown completion sets the third;
     * resetStatus or createAndStartCountdown clears each one per load.
     */
    private boolean isLastPictureReady;
    private boolean isScrollToBottom = false;
    private boolean isCountdownFinished;
    /**
     * This guard makes showAlreadyRead act only once until resetStatus clears it.
     */
    private boolean isReadButtonShow;

    private AlreadyReadManager manager;

    /**
     * The last-picture callback reads this to handle a single scaled page, which may fit the
     * viewport and so never scroll to a bottom.
     */
    private boolean isNeedScale;

    private StTimerHelper stTimerHelper;

    private final PdfPictureAdapter adapter = new PdfPictureAdapter();


    public PdfPictureView(@NonNull Context context) {
        this(context, null);
    }

    public PdfPictureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PdfPictureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public PdfPictureView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        binding = LayoutPdfPictureBinding.inflate(LayoutInflater.from(getContext()), this, true);
        // Caps fling speed at 4000 pixels per second by overwriting RecyclerView's private field;
        // if the field is not found, the exception is swallowed and the default cap stays.
        setMaxFlingVelocity(binding.recyclerView, 4000);

        Button btnRead = binding.getRoot().findViewById(R.id.btn_read);
        btnRead.setBackground(DrawableHelper.getInstance().getBtnReadSelector());
        TextView tvReadNote = binding.getRoot().findViewById(R.id.tv_read_note);
        // The manager owns the note text and the read button and switches their visibility.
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
                // A zero span means the content fits the viewport. RecyclerView also calls
                // onScrolled with zero deltas after layout, so without this return a fitting list
                // would count as scrolled to the bottom at offset 0.
                if (getFullScroll() == 0) {
                    return;
                }

                // The bottom is reached when the offset equals the span. For example, range 5000
                // and extent 1200 give a span of 3800, so offset 3800 sets the flag, but only
                // after the last picture has loaded.
                if (getCurrentScroll() >= getFullScroll() && isLastPictureReady) {
                    isScrollToBottom = true;
                    if (isCountdownFinished) {
                        showAlreadyRead();
                    }
                }
            }
        });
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
        // Without a binding the span stays 1 while the offset stays 0, so the bottom check fails
        // instead of passing at 0 >= 0.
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
     * Loads with scaling turned off.
     */
    public void loadPdf(ArrayList<String> urls, ArrayList<String> thumbnailUrls, boolean isLoadReady) {
        this.loadPdf(urls, thumbnailUrls, isLoadReady, false);
    }

    public void loadPdf(ArrayList<String> urls, ArrayList<String> thumbnailUrls, boolean isLoadReady, boolean isNeedScale) {
        this.isNeedScale = isNeedScale;
        adapter.setOnLastPictureReadCallBack(onLastPictureLoadedCallback);
        // Clears the previous document's flags, adapter data and running countdown before the new
        // data is set, so a stale bottom or loaded flag cannot show the control early.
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
        // Notifies the callback after 800 ms, and only when this call passed isLoadReady; the flag
        // is captured per call.
        binding.recyclerView.postDelayed(() -> {
            if (callBack != null && isLoadReady) {
                callBack.onLoadReady();
            }
        }, 800);

        // A fresh load hides the read control until all three conditions are met again.
        if (manager != null) {
            manager.resetIsReadyButton();
            manager.changeShowStatus(View.GONE);
        }
        setPageNum();
    }

    /**
     * Reuses one timer for the view's lifetime. The listener is added only when the timer is first
     * built, and a running countdown is cancelled before the restart, so each load waits the full
     * 5 units.
     */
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
            // If the bottom was reached and the last picture loaded during the count, completion
            // is the last gate and shows the control here.
            isCountdownFinished = true;
            if (isScrollToBottom && isLastPictureReady) {
                showAlreadyRead();
            }
        }
    };

    private int findIndex() {

        int currentIndex = 0;
        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Returns RecyclerView.NO_POSITION, which is -1, when no item is visible, so
            // getCurrentPage then yields 0.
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
        // For example, first visible index 2 with 10 items shows "3/10", and an empty list shows
        // "0/0".
        binding.currentPage.setText(String.format(Locale.getDefault(), "%d/%d", getCurrentPage(), getTotalPage()));
    }

    /**
     * Only records the flag; resetStatus clears it.
     */
    public void onTtsFinished() {
        ttsFinished = true;
    }

    public void resetStatus() {
        isLastPictureReady = false;
        isReadButtonShow = false;
        ttsFinished = false;
        isScrollToBottom = false;
        if (adapter != null) {
            adapter.clearData();
        }
        if (stTimerHelper != null && stTimerHelper.isRunning()) {
            stTimerHelper.cancel();
        }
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
     * The control appears once per load. One second later the list smooth-scrolls by the remaining
     * distance, so span 3800 and offset 3500 scroll 300 pixels.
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

    /**
     * A single scaled page may fit the viewport, giving a span of 0 that the scroll listener
     * ignores. After one second this checks the offset directly, where 0 >= 0 marks the bottom,
     * and shows the control if the countdown has already finished.
     */
    private final OnLastPictureLoadedCallback onLastPictureLoadedCallback = new OnLastPictureLoadedCallback() {
        @Override
        public void onLastPictureRead() {
            isLastPictureReady = true;
            if (isNeedScale && adapter.getItemCount() == 1) {
                postDelayed(() -> {
                    if (getCurrentScroll() >= getFullScroll()) {
                        isScrollToBottom = true;
                        if (isCountdownFinished) {
                            showAlreadyRead();
                        }
                    }
                }, 1000);
            }
        }
    };
}
