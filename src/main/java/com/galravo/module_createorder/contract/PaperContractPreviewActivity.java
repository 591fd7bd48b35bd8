/*
 * Shows a preview of insurance application info, with PreviewInsuranceInfoPresenter rendering it
 * into llContent from JSON strings passed in the intent. The isEcho flag picks the label of the
 * bottom button and is passed to the presenter together with the two strings. Clicking the button
 * asks the presenter to show its create-task prompt.
 */
package com.galravo.module_createorder.contract;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galravo.ai.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.insurance.widget.CustomText;
import com.galravo.module_createorder.contract.presenter.PreviewInsuranceInfoPresenter;
import com.galravo.module_createorder.contract.view.IPreviewInsuranceInfoView;

public class PaperContractPreviewActivity extends BaseActivity implements IPreviewInsuranceInfoView {

    private LinearLayout llContent;
    private CustomText tvCreateTask;

    private PreviewInsuranceInfoPresenter mPresenter;

    /**
     * Extras are keyed by the parameter names; initListeners reads them back under the same keys,
     * with isEcho defaulting to false.
     */
    public static void startActivity(Context context, boolean isEcho, String requetParm, String previewInfo) {
        Intent intent = new Intent(context, PaperContractPreviewActivity.class);
        intent.putExtra("isEcho", isEcho);
        intent.putExtra("requetParm", requetParm);
        intent.putExtra("previewInfo", previewInfo);
        context.startActivity(intent);
    }

    @Override
    protected void initEvents() {

        tvCreateTask.setOnClickListener(mOnNonDoubleClickListener);
    }


    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @SuppressLint("DefaultLocale")
        @Override
        public void onNonDoubleClick(View v) {
            switch (v.getId()) {
                // The activity itself starts no task here; what follows the prompt is up to the
                // presenter.
                case com.galravo.app.R.id.tvCreateTask:
                    if (mPresenter != null) {
                        mPresenter.showCreateRecordTaskTip();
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

    @Override
    public void finishActivity() {
        finish();
    }


    @Override
    public void renderComplete() {
        // View callback that reveals tvCreateTask once the presenter calls it.
        tvCreateTask.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

        llContent = findViewById(com.galravo.app.R.id.llContent);
        tvCreateTask = findViewById(com.galravo.app.R.id.tvCreateTask);
    }

    @Override
    protected void initListeners() {

        setTitleLeftClickListener(mOnNonDoubleClickListener);
        hideShadow();
        setTitleContent("投保信息预览");

        boolean isEcho = getIntent().getBooleanExtra("isEcho", false);
        // With isEcho true the button reads as updating an existing dual-recording task, otherwise
        // as creating one, so the same screen serves both cases.
        tvCreateTask.setText(isEcho ? "更新信息双录" : "创建双录任务");

        String requetParm = getIntent().getStringExtra("requetParm");
        String previewInfo = getIntent().getStringExtra("previewInfo");

        mPresenter = new PreviewInsuranceInfoPresenter(this, this, llContent);
        // requetParm and previewInfo are null when the caller omitted them; they are passed
        // through unchanged.
        mPresenter.init(isEcho, requetParm, previewInfo);
    }

    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.activity_preview_paper_contract;
    }

}
