/*
 * Shows a local PDF as a vertical list of pages in a RecyclerView, with a "current/total" page
 * label and a read-confirmation area run by AlreadyReadManager. loadPdf resets state through
 * destroy and builds a PdfLocalAdapter, but attaches it only once the list has reported a page
 * width, either right away or later from the width callback. Half a second after attaching,
 * loadReadyTask starts the scroll timer and signals onLoadReady. Scroll events refresh the page
 * label and detect the bottom, the timer reports scroll progress every 500 ms, and onScroll moves
 * the list to a given percentage. currentScrollTime and lastScroll are shared by the timer and
 * onScroll to drop stale or repeated positions.
 */
package com.galravo.module_recording.module_videoRecordBase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.app.databinding.LayoutPdfLocalBinding;
import com.galravo.base.helper.StTimerHelper;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.log.CLog;
import com.galravo.base.util.DrawableHelper;
import com.galravo.module_base.util.AlreadyReadManager;
import com.galravo.module_recording.module_videoRecordBase.listener.IPdfLocalCallBack;
import com.galravo.module_recording.module_videoRecordBase.listener.IPdfLocalListener;

import java.util.Locale;

public class PdfLocalView extends ConstraintLayout {

    /**
     * Bounds for the page width reported by the list: a reported 500 is stored as 640, and 1200 as
     * 960.
     */
    public final static int MIN_WIDTH = 640;
    public final static int MAX_WIDTH = 960;

    private LayoutPdfLocalBinding binding;
    private PdfLocalAdapter adapter;
    private AlreadyReadManager manager;

    /**
     * Set the first time the bottom is reached after a load and kept until destroy, so the read
     * area is shown at most once per load; afterTransferController uses it to decide whether to
     * scroll first.
     */
    private boolean isScrollToBottom = false;
    /**
     * Zero until the list reports a width; loadPdf attaches the adapter only when this is
     * non-zero.
     */
    private int width;

    private IPdfLocalCallBack callBack;

    /**
     * Checked both when loading finishes, by tryStartScrollTimer, and on every timer tick, so it
     * must be set before the load is ready for the timer to start.
     */
    private boolean needScrollCallback = false;

    /**
     * When false, touches are intercepted, the timer is not started and reaching the bottom does
     * not show the read area.
     */
    private boolean canScroll = false;

    public PdfLocalView(@NonNull Context context) {
        this(context, null);
    }

