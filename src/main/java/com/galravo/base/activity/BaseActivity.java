/*
 * Base screen for the app's activities: onCreate applies full-screen or status-bar styling,
 * inflates a shared frame with a title bar and a content area, caches those views, puts the
 * subclass content in the content area, then calls initData2, initEvents and initListeners in that
 * order. A field for each dialog kind (alert, confirm, input, captcha, loading, delayed loading,
 * video saving) lets show calls replace or reuse one dialog per kind. A main-looper handler
 * holding the activity weakly closes the delayed loading dialog, and onDestroy clears its messages
 * and closes the loading and video-saving dialogs.
 */
package com.galravo.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galravo.base.CommonApplication;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StActivityManager;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StCaptchaHelper;
import com.galravo.base.util.StStatuBarUtils;
import com.galravo.base.util.StToastUtil;
import com.galravo.base.util.event.StEventBusUtils;
import com.galravo.base.util.window.StatusBarUtil;
import com.galravo.base.util.window.WindowFullScreenUtil;
import com.galravo.base.widget.dialog.StAlertDialog;
import com.galravo.base.widget.dialog.StCaptchaDialog;
import com.galravo.base.widget.dialog.StConfirmDialog;
import com.galravo.base.widget.dialog.StInputConfirmDialog;
import com.galravo.base.widget.dialog.StLoadingDialog;
import com.galravo.base.widget.dialog.StVideoSavingDialog;
import com.galravo.sample.common.R;
import com.galravo.sample.common.databinding.ActivityBaseBinding;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Message code sent to the handler to close the delayed loading dialog; it is the only code
     * MyHandler acts on.
     */
    private static final int DISMISS_DELAY_DIALOG = 256;

    // 设置为全屏
    private WindowFullScreenUtil fullscreenUtil;

    protected ActivityBaseBinding binding;
    protected View contentView;
    protected String usr;
    private ConstraintLayout llRoot;
    private ConstraintLayout layoutTitle;
    private View viewShadow;
    private ImageView ivTitleLeft;
    private ImageView ivTitleRight;
    private TextView tvTitleContent;
    private TextView tvTitleLeft;
    private TextView tvTitleRight;
    private FrameLayout flContent;

    private StLoadingDialog mLoadingDialog;
    private StLoadingDialog mDelayLoadingDialog;
    private StVideoSavingDialog stVideoSavingDialog;
    private StAlertDialog alertDialog;
    private StConfirmDialog confirmDialog;
    private StInputConfirmDialog inputConfirmDialog;
    private StCaptchaDialog captchaDialog;

    /**
     * Time the delayed loading dialog was last made visible, in milliseconds;
     * dismissDelayCloseDialog uses it to keep the dialog up for a short minimum time.
     */
    private long startTime;

    /**
     * 关闭延迟加载弹窗
     */
    private void dismissDelayLoadingDialog() {
        // Called only from MyHandler, so it runs on the main thread when the message is handled.
        if (mDelayLoadingDialog != null) {
            StAppUtil.closeDialog(this, mDelayLoadingDialog);
        }
    }

    /**
     * 延迟关闭加载弹窗：显示不足1秒时延迟300毫秒再关闭
     */
    public void dismissDelayCloseDialog() {
        // Example: dialog shown at t=0 and this called at t=400 ms gives 400 < 1000, so the close
        // message is sent with a 300 ms delay and the dialog closes at about 700 ms; called at
        // t=1500 ms, the message is sent at once but is still handled later through the
        // main-thread queue.
        if (handler != null) {
            if (System.currentTimeMillis() - startTime < 1000) {
                handler.sendEmptyMessageDelayed(DISMISS_DELAY_DIALOG, 300);
            } else {
                handler.sendEmptyMessage(DISMISS_DELAY_DIALOG);
            }
        }
    }

    public ImageView getIvTitleRight() {
        return ivTitleRight;
    }

    /**
     * 获取布局id
     *
     * @return 布局id
     */
    protected abstract int getLayoutId();

    // 用来释放延迟加载弹窗的handler
    private final Handler handler = new MyHandler(this);

    /**
     * Static so it holds no implicit reference to the activity; the weak reference lets a finished
     * activity be collected while a delayed message is still queued, and a cleared reference makes
     * the message a no-op. Bound to the main looper so the dismissal runs on the UI thread.
     */
    private static class MyHandler extends Handler {
        WeakReference<BaseActivity> activityRef;

        public MyHandler(BaseActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (activityRef != null) {
                BaseActivity activity = activityRef.get();
                if (activity != null) {
                    switch (msg.what) {
                        case DISMISS_DELAY_DIALOG:
                            activity.dismissDelayLoadingDialog();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 初始化数据
     *
     * @param savedInstanceState 缓存数据
     */
    protected abstract void initData2(Bundle savedInstanceState);

    /**
     * 初始化View
     */
    protected void initViews() {
        // Requires binding, which onCreate sets just before calling this; the title bar views are
        // cached so the setters below do not go through the binding.
        llRoot = binding.llRoot;
        layoutTitle = binding.layoutTitle.getRoot();
        viewShadow = binding.viewShadow;
        ivTitleLeft = binding.layoutTitle.ivTitleLeft;
        ivTitleRight = binding.layoutTitle.ivTitleRight;
        tvTitleContent = binding.layoutTitle.tvTitleContent;
        tvTitleLeft = binding.layoutTitle.tvTitleLeft;
        tvTitleRight = binding.layoutTitle.tvTitleRight;
        flContent = binding.flContent;

        // Full-screen screens lose the title bar and its shadow.
        if (isFullScreen()) {
            hideTitleLayout();
        }
        initContentView();
    }

    protected void initContentView() {
        // flContent is passed only so the inflated root gets layout parameters from the frame;
        // removeAllViews makes sure the frame holds just this one content view. Subclasses that
        // build content another way override this method.
        contentView = getLayoutInflater().inflate(getLayoutId(), flContent, false);
        flContent.removeAllViews();
        flContent.addView(contentView);
    }

    /*********************************
     * 可视化相关
     *********************************/

    protected void setContentBackgroundColor(int color) {
        flContent.setBackgroundColor(color);
    }

    protected void setContentBackgroundColorRes(@ColorRes int colorRes) {
        setContentBackgroundColor(getResources().getColor(colorRes));
    }

    protected void setTitleLeftClickListener(OnNonDoubleClickListener l) {
        // A null listener installs a default that calls onBackPressed, so the left title icon
        // always does something.
        if (l != null) {
            ivTitleLeft.setOnClickListener(l);
        } else {
            ivTitleLeft.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    protected void setTitleLeftImage(@DrawableRes int resourceId, OnNonDoubleClickListener l) {
        ivTitleLeft.setImageResource(resourceId);
        setTitleLeftClickListener(l);
    }

    protected void setTitleRightTextColor(@ColorRes int colorRes) {
        tvTitleRight.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * 简单的Alert
     *
     * @param title           标题
     * @param content         内容
     * @param btnValue        按钮文本
     * @param confirmListener 确认监听器
     */
    protected void showAlert(String title, String content, String btnValue, final OnNonDoubleClickListener confirmListener) {
        // A finishing activity shows no new alert.
        if (isFinishing()) {
            return;
        }

        // Only one alert is kept: the previous one is closed and the field then points at the new
        // dialog.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        alertDialog = new StAlertDialog(this)
                .setConfirmListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        // The dialog is closed before the caller's listener runs, so that listener
                        // may open another alert without the two overlapping.
                        alertDialog.dismiss();
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                    }
                })
                .setTitle(title)
                .setContent(content)
                .setConfirmButtonTextColor()
                .setConfirmButtonText(btnValue);
        alertDialog.show();
    }

    protected void setTitleContent(String value) {
        tvTitleContent.setText(value);
    }

    /**
     * The right icon becomes visible only when an image is set here; a null listener leaves it
     * without a click action.
     */
    protected void setTitleRightImage(int resId, OnNonDoubleClickListener listener) {
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageResource(resId);
        ivTitleRight.setOnClickListener(listener);
    }

    protected void setTitleRightText(String value, OnNonDoubleClickListener listener) {
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(value);
        tvTitleRight.setOnClickListener(listener);
    }

    /**
     * 初始化事件
     */
    protected abstract void initEvents();

    /**
     * 初始化监听
     */
    protected abstract void initListeners();

    /**
     * 清楚全屏样式，即退出全屏恢复原状
     */
    public void clearFullScreen() {
        // fullscreenUtil is built at the start of onCreate, so this and requestFullScreen must not
        // be called before then.
        fullscreenUtil.clearFullScreen();
    }

    /**
     * 退出登录
     */
    protected void backToLogin2() {
        CommonApplication.getInstance().backToLogin(this);
    }

    /**
     * 关闭加载框
     */
    public void closeLoadingDialog() {
        if (mLoadingDialog != null) {
            StAppUtil.closeDialog(this, mLoadingDialog);
        }
    }

    /**
     * 关闭视频保存框
     */
    public void closeVideoSavingDialog() {
        // The field is cleared after dismissal so the next showVideoSavingDialog creates a new
        // dialog rather than returning early.
        if (stVideoSavingDialog != null) {
            stVideoSavingDialog.dismiss();
            stVideoSavingDialog = null;
        }
    }

    public String getUsr() {
        return usr;
    }

    /**
     * 是否启用eventbus
     *
     * @return 启用eventbus
     */
    protected boolean isEventBusEnabled() {
        return false;
    }

    /**
     * 是否全屏
     *
     * @return 全屏
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * 是否启用刘海屏
     */
    protected boolean isNotchScreenEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window setup runs before super.onCreate and setContentView, and it consults
        // shouldKeepNavigation, isFullScreen and isNotchScreenEnabled at this point, so subclass
        // overrides of those must not depend on state set later in initData2 or the other hooks.
        WindowFullScreenUtil.Builder builder = new WindowFullScreenUtil.Builder(this);
        if (shouldKeepNavigation()) {
            // 保留底部导航栏
            builder.noHideNavigation();
        }
        fullscreenUtil = builder.build();
        if (isFullScreen()) {
            // 全面屏通用适配
            if (isNotchScreenEnabled()) {
                StatusBarUtil.fitsNotchScreen(getWindow());
            }
            // 程序进入全屏
            fullscreenUtil.fullScreen();
        }
        super.onCreate(savedInstanceState);
        // usr is read from shared preferences on each creation of the activity.
        usr = SharedPreferenceUtil.getInstance(this).getUsr();

        // binding must be set before initViews, which reads every cached view from it.
        binding = ActivityBaseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Non-full-screen screens get a white status bar instead of full-screen styling.
        if (!isFullScreen()) {
            StStatuBarUtils.barActivity(this, R.color.ST_COLOR_WHITE_FFFFFF);
        }

        initViews();

        // Registration comes after the views exist and before initData2, so events received from
        // here on can touch cached views.
        if (isEventBusEnabled()) {
            StEventBusUtils.register(this);
        }

        initData2(savedInstanceState);
        initEvents();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Removing every pending message stops a delayed dismissal from running after destruction;
        // the dialogs are then closed so none stays attached to a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mDelayLoadingDialog != null) {
            mDelayLoadingDialog.dismiss();
        }
        closeVideoSavingDialog();
        super.onDestroy();
        // Unregistration repeats the isEventBusEnabled check, so an override must return the same
        // value here as during onCreate.
        if (isEventBusEnabled()) {
            StEventBusUtils.unregister(this);
        }
    }

    /**
     * 这里要求底部导航键一直显示
     *
     * @return true：需要一直停留, 获取全屏请求调用
     */
    protected boolean shouldKeepNavigation() {
        return false;
    }

    /**
     * 请求全屏
     */
    public void requestFullScreen() {
        fullscreenUtil.fullScreen();
    }

    public void showAlertDialog(String content) {
        showAlert(null, content, null, null);
    }

    public void showAlertDialog(String content, final OnNonDoubleClickListener confirmListener) {
        showAlert(null, content, null, confirmListener);
    }

    public void showAlertDialog(String content, String btnValue, final OnNonDoubleClickListener confirmListener) {
        showAlert(null, content, btnValue, confirmListener);
    }

    /**
     * 关闭当前页面---/重新识别Dialog
     */
    public void showBackToPrePageOrRetryConfirmDialog(String content, final OnNonDoubleClickListener confirmListener) {
        // The left button finishes this activity; the right button closes the dialog and runs the
        // caller's retry listener.
        showConfirmDialog(getString(R.string.tip), content, getString(R.string.backToPrePage), getString(R.string.retryAgain), new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                finish();
            }
        }, confirmListener);
    }

    public void showCaptchaDialog(int colorRes, final OnNonDoubleClickListener confirmListener) {
        // Shortcut with an empty placeholder and old value, the same colour for both buttons and
        // no cancel listener.
        showCaptchaDialog("", "", colorRes, colorRes, null, confirmListener);
    }

    /**
     * Same replace-the-previous rule as showAlert: a finishing activity shows nothing, and an open
     * confirm dialog is closed before the new one is built.
     */
    public void showConfirmDialog(String title, String content, String leftValue, String rightValue, final OnNonDoubleClickListener cancelListener, final OnNonDoubleClickListener confirmListener) {
        if (isFinishing()) {
            return;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }

        confirmDialog = new StConfirmDialog(this)
                .setCancelListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        confirmDialog.dismiss();
                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                    }
                })
                .setConfirmListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        confirmDialog.dismiss();
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                    }
                })
                .setTitle(title)
                .setContent(content)
                .setLeftButtonTextColor()
                .setLeftButtonText(leftValue)
                .setRightButtonTextColor()
                .setRightButtonText(rightValue);
        confirmDialog.show();
    }

    public void showCaptchaDialog(String placeholder, String oldValue, int leftColor, int rightColor, final OnNonDoubleClickListener cancelListener, final OnNonDoubleClickListener confirmListener) {
        // The captcha dialog is built once and reused, so the placeholder, old value, colours and
        // listeners of the first call are the ones kept; later calls only reach the
        // refresh-and-show step below.
        if (captchaDialog == null) {
            captchaDialog = new StCaptchaDialog(this)
                    .setTextViewContent(placeholder, oldValue)
                    .setLeftTextColor(leftColor)
                    .setRightTextColor(rightColor)
                    .setCancelListener(new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            captchaDialog.dismiss();
                            if (cancelListener != null) {
                                cancelListener.onClick(v);
                            }
                        }
                    })
                    .setConfirmListener(new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            if (captchaDialog != null) {
                                String codeImageInput = captchaDialog.getContent();
                                // Empty input shows a toast and keeps the dialog open.
                                if (TextUtils.isEmpty(codeImageInput)) {
                                    // 请输入图形验证码
                                    showToast("请输入图形验证码");
                                    return;
                                }
                                // Case is ignored on both sides, so input "ab3x" matches a code
                                // "AB3X"; a match closes the dialog before running the caller's
                                // listener.
                                if (TextUtils.equals(codeImageInput.toLowerCase(), StCaptchaHelper.getInstance().getCode().toLowerCase())) {
                                    captchaDialog.dismiss();
                                    if (confirmListener != null) {
                                        confirmListener.onClick(v);
                                    }
                                } else {
                                    // On a mismatch the error state is shown and a new bitmap from
                                    // the helper replaces the old one; the dialog stays open.
                                    captchaDialog
                                            .refreshCaptchaError(true)
                                            .setBitmap(StCaptchaHelper.getInstance().createBitmap());
                                }
                            }
                        }
                    })
                    // 验证码
                    .setCaptchaClickListener(new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View v) {
                            // Tapping the captcha image only swaps in a new bitmap from the
                            // helper; the typed input and error state are left as they are.
                            if (captchaDialog != null) {
                                StCaptchaHelper stCaptchaHelper = StCaptchaHelper.getInstance();
                                captchaDialog.setBitmap(stCaptchaHelper.createBitmap());
                            }
                        }
                    });
        }
        // Each show sets a fresh bitmap, clears earlier input and resets the error state, so a
        // reused dialog starts clean.
        captchaDialog.setBitmap(StCaptchaHelper.getInstance().createBitmap())
                .clearContent()
                .refreshCaptchaError(false)
                .show();
    }

    /**
     * 延时关闭Dialog
     *
     * @param tvValue 设置延时Dialog的内容
     */
    public void showDelayCloseDialog(String tvValue) {
        // The delayed loading dialog is created once and reused; its text is updated on every
        // call.
        if (mDelayLoadingDialog == null) {
            mDelayLoadingDialog = StAppUtil.getLoadingDialog(this);
        }
        mDelayLoadingDialog.setLoadingContent(tvValue);
        // startTime is reset only when the dialog was not already visible, so repeated calls while
        // it is up keep the first start time for dismissDelayCloseDialog.
        if (!mDelayLoadingDialog.isShowing()) {
            mDelayLoadingDialog.show();
            startTime = System.currentTimeMillis();
        }
    }

    public void showInputConfirmDialog(String title, String placeholder, String oldValue, String leftValue, String rightValue, final OnNonDoubleClickListener cancelListener, final OnNonDoubleClickListener confirmListener) {
        if (isFinishing()) {
            return;
        }
        if (inputConfirmDialog != null) {
            inputConfirmDialog.dismiss();
        }

        // Same replace-the-previous rule as showConfirmDialog, with an input field prefilled from
        // oldValue and placeholder as hint.
        inputConfirmDialog = new StInputConfirmDialog(this)
                .setCancelListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        inputConfirmDialog.dismiss();
                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                    }
                })
                .setConfirmListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        inputConfirmDialog.dismiss();
                        if (confirmListener != null) {
                            // The entered text reaches the caller as the clicked view's tag, and
                            // the tag is set only when a confirm listener is given.
                            v.setTag(inputConfirmDialog.getInput());
                            confirmListener.onClick(v);
                        }
                    }
                })
                .setTitle(title)
                .setInputHint(placeholder)
                .setInputContent(oldValue)
                .setLeftButtonTextColor()
                .setLeftButtonText(leftValue)
                .setRightButtonTextColor()
                .setRightButtonText(rightValue);
        inputConfirmDialog.show();
    }

    public void showLoadingDialog(String tvValue) {
        // Like showDelayCloseDialog but without timing: one reused dialog whose text is updated,
        // shown only if not already visible; closeLoadingDialog closes it.
        if (mLoadingDialog == null) {
            mLoadingDialog = StAppUtil.getLoadingDialog(this);
        }
        mLoadingDialog.setLoadingContent(tvValue);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void showLoginTimeoutDialog() {
        showAlertDialog("登录超时,请重新登录", new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                // The token is cleared before the application's backToLogin runs, then every
                // activity tracked by StActivityManager is finished.
                SharedPreferenceUtil.getInstance(BaseActivity.this).clearToken();
                backToLogin2();

                StActivityManager.getInstance().finishAllActivity();
            }
        });
    }

    /**
     * 吐司
     *
     * @param resId String id
     */
    public void showToast(int resId) {
        StToastUtil.showShort(resId);
    }

    public void showToast(String msg) {
        // Null or empty messages are skipped, unlike the resource-id overload.
        if (!TextUtils.isEmpty(msg)) {
            StToastUtil.showShort(msg);
        }
    }

    public void showVideoSavingDialog(String text) {
        // Nothing happens while a video-saving dialog is already held, so the text of later calls
        // is ignored until closeVideoSavingDialog clears the field.
        if (stVideoSavingDialog == null) {
            stVideoSavingDialog = new StVideoSavingDialog(this);
            stVideoSavingDialog.setTvContent(text);
            stVideoSavingDialog.show();
        }
    }

    protected void hideTitleLayout() {
        // The shadow is hidden together with the title bar, since it is a separate view in the
        // frame layout.
        layoutTitle.setVisibility(View.GONE);
        hideShadow();
    }

    protected void hideTitleLeft() {
        ivTitleLeft.setVisibility(View.GONE);
    }

    protected void hideShadow() {
        viewShadow.setVisibility(View.GONE);
    }
}
