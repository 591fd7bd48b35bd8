/*
 * A base fragment for the recording phases that keeps a shared recordManager and runs horizontal
 * scale animations on views. Each animation it starts is stored in a list, so hideAndShowContent
 * can cancel them all at once and empty the list. The two helpers differ only in that one also
 * swaps the background of a second view. View visibility is changed only in onAnimationEnd, so a
 * view keeps its previous visibility while it scales.
 */
package com.galravo.module_recording.module_remote.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galravo.app.R;
import com.galravo.module_recording.module_remote.extension.RecordManager;
import com.galravo.module_recording.module_remote.service.HideAndShowContentService;

import java.util.ArrayList;
import java.util.List;

public class PhaseFragment extends Fragment implements HideAndShowContentService {
    /**
     * Subclass constructors set this field; a subclass that declares its own recordManager leaves
     * this one unset.
     */
    protected RecordManager recordManager;

    /**
     * Grows by one for every animation started and is emptied only by hideAndShowContent.
     */
    private final List<ScaleAnimation> scaleAnimationList = new ArrayList<>();

    /**
     * 取消所有进行中的缩放动画
     *
     * @param isAppearOrDisappear true：出现 false：消失
     */
    @Override
    public void hideAndShowContent(boolean isAppearOrDisappear) {
        // The boolean argument is not read, so both directions cancel every recorded animation.
        for (ScaleAnimation scaleAnimation : scaleAnimationList) {
            if (scaleAnimation != null) {
                scaleAnimation.cancel();
            }
        }
        // Clearing after cancelling drops the references, so finished animations are not held or
        // cancelled again.
        scaleAnimationList.clear();
    }

    /**
     * 动画隐藏或显示一个View
     *
     * @param hideOrShow view
     * @param isShow     true：显示 false：隐藏
     */
    protected void animateScaleVisibility(View hideOrShow, boolean isShow) {
        // A null view returns early, and nothing is animated or recorded.
        if (hideOrShow == null) {
            return;
        }
        // 创建一个水平方向的缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                isShow ? 0.0f : 1.0f,  // startX
                isShow ? 1.0f : 0.0f,  // endX
                1.0f,                   // startY
                1.0f,                   // endY
                Animation.RELATIVE_TO_SELF, 1f,  // 缩放中心点X
                Animation.RELATIVE_TO_SELF, 1f   // 缩放中心点Y
        );
        // For show, X scales from 0 to 1 while Y stays at 1. The pivot of 1f relative to self puts
        // the centre at the right and bottom edges, so the view grows leftward from its right edge
        // over 400 ms.
        scaleAnimation.setDuration(400); // 动画持续时间
        // 监听动画结束事件
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            // 动画开始
            @Override
            public void onAnimationStart(Animation scaleAnimation) {
            }

            // 动画结束
            @Override
            public void onAnimationEnd(Animation scaleAnimation) {
                // 动画结束后设置View隐藏或显示
                hideOrShow.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation scaleAnimation) {
            }
        });

        // 开始动画
        hideOrShow.startAnimation(scaleAnimation);
        scaleAnimationList.add(scaleAnimation);
    }

    /**
     * Works like animateScaleVisibility, and also gives hideOrShowBg a semi-transparent background
     * for the duration of the animation.
     */
    protected void animateScaleVisibilityWithBackground(View hideOrShowView, boolean isShow, View hideOrShowBg) {
        if (hideOrShowView == null) {
            return;
        }

        // 创建一个水平方向的缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                isShow ? 0.0f : 1.0f,  // startX
                isShow ? 1.0f : 0.0f,  // endX
                1.0f,                   // startY
                1.0f,                   // endY
                Animation.RELATIVE_TO_SELF, 1f,  // 缩放中心点X
                Animation.RELATIVE_TO_SELF, 1f   // 缩放中心点Y
        );
        scaleAnimation.setDuration(400); // 动画持续时间
        // 监听动画结束事件
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            // 动画开始
            @Override
            public void onAnimationStart(Animation animation) {
                // requireActivity throws IllegalStateException if the fragment is detached when
                // the callback fires.
                hideOrShowBg.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.black_with_66_alpha_8_radius));
            }

            // 动画结束
            @Override
            public void onAnimationEnd(Animation animation) {
                hideOrShowView.setVisibility(isShow ? View.VISIBLE : View.GONE);
                // 显示时背景透明，隐藏时保留半透明背景
                hideOrShowBg.setBackground(ContextCompat.getDrawable(requireActivity(), isShow ? com.galravo.ai.R.color.transparent : R.drawable.black_with_66_alpha_8_radius));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // 开始动画
        hideOrShowView.startAnimation(scaleAnimation);
        scaleAnimationList.add(scaleAnimation);
    }

}
