/*
 * Shows one question step of a recording session, where the step's title and text come from
 * RecordManager and its audio clips play one after another before speech recognition starts.
 * onCreateView inflates the layout and then runs view lookup, the replay listener and initEvent in
 * that order. initEvent either starts the clip chain when TTS is on or starts a five-second
 * countdown. The inherited recordManager holds the step state and the outgoing message queue.
 * Callers outside drive the replay button through showAskReplayBtn and the answer hint through
 * showAskHint.
 */
package com.galravo.module_recording.module_remote.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StFileUtil;
import com.galravo.module_recording.module_remote.extension.RecordManager;
import com.galravo.rtc2.utils.MsgFactory;

import java.io.File;

public class AskFragment extends PhaseFragment {
    private Button btnAskReplay;
    private View rootView;
    private TextView tvAskLittlePhaseTitle;
    private ScrollView svAskLittlePhaseTtsContent;
    private TextView tvAskLittlePhaseTtsContent;
    private TextView tvAskLittlePhaseHint;
    private boolean mIsAskSoundPlaying = false;// 是否正在播放提问音频
    private LinearLayout ll_ask_root;
    private View v_background;

    /**
     * Does not set recordManager, which onCreateView dereferences through initEvent, so this form
     * works only if recordManager is assigned elsewhere.
     */
    public AskFragment() {
    }

    @Override
    public void hideAndShowContent(boolean isRemoteHasVideo) {
        super.hideAndShowContent(isRemoteHasVideo);

        // Passes the hint to the base helper together with the background, then applies the plain
        // scale animation to the root layout.
        animateScaleVisibilityWithBackground(v_background,isRemoteHasVideo,tvAskLittlePhaseHint);
        animateScaleVisibility(ll_ask_root,isRemoteHasVideo);
    }

    public AskFragment(RecordManager recordManager) {
        this.recordManager = recordManager;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.childview_ask_fragment_root, container, false);
        // Views must be found first because initListener and initEvent both dereference them.
        initView();
        initListener();
        initData();
        initEvent();
        return rootView;
    }

    private void initListener() {
        btnAskReplay.setOnClickListener(new OnNonDoubleClickListener() {

            @Override
            public void onNonDoubleClick(View v) {
                // Replay stops the ASR service and resets the classifier, queues the hide-answer
                // message and clears the message map, then restarts the clip chain from index 0.
                recordManager.initClassifierType();
                recordManager.stopAsrService();
                v.setVisibility(View.GONE);
                recordManager.addMsgQueue(MsgFactory.getMsgHideAsrAnswer());
                recordManager.clearMsgMap();
                tvAskLittlePhaseHint.setVisibility(View.GONE);
                playNativeSoundInAskLittlePhase(0);
            }
        });
    }

    private void initView() {
        v_background = rootView.findViewById(R.id.v_background);
        ll_ask_root = rootView.findViewById(R.id.ll_ask_root);

        tvAskLittlePhaseTitle = rootView.findViewById(R.id.tv_askLittlePhaseTitle);
        svAskLittlePhaseTtsContent = rootView.findViewById(R.id.sv_askLittlePhaseTtsContent);
        tvAskLittlePhaseTtsContent = rootView.findViewById(R.id.tv_askLittlePhaseTtsContent);
        tvAskLittlePhaseHint = rootView.findViewById(R.id.tv_askLittlePhaseHint);
        btnAskReplay = rootView.findViewById(R.id.btn_ask_replay);
    }

    private void initData() {
    }

    public void initEvent() {
        recordManager.setCurrentBigPhaseBeginTime();
        recordManager.setLittlePhaseTTsBeginTime();

        tvAskLittlePhaseTitle.setText(recordManager.getCurrentLittlePhaseTitle());
        // Resets the scroll to the top so a long text left scrolled by an earlier step starts at
        // its first line.
        svAskLittlePhaseTtsContent.scrollTo(0, 0);
        tvAskLittlePhaseTtsContent.setText(recordManager.getCurrentLittlePhaseTtsContent());
        tvAskLittlePhaseHint.setVisibility(View.GONE);
        hideAskReplayBtn();

        // With TTS off no clip plays and ASR is not opened here; the countdown in recordManager
        // takes over.
        if (recordManager.isTtsOpened()) {
            playNativeSoundInAskLittlePhase(0);
        } else {
            recordManager.start5sCountdown();
        }
    }

    /**
     * 依次播放小环节音频，播放完毕后开启语音识别
     *
     * @param playIndex 准备播放的小环节声音序号
     */
    private void playNativeSoundInAskLittlePhase(int playIndex) {
        // Each finished clip calls back with playIndex + 1, and the chain ends at the first index
        // whose path is null or whose file size is 0 or less; with clips at 0 and 1 and null at 2,
        // ASR opens after the second clip. With TTS off nothing happens and the playing flag keeps
        // its value.
        if (recordManager.isTtsOpened()) {
            mIsAskSoundPlaying = true;
            String currentLittlePhaseMp3FilePath = recordManager.getCurrentLittlePhaseMp3FilePath(playIndex);
            if (currentLittlePhaseMp3FilePath == null || StFileUtil.getInstance().getFileSize(new File(currentLittlePhaseMp3FilePath)) <= 0) {
                recordManager.openAsr();
                mIsAskSoundPlaying = false;
                // Sequences are sent plus one, so big sequence 0 and little sequence 2 go out as 1
                // and 3.
                recordManager.addMsgQueue(MsgFactory.createMsgWhenShowAsrAnswer(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1));
                recordManager.setLittlePhaseTTsFinishTime();
            } else {
                recordManager.playBGM(currentLittlePhaseMp3FilePath, () -> playNativeSoundInAskLittlePhase(playIndex + 1));
            }
        }
    }

    public void hideAskReplayBtn() {
        btnAskReplay.setVisibility(View.GONE);
    }

    public void showAskReplayBtn() {
        btnAskReplay.setVisibility(View.VISIBLE);
    }

    public void showAskHint() {
        // Guards calls that arrive before onCreateView has found the views.
        if (tvAskLittlePhaseHint != null) {
            String[] topKAnswer = recordManager.getCurrentLittlePhaseAnswer();
            tvAskLittlePhaseHint.setVisibility(View.VISIBLE);
            // The hint is made visible even with fewer than two answers, but its text changes only
            // when at least two exist. Only the first two are shown, each wrapped in big tags, so
            // {A, B, C} shows A and B.
            if (topKAnswer != null && topKAnswer.length > 1) {
                tvAskLittlePhaseHint.setText(Html.fromHtml("请" + recordManager.getCurrentLittlePhaseUserRoleStr() + "回复<font><big>“" + topKAnswer[0] + "”</big></font>或<font><big>“" + topKAnswer[1] + "”</big></font>"));
            }
        }
    }

    /**
     * True from the first clip of the chain until it reaches its end.
     */
    public boolean isAskSoundPlaying() {
        return mIsAskSoundPlaying;
    }
}
