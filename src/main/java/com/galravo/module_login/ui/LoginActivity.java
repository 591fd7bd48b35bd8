/*
 * Login screen that binds the layout and acts as the view for a LoginPresenter: clicks and a long
 * press go to the presenter, and the presenter calls back to show links, the agreement row, deck
 * images and APK installs. Two checkbox states, "remember" and "privacy", are kept in
 * SharedPreferenceUtil. A tap flips the stored value and swaps the icon between a local unchecked
 * drawable and a configured image loaded through ConfigDataHelper. The presenter exists only from
 * initListeners on, so handlers check it for null. Touches and the Back key are held back while
 * the privacy popup is open.
 */
package com.galravo.module_login.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.galravo.app.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StScreenUtil;
import com.galravo.base.util.StSpanUtils;
import com.galravo.base.util.StStatuBarUtils;
import com.galravo.base.util.event.StMsgEvent;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.insurance.widget.CustomText;
import com.galravo.module_base.helper.EnvironmentHelper;
import com.galravo.module_base.util.glide.GlideUtils;
import com.galravo.module_login.PrivacyPopupWindow;
import com.galravo.module_login.presenter.LoginPresenter;
import com.galravo.module_login.view.ILoginView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements ILoginView, View.OnLongClickListener {

    /**
     * One listener serves all five clickable views, which onNonDoubleClick tells apart by id.
     */
    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.tvLogin) {
                if (loginPresenter != null) {
                    loginPresenter.checkRoot();
                }
            } else if (id == R.id.ivPasswrod) {
                // The icon follows the opposite of the stored flag, and the flag is then saved
                // inverted: stored true shows the unchecked drawable and saves false, while stored
                // false loads the configured checkbox image and saves true.
                boolean remember = passWordCheck();
                if (remember) {
                    ivPasswrod.setBackground(getDrawable(R.drawable.ic_checkbox_uncheck));
                } else {
                    parsePasswordIcon();
                }
                SharedPreferenceUtil.getInstance(LoginActivity.this).setBoolean("remember", !remember);
            } else if (id == R.id.tvAccountActivation) {
                ResetPasswordActivity.startActivity(LoginActivity.this, ResetPasswordActivity.JUMP_ACTIVATE);
            } else if (id == R.id.tvForgetPassword) {
                ResetPasswordActivity.startActivity(LoginActivity.this, ResetPasswordActivity.JUMP_FORGET);
            } else if (id == R.id.ivAgreement) {
                // Taps are ignored until showAgreement has loaded the icon; the toggle then waits
                // for a fresh load of that icon to report ready.
                if (agreementIconUrl == null) return;
                GlideUtils.loadForBitmap(agreementIconUrl, new GlideUtils.LoadImgListener() {
                    @Override
                    public void onResourceReady(Bitmap resource) {
                        // Same flip as the password box, on the "privacy" key with the radio
                        // drawables.
                        boolean hasPrivacy = agreementStatus();
                        if (hasPrivacy) {
                            ivAgreement.setBackground(getDrawable(R.drawable.ic_radio_uncheck));
                        } else {
                            parseAgreementIcon();
                        }
                        SharedPreferenceUtil.getInstance(LoginActivity.this).setBoolean("privacy", !hasPrivacy);
                    }
                });
            }
        }
    };
    private CustomText tvLogin;
    private ImageView ivPasswrod;
    private TextView tvAccountActivation;
    private TextView tvForgetPassword;
    private ImageView ivAgreement;
    private View vMiddle;
    private TextView tvAgreement;
    private LoginPresenter loginPresenter;
    private ImageView ivLeftDeck;
    private ImageView ivRightDeck;
    private PrivacyPopupWindow privacyPopupWindow;
    private TextView tvEnvironment;
    private ImageView ivLogo;
    private View viewBar;
    /**
     * Null until the agreement icon first loads in showAgreement; it gates both the agreement
     * toggle and onReceiveEvent.
     */
    private String agreementIconUrl;
    private ImageView ivMascot;
    private NestedScrollView mScrollView;
    private LinearLayout llContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays; it is added
        // before super.onCreate so it is in place before the base setup runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void initData2(@Nullable Bundle savedInstanceState) {
        // Only binds views; initListeners and initEvents read these fields afterwards.
        viewBar = findViewById(R.id.viewBar);
        ivLeftDeck = findViewById(R.id.ivLeftDeck);
        ivRightDeck = findViewById(R.id.ivRightDeck);
        ivLogo = findViewById(R.id.ivLogo);
        mScrollView = findViewById(R.id.mScrollView);
        llContent = findViewById(R.id.llContent);
        tvLogin = findViewById(R.id.tvLogin);
        ivPasswrod = findViewById(R.id.ivPasswrod);
        tvAccountActivation = findViewById(R.id.tvAccountActivation);
        vMiddle = findViewById(R.id.vMiddle);
        tvForgetPassword = findViewById(R.id.tvForgetPassword);
        ivAgreement = findViewById(R.id.ivAgreement);
        tvAgreement = findViewById(R.id.tvAgreement);
        tvEnvironment = findViewById(R.id.tvEnvironment);
        ivMascot = findViewById(R.id.ivMascot);
    }

    @Override
    protected void initListeners() {
        // The status bar is made transparent, and viewBar is sized to the status bar's height so
        // the content starts below it.
        StStatuBarUtils.transStatusBar(this, false);
        int statusBarHeight = StScreenUtil.getStatusBarHeight(this);
        viewBar.getLayoutParams().height = statusBarHeight;
        hideTitleLayout();

        if (EnvironmentHelper.isOnline()) {
            ivMascot.setVisibility(View.GONE);
        }

        // Built here because it needs the bound llContent; init then gets the scroll view, and
        // parseEnvironment supplies the label text.
        loginPresenter = new LoginPresenter(this, this, llContent);

        loginPresenter.init(mScrollView);

        final String environment = loginPresenter.parseEnvironment();
        tvEnvironment.setText(environment);
    }

    /**
     * Shows the configured checkbox image under the "checkbox_select" key; with no URL configured
     * or no view, the current background stays as it is.
     */
    private void parsePasswordIcon() {
        String checkboxUrl = ConfigDataHelper.getInstance().getCheckBox();
        if (!TextUtils.isEmpty(checkboxUrl)) {
            if (ivPasswrod != null) {
                ConfigDataHelper.getInstance().loadBitmap("checkbox_select", checkboxUrl, ivPasswrod, true, true);
            }
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shows the separator only if the other link is visible, so it appears only when both links
     * are shown: for example, showForgetPassword while tvAccountActivation is still GONE leaves
     * vMiddle GONE.
     */
    private void updateMiddle(TextView v) {
        int visibility = v.getVisibility();
        vMiddle.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvents() {
        tvLogin.setOnClickListener(mOnNonDoubleClickListener);
        ivPasswrod.setOnClickListener(mOnNonDoubleClickListener);
        tvAccountActivation.setOnClickListener(mOnNonDoubleClickListener);
        tvForgetPassword.setOnClickListener(mOnNonDoubleClickListener);
        ivAgreement.setOnClickListener(mOnNonDoubleClickListener);
        tvEnvironment.setOnLongClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Tells the presenter its view is gone; this is skipped if initListeners never created the
        // presenter.
        super.onDestroy();
        if (loginPresenter != null) {
            loginPresenter.onDetachedView();
        }
    }

    @Override
    public ImageView refreshLeftDeck() {
        return ivLeftDeck;
    }

    @Override
    public ImageView refreshRightDeck() {
        return ivRightDeck;
    }

    /**
     * Stored "remember" flag, false when it was never written.
     */
    @Override
    public boolean passWordCheck() {
        return SharedPreferenceUtil.getInstance(this).getBoolean("remember", false);
    }

    @Override
    public boolean agreementStatus() {
        return SharedPreferenceUtil.getInstance(this).getBoolean("privacy", false);
    }

    @Override
    public void updatePassWordCheck(boolean check) {
        if (check) {
            parsePasswordIcon();
        } else {
            ivPasswrod.setBackground(getDrawable(R.drawable.ic_checkbox_uncheck));
        }
        SharedPreferenceUtil.getInstance(this).setBoolean("remember", check);
    }

    @Override
    public void showForgetPassword() {
        tvForgetPassword.setVisibility(View.VISIBLE);
        updateMiddle(tvAccountActivation);
    }

    @Override
    public boolean onLongClick(View v) {
        if (loginPresenter != null) {
            loginPresenter.modifyUrl();
        }
        return true;
    }

    @Override
    public void showAccountActivation() {
        tvAccountActivation.setVisibility(View.VISIBLE);
        updateMiddle(tvForgetPassword);
    }

    @Override
    public void showAgreement(final String title, final String privacyUrl, String iconUrl) {
        GlideUtils.loadForBitmap(iconUrl, new GlideUtils.LoadImgListener() {
            @Override
            public void onResourceReady(Bitmap resource) {
                agreementIconUrl = iconUrl;
                ivAgreement.setVisibility(View.VISIBLE);
                tvAgreement.setVisibility(View.VISIBLE);
                boolean remember = SharedPreferenceUtil.getInstance(LoginActivity.this).getBoolean("privacy", false);
                if (remember) {
                    parseAgreementIcon();
                } else {
                    ivAgreement.setBackground(getDrawable(R.drawable.ic_radio_uncheck));
                }
                // For example, a title of "Privacy" becomes "《Privacy》".
                String yellowText = String.format("《%s》", title);
                String toJumpText = "认真阅读并了解";
                StSpanUtils.agreement(LoginActivity.this, "为了保护您的隐私权益，请您点击", yellowText, toJumpText, tvAgreement, new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        // Each tap creates a new popup and replaces the field; the popup is shown
                        // over the content view only if this new one is not already showing.
                        privacyPopupWindow = new PrivacyPopupWindow(LoginActivity.this);
                        // privacyUrl is the url parameter; its own '&' and '#' are encoded, so a
                        // query of its own stays in it. trim affects only the ends of the whole
                        // string.
                        String url = ("https://host.example/cl/privacyAgreement?url=" + Uri.encode(privacyUrl, ":/?=")).trim();
                        privacyPopupWindow.loadData(title, url);
                        if (!privacyPopupWindow.isShowing()) {
                            privacyPopupWindow.show(getWindow().getDecorView().findViewById(android.R.id.content));
                        }
                    }
                });
            }
        });
    }

    private void parseAgreementIcon() {
        // Without a loaded icon URL or the view there is nothing to draw, so the current
        // background stays.
        if (TextUtils.isEmpty(agreementIconUrl) || this.ivAgreement == null) {
            return;
        }
        ConfigDataHelper.getInstance().loadBitmap("icon_agreement", agreementIconUrl, ivAgreement, true, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the privacy popup is open, touches to this window are dropped, so the form beneath
        // cannot be used.
        if (this.privacyPopupWindow != null && this.privacyPopupWindow.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);  // 交给Activity处理
    }

    @Override
    public void installApk(Intent value) {
        // Request code 9 has to match the check in onActivityResult.
        startActivityForResult(value, 9);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the screen only on RESULT_OK for request 9; a cancelled install or any other
        // result leaves it open.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // 隐私弹框显示时屏蔽 Back 键
        if (privacyPopupWindow == null || !privacyPopupWindow.isShowing()) {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(StMsgEvent stMsgEvent) {
        if (agreementIconUrl == null) return;
        GlideUtils.loadForBitmap(agreementIconUrl, new GlideUtils.LoadImgListener() {
            @Override
            public void onResourceReady(Bitmap resource) {
                int event = stMsgEvent.getType();
                if (event == 2010) {
                    parseAgreementIcon();
                    SharedPreferenceUtil.getInstance(LoginActivity.this).setBoolean("privacy", true);
                } else if (event == 2011) {
                    ivAgreement.setBackground(getDrawable(R.drawable.ic_radio_uncheck));
                    SharedPreferenceUtil.getInstance(LoginActivity.this).setBoolean("privacy", false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loginPresenter != null) {
            loginPresenter.renderLogo(ivLogo);
        }
    }
}