    public PdfLocalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PdfLocalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public PdfLocalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates the layout and attaches it to this view; the read button and note text are then
        // found by id from that root.
        binding = LayoutPdfLocalBinding.inflate(LayoutInflater.from(getContext()), this, true);
        Button btnRead = binding.getRoot().findViewById(R.id.btn_read);
        btnRead.setBackground(DrawableHelper.getInstance().getBtnReadSelector());
        manager = new AlreadyReadManager((TextView) binding.getRoot().findViewById(R.id.tv_read_note), btnRead);
        addListener();
    }

    private void addListener() {
        binding.recyclerView.setLayoutManager(new PdfLocalLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // If loadPdf already ran before the width was known, the adapter is waiting here and is
        // attached as soon as a width arrives.
        binding.recyclerView.setPdfListener(new IPdfLocalListener() {
            @Override
            public void onWidthSizeChanged(int width) {
                //根据图片大小来调整宽度
                PdfLocalView.this.width = MathUtils.clamp(width, MIN_WIDTH, MAX_WIDTH);
                //如果已经初始化了
                if (null != adapter) {
                    setWidthAdapter();
                }
            }
        });
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The page label is refreshed at idle as well as on every scroll step, so the
                // final position after a fling is reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滑动暂停
                    updateCurrentPage();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateCurrentPage();
                //判断是否到底部
                if (getCurrentScroll() >= getFullScroll()) {
                    // onScrollToBottom fires on every scroll event at the bottom, before the
                    // once-only check below.
                    if (null != callBack) {
                        callBack.onScrollToBottom();
                    }
                    if (isScrollToBottom) {
                        return;
                    }
                    //判断是否标记成已读
                    isScrollToBottom = true;
                    if (!canScroll) {
                        return;
                    }
                    showAlreadyRead();
                }
            }
        });
    }

    /**
     * 获取当前可滚动的进度
     *
     * @return 进度
     */
    private int getCurrentScroll() {
        if (null != binding) {
            return binding.recyclerView.computeVerticalScrollOffset();
        }
        return 0;
    }

    /**
     * 滚动全长
     *
     * @return 全长
     */
    private int getFullScroll() {
        if (null != binding) {
            int extent = binding.recyclerView.computeVerticalScrollExtent();
            int range = binding.recyclerView.computeVerticalScrollRange();
            // Largest offset the list can reach; it is zero or less when all pages fit on screen.
            return range - extent;
        }
        return 1;
    }

    private int findIndex() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            //获取第一个可见的item位置
            return linearLayoutManager.findFirstVisibleItemPosition();
        }
        return 0;
    }

    private StTimerHelper scrollTimerHelper;

    private int currentScrollTime = 0;

    private int lastScroll = 0;

    private void initScrollTimer(Context context) {
        // The timer ticks every 500 ms with a maximum of Integer.MAX_VALUE; it is created on the
        // first tryStartScrollTimer call and reused after that.
        scrollTimerHelper = StTimerHelper.config(context)
                .addListener(new StTimerHelper.IStTimerListener() {
                    @Override
                    public void onStart() {
                        CLog.e("滑动监听开始");
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (!needScrollCallback || null == binding) {
                            return;
                        }
                        // A progress value of 0 is ignored.
                        if (progress == 0) {
                            return;
                        }
                        int current = getCurrentScroll();
                        // Ticks without movement are skipped, so the callback fires only when the
                        // offset changes.
                        if (lastScroll == current) {
                            return;
                        }
                        lastScroll = current;
                        // Fraction of the full scroll, e.g. offset 1900 of 3800 gives 0.5.
                        float percent = (float) current / getFullScroll();
                        if (null != callBack) {
                            // Pre-increment, so the first report carries sequence 1; onScroll
                            // compares against this same counter.
                            callBack.onPdfScroll(++currentScrollTime, percent);
                        }
                    }

                    @Override
                    public void onCompletion() {

                    }
                })
                .setUnit(500L);
        scrollTimerHelper.setMaxTime(Integer.MAX_VALUE);
    }

    /**
     * Called by loadPdf before each load and on detach. It stops the timer, cancels a pending
     * loadReadyTask and releases the adapter, while keeping the manager, the callback and the
     * width.
     */
    public void destroy() {
        isScrollToBottom = false;
        currentScrollTime = 0;
        lastScroll = 0;
        if (null != scrollTimerHelper) {
            scrollTimerHelper.cancel();
        }
        if (null != binding) {
            binding.recyclerView.removeCallbacks(loadReadyTask);
            binding.recyclerView.setAdapter(null);
        }
        if (null != adapter) {
            adapter.destroy();
            adapter = null;
        }
    }

    public void setOnReadClickListener(AlreadyReadManager.OnReadClickListener listener) {
        if (null != manager) {
            manager.setOnReadClickListener(listener);
        }
    }

    public void setReadBtnText(String text) {
        if (null != manager) {
            manager.setReadBtnText(text);
        }
    }

    /**
     * 获取当前展示页数
     *
     * @return 当前页数
     */
    public int getCurrentPage() {
        // One-based, since findFirstVisibleItemPosition is zero-based and returns -1 when nothing
        // is visible, which shows as page 0.
        return findIndex() + 1;
    }

    /**
     * 获取总页数
     *
     * @return 总页数
     */
    public int getTotalPage() {
        if (null != adapter) {
            return adapter.getItemCount();
        }
        return 0;
    }

    public void setNeedScrollCallback(boolean needScrollCallback) {
        this.needScrollCallback = needScrollCallback;
    }

    public void setCallBack(IPdfLocalCallBack callBack) {
        this.callBack = callBack;
    }

    private void updateCurrentPage() {
        if (null != callBack) {
            callBack.onPageChange(getCurrentPage());
        }
        setPageNum();
    }

    private void setPageNum() {
        if (null == binding) {
            return;
        }
        // E.g. page 3 of 12 is shown as "3/12".
        binding.currentPage.setText(String.format(Locale.getDefault(), "%d/%d", getCurrentPage(), getTotalPage()));
    }

    /**
     * 指定PDF的路径来加载PDF
     *
     * @param path 绝对路径
     */
    public void loadPdf(String path) {
        AsyncLogger.Logging("pdfLocalView", path);
        loadPdf(path, true);
    }

    /**
     * 指定PDF的路径来加载PDF
     *
     * @param path 绝对路径
     */
    public void loadPdf(String path, boolean canScroll) {
        // Set before destroy, which leaves this flag untouched.
        this.canScroll = canScroll;
        this.destroy();
        adapter = new PdfLocalAdapter(path);
        // The callback is handed over now, so a later setCallBack only updates this view's field
        // and not this adapter.
        adapter.setCallBack(callBack);
        if (0 != width) {
            setWidthAdapter();
        }
        if (null != manager) {
            // The read area is hidden for the new document.
            manager.resetIsReadyButton();
            manager.changeShowStatus(GONE);
        }
        setPageNum();
    }

    /**
     * The caller must have created the adapter. Each call re-sets the adapter and schedules
     * another loadReadyTask, so a width change after loading reattaches the pages and fires
     * onLoadReady again.
     */
    private void setWidthAdapter() {
        adapter.setWidth(width);
        binding.recyclerView.setAdapter(adapter);
        //适当延迟
        binding.recyclerView.postDelayed(loadReadyTask, 500);
    }

    private final Runnable loadReadyTask = () -> {
        tryStartScrollTimer();
        if (null != callBack) {
            callBack.onLoadReady();
        }
    };

    /**
     * Runs only when both canScroll and needScrollCallback are true. An existing timer is
     * cancelled before starting, so repeated loads never run two timers.
     */
    private void tryStartScrollTimer() {
        if (!canScroll) {
            return;
        }
        if (!needScrollCallback) {
            return;
        }
        if (null == scrollTimerHelper) {
            initScrollTimer(getContext());
        } else {
            scrollTimerHelper.cancel();
        }
        scrollTimerHelper.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes every touch away from the list, so the user cannot scroll it.
        if (!canScroll) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 显示已读
     */
    public void showAlreadyRead() {
        if (null == manager) {
            return;
        }
        manager.resetIsReadyButton();
        manager.changeShowStatus(VISIBLE);
    }

    /**
     * 当语音完成后的回调
     */
    public void onTtsFinished() {
    }

    /**
     * transfer之后的回调（远程）
     * 如果说已经滚动到底了，那么就正常返回
     * 如果没有滚动到底，那么就直接滚动到底
     */
    public void afterTransferController() {
        // If the bottom was already reached, the read is reported at once; otherwise the list
        // scrolls to the end and reports 300 ms later.
        if (isScrollToBottom) {
            remoteRead();
            return;
        }
        // The large offset passes the staleness check in onScroll and becomes the new
        // currentScrollTime, so later onScroll calls with smaller offsets are ignored. The timer's
        // count continues from it, and 1.01 aims slightly past the end.
        this.onScroll(1073741823, 1.01f);
        this.postDelayed(this::remoteRead, 300L);
    }

    /**
     * 发起远程已读
     */
    private void remoteRead() {
        if (null != callBack) {
            callBack.onRemoteAfterRead();
        }
    }

    /**
     * 滚动到
     *
     * @param offset 当前滚动的次数
     * @param scroll 滚动的百分比
     */
    public void onScroll(int offset, float scroll) {
        // Reports with a lower sequence than already seen are dropped; an equal sequence is
        // accepted.
        if (currentScrollTime > offset) {
            return;
        }
        float barrier = 1.01f;
        // The percent is clamped to 0..1.01; with a full scroll of 3800, 0.25 gives target 950 and
        // 1.01 gives 3838, just past the end.
        float percent = Math.max(Math.min(barrier, scroll), 0f);
        currentScrollTime = offset;
        int target = (int) (getFullScroll() * percent);
        if (lastScroll == target) {
            return;
        }
        lastScroll = target;
        int current = getCurrentScroll();
        if (null != binding) {
            // Scrolls by the difference from the current offset, e.g. current 400 and target 950
            // scroll 550 px down.
            binding.recyclerView.smoothScrollBy(0, target - current);
        }
    }
}
