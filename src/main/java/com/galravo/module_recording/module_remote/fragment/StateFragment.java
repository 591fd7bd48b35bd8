/*
 * Shows a status sub-phase with its title and script text. It then either plays the sub-phase's
 * audio clips in sequence, or starts a 5-second countdown when TTS is off or playback was not
 * requested. After the last clip it restores the next-step button, resets the classifier and
 * advances the flow for the sub-phase that started the audio. hideAndShowContent adds a scale
 * animation of the root layout to the base behaviour.
 */
package com.galravo.module_recording.module_remote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galravo.app.R;
import com.galravo.base.util.StFileUtil;
import com.galravo.module_recording.module_remote.extension.RecordManager;

import java.io.File;

/**
 * 状态提示小部件
 */
public class StateFragment extends PhaseFragment {

  private boolean isNeedTts;

  public StateFragment() {
  }

  /**
   * isNeedTts decides whether onCreateView requests clip playback or goes straight to the
   * countdown.
   */
  public StateFragment(RecordManager recordManager, boolean isNeedTts) {
    this.recordManager = recordManager;
    this.isNeedTts = isNeedTts;
  }

  private ConstraintLayout cl_root;

  @Override
  public void hideAndShowContent(boolean isHide) {
    super.hideAndShowContent(isHide);
    //再统一执行动画切换
    animateScaleVisibility(cl_root, isHide);
  }

  private TextView tvStateLittlePhaseTitle;
  private ScrollView svStateLittlePhaseTtsContent;
  private TextView tvStateLittlePhaseTtsContent;

  private View rootView;//Fragment的根布局

  private void initData() {
  }

  private void initView() {
    cl_root = (ConstraintLayout) rootView.findViewById(R.id.cl_root);
    tvStateLittlePhaseTitle = (TextView) rootView.findViewById(R.id.tv_stateLittlePhaseTitle);
    svStateLittlePhaseTtsContent = (ScrollView) rootView.findViewById(R.id.sv_stateLittlePhaseTtsContent);
    tvStateLittlePhaseTtsContent = (TextView) rootView.findViewById(R.id.tv_stateLittlePhaseTtsContent);
  }

  //播放本地TTS
  private void playNativeSoundInStateLittlePhase(final int ttsIndex, int identityNumOfTheLittlePhase) {
    // TTS is checked again before every clip. If it is turned off partway through, the chain
    // simply stops: no later clip plays, and no button change or executeNextStep follows.
    if (recordManager.isTtsOpened()) {
      String static_audio = recordManager.getCurrentLittlePhaseMp3FilePath(ttsIndex);
      if (static_audio == null || StFileUtil.getInstance().getFileSize(new File(static_audio)) <= 0) {

        //流程按钮由打开转为关闭，并且enable
        recordManager.setHideAndShowButtonChecked(false);
        recordManager.showAndEnableButtonOfNextStep();

        //重置classifierType
        recordManager.initClassifierType();

        recordManager.setLittlePhaseTTsFinishTime();

        // The identity number is captured in initEvent and passed unchanged through each callback,
        // so the step advanced belongs to the sub-phase that started the audio.
        recordManager.executeNextStep(identityNumOfTheLittlePhase);
      } else {
        // 播放完当前片段后播放下一个
        recordManager.playBGM(static_audio, () -> playNativeSoundInStateLittlePhase(ttsIndex + 1, identityNumOfTheLittlePhase));
      }
    }
  }

  public void initEvent(boolean isNeedPlayStaticTts) {
    recordManager.setLittlePhaseTTsBeginTime();
    //修改显示框的内容
    tvStateLittlePhaseTitle.setText(recordManager.getCurrentLittlePhaseTitle());
    // Scrolls back to the top so that new content shown by a later initEvent call does not keep
    // the old scroll position.
    svStateLittlePhaseTtsContent.scrollTo(0, 0);
    tvStateLittlePhaseTtsContent.setText(recordManager.getCurrentLittlePhaseTtsContent());
    if (recordManager.isTtsOpened() && isNeedPlayStaticTts) {
      playNativeSoundInStateLittlePhase(0, recordManager.getCurrentLittlePhaseIdentityNum());
    } else {
      //没有声音播放时开始5秒倒计时
      recordManager.start5sCountdown();
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.childview_state_fragment_root, container, false);
    // The views must be found before initEvent, which writes the title and content into them.
    initView();
    initData();
    initEvent(isNeedTts);
    return rootView;
  }
}
