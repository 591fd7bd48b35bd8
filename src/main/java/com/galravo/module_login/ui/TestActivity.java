/*
 * Demonstrates how the shared DrawableHelper singleton builds view backgrounds by applying a grid
 * of drawables to numbered text views. Rectangles, then circles, each appear with a solid fill and
 * a two-color gradient, first with no stroke, then with a stroke, then with a stroke plus two
 * extra float arguments. Each shape is built twice: once from color resource ids and once from the
 * ARGB ints resolved at the start. Three state-list backgrounds built from one shared pair of
 * drawables close the screen, and two click handlers flip the enabled and selected states so those
 * backgrounds can be seen changing.
 */
package com.galravo.module_login.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galravo.ai.R;
import com.galravo.app.databinding.ActivityTestBinding;
import com.galravo.base.activity.BaseVBActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.DrawableHelper;

/**
 * Views are reached through binding2, which createBinding's result backs; every background is
 * applied once inside initListeners.
 */
public class TestActivity extends BaseVBActivity<ActivityTestBinding> {

    @Override
    protected ActivityTestBinding createBinding(ViewGroup parent) {
        // The layout is inflated straight into the parent the base class supplies, with
        // attachToRoot set to true.
        return ActivityTestBinding.inflate(getLayoutInflater(), parent, true);
    }

