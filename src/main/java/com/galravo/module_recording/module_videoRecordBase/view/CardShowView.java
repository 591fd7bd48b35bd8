/*
 * Shows a card image downloaded from a URL with a percentage readout, retries failed downloads and
 * reports a true or false outcome through the consumer given to init. startLoad clears the
 * counters and button state, then loadCard registers a progress listener for the URL and asks
 * GlideUtils for a bitmap. On success the view either reveals the confirm button or reports true
 * at once, as decided by the two suppliers from init. On failure it retries after 100 ms until the
 * third attempt, then shows a dialog whose cancel listener reports false and whose confirm
 * listener retries. init should be called before startLoad, because with null suppliers and a null
 * consumer no result is ever reported.
 */
package com.galravo.module_recording.module_videoRecordBase.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Consumer;
import androidx.core.util.Supplier;

import com.galravo.app.databinding.LayoutCardShowBinding;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.log.CLog;
import com.galravo.base.util.DrawableHelper;
import com.galravo.base.util.ViewUtil;
import com.galravo.base.widget.dialog.StConfirmDialog;
import com.galravo.module_base.listener.OnResourceReadyListener;
import com.galravo.module_base.util.ContextUtil;
import com.galravo.module_base.util.glide.GlideApp;
import com.galravo.module_base.util.glide.GlideUtils;
import com.galravo.module_base.util.glide.LoadResultNotifier;
import com.galravo.module_base.util.glide.ProgressInterceptor;
import com.galravo.module_base.util.glide.ProgressListener;
import com.galravo.module_launcher.app.MainApplication;

import java.io.File;

public class CardShowView extends ConstraintLayout {
    private LayoutCardShowBinding binding;
    /**
     * Checked only after a successful load: when it yields true, the confirm button is shown and
     * the user must tap it to report true.
     */
    private Supplier<Boolean> confirmCondition;
    private Consumer<Boolean> resultListener;
    /**
     * Checked only when the confirm button was not shown: when it yields true, true is reported as
     * soon as the image is ready.
     */
    private Supplier<Boolean> resultCondition;
    /**
     * 0 means not loaded since the last reset, 1 means the bitmap arrived and -1 means the last
     * attempt failed; the show and return checks act only on 1.
     */
    private int popImageReady = 0;
    /**
     * Attempts since the last reset, retries included; e.g. failures on attempts 1 and 2 retry
     * silently, and failure on attempt 3 or any later one opens the tips dialog.
     */
    private int loadCount = 0;
    private StConfirmDialog tipsDialog;

    /**
     * Bound to the looper of the constructing thread so that progress reported from Glide's loader
     * threads updates the TextView there; the percentage travels as the message code, e.g. what =
     * 42 shows "42%".
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            binding.loadingProgress.setText(msg.what + "%");
        }
    };

    public CardShowView(@NonNull Context context) {
        this(context, null);
    }

    public CardShowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardShowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CardShowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        if (isInEditMode()) {
            return;
        }
        // Inflating with this view as the parent attaches the layout's children directly to this
        // ConstraintLayout.
        binding = LayoutCardShowBinding.inflate(LayoutInflater.from(getContext()), this);
        addListener();
    }

    private void addListener() {
        binding.btnConfirm.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                // Disabled before reporting so a second tap cannot report true twice; reset()
                // enables it again.
                binding.btnConfirm.setEnabled(false);
                returnResult(true);
            }
        });
        binding.loadingProgress.setTextColor(MainApplication.getInstance().getMainColor());
        binding.btnConfirm.setBackground(DrawableHelper.getInstance().getBtnReadSelector());
    }

    public void init(Consumer<Boolean> resultListener, Supplier<Boolean> confirmCondition, Supplier<Boolean> returnResultCondition) {
        this.resultListener = resultListener;
        this.confirmCondition = confirmCondition;
        this.resultCondition = returnResultCondition;
    }

    /**
     * Puts the view back to the not-loaded state so that a new load starts its attempt count at
     * zero and hides any confirm button from the previous card.
     */
    public void reset() {
        popImageReady = 0;
        loadCount = 0;
        binding.btnConfirm.setVisibility(INVISIBLE);
        binding.btnConfirm.setEnabled(true);
    }

    public void startLoad(String cardUrl, OnResourceReadyListener listener) {
        reset();
        loadCard(cardUrl, listener);
    }

