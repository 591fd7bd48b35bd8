/*
 * Hosts the additional-coverage entry screen. The policy type, request JSON and preview JSON
 * arrive as intent extras and are handed to AddtionalInsuranceInfoPresenter, which builds its
 * content in llContent. Clicks, back presses and EventBus updates for product and insured data are
 * forwarded to that presenter. The screen closes when the presenter calls finishActivity or when
 * event 2008 arrives.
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
import com.galravo.module_createorder.bq.presenter.AddtionalInsuranceInfoPresenter;
import com.galravo.module_createorder.bq.view.IAddtionalInsuranceInfoView;
import com.galravo.module_createorder.contract.entity.InsuredBean;
import com.galravo.module_createorder.contract.entity.ProductInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaperBqAdditionalInsuranceInfoActivity extends BaseActivity implements IAddtionalInsuranceInfoView {
    private LinearLayout llContent;
    private CustomText tvNextStep;

    private AddtionalInsuranceInfoPresenter mPresenter;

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

    /**
     * These extra names must match the getStringExtra calls in initListeners. The three values
     * line up with what BQInputActivity.parseData produces: the policy type, the request JSON and
     * the preview JSON.
     */
    public static void startActivity(Context context, String policyType, String requetParm, String previewInfo) {
        Intent intent = new Intent(context, PaperBqAdditionalInsuranceInfoActivity.class);
        intent.putExtra("policyType", policyType);
        intent.putExtra("requetParm", requetParm);
        intent.putExtra("previewInfo", previewInfo);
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
     * Back is routed to the presenter without calling super, so leaving the screen depends on the
     * presenter.
     */
    @Override
    public void onBackPressed() {
        if (mPresenter != null) {
            mPresenter.backPress();
        }
    }

    /**
     * Type 2005 and 2007 events that arrive before the presenter exists are dropped. The message
     * is cast without a type check, so a 2005 post must carry a ProductInfo and a 2007 post an
     * InsuredBean, otherwise a ClassCastException is thrown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(StMsgEvent event) {
        switch (event.getType()) {
            case 2005:
                if (mPresenter != null) {
                    ProductInfo productInfo = (ProductInfo) event.getMsg();
                    mPresenter.refreshProductInfo(productInfo);
                }
                break;

            case 2007:
                if (mPresenter != null) {
                    InsuredBean insuredBean = (InsuredBean) event.getMsg();
                    mPresenter.refreshInsuredInfo(insuredBean);
                }
                break;

            case 2008:
                finishActivity();
                break;
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.activity_paper_bq_addtional_insurance_info;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        llContent = findViewById(com.galravo.app.R.id.llContent);
        tvNextStep = findViewById(com.galravo.app.R.id.tvNextStep);
    }

    /**
     * Both JSON strings are set on the presenter before init so that init can read them; a missing
     * extra arrives as null.
     */
    @Override
    protected void initListeners() {
        setTitleLeftClickListener(mOnNonDoubleClickListener);
        setTitleContent("新增附加险信息录入");
        setContentBackgroundColorRes(R.color.ST_COLOR_GRAY_F5F6F7);
        Intent intent = getIntent();
        String policyType = intent.getStringExtra("policyType");
        mPresenter = new AddtionalInsuranceInfoPresenter(this, this, policyType, llContent);
        mPresenter.setRequetParm(intent.getStringExtra("requetParm"));
        mPresenter.setPreviewInfo(intent.getStringExtra("previewInfo"));
        mPresenter.init();
    }
}
