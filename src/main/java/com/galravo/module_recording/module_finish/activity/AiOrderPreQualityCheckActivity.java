/*
 * Shows a pre-check report for one Video, which startActivity passes as the serializable extra
 * "video". initData2 only binds the two views. initListeners reads the extra, closes the screen if
 * it is missing, then counts each big phase's little-phase result codes as passed, failed, manual
 * or unchecked. It adds one coloured row per big phase and sets a summary line from the number of
 * big phases with any failure.
 */
package com.galravo.module_recording.module_finish.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.app.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Video;

import java.util.Locale;

/**
 * 预质检：按大阶段列出录制视频各小阶段的智能检测结果
 */
public class AiOrderPreQualityCheckActivity extends BaseActivity {
    private LinearLayout llPhaseList;
    private TextView tvQualitySummary;
    private Video mVideo;

    public static void startActivity(Activity context, Video video) {
        context.startActivity(new Intent(context, AiOrderPreQualityCheckActivity.class).putExtra("video", video));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_order_pre_quality_check;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        llPhaseList = findViewById(R.id.llPhaseList);
        tvQualitySummary = findViewById(R.id.tvQualitySummary);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initListeners() {
        setTitleContent("预质检报告");
        setTitleLeftClickListener(null);
        mVideo = (Video) getIntent().getSerializableExtra("video");
        // Without the extra, the screen closes and nothing is rendered.
        if (mVideo == null) {
            finish();
            return;
        }
        int failedPhases = 0;
        LayoutInflater inflater = LayoutInflater.from(this);
        for (BigPhase bigPhase : mVideo.getBigPhaseList()) {
            int passed = 0, failed = 0, artificial = 0, undo = 0;
            // A big phase with a null little-phase list keeps all four counts at zero and is shown
            // as passed.
            if (bigPhase.getLittlePhaseList() != null) {
                for (LittlePhase littlePhase : bigPhase.getLittlePhaseList()) {
                    switch (littlePhase.getLittlePhaseResultCode()) {
                        case LittlePhase.LITTLE_PHASE_RESULT_CODE_POSITIVE:
                            passed++;
                            break;
                        case LittlePhase.LITTLE_PHASE_RESULT_CODE_NEGATIVE:
                            failed++;
                            break;
                        case LittlePhase.LITTLE_PHASE_RESULT_CODE_ARTIFICIAL:
                            artificial++;
                            break;
                        // Any code other than the three named results, including an unset one,
                        // counts as unchecked.
                        default:
                            undo++;
                            break;
                    }
                }
            }
            // A big phase fails only if at least one little phase failed; for example 3 passed, 0
            // failed, 2 manual gives a passed row in the passed colour.
            if (failed > 0) {
                failedPhases++;
            }
            // attachToRoot is false and the row is added explicitly below; the item layout's root
            // must be a TextView for this cast.
            TextView row = (TextView) inflater.inflate(R.layout.item_pre_quality_phase, llPhaseList, false);
            row.setText(String.format(Locale.getDefault(), "%s：%s\n通过%d项，未通过%d项，待人工审核%d项，未检测%d项",
                    bigPhase.getBigPhaseName(), failed > 0 ? "不合格" : "合格", passed, failed, artificial, undo));
            row.setTextColor(getResources().getColor(failed > 0 ? R.color.pre_quality_failed : R.color.pre_quality_passed));
            llPhaseList.addView(row);
        }
        // With 5 big phases of which 2 failed, the summary reads 2 phases failed; with 0 failures
        // it shows the pass text.
        tvQualitySummary.setText(failedPhases == 0 ? "预质检通过" : String.format(Locale.getDefault(), "%d个阶段预质检未通过，请检查后上传", failedPhases));
    }
}