    @SuppressLint("SetTextI18n")
    private void loadCard(String cardUrl, OnResourceReadyListener listener) {
        // Counted before the request starts, so onLoadFailed sees the number of the attempt that
        // just failed.
        loadCount++;
        ViewUtil.show(binding.loading);
        binding.loadingProgress.setText("0%");
        ProgressInterceptor.addListener(cardUrl, new ProgressListener() {
            @Override
            public void onProgress(int progress) {
                // Capped so the readout never goes past 100%.
                mHandler.sendEmptyMessage(Math.min(progress, 100));
            }
        });
        GlideUtils.LoadImgListener imgListener = new GlideUtils.LoadImgListener() {
            @Override
            public void onResourceReady(File resource) {
                // The File and Drawable overloads only forward to LoadResultNotifier with this
                // listener; only the Bitmap overload changes this view's state.
                LoadResultNotifier.notifyFileReady(this, resource);
            }

            @Override
            public void onResourceReady(Drawable resource) {
                LoadResultNotifier.notifyDrawableReady(this, resource);
            }

            @Override
            public void onResourceReady(Bitmap bitmap) {
                // Queued progress messages are dropped first so a late lower percentage cannot
                // overwrite the final "100%".
                mHandler.removeCallbacksAndMessages(null);
                ProgressInterceptor.removeListener(cardUrl);
                binding.loadingProgress.setText("100%");
                ViewUtil.hide(binding.loading);
                popImageReady = 1;
                // The confirm button takes precedence: true is reported directly only when the
                // button was not shown.
                if (!tryShowConfirm()) {
                    tryReturnResult();
                }
                // The caller's listener runs after the result checks, so it sees popImageReady
                // already set to 1.
                if (listener != null) {
                    listener.onResourceReady(bitmap);
                }
            }

            @Override
            public void onLoadFailed() {
                mHandler.removeCallbacksAndMessages(null);
                CLog.e("CardShowView", "loadFailed loadCount:" + loadCount);
                ViewUtil.hide(binding.loading);
                popImageReady = -1;
                // Attempts 1 and 2 retry without asking; from attempt 3 on, including reloads
                // started from the dialog, every failure opens the dialog.
                if (loadCount >= 3) {
                    tryShowTips(cardUrl, listener);
                } else {
                    tryReload(cardUrl, listener);
                }
            }
        };

        GlideUtils.loadForBitmap(getContext(), cardUrl, binding.ivCard, imgListener);
        AsyncLogger.Logging("CardShowView", "loadCard loadCount:" + loadCount + "cardUrl:" + cardUrl);
    }

    public int getPopImageReady() {
        return popImageReady;
    }

    /**
     * Public so the owner can check again after its condition changes, e.g. once it allows
     * confirmation while the image is already loaded.
     */
    public boolean tryShowConfirm() {
        if (confirmCondition != null && confirmCondition.get() && getPopImageReady() == 1) {
            ViewUtil.show(binding.btnConfirm);
            return true;
        }
        return false;
    }

    public void tryReturnResult() {
        if (resultCondition != null && resultCondition.get() && getPopImageReady() == 1) {
            returnResult(true);
        }
    }

    private void returnResult(boolean result) {
        if (resultListener != null) {
            resultListener.accept(result);
        }
    }

    private void showTipsDialog(String cardUrl, OnResourceReadyListener listener) {
        // Any earlier dialog is dismissed first so repeated failures never stack more than one
        // dialog.
        ContextUtil.safeDismissDialog(tipsDialog, getContext());
        tipsDialog = new StConfirmDialog(getContext())
                .setCancelListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        // Skipping gives up on this URL, so its progress listener is removed
                        // before reporting false.
                        ProgressInterceptor.removeListener(cardUrl);
                        ContextUtil.safeDismissDialog(tipsDialog, getContext());
                        returnResult(false);
                    }
                }).setConfirmListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        ContextUtil.safeDismissDialog(tipsDialog, getContext());
                        tryReload(cardUrl, listener);
                    }
                }).setTitle("温馨提示")
                .setContent("图片加载失败请重试，如重试后仍无法加载，可先进行下一环节，事后再对此环节进行补录")
                .setLeftButtonTextColor(MainApplication.getInstance().getMainColor())
                .setLeftButtonText("进入下一环节")
                .setRightButtonTextColor(MainApplication.getInstance().getMainColor())
                .setRightButtonText("重试");
        ContextUtil.safeShowDialog(tipsDialog, getContext());
    }

    private void tryReload(String cardUrl, OnResourceReadyListener listener) {
        // Runs 100 ms later on the view's message queue; the previous request on the ImageView is
        // cleared before loadCard starts a new one.
        postDelayed(() -> {
            GlideApp.with(binding.ivCard).clear(binding.ivCard);
            loadCard(cardUrl, listener);
        }, 100);
    }

    private void tryShowTips(String cardUrl, OnResourceReadyListener listener) {
        postDelayed(() -> {
            GlideApp.with(binding.ivCard).clear(binding.ivCard);
            showTipsDialog(cardUrl, listener);
        }, 100);
    }
}
