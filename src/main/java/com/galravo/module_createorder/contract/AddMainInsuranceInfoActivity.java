/*
 * Drives a form screen for entering one main insurance's details, with the activity acting only as
 * the view. The presenter is built from the launch extras and draws into llContent. The activity
 * passes button clicks, back presses and EventBus product or insured updates to the presenter. The
 * presenter answers through IAddMainInsuranceInfoView callbacks that show the add-insured button,
 * reveal the complete button or close the screen. Because llContent is handed to the presenter in
 * initListeners, that step relies on the views having been bound in initData2 first.
 */
package com.galravo.module_createorder.contract;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.ai.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.event.StMsgEvent;
import com.galravo.insurance.widget.CustomText;
import com.galravo.module_createorder.contract.entity.InsuredBean;
import com.galravo.module_createorder.contract.entity.ProductInfo;
import com.galravo.module_createorder.contract.presenter.AddMainInsuranceInfoPresenter;
import com.galravo.module_createorder.contract.view.IAddMainInsuranceInfoView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddMainInsuranceInfoActivity extends BaseActivity implements IAddMainInsuranceInfoView {
    private LinearLayout llContent;
    private TextView tvAddInsuredInfo;
    private CustomText tvComplete;
    private AddMainInsuranceInfoPresenter mPresenter;

    /**
     * The extra keys, including the spelling "requetParm", must match the keys read back in
     * initListeners, or the values arrive as null (or 0 for position).
     */
    public static void startActivity(Context context, String data, String policyType, String requetParm, String formData,
                                     int position) {
        Intent intent = new Intent(context, AddMainInsuranceInfoActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("policyType", policyType);
        intent.putExtra("requetParm", requetParm);
        intent.putExtra("formData", formData);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.activity_add_main_insurance;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void initEvents() {
        tvAddInsuredInfo.setOnClickListener(mOnNonDoubleClickListener);
        tvComplete.setOnClickListener(mOnNonDoubleClickListener);
    }

    /**
     * A single listener serves the title back button and both action buttons, dispatching on view
     * id. The back button id comes from the com.galravo.ai resource class and the others from
     * com.galravo.app.
     */
    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @SuppressLint("DefaultLocale")
        @Override
        public void onNonDoubleClick(View v) {
            int i = v.getId();
            if (i == R.id.iv_title_left) {
                onBackPressed();

            } else if (i == com.galravo.app.R.id.tvAddInsuredInfo) {
                if (mPresenter != null) {
                    // The button is hidden before rendering; the presenter can show it again later
                    // through refreshAddInsuredInfo.
                    tvAddInsuredInfo.setVisibility(View.GONE);
                    mPresenter.renderAdditionalInsuranceUI();
                }

            } else if (i == com.galravo.app.R.id.tvComplete) {
                if (mPresenter != null) {
                    // Only the presenter's check runs here; any outcome comes back through the
                    // view callbacks such as finishActivity.
                    mPresenter.paramsCheck();
                }

            }
        }
    };

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen closes only if the presenter calls finishActivity.
        // Back does nothing while mPresenter is null.
        if (mPresenter != null) {
            mPresenter.backPress();
        }
    }

    /**
     * The payload is cast according to the event type, so a 2005 or 2007 event carrying another
     * type throws ClassCastException. Events arriving before the presenter exists are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(StMsgEvent msgEvent) {
        // 2005: product info changed, 2007: insured info changed
        if (msgEvent.getType() == 2005) {
            if (mPresenter != null) {
                ProductInfo productInfo = (ProductInfo) msgEvent.getMsg();
                mPresenter.refreshProductInfo(productInfo);
            }

        } else if (msgEvent.getType() == 2007) {
            if (mPresenter != null) {
                InsuredBean insuredBean = (InsuredBean) msgEvent.getMsg();
                mPresenter.refreshInsuredInfo(insuredBean);
            }
        }
    }

    @Override
    public void refreshAddInsuredInfo(int visibility, String text) {
        // Null or empty text keeps the current label, but the visibility is still applied.
        if (!TextUtils.isEmpty(text)) {
            tvAddInsuredInfo.setText(text);
        }
        tvAddInsuredInfo.setVisibility(visibility);
    }

    @Override
    public void renderComplete() {
        tvComplete.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        llContent = findViewById(com.galravo.app.R.id.llContent);
        tvAddInsuredInfo = findViewById(com.galravo.app.R.id.tvAddInsuredInfo);
        tvComplete = findViewById(com.galravo.app.R.id.tvComplete);
    }

    @Override
    protected void initListeners() {
        setTitleLeftClickListener(mOnNonDoubleClickListener);

        Intent intent = getIntent();
        // A missing position defaults to 0; for example, position 2 gives the title "主险信息2录入".
        int position = intent.getIntExtra("position", 0);
        String policyType = intent.getStringExtra("policyType");

        setTitleContent(String.format("主险信息%d录入", position));

        setContentBackgroundColorRes(R.color.ST_COLOR_GRAY_F5F6F7);

        mPresenter = new AddMainInsuranceInfoPresenter(this, this, policyType, intent.getStringExtra("formData"),
                llContent);
        // The request parameter is set before init so it is already present when the presenter
        // processes the data.
        mPresenter.setRequetParm(intent.getStringExtra("requetParm"));

        mPresenter.init(intent.getStringExtra("data"));
    }
}
