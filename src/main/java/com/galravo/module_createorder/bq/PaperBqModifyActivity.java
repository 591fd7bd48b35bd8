/*
 * Shows the form screen for entering changed policyholder details and keeps the user from leaving
 * it by accident. The content container and next-step button are looked up, the title and grey
 * background are set, and one shared click listener is attached to both the title's back arrow and
 * the next-step button. The back arrow and the system back key both end in the same confirmation
 * dialog, and the screen only finishes when the user confirms.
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
import com.galravo.insurance.widget.CustomText;

public class PaperBqModifyActivity extends BaseActivity {

    private LinearLayout llContent;
    private CustomText tvNextStep;

    /**
     * 启动界面
     *
     * @param context 上下文对象
     */
    public static void startActivity(Context context) {
        // No extras are attached, so this screen starts with no input data.
        Intent intent = new Intent(context, PaperBqModifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The layout and its view ids come from com.galravo.app.R, while title ids, strings and
        // colours come from the imported R; the two must not be swapped.
        llContent = findViewById(com.galravo.app.R.id.llContent);
        tvNextStep = findViewById(com.galravo.app.R.id.tvNextStep);
    }

    @Override
    protected void initListeners() {
        // The back arrow shares this listener with the next-step button, and the listener tells
        // them apart by view id.
        setTitleLeftClickListener(mOnNonDoubleClickListener);
        setTitleContent("变更投保人信息录入");
        setContentBackgroundColorRes(R.color.ST_COLOR_GRAY_F5F6F7);
    }

    @Override
    protected void initEvents() {
        tvNextStep.setOnClickListener(mOnNonDoubleClickListener);
    }

    /**
     * Dispatches by view id. The title's back arrow is routed through onBackPressed so it gets the
     * same confirmation as the system back key.
     */
    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            if (v.getId() == R.id.iv_title_left) {
                onBackPressed();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so the screen no longer closes at once; finish()
        // runs only from the listener passed as the last argument.
        showConfirmDialog(
                getString(R.string.tip),
                "退出后将不会创建任务，是否退出？",
                getString(R.string.cancel),
                getString(R.string.confirm),
                null,
                new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        finish();
                    }
                }
        );
    }

    @Override
    protected int getLayoutId() {
        // The layout comes from com.galravo.app.R, the same R class as the ids looked up in
        // initData2.
        return com.galravo.app.R.layout.activity_paper_bq_modify;
    }
}
