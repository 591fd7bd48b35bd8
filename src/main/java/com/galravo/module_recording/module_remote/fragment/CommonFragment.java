/*
 * Runs one ordinary or signing little phase of a remote recording through the shared
 * RecordManager. When the view is created it records the phase begin times. For a sign phase it
 * also sets a result code and shows the signing controls. It then either plays the phase's mp3
 * clips one after another or starts a five-second countdown when TTS is off. Each clip's
 * completion callback starts the next index, so playback is a chain of calls rather than a loop.
 * The chain ends at the first missing or empty clip, where the phase's finishing steps run.
 */
package com.galravo.module_recording.module_remote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravo.app.R;
import com.galravo.base.util.StFileUtil;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_recording.module_remote.extension.RecordManager;

import java.io.File;

public class CommonFragment extends PhaseFragment {

    private View rootView;
    private TextView tvCommonLittlePhaseTtsContent;

    /**
     * Assigns nothing, yet initEvent calls methods on recordManager during onCreateView, so an
     * instance built this way needs that field to have a value before its view is created.
     */
    public CommonFragment() {
    }

    public CommonFragment(RecordManager recordManager) {
        this.recordManager = recordManager;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the container attaches the returned
        // view. initView must run before initEvent, which writes into the TextView that initView
        // looks up.
        rootView = inflater.inflate(R.layout.childview_common_fragment_root, container, false);
        initView();
        initData();
        initEvent();
        return rootView;
    }

    @Override
    public void hideAndShowContent(boolean isShow) {
        super.hideAndShowContent(isShow);
    }

    private void initView() {
        tvCommonLittlePhaseTtsContent = rootView.findViewById(R.id.tv_commonLittlePhaseTtsContent);
    }

    private void initData() {
    }

    public void initEvent() {
        recordManager.setCurrentBigPhaseBeginTime();
        recordManager.setLittlePhaseTTsBeginTime();
        // Sign phase: the next-step button is hidden before any audio starts, so the user cannot
        // advance while the clips play.
        if (recordManager.getCurrentLittlePhaseType() == LittlePhase.PHASE_TYPE.SIGN.getValue()) {
            recordManager.isHideAndShowButtonNeeded(false);
            recordManager.hideAndDisableButtonOfNextStep();
            // Method 1 stores result code 1 and then shows the sign button if the phase's role is
            // local, or the CA board if it is not. Any other method stores result code 3 and hides
            // the sign image.
            if (recordManager.getCurrentLittlePhaseRemoteSignatureMethod() == 1) {
                recordManager.setCurrentLittlePhaseResultCode(1);
                if (recordManager.isRoleInLocal(recordManager.getCurrentLittlePhaseUserRole())) {
                    recordManager.showAndEnableSignButton();
                } else {
                    recordManager.showCaBoard();
                }
            } else {
                recordManager.setCurrentLittlePhaseResultCode(3);
                recordManager.setIvSignVisibility(View.GONE);
            }
            // With TTS on, the clip chain starts at index 0; with TTS off, the five-second
            // countdown runs instead and no clip is played.
            if (recordManager.isTtsOpened()) {
                playNativeSoundInSignLittlePhase(0);
            } else {
                recordManager.start5sCountdown();
            }
        } else {
            recordManager.isHideAndShowButtonNeeded(false);
            if (recordManager.isTtsOpened()) {
                playNativeSoundInCommonLittlePhase(0);
            } else {
                recordManager.start5sCountdown();
            }
        }
        // The text is set in every branch, after playback or the countdown has been started.
        tvCommonLittlePhaseTtsContent.setText(recordManager.getCurrentLittlePhaseTtsContent());
    }

    // Plays the phase's mp3 files one after another; when none is left the phase's TTS is finished
    private void playNativeSoundInCommonLittlePhase(final int index) {
        // The TTS state is checked again at each step; if TTS is turned off mid-chain, the chain
        // stops and none of the finishing steps below run.
        if (recordManager.isTtsOpened()) {
            String mp3Path = recordManager.getCurrentLittlePhaseMp3FilePath(index);
            // A null path or a zero-size file ends the chain. With clips at indexes 0 and 1, the
            // calls run with 0, 1 and 2, and index 2 takes the else branch.
            if (mp3Path != null && StFileUtil.getInstance().getFileSize(new File(mp3Path)) > 0) {
                int nextIndex = index + 1;
                recordManager.playBGM(mp3Path, () -> playNativeSoundInCommonLittlePhase(nextIndex));
            } else {
                // Finishing steps: the next-step button is enabled, the classifier is switched to
                // double face detection, and the TTS finish time is stamped.
                recordManager.setHideAndShowButtonChecked(false);
                recordManager.showAndEnableButtonOfNextStep();
                recordManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                recordManager.setLittlePhaseTTsFinishTime();
            }
        }
    }

    private void playNativeSoundInSignLittlePhase(final int index) {
        if (recordManager.isTtsOpened()) {
            String mp3Path = recordManager.getCurrentLittlePhaseMp3FilePath(index);
            if (mp3Path != null && StFileUtil.getInstance().getFileSize(new File(mp3Path)) > 0) {
                int nextIndex = index + 1;
                recordManager.playBGM(mp3Path, () -> playNativeSoundInSignLittlePhase(nextIndex));
            } else {
                // For signature method 1, the next-step button stays hidden as initEvent left it.
                if (recordManager.getCurrentLittlePhaseRemoteSignatureMethod() != 1) {
                    recordManager.showAndEnableButtonOfNextStep();
                }
                // This method is only started from the sign branch, so the button is hidden here
                // only if the current phase type is no longer SIGN by the time the clips run out.
                if (recordManager.getCurrentLittlePhaseType() != LittlePhase.PHASE_TYPE.SIGN.getValue()) {
                    recordManager.hideAndDisableButtonOfNextStep();
                }
                recordManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION);
                recordManager.setLittlePhaseTTsFinishTime();
            }
        }
    }
}
