/*
 * Previews the insurance details entered for a task before the task is created. The screen is
 * launched with two string extras, a request parameter and preview info, and hands both to a
 * PreviewBqInsuranceInfoPresenter together with the content container. The activity is given to
 * the presenter as its IPreviewBqInsuranceInfoView, which lets the presenter close the screen
 * through finishActivity. Tapping the create button first shows a warning that the details must
 * match the customer's; only after the user confirms is the presenter's addQuota called.
 */
package com.galravo.module_createorder.bq;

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
import com.galravo.module_createorder.bq.presenter.PreviewBqInsuranceInfoPresenter;
import com.galravo.module_createorder.bq.view.IPreviewBqInsuranceInfoView;

/**
 * 纸面签保全投保信息预览界面
 */
public class PaperBqPreviewActivity extends BaseActivity implements IPreviewBqInsuranceInfoView {

    private LinearLayout llContent;
    private CustomText tvCreateTask;

    /**
     * Stays null until initListeners creates it, which is why the confirm handler checks for null
     * before calling addQuota.
     */
    private PreviewBqInsuranceInfoPresenter mPresenter;

    /**
     * 启动界面
     *
     * @param context 上下文对象
     */
    public static void startActivity(Context context, String requetParm, String previewInfo) {
        Intent intent = new Intent(context, PaperBqPreviewActivity.class);
        // The extra keys must match the strings read in initListeners exactly; if a key differs,
        // or the screen is started some other way, getStringExtra returns null and the presenter
        // receives null.
        intent.putExtra("requetParm", requetParm);
        intent.putExtra("previewInfo", previewInfo);
        context.startActivity(intent);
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

        // The activity is passed in both of the first two arguments, and the container that will
        // hold the preview content is passed as the third.
        mPresenter = new PreviewBqInsuranceInfoPresenter(this, this, llContent);
        // Both values are read straight from the launching intent, so the presenter is initialised
        // with whatever startActivity put there, null included.
        mPresenter.init(getIntent().getStringExtra("requetParm"), getIntent().getStringExtra("previewInfo"));
    }

    @Override
    protected void initEvents() {
        tvCreateTask.setOnClickListener(mOnNonDoubleClickListener);
    }

    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @SuppressLint("DefaultLocale")
        @Override
        public void onNonDoubleClick(View v) {
            // The back arrow's id comes from the imported R and the create button's id from
            // com.galravo.app.R, so both R classes are compared here.
            int id = v.getId();
            if (id == R.id.iv_title_left) {
                // This class does not override onBackPressed, so the back arrow gets whatever back
                // behaviour is inherited.
                onBackPressed();
            } else if (id == com.galravo.app.R.id.tvCreateTask) {
                // Creating the task needs an explicit confirmation; addQuota is reached only
                // through the confirm listener passed last.
                showConfirmDialog(
                        getString(R.string.tip),
                        "请务必确保输入的信息与客户投保信息一致，否则双录无效，可能会导致撤单重录。",
                        getString(R.string.cancel),
                        getString(R.string.confirm),
                        null,
                        new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                if (mPresenter != null) {
                                    mPresenter.addQuota();
                                }
                            }
                        }
                );
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.activity_preview_paper_bq;
    }

    @Override
    public void finishActivity() {
        finish();
    }
}
