/*
 * A video-saving dialog that reuses the loading style and cannot be dismissed by the user.
 * initView binds the content view, so setTvContent must come after initView.
 */
package com.galravo.base.widget.dialog;

import android.content.Context;
import android.widget.TextView;

import com.galravo.sample.common.R;

/**
 * 视频保存中弹窗，保存结束前不能手动关闭
 */
public class StVideoSavingDialog extends StBaseDialog {
    private TextView tvContent;

    public StVideoSavingDialog(Context context) {
        super(context, R.style.StLoadingDialogStyle);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.st_dialog_video_saving;
    }

    @Override
    public void initView() {
        tvContent = findViewById(R.id.tv_content);
    }

    public void setTvContent(String text) {
        tvContent.setText(text);
    }
}
