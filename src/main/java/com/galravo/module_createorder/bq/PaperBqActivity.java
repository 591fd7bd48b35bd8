/*
 * Hosts a form screen whose content PaperBqPresenter builds and checks inside llContent; the
 * activity only forwards clicks and signals to it. renderComplete makes the next button visible, a
 * click on that button runs paramsCheck, and back presses go to the presenter, which decides
 * whether finishActivity is called.
 */
package com.galravo.module_createorder.bq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galravo.ai.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.event.StMsgEvent;
import com.galravo.insurance.widget.CustomText;
import com.galravo.module_createorder.bq.presenter.PaperBqPresenter;
import com.galravo.module_createorder.bq.view.IPaperBqView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaperBqActivity extends BaseActivity implements IPaperBqView {
    private LinearLayout llContent;
    private CustomText tvNextStep;

    private PaperBqPresenter mPresenter;

    /**
     * Shared by the title back icon and the next button. The next click is ignored until
     * initListeners has created the presenter.
     */
    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_title_left) {
                onBackPressed();
            } else if (id == com.galravo.app.R.id.tvNextStep) {
                if (mPresenter != null) {
                    mPresenter.paramsCheck();
                }
            }
        }
    };

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PaperBqActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initEvents() {
        tvNextStep.setOnClickListener(mOnNonDoubleClickListener);
    }



    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Does not call super, so the system back action never closes the screen by itself; closing is
     * left to the presenter.
     */
    @Override
    public void onBackPressed() {
        if (mPresenter != null) {
            mPresenter.backPress();
        }
    }

    /**
     * Event type 2008 closes this screen through finishActivity; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(StMsgEvent event) {
        switch (event.getType()) {
            case 2008:
                finishActivity();
                break;
        }
    }

    @Override
    public void renderComplete() {
        tvNextStep.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.activity_paper_contract;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        llContent = findViewById(com.galravo.app.R.id.llContent);
        tvNextStep = findViewById(com.galravo.app.R.id.tvNextStep);
    }

    /**
     * The presenter is created with llContent, so initData2 must already have found the views.
     */
    @Override
    protected void initListeners() {
        setTitleLeftClickListener(mOnNonDoubleClickListener);
        setTitleContent("填写订单基本信息");
        setContentBackgroundColorRes(R.color.ST_COLOR_GRAY_F5F6F7);
        mPresenter = new PaperBqPresenter(this, this, llContent);
        mPresenter.init();
    }
}
