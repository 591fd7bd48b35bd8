/*
 * Hosts the form for entering applicant and insured details for an order record, with
 * PaperContractPresenter building the fields inside llContent. The activity passes the order
 * record id from its intent to the presenter and forwards next-step clicks as a parameter check
 * and back presses as backPress. It also relays EventBus messages that update profession or order
 * number. The presenter answers through the view interface: renderComplete reveals the next-step
 * button and finishActivity closes the screen.
 */
package com.galravo.module_createorder.contract;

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
import com.galravo.module_createorder.contract.presenter.PaperContractPresenter;
import com.galravo.module_createorder.contract.view.IPaperContractView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaperContractActivity extends BaseActivity implements IPaperContractView {

    private LinearLayout llContent;
    private CustomText tvNextStep;

    private PaperContractPresenter mPresenter;
    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            switch (v.getId()) {
                case com.galravo.app.R.id.tvNextStep:
                    if (mPresenter != null) {
                        mPresenter.paramsCheck();
                    }
                    break;
                case R.id.iv_title_left:
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The id is stored as a long; initListeners reads it back with -1 as the default when the
     * extra is absent.
     */
    public static void startActivity(Context context, long orderRecordId) {
        Intent intent = new Intent(context, PaperContractActivity.class);
        intent.putExtra("orderRecordId", orderRecordId);
        context.startActivity(intent);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void initEvents() {
        tvNextStep.setOnClickListener(mOnNonDoubleClickListener);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does nothing beyond what the presenter's backPress does,
        // and a press before the presenter exists is ignored.
        if (mPresenter != null) {
            mPresenter.backPress();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(StMsgEvent event) {
        switch (event.getType()) {
            // Event types 2006 and 2009 hand their raw message string to the presenter without any
            // emptiness check; 2008 closes the screen.
            case 2006:
                if (mPresenter != null) {
                    mPresenter.refreshProfession(event.getMessage());
                }
                break;
            case 2009:
                if (mPresenter != null) {
                    mPresenter.refreshOrderNumber(event.getMessage());
                }
                break;
            case 2008:
                finishActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void renderComplete() {
        // Called through the view interface; it is the only place this activity makes tvNextStep
        // visible.
        tvNextStep.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

        llContent = findViewById(com.galravo.app.R.id.llContent);
        tvNextStep = findViewById(com.galravo.app.R.id.tvNextStep);
    }

    @Override
    protected void initListeners() {

        setTitleLeftClickListener(mOnNonDoubleClickListener);
        setTitleContent("填写投被保人信息");
        setContentBackgroundColorRes(R.color.ST_COLOR_GRAY_F5F6F7);

        mPresenter = new PaperContractPresenter(this, this, llContent);
        // The presenter receives -1 when the intent carries no orderRecordId.
        mPresenter.init(getIntent().getLongExtra("orderRecordId", -1));
    }

    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.activity_paper_contract;
    }
}
