/*
 * Runs the face-pairing little phase. On view creation it shows the centre layout and an animated
 * head box, records the begin times, shows the TTS text and plays the phase's mp3 clips in
 * sequence, each completion callback starting the next. When the clips run out, or at once if TTS
 * is off, setFacePair switches the classifiers to double face detection plus face recognition and
 * flags RecordManager as getting a face. Other callers can restart pairing, toggle views, set the
 * tip text and drive a blinking alpha animation. That animation is kept in one field, so starting
 * a new blink cancels the previous one.
 */
package com.galravo.module_recording.module_remote.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galravo.app.R;
import com.galravo.base.util.StFileUtil;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_base.util.glide.GlideApp;
import com.galravo.module_recording.module_remote.extension.RecordManager;
import com.galravo.module_recording.module_remote.service.BlinkAnimatorService;

import java.io.File;

public class FacePairFragment extends PhaseFragment implements BlinkAnimatorService {

    private TextView tv_face_pair_tip, tvFacePairLittlePhaseTtsContent;
    private ImageView ivFacePairHeadBox;
    private ConstraintLayout clFacePairLittlePhase;
    private LinearLayout ll_face_center;
    private View rootView;
    /**
     * The single blink animator shared by startBlink and stopBlink; at most one blink runs at a
     * time.
     */
    private ObjectAnimator blinkAnima;//闪烁动画

    public FacePairFragment() {
    }

    public FacePairFragment(RecordManager recordManager) {
        this.recordManager = recordManager;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.childview_face_pair_fragment_root, container, false);
        initView();
        initData();
        initEvent();
        return rootView;
    }

    /**
     * Left empty, so this hook changes nothing here; visibility is handled by hideAllViews,
     * showAllViews and setCenterLayoutVisibility instead.
     */
    @Override
    public void hideAndShowContent(boolean isShow) {
    }

    private void initView() {
        clFacePairLittlePhase = rootView.findViewById(R.id.cl_facePairLittlePhase);
        ll_face_center = rootView.findViewById(R.id.ll_face_center);
        tvFacePairLittlePhaseTtsContent = rootView.findViewById(R.id.tv_facePairLittlePhaseTtsContent);
        ivFacePairHeadBox = rootView.findViewById(R.id.iv_facePairRecognitionBox);
        tv_face_pair_tip = rootView.findViewById(R.id.tv_face_pair_tip);
    }

    private void initData() {
    }

    public void initEvent() {
        ll_face_center.setVisibility(View.VISIBLE);
        // Glide loads the drawable as an animated GIF into the head box, with the request tied to
        // that view.
        GlideApp.with(ivFacePairHeadBox).asGif().load(R.drawable.image_face_pair_box).into(ivFacePairHeadBox);

        recordManager.setCurrentBigPhaseBeginTime();
        recordManager.setLittlePhaseTTsBeginTime();
        clFacePairLittlePhase.setVisibility(View.VISIBLE);
        tvFacePairLittlePhaseTtsContent.setText(recordManager.getCurrentLittlePhaseTtsContent());
        // With TTS off, face pairing starts immediately without playing any clip.
        if (recordManager.isTtsOpened()) {
            playNativeSoundInFacePairLittlePhase(0);
        } else {
            setFacePair();
        }
    }

    // Plays the phase's mp3 files one after another, then starts face pairing
    private void playNativeSoundInFacePairLittlePhase(final int index) {
        // If TTS is turned off mid-chain, the chain stops here and setFacePair is never reached
        // from this path.
        if (recordManager.isTtsOpened()) {
            String mp3Path = recordManager.getCurrentLittlePhaseMp3FilePath(index);
            // A null path or an empty file ends the chain. For example, with a single clip, index
            // 1 finds nothing and face pairing starts.
            if (mp3Path != null && StFileUtil.getInstance().getFileSize(new File(mp3Path)) > 0) {
                int nextIndex = index + 1;
                recordManager.playBGM(mp3Path, () -> playNativeSoundInFacePairLittlePhase(nextIndex));
            } else {
                setFacePair();
            }
        }
    }

    private void setFacePair() {
        // Both classifier types are set together, so detection and recognition run as one pass.
        recordManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.FACE_RECOGNIZE);
        recordManager.setGettingFace(true);
        recordManager.setLittlePhaseTTsFinishTime();
    }

    /**
     * Resets the views and tip text, sets the getting-face flag and clears the message map. Unlike
     * setFacePair, it does not set the classifier types or stamp the finish time again.
     */
    public void restartFacePair() {
        ll_face_center.setVisibility(View.VISIBLE);
        tv_face_pair_tip.setText("正在进行人脸识别，请稍后");
        clFacePairLittlePhase.setVisibility(View.VISIBLE);
        tvFacePairLittlePhaseTtsContent.setText(recordManager.getCurrentLittlePhaseTtsContent());
        recordManager.setGettingFace(true);
        recordManager.clearMsgMap();
    }

    /**
     * 全部view隐藏
     */
    public void hideAllViews() {
        // The null checks make this a no-op until onCreateView has bound the views.
        if (clFacePairLittlePhase != null && ivFacePairHeadBox != null) {
            clFacePairLittlePhase.setVisibility(View.GONE);
        }
    }

    /**
     * 全部view显示
     */
    public void showAllViews() {
        // No null check here, so calling this before onCreateView has bound the view throws a
        // NullPointerException.
        clFacePairLittlePhase.setVisibility(View.VISIBLE);
    }

    public void setCenterLayoutVisibility(int visibility) {
        if (ll_face_center != null) {
            ll_face_center.setVisibility(visibility);
        }
    }

    public void setFacePairTipText(String text) {
        if (tv_face_pair_tip != null) {
            tv_face_pair_tip.setText(text);
        }
    }

    /**
     * 开始闪烁动画
     */
    @Override
    public void startBlink(View childView) {
        if (childView != null) {
            // Cancelling the old animator leaves its view at whatever alpha it had reached when it
            // was stopped.
            if (blinkAnima != null) {
                blinkAnima.cancel();
            }
            // Alpha goes from 1 to 0 over 1000 ms and then reverses, so one full fade-out and
            // fade-in cycle takes 2 seconds and repeats until cancelled.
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
        // Cancel keeps the current alpha; the view is not reset to fully opaque.
        if (blinkAnima != null) {
            blinkAnima.cancel();
        }
    }
}
