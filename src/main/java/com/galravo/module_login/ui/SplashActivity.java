/*
 * Launch screen with no views of its own: it hides the title and the bars, then hands the work to
 * a SplashPresenter and offers finishActivity through its view interface.
 */
package com.galravo.module_login.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galravo.app.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.util.StStatuBarUtils;
import com.galravo.module_login.presenter.SplashPresenter;
import com.galravo.module_login.view.ISplashView;

public class SplashActivity extends BaseActivity implements ISplashView {

    private SplashPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initData2(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        hideTitleLayout();
        StStatuBarUtils.hideBarForSplash(this);
        // launched again from the launcher while the task already runs: just close this splash
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // Only an intent with the launcher category and the MAIN action counts; a null action
            // fails the test, and any other intent still starts the presenter.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finishActivity();
                return;
            }
        }
        mPresenter = new SplashPresenter(this, this);
        mPresenter.init();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter stays null when the early finish returned before creating it.
        if (mPresenter != null) {
            mPresenter.onDetachedView();
        }
    }
}
