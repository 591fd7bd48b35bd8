/*
 * Shows a progress dialog with a title, a horizontal progress bar and a percentage label, tinted
 * from the configured theme colours. setLoadingMsg sets the title and resets the progress to zero;
 * setProgress then moves the bar and the label together. Both return the dialog for chaining.
 */
package com.galravo.module_dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.galravo.ai.R;
import com.galravo.base.widget.HorizontalProgressBar;
import com.galravo.base.widget.dialog.StBaseDialog;
import com.galravo.insurance.config.helper.ConfigDataHelper;

public class StUploadOrDownloadDialog extends StBaseDialog {
    private TextView tvTitle;
    private HorizontalProgressBar progressBar;
    private TextView tvProgress;

    public StUploadOrDownloadDialog(Context context) {
        super(context, R.style.StDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.st_dialog_upload_or_download;
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
        progressBar = findViewById(com.galravo.app.R.id.pb_progress);
        tvProgress = findViewById(com.galravo.app.R.id.tv_progress);

        // The percentage text uses the main colour, the filled part of the bar uses the active
        // colour, and the unfilled part uses an alpha variant of the main colour from
        // ConfigDataHelper.
        int mainColor = ConfigDataHelper.getInstance().getMainColor();
        tvProgress.setTextColor(mainColor);
        int activeColor = ConfigDataHelper.getInstance().getActiveColor();
        progressBar.setmUnreachedBarColor(ConfigDataHelper.getInstance().getAlphaMainColor(8));
        progressBar.setmReachedBarColor(activeColor);
    }

    /**
     * 设置标题
     */
    public StUploadOrDownloadDialog setLoadingMsg(CharSequence msg) {
        // An empty or null message changes nothing, so the title and progress keep their previous
        // values; otherwise the label is reset, with zero formatted as "0%".
        if (!TextUtils.isEmpty(msg)) {
            tvTitle.setText(msg);
            progressBar.setProgress(0.0F);
            tvProgress.setText(String.format("%s%%", 0));
        }
        return this;
    }

    /**
     * 设置进度
     */
    public StUploadOrDownloadDialog setProgress(int progress) {
        // The value is not clamped: 45 shows "45%" and 120 shows "120%", and the bar receives the
        // same value unchanged.
        progressBar.setProgress(progress);
        tvProgress.setText(String.format("%s%%", progress));
        return this;
    }
}
