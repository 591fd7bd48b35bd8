/*
 * Base for the app's screens. onCreate sets up full-screen mode before the superclass call, then
 * reads the order file manager and stored account, inflates getLayoutId and creates the handler.
 * It then optionally registers with the event bus and finally calls initViews, initListener and
 * initData3 in that order. Subclasses get title-bar helpers that work only after findTitleViews,
 * and dialog helpers that reuse or replace one instance per kind. They also get a login-timeout
 * flow, runtime permission result tracking, and a handler that closes the loading dialog on every
 * message. onDestroy undoes the handler and event bus setup.
 */
package com.galravo.module_base.activity;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StActivityManager;
import com.galravo.base.util.StToastUtil;
import com.galravo.base.util.event.StEventBusUtils;
import com.galravo.base.util.window.StatusBarUtil;
import com.galravo.base.util.window.WindowFullScreenUtil;
import com.galravo.base.widget.dialog.StAlertDialog;
import com.galravo.base.widget.dialog.StConfirmDialog;
import com.galravo.base.widget.dialog.StInputConfirmDialog;
import com.galravo.base.widget.dialog.StLoadingDialog;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_dialog.StBatchOrderUploadDialog;
import com.galravo.module_dialog.StUploadOrDownloadDialog;
import com.galravo.module_login.ui.LoginActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class StBaseActivity extends AppCompatActivity {
    /**
     * Created in onCreate after setContentView, so it is null in anything that runs earlier;
     * onDestroy clears it without a null check.
     */
    protected UtilHandler handler;

    /**
     * 标题栏
     */
    protected ConstraintLayout titleLayout;
    /**
     * 标题栏文本
     */
    protected TextView titleContent;
    /**
     * 标题栏左文本
     */
    protected TextView titleLeftText;
    /**
     * 标题栏右文本
     */
    protected TextView titleRightText;
    /**
     * 标题栏左图标
     */
    protected ImageView titleLeftIcon;
    /**
     * 标题栏右图标
     */
    protected ImageView titleRightIcon;

    protected StLoadingDialog loadingDialog;
    private StBatchOrderUploadDialog stBatchOrderUploadDialog;
    private StUploadOrDownloadDialog stUploadOrDownloadDialog;
    protected StConfirmDialog confirmDialog;
    protected StAlertDialog alertDialog;
    protected StInputConfirmDialog inputConfirmDialog;
    /**
     * Built in every onCreate before the superclass call, so requestFullScreen and clearFullScreen
     * only work once onCreate has started.
     */
    private WindowFullScreenUtil fullscreenUtil;

    /**
     * 请求码
     */
    private final static int REQUEST_CODE_PERMISSION = 0x1111;
    /**
     * 权限申请结果回调
     */
    private IPermissionRequestListener mPermissionRequestListener;

    /**
     * Permissions still waiting for a grant; onRequestPermissionsResult removes each granted entry
     * and reports whatever is left as denied.
     */
    private List<String> needRequestPermissionList = new ArrayList<>();
    /**
     * 获取操作单证录像管理类
     */
    protected AiOrderFileManager orderFileManager;

    /**
     * 当前账号
     */
    protected String userAccount;

    /**
     * Called last in onCreate, after initViews and initListener, so views and listeners are ready
     * when data loading starts.
     */
    protected abstract void initData3();

    /**
     * 设置监听，initViews之后调用
     */
    protected void initListener() {
    }

    /**
     * Runs after setContentView and handler creation, which makes it the earliest point where
     * findTitleViews can find the title views.
     */
    protected abstract void initViews();

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 是否需要使用eventBus
     */
    protected boolean useEventBus() {
        // Read once in onCreate to register and again in onDestroy to unregister, so an override
        // must return the same value both times or registration stays unbalanced.
        return false;
    }

    /**
     * 是否允许被全屏
     */
    protected boolean isFullScreenEnabled() {
        // Consulted before super.onCreate, so an override must not rely on views, orderFileManager
        // or userAccount, which are set later.
        return false;
    }

    protected boolean shouldKeepNavigation() {
        // Checked on every onCreate, whether or not full-screen is enabled; true calls
        // noHideNavigation on the builder.
        return false;
    }

    /**
     * 是否适应刘海屏
     */
    protected boolean isNotchFitEnabled() {
        // Takes effect only when isFullScreenEnabled returns true, and the notch setting is then
        // applied before fullScreen.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window setup happens before super.onCreate and setContentView, so the flags are set
        // before the content view exists.
        WindowFullScreenUtil.Builder builder = new WindowFullScreenUtil.Builder(this);
        if (shouldKeepNavigation()) {
            builder.noHideNavigation();
        }
        fullscreenUtil = builder.build();
        if (isFullScreenEnabled()) {
            // 适配刘海屏
            if (isNotchFitEnabled()) {
                StatusBarUtil.fitsNotchScreen(getWindow());
            }

            fullscreenUtil.fullScreen();

        }
        super.onCreate(savedInstanceState);

        orderFileManager = AiOrderFileManager.getInstance();
        // Read once per creation; if the stored account changes later, this field keeps the old
        // value until the activity is recreated.
        userAccount = SharedPreferenceUtil.getInstance(this).getUsr();

        setContentView(getLayoutId());

        // Constructed on the main thread here, so the Handler binds to that thread's Looper and
        // handleMessage runs on the UI thread.
        handler = new UtilHandler(this);
        if (useEventBus()) {
            StEventBusUtils.register(this);
        }

        initViews();
        initListener();
        initData3();
    }

    public void requestFullScreen() {
        fullscreenUtil.fullScreen();
    }

    public void clearFullScreen() {
        fullscreenUtil.clearFullScreen();
    }

    /**
     * 查找标题View
     */
    protected void findTitleViews() {
        // Must be called before any title helper below. The layout has to contain these ids, or
        // the fields stay null and those helpers throw NullPointerException. cl_title comes from
        // the app resources and the rest come from com.galravo.ai.
        titleLayout = findViewById(R.id.cl_title);
        titleLeftIcon = (ImageView) findViewById(com.galravo.ai.R.id.iv_title_left);
        titleRightIcon = (ImageView) findViewById(com.galravo.ai.R.id.iv_title_right);
        titleContent = (TextView) findViewById(com.galravo.ai.R.id.tv_title_content);
        titleLeftText = (TextView) findViewById(com.galravo.ai.R.id.tv_title_left);
        titleRightText = (TextView) findViewById(com.galravo.ai.R.id.tv_title_right);
    }

    /**
     * 设置标题左侧点击监听
     *
     * @param listener 传入null默认为返回上一页
     */
    protected void setTitleLeftClickListener(OnNonDoubleClickListener listener) {
        // A null listener installs a default that finishes this activity, acting as a back button.
        if (null != listener) {
            titleLeftIcon.setOnClickListener(listener);
        } else {
            titleLeftIcon.setOnClickListener(new OnNonDoubleClickListener() {

                @Override
                public void onNonDoubleClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 设置标题栏背景颜色
     */
    protected void setTitleBackgroundColor(@ColorRes int colorResId) {
        titleLayout.setBackgroundColor(getResources().getColor(colorResId));
    }

    /**
     * 设置标题栏标题
     */
    protected void setTitleContent(String title) {
        titleContent.setText(title);
    }

    /**
     * 设置标题内容颜色
     */
    protected void setTitleContentColor(@ColorRes int colorResId) {
        titleContent.setTextColor(getResources().getColor(colorResId));
    }

    /**
     * 显示标题栏左侧按钮
     */
    protected void setTitleLeftIcon(int resId) {
        titleLeftIcon.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(resId);
    }

    /**
     * 显示标题栏右侧按钮
     */
    protected void showTitleRightButton(String text, OnNonDoubleClickListener onNonDoubleClickListener) {
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(text);
        titleRightText.setOnClickListener(onNonDoubleClickListener);
    }

    /**
     * 隐藏标题栏右侧按钮
     */
    protected void hideTitleRightIcon() {
        titleRightIcon.setVisibility(View.GONE);
    }

    /**
     * 设置标题栏右侧文本颜色
     */
    protected void setTitleRightTextColor(@ColorRes int colorResId) {
        titleRightText.setTextColor(getResources().getColor(colorResId));
    }

    /**
     * 显示Loading
     */
    public void showLoadingDialog(String content) {
        // Nothing is shown once the activity is finishing, so no dialog is opened on a window that
        // is being torn down.
        if (isFinishing()) {
            return;
        }
        // Created on first use and reused afterwards; each call only swaps the text and shows it
        // again.
        if (null == loadingDialog) {
            loadingDialog = new StLoadingDialog(this);
        }
        loadingDialog.setLoadingContent(content);
        loadingDialog.show();
    }

    /**
     * 关闭Loading
     */
    public void closeLoadingDialog() {
        // A no-op when no loading dialog was ever created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 跳转登录页
     */
    protected void startLoginActivity() {
        LoginActivity.startActivity(this);
    }

    /**
     * 显示登录超时弹窗
     */
    public void showLoginTimeoutDialog() {
        showAlertDialog("登录超时,请重新登录", new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                // On confirm, the saved token is cleared first, the login screen is started, and
                // then every activity tracked by StActivityManager is finished.
                SharedPreferenceUtil.getInstance(StBaseActivity.this).clearToken();
                startLoginActivity();
                StActivityManager.getInstance().finishAllActivity();
            }
        });
    }

    /**
     * 弹窗展示
     */
    public void showUploadOrDownloadDialog(String message) {
        if (isFinishing()) {
            return;
        }
        if (null == stUploadOrDownloadDialog) {
            stUploadOrDownloadDialog = new StUploadOrDownloadDialog(this);
        }
        stUploadOrDownloadDialog.setLoadingMsg(message)
                .show();
    }

    /**
     * 关闭上传下载弹窗
     */
    public void closeUploadOrDownloadDialog() {
        if (stUploadOrDownloadDialog != null) {
            stUploadOrDownloadDialog.dismiss();
        }
    }

    /**
     * 更新进度展示
     */
    public void updateUploadOrDownloadDialog(int currentProgress) {
        // Ignored until showUploadOrDownloadDialog has created the dialog at least once.
        if (stUploadOrDownloadDialog != null) {
            stUploadOrDownloadDialog.setProgress(currentProgress);
        }
    }

    /**
     * 更新进度和提示
     */
    public void updateUploadOrDownloadDialog(String message, int currentProgress) {
        if (stUploadOrDownloadDialog != null) {
            stUploadOrDownloadDialog.setLoadingMsg(message).setProgress(currentProgress);
        }
    }

    /**
     * 显示简单弹窗
     */
    public void showAlertDialog(String content) {
        // These overloads fill the missing title, button text and listeners with null before
        // reaching showAlertDialogWithDismiss.
        showSimpleAlertDialog(null, content, null, null);
    }

    /**
     * 显示按钮
     */
    public void showAlertDialog(String content, String confirm, OnNonDoubleClickListener confirmListener) {
        showSimpleAlertDialog(null, content, confirm, confirmListener);
    }

    /**
     * 显示按钮
     */
    public void showAlertDialog(String content, OnNonDoubleClickListener confirmListener) {
        showSimpleAlertDialog(null, content, null, confirmListener);
    }

    public void showAlertDialog(String content, OnNonDoubleClickListener confirmListener, DialogInterface.OnDismissListener listener) {
        showAlertDialogWithDismiss(null, content, null, confirmListener, listener);
    }

    protected void showSimpleAlertDialog(String title, String content, String confirm, final OnNonDoubleClickListener confirmListener) {
        showAlertDialogWithDismiss(title, content, confirm, confirmListener, null);
    }

    /**
     * 显示弹窗
     */
    protected void showAlertDialogWithDismiss(String title, String content, String confirm,
                                              final OnNonDoubleClickListener confirmListener, DialogInterface.OnDismissListener dismissListener) {
        if (isFinishing()) {
            return;
        }
        // Only one alert is kept: an open one is dismissed and the field is pointed at the new
        // dialog, so the old dialog's listeners are dropped.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        StAlertDialog builder = alertDialog = new StAlertDialog(this)
                .setConfirmListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        // The dialog is dismissed first, and then the caller's listener, when
                        // given, receives the clicked view.
                        alertDialog.dismiss();
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                    }
                })
                .setTitle(title)
                .setContent(content)
                .setConfirmButtonTextColor()
                .setConfirmButtonText(confirm);

        if (dismissListener != null) {
            builder.setOnDismissListener(dismissListener);
        }

        builder.show();

    }

    /**
     * 显示取消弹窗
     */
    public void showConfirmDialog(String title, String content, String cancel, String confirm,
                                  final OnNonDoubleClickListener cancelListener, final OnNonDoubleClickListener confirmListener) {

        if (isFinishing()) {
            return;
        }

        // As with the alert, a single confirm dialog is kept, and showing a new one dismisses the
        // previous one first.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        // Both buttons dismiss the dialog and then call their listener if one was given, so a null
        // listener makes its button simply close the dialog.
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
                .setLeftButtonText(cancel)
                .setRightButtonTextColor()
                .setRightButtonText(confirm);

        confirmDialog.show();

    }

    /**
     * 显示返回上一页或者重试弹框
     */
    public void showBackToPrePageOrRetryConfirmDialog(String msg, OnNonDoubleClickListener onNonDoubleClickListenerRetry) {
        // The left button finishes this activity; the right button runs the retry listener after
        // the dialog closes.
        showConfirmDialog(getString(com.galravo.ai.R.string.tip), msg, getString(com.galravo.ai.R.string.backToPrePage), getString(com.galravo.ai.R.string.retryAgain), new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                finish();
            }
        }, onNonDoubleClickListenerRetry);
    }

    /**
     * Closes the loading, confirm, alert and input dialogs if they are showing; the
     * upload/download and batch upload dialogs are left as they are.
     */
    public void closeAllDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (inputConfirmDialog != null && inputConfirmDialog.isShowing()) {
            inputConfirmDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the loading dialog is dismissed here, before the superclass call.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        // Dropping queued messages keeps handleMessage from running for a destroyed screen; event
        // bus unregistration mirrors the registration in onCreate.
        handler.removeCallbacksAndMessages(null);
        if (useEventBus()) {
            StEventBusUtils.unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes pass straight to the superclass at the end.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // An empty grantResults array removes nothing, so any still-pending permission is
            // reported as denied.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    // permissions[i] and grantResults[i] describe the same entry. Example: pending
                    // [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] leaves [RECORD_AUDIO],
                    // which is passed to onPermissionsDenied.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (!needRequestPermissionList.isEmpty()) {
                            needRequestPermissionList.remove(permissions[i]);
                        }
                    }
                }
            }
            if (mPermissionRequestListener != null) {
                // An empty remainder reports success; with no listener set, the result only
                // reaches the superclass.
                if (needRequestPermissionList.isEmpty()) {
                    mPermissionRequestListener.onPermissionsGranted();
                } else {
                    mPermissionRequestListener.onPermissionsDenied(needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]));
                }
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * @Description 权限结果监听器
     */
    public interface IPermissionRequestListener {
        /**
         * 权限被同意
         */
        void onPermissionsGranted();

        /**
         * 权限被拒绝
         */
        void onPermissionsDenied(String[] permission);
    }


    /**
     * Static, holding the activity only through a weak reference, so queued messages do not keep a
     * finished activity in memory; messages for a collected activity are dropped.
     */
    protected static class UtilHandler extends Handler {

        private final WeakReference<StBaseActivity> reference;

        private static final int TOAST_SHOW = 1;

        private UtilHandler(StBaseActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StBaseActivity activity = reference.get();
            if (activity == null) {
                return;
            }

            // Every message closes the loading dialog first, whatever its what value, before any
            // toast is shown.
            activity.closeLoadingDialog();

            switch (msg.what) {
                case TOAST_SHOW:
                    // For what 1, obj must be a String; anything else throws ClassCastException
                    // here.
                    StToastUtil.showShort(activity, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

}
