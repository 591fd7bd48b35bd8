/*
 * Runs the file-show little phase. On view creation it starts blinking the recognition box, fills
 * in the TTS text, paints the box red, asks RecordManager to show the PDF file, records the begin
 * times and plays the phase's mp3 clips in order. Unlike the other phases, this playback does not
 * check whether TTS is on. At the first missing or empty clip, the manager is told the TTS has
 * finished, the next step is enabled, the PDF classifier is set and the finish time is stamped.
 * Other callers then switch the box between green and red or change its visibility.
 */
package com.galravo.module_recording.module_remote.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravo.app.R;
import com.galravo.base.util.StFileUtil;
import com.galravo.module_recording.module_remote.extension.RecordManager;
import com.galravo.module_recording.module_remote.service.BlinkAnimatorService;

import java.io.File;

public class FileShowFragment extends PhaseFragment implements BlinkAnimatorService {

    private TextView tvFileShowLittlePhaseTtsContent, tvFileShowRecognitionBox;
    private View rootView;
    private ObjectAnimator blinkAnima;//闪烁动画

    /**
     * This is the only constructor, so every instance receives its RecordManager here.
     */
    public FileShowFragment(RecordManager recordManager) {
        this.recordManager = recordManager;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.childview_file_show_fragment_root, container, false);
        initView();
        initData();
        initEvent();
        return rootView;
    }

    @Override
    public void hideAndShowContent(boolean isShow) {
    }

    private void initView() {
        tvFileShowLittlePhaseTtsContent = rootView.findViewById(R.id.tv_fileShowLittlePhaseTtsContent);
        tvFileShowRecognitionBox = rootView.findViewById(R.id.tv_fileShowRecognitionBox);
    }

    private void initData() {}

    public void initEvent() {
        // The blink starts before the text and background are set, and the box begins in the red,
        // rejected state.
        startBlink(tvFileShowRecognitionBox);
        tvFileShowLittlePhaseTtsContent.setText(recordManager.getCurrentLittlePhaseTtsContent());
        fileShowRecognitionBoxWhenRejected();
        recordManager.showPdfFile();
        recordManager.setCurrentBigPhaseBeginTime();
        recordManager.setLittlePhaseTTsBeginTime();
        // Playback always starts here, whether or not TTS is on.
        playNativeSoundInFileShowLittlePhase(0);
    }

    public void setTvFileRecognitionVisibility(boolean recognition_visibility) {
        if (tvFileShowRecognitionBox != null) {
            tvFileShowRecognitionBox.setVisibility(recognition_visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void fileShowRecognitionBoxWhenPassed() {
        if (tvFileShowRecognitionBox != null) {
            tvFileShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_green);
        }
    }

    public void fileShowRecognitionBoxWhenRejected() {
        if (tvFileShowRecognitionBox != null) {
            tvFileShowRecognitionBox.setBackgroundResource(R.drawable.bg_ai_record_recognition_box_red);
        }
    }

    // Plays the phase's mp3 files one after another; when none is left the file recognition starts
    private void playNativeSoundInFileShowLittlePhase(final int index) {
        String mp3Path = recordManager.getCurrentLittlePhaseMp3FilePath(index);
        // A null path or a zero-size file ends the chain. With three clips, index 3 runs the
        // finishing steps.
        if (mp3Path != null && StFileUtil.getInstance().getFileSize(new File(mp3Path)) > 0) {
            int nextIndex = index + 1;
            recordManager.playBGM(mp3Path, () -> playNativeSoundInFileShowLittlePhase(nextIndex));
        } else {
            // The manager is told first, before the button is enabled and the PDF classifier is
            // set.
            recordManager.onFileShowTtsFinished();
            recordManager.showAndEnableButtonOfNextStep();
            recordManager.setPDFFileClassifierType();
            recordManager.setLittlePhaseTTsFinishTime();
        }
    }

    /**
     * Makes the box visible and asks RecordManager for a texture bitmap.
     */
    private void showHideRecognitionBox() {
        tvFileShowRecognitionBox.setVisibility(View.VISIBLE);
        recordManager.setNeedTextureBitmap();
    }

    /**
     * 开始闪烁动画
     */
    @Override
    public void startBlink(View childView) {
        if (childView != null) {
            // Only one blink runs at a time; the previous view keeps the alpha it had reached when
            // its animation was cancelled.
            if (blinkAnima != null) {
                blinkAnima.cancel();
            }
            // Alpha goes from 1 to 0 over 1000 ms, reversing endlessly, so each cycle lasts 2
            // seconds.
            blinkAnima = ObjectAnimator.ofFloat(childView, "alpha", 1f, 0f);
            blinkAnima.setDuration(1000);
            blinkAnima.setRepeatCount(ObjectAnimator.INFINITE);
            blinkAnima.setRepeatMode(ObjectAnimator.REVERSE);
            blinkAnima.start();
        }
    }

    /**
     * 取消闪烁动画
     */
    @Override
    public void stopBlink() {
        if (blinkAnima != null) {
            blinkAnima.cancel();
        }
    }
}