    @Override
    protected void initListeners() {
        // Builds and applies all backgrounds in one pass; the order of the background calls has no
        // effect, since each targets a different view.
        setTitleContent("Drawable大全");

        // Resolving the three colors once gives the ints that the *Color helper variants take,
        // while the other variants receive the R.color ids directly.
        int greenColor = getResources().getColor(R.color.ST_COLOR_GREEN_00D7B3);
        int orangeColor = getResources().getColor(R.color.ST_COLOR_ORANGE_FFAA00);
        int redColor = getResources().getColor(R.color.ST_COLOR_RED_FF555B);

        DrawableHelper helper = DrawableHelper.getInstance();
        /* 矩形背景 */
        //dp-cornerRadius：圆角
        //dp-stroke：描边
        //dp-stroke-color：描边色
        //dp-width：宽度
        //dp-height：高度
        //无边框 - 1,基本设置背景+圆角
        background(binding2.text0, helper.getRectDrawable(R.color.ST_COLOR_GREEN_00D7B3, 6, 0, 0));
        // Same shape as text0; the only difference is that it passes the resolved int instead of a
        // resource id.
        background(binding2.text1, helper.getRectDrawableColor(orangeColor, 6, 0, 0));
        // The gradient variants take a start color and an end color, followed by an extra 6 before
        // the arguments the plain rectangle calls use.
        background(binding2.text2, helper.getGradientRectDrawable(R.color.ST_COLOR_GREEN_00D7B3, R.color.ST_COLOR_ORANGE_FFAA00, 6, 6, 0, 0));
        background(binding2.text3, helper.getGradientRectDrawableColor(greenColor, orangeColor, 6, 6, 0, 0));
        //有边框 - 2,设置背景+圆角+描边
        background(binding2.text4, helper.getRectDrawable(R.color.ST_COLOR_GREEN_00D7B3, 6,R.color.ST_COLOR_RED_FF555B,2, 0,0));
        // Compared with the row above, each call inserts a stroke color (red) and a width of 2
        // after the radius.
        background(binding2.text5, helper.getRectDrawableColor(orangeColor, 6,redColor,2 ,0,0));
        background(binding2.text6, helper.getGradientRectDrawable(R.color.ST_COLOR_GREEN_00D7B3, R.color.ST_COLOR_ORANGE_FFAA00, 6, 6,R.color.ST_COLOR_RED_FF555B,2,0,0));
        background(binding2.text7, helper.getGradientRectDrawableColor(greenColor, orangeColor, 6, 6,redColor,2,0,0));
        //有边框 - 3,设置背景+圆角+描边+虚线
        background(binding2.text8, helper.getRectDrawable(R.color.ST_COLOR_GREEN_00D7B3, 6,R.color.ST_COLOR_RED_FF555B,2, 10.0F, 5.0F,0,0));
        background(binding2.text9, helper.getRectDrawableColor(orangeColor, 6,redColor,2 ,10.0F , 5.0F ,0,0));
        background(binding2.text10, helper.getGradientRectDrawable(R.color.ST_COLOR_GREEN_00D7B3, R.color.ST_COLOR_ORANGE_FFAA00, 6, 6,R.color.ST_COLOR_RED_FF555B,2,10.0F ,5.0F ,0,0));
        background(binding2.text11, helper.getGradientRectDrawableColor(greenColor, orangeColor, 6, 6,redColor,2,10.0F ,5.0F,0,0));
        /*圆形背景*/
        //无边框 - 1
        background(binding2.text12, helper.getCircleDrawable(R.color.ST_COLOR_GREEN_00D7B3,0, 0));
        // The circle calls take no radius argument, so the remaining arguments start directly
        // after the fill color.
        background(binding2.text13, helper.getCircleDrawableColor(orangeColor, 0,0 ));
        background(binding2.text14, helper.getGradientCircleDrawable(R.color.ST_COLOR_GREEN_00D7B3, R.color.ST_COLOR_ORANGE_FFAA00, 6, 0,0));
        background(binding2.text15, helper.getGradientCircleDrawableColor(greenColor, orangeColor, 6,  0, 0));
        //有边框 - 2
        background(binding2.text16, helper.getCircleDrawable(R.color.ST_COLOR_GREEN_00D7B3, R.color.ST_COLOR_RED_FF555B,2,0, 0));
        background(binding2.text17, helper.getCircleDrawableColor(orangeColor, redColor,2 ,0 ,0));
        background(binding2.text18, helper.getGradientCircleDrawable(R.color.ST_COLOR_GREEN_00D7B3, R.color.ST_COLOR_ORANGE_FFAA00, 6,R.color.ST_COLOR_RED_FF555B,2,0,0));
        background(binding2.text19, helper.getGradientCircleDrawableColor(greenColor, orangeColor, 6, redColor,2,0,0));
        //有边框+虚线 - 3
        background(binding2.text20, helper.getCircleDrawable(R.color.ST_COLOR_GREEN_00D7B3, R.color.ST_COLOR_RED_FF555B,2,10.0F,5.0F,0, 0));
        background(binding2.text21, helper.getCircleDrawableColor(orangeColor, redColor,2 ,10.0F,5.0F ,0 ,0));
        background(binding2.text22, helper.getGradientCircleDrawable(R.color.ST_COLOR_GREEN_00D7B3, R.color.ST_COLOR_ORANGE_FFAA00, 6,R.color.ST_COLOR_RED_FF555B,2,10.0F,5.0F,0,0));
        background(binding2.text23, helper.getGradientCircleDrawableColor(greenColor, orangeColor, 6, redColor,2,10.0F,5.0F,0,0));

        /*StateListDrawable*/
        //正常状态
        GradientDrawable normalDrawable = helper.getRectDrawable(R.color.ST_COLOR_GREEN_00D7B3, 30, 0, 0);
        //按压状态
        GradientDrawable pressDrawable = helper.getRectDrawableColor(orangeColor, 30, 0, 0);
        // The same normalDrawable and pressDrawable instances are passed to all three state
        // helpers, so text24, text25 and text26 share them.
        background(binding2.text24, helper.getPressStateDrawable(normalDrawable,pressDrawable));
        //使能状态
        background(binding2.text25, helper.getEnableStateDrawable(normalDrawable,pressDrawable));
        //选择状态
        background(binding2.text26, helper.getSelectStateDrawable(normalDrawable,pressDrawable));

        //单击事件
        binding2.text24.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                // Tapping text24 shows its own pressed background, and each tap also flips text25
                // between enabled and disabled so its enable-state background swaps.
                binding2.text25.setEnabled(!binding2.text25.isEnabled());
            }
        });
        binding2.text26.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                // text26 toggles its own selected flag, so every tap alternates its select-state
                // background.
                binding2.text26.setSelected(!binding2.text26.isSelected());
            }
        });
    }

    /**
     * 设置背景
     */
    private void background(TextView textView, Drawable drawable){
        // Small wrapper so each row above reads as a view and its drawable.
        textView.setBackground(drawable);
    }

}
