/*
 * Home screen that shows available storage, available time and a progress bar inside a
 * pull-to-refresh layout, and hands its behaviour to HomePresenter through the IHomeView
 * callbacks. Views are found in initData2, and the presenter is built in initListeners from the
 * swipe layout and the launch extras. The first onResume runs the presenter's init after a 200 ms
 * delay, and every later resume only refreshes. The title buttons log out or open the user center,
 * and the back key asks the presenter to exit the app.
 */
package com.galravo.module_list.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galravo.ai.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.widget.HorizontalProgressBar;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.helper.EnvironmentHelper;
import com.galravo.module_list.presenter.HomePresenter;
import com.galravo.module_list.view.IHomeView;
import com.galravo.module_login.ui.UserCenterActivity;

public class HomeActivity extends BaseActivity implements IHomeView {

    private HorizontalProgressBar progressBar;
    private TextView tvAvailableStorage;
    private TextView tvAvailableTime;
    private LinearLayout llInputLayout;
    private LinearLayout llOrderLayout;
    private ImageView ivMascot;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View viewGuideLine;//引导线
    private HomePresenter mPresenter;

    /**
     * 标记是否是从投保单跳转过来的
     */
    private boolean isOrderInput;
    /**
     * Used only when isOrderInput is true, and passed with licenseStatus to showCardTip on the
     * first resume.
     */
    private int tipType;
    private String licenseStatus;

    /**
     * True until the first onResume, which runs the delayed init; every later resume takes the
     * refresh path.
     */
    private boolean firstRender = true;

    public static void startActivity(Context context, boolean isOrderInput, int tipType, String licenseStatus) {
        Intent intent = new Intent(context, HomeActivity.class);
        // These extras are read back in initListeners, where missing ones default to false, -1 and
        // null.
        intent.putExtra("isOrderInput", isOrderInput);
        intent.putExtra("tipType", tipType);
        intent.putExtra("licenseStatus", licenseStatus);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//如果task中已经有这个Activity，就会把这个Activity的上面的Activity全部finish掉
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.activity_home;
    }

    /**
     * Shared by both title images and dispatched on view id. The left image logs out through the
     * presenter, and the right one opens UserCenterActivity.
     */
    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_title_left:
                    if (mPresenter != null) {
                        mPresenter.exitLogin();
                    }
                    break;
                case R.id.iv_title_right:
                    UserCenterActivity.startActivity(HomeActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // These lookups must happen before initListeners, which colours progressBar and
        // tvAvailableStorage, hides ivMascot and gives mSwipeRefreshLayout to the presenter.
        progressBar = findViewById(com.galravo.app.R.id.progress_bar);
        tvAvailableStorage = findViewById(com.galravo.app.R.id.tv_availableStorage);
        tvAvailableTime = findViewById(com.galravo.app.R.id.tv_availableTime);
        llInputLayout = findViewById(com.galravo.app.R.id.llInputLayout);
        viewGuideLine = findViewById(com.galravo.app.R.id.viewGuideLine);
        llOrderLayout = findViewById(com.galravo.app.R.id.llOrderLayout);
        ivMascot = findViewById(com.galravo.app.R.id.ivMascot);
        mSwipeRefreshLayout = findViewById(com.galravo.app.R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(ConfigDataHelper.getInstance().getMainColor());
        mSwipeRefreshLayout.setProgressViewEndTarget(false, 150);//设置刷新箭头位置
    }

    @Override
    protected void initListeners() {
        setTitleLeftImage(com.galravo.app.R.drawable.ic_logout_black, mOnNonDoubleClickListener);
        setTitleRightImage(com.galravo.app.R.drawable.ic_usercenter, mOnNonDoubleClickListener);
        setTitleContent("首页");
        hideShadow();
        // The mascot is hidden only in the online environment.
        if (EnvironmentHelper.isOnline()) {
            ivMascot.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        isOrderInput = intent.getBooleanExtra("isOrderInput", false);
        tipType = intent.getIntExtra("tipType", -1);
        licenseStatus = intent.getStringExtra("licenseStatus");

        int activeColor = ConfigDataHelper.getInstance().getActiveColor();
        // The bar fill and the storage text share the active colour, while the unfilled track uses
        // getAlphaMainColor(8).
        progressBar.setmUnreachedBarColor(ConfigDataHelper.getInstance().getAlphaMainColor(8));
        progressBar.setmReachedBarColor(activeColor);
        tvAvailableStorage.setTextColor(activeColor);

        // The presenter is created only after the views exist. The refresh listener and onResume
        // depend on it.
        mPresenter = new HomePresenter(this, this, mSwipeRefreshLayout);
    }

    @Override
    protected void initEvents() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (null != mPresenter) {
                    mPresenter.refresh();
                }
            }
        });
    }

    @Override
    public void finishActivity() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key does only what exitApp does.
        if (null != mPresenter) {
            mPresenter.exitApp();
        }
    }

    /**
     * 进入首页，执行初始化逻辑
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (firstRender) {
            firstRender = false;
            // Runs on the UI thread after 200 ms. init receives the input, order and guide-line
            // layouts, and the card tip is requested only for order-input launches, after init.
            StAppUtil.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.init(llInputLayout, llOrderLayout, viewGuideLine);
                    if (isOrderInput) {
                        mPresenter.showCardTip(tipType, licenseStatus);
                    }
                }
            }, 200);
        } else {
            mPresenter.refreshOnResume();
        }
    }

    @Override
    public void refreshAvailableStorage(String availableStorage) {
        // Null or empty text is shown as an empty string.
        tvAvailableStorage.setText(TextUtils.isEmpty(availableStorage) ? "" : availableStorage);
    }

    @Override
    public void refreshAvailableTime(String availableTime) {
        tvAvailableTime.setText(TextUtils.isEmpty(availableTime) ? "" : availableTime);
    }

    @Override
    public void refreshProgress(int progress) {
        progressBar.setProgress(progress);
    }


}
