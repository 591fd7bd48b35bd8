/*
 * Builds GradientDrawable shapes and two-state StateListDrawables in code. Most public shape
 * methods come in pairs. A resource variant resolves colour resource IDs through getColor and
 * hands the values to the matching Color variant. That variant sets fixed gradient, stroke and
 * dash flags and calls the private getCircleDrawable or getRectDrawable. Both of these use
 * getDrawable for fill, stroke and size, then set the shape and, for rectangles, the corner
 * radius. Stroke width, dash lengths, radius and size are all given in dp and converted through
 * StScreenUtil.
 */
package com.galravo.base.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.galravo.base.CommonApplication;
import com.galravo.sample.common.R;

/**
 * Drawable生成帮助类
 */
public class DrawableHelper {

    /**
     * Loading the holder class, and so creating INSTANCE, happens on the first call; every call
     * returns that same object.
     */
    public static synchronized DrawableHelper getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final DrawableHelper INSTANCE = new DrawableHelper();
    }

    /**
     * The float conversion serves only dash width and gap; the int version serves stroke width,
     * radius and size.
     */
    private float dp22px(float dp) {
        return StScreenUtil.dp22px(dp);
    }

    private int dp2px(int dp) {
        return StScreenUtil.dp2px(dp);
    }

    /**
     * A colorRes of 0 yields colour 0, which as ARGB is fully transparent, so 0 is allowed for an
     * optional stroke or start colour. Non-zero IDs are resolved through the Resources of
     * CommonApplication.getInstance().
     */
    private int getColor(int colorRes) {
        int color = 0;
        if (colorRes != 0) {
            color = CommonApplication.getInstance().getResources().getColor(colorRes);
        }
        return color;
    }

    /**
     * Same as getDrawable plus the OVAL shape; unequal width and height give an ellipse.
     */
    private GradientDrawable getCircleDrawable(boolean gradient, boolean stroke, boolean dash, int startColor, int color, int orientation, int strokeColor, int strokeWidth, float dashWidth, float dashGap, int width, int height) {
        GradientDrawable drawable = getDrawable(gradient, stroke, dash, startColor, color, orientation, strokeColor, strokeWidth, dashWidth, dashGap, width, height);
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }

    /**
     * Maps the codes 0 to 5 and 7 to directions; 6 and every other value fall back to LEFT_RIGHT,
     * so passing 6 or 99 gives the same gradient.
     */
    private GradientDrawable.Orientation getOrientation(int type) {
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        switch (type) {
            case 0:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case 1:
                return GradientDrawable.Orientation.TR_BL;
            case 2:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case 3:
                return GradientDrawable.Orientation.BR_TL;
            case 4:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case 5:
                return GradientDrawable.Orientation.BL_TR;
            case 7:
                return GradientDrawable.Orientation.TL_BR;
            default:
                return orientation;
        }
    }

    /**
     * The first entry uses the negated attribute, which matches when the state is absent, and the
     * second matches when it is present. Every view state therefore picks exactly one drawable;
     * with state_pressed, an unpressed view shows normalDrawable.
     */
    private StateListDrawable getStateListDrawable(int state, Drawable normalDrawable, Drawable stateDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-state}, normalDrawable);
        stateListDrawable.addState(new int[]{state}, stateDrawable);
        return stateListDrawable;
    }

    /**
     * Read on each call, so drawables built later use the current main colour, while ones already
     * built keep the old value.
     */
    private int getMainColor() {
        return CommonApplication.getInstance().getMainColor();
    }

    // 渐变时颜色从startColor过渡到color，否则以color填充
    private GradientDrawable getDrawable(boolean gradient, boolean stroke, boolean dash, int startColor, int color, int orientation, int strokeColor, int strokeWidth, float dashWidth, float dashGap, int width, int height) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (gradient) {
            gradientDrawable.setOrientation(getOrientation(orientation));
            gradientDrawable.setColors(new int[]{startColor, color});
        } else {
            gradientDrawable.setColor(color);
        }
        // The stroke width goes to px through dp2px. dashWidth and dashGap go through dp22px and
        // are used only when both stroke and dash are set.
        if (stroke) {
            if (dash) {
                gradientDrawable.setStroke(dp2px(strokeWidth), strokeColor, dp22px(dashWidth), dp22px(dashGap));
            } else {
                gradientDrawable.setStroke(dp2px(strokeWidth), strokeColor);
            }
        }
        // A size is set only when both values are positive; otherwise none is set and the drawable
        // takes whatever bounds its view gives it.
        if (width > 0 && height > 0) {
            gradientDrawable.setSize(dp2px(width), dp2px(height));
        }
        return gradientDrawable;
    }

    /**
     * colorRes must be a colour resource ID or 0; plain ARGB values belong in
     * getCircleDrawableColor, since an int parameter cannot tell the two apart.
     */
    public GradientDrawable getCircleDrawable(int colorRes, int width, int height) {
        return getCircleDrawableColor(getColor(colorRes), width, height);
    }

    public GradientDrawable getCircleDrawableColor(int color, int width, int height) {
        // Solid fill, no stroke; the zeros for startColor, orientation and stroke are ignored
        // because their flags are false.
        return getCircleDrawable(false, false, false, 0, color, 0, 0, 0, 0.0f, 0.0f, width, height);
    }

    public GradientDrawable getCircleDrawable(int colorRes, int strokeColorRes, int strokeWidth, int width, int height) {
        return getCircleDrawableColor(getColor(colorRes), getColor(strokeColorRes), strokeWidth, width, height);
    }

    public GradientDrawable getCircleDrawableColor(int color, int strokeColor, int strokeWidth, int width, int height) {
        // Solid, undashed stroke whose strokeWidth is in dp.
        return getCircleDrawable(false, true, false, 0, color, 0, strokeColor, strokeWidth, 0.0f, 0.0f, width, height);
    }

    /**
     * Enabled views show stateDrawable, disabled ones normalDrawable.
     */
    public StateListDrawable getEnableStateDrawable(Drawable normalDrawable, Drawable stateDrawable) {
        return getStateListDrawable(android.R.attr.state_enabled, normalDrawable, stateDrawable);
    }

    public GradientDrawable getGradientCircleDrawable(int startColorRes, int endColorRes, int orientation, int width, int height) {
        return getGradientCircleDrawableColor(getColor(startColorRes), getColor(endColorRes), orientation, width, height);
    }

    /**
     * startColor sits at the start of the orientation and endColor at its end, so orientation 0
     * runs from startColor at the top to endColor at the bottom.
     */
    public GradientDrawable getGradientCircleDrawableColor(int startColor, int endColor, int orientation, int width, int height) {
        return getCircleDrawable(true, false, false, startColor, endColor, orientation, 0, 0, 0.0f, 0.0f, width, height);
    }

    public GradientDrawable getGradientCircleDrawable(int startColorRes, int endColorRes, int orientation, int strokeColorRes, int strokeWidth, int width, int height) {
        return getGradientCircleDrawableColor(getColor(startColorRes), getColor(endColorRes), orientation, getColor(strokeColorRes), strokeWidth, width, height);
    }

    public GradientDrawable getGradientCircleDrawableColor(int startColor, int endColor, int orientation, int strokeColor, int strokeWidth, int width, int height) {
        return getCircleDrawable(true, true, false, startColor, endColor, orientation, strokeColor, strokeWidth, 0.0f, 0.0f, width, height);
    }

    public GradientDrawable getGradientRectDrawable(int startColorRes, int endColorRes, int orientation, int radius, int width, int height) {
        return getGradientRectDrawableColor(getColor(startColorRes), getColor(endColorRes), orientation, radius, width, height);
    }

    public GradientDrawable getGradientRectDrawableColor(int startColor, int endColor, int orientation, int radius, int width, int height) {
        // Gradient rectangle; the radius is in dp, and 0 gives square corners.
        return getRectDrawable(true, false, false, radius, startColor, endColor, orientation, 0, 0, 0.0f, 0.0f, width, height);
    }

    public GradientDrawable getGradientRectDrawable(int startColorRes, int endColorRes, int orientation, int radius, int strokeColorRes, int strokeWidth, int width, int height) {
        return getGradientRectDrawableColor(getColor(startColorRes), getColor(endColorRes), orientation, radius, getColor(strokeColorRes), strokeWidth, width, height);
    }

    public GradientDrawable getGradientRectDrawableColor(int startColor, int endColor, int orientation, int radius, int strokeColor, int strokeWidth, int width, int height) {
        return getRectDrawable(true, true, false, radius, startColor, endColor, orientation, strokeColor, strokeWidth, 0.0f, 0.0f, width, height);
    }

    /**
     * A pressed view shows stateDrawable, any other shows normalDrawable.
     */
    public StateListDrawable getPressStateDrawable(Drawable normalDrawable, Drawable stateDrawable) {
        return getStateListDrawable(android.R.attr.state_pressed, normalDrawable, stateDrawable);
    }

    public GradientDrawable getRectDrawable(int colorRes, int radius, int width, int height) {
        return getRectDrawableColor(getColor(colorRes), radius, width, height);
    }

    public GradientDrawable getRectDrawableColor(int color, int radius, int width, int height) {
        // For example getRectDrawableColor(c, 6, 0, 0) gives a rectangle with 6 dp rounded
        // corners, no stroke and no set size.
        return getRectDrawable(false, false, false, radius, 0, color, 0, 0, 0, 0.0f, 0.0f, width, height);
    }

    public GradientDrawable getRectDrawable(int colorRes, int radius, int strokeColorRes, int strokeWidth, int width, int height) {
        // Resolves both colours here and calls the private builder directly; a strokeColorRes of 0
        // gives a transparent stroke that still takes up strokeWidth.
        return getRectDrawable(false, true, false, radius, 0, getColor(colorRes), 0, getColor(strokeColorRes), strokeWidth, 0.0f, 0.0f, width, height);
    }

    public GradientDrawable getRectDrawableColor(int color, int radius, int strokeColor, int strokeWidth, int width, int height) {
        return getRectDrawable(false, true, false, radius, 0, color, 0, strokeColor, strokeWidth, 0.0f, 0.0f, width, height);
    }

    /**
     * A selected view shows stateDrawable.
     */
    public StateListDrawable getSelectStateDrawable(Drawable normalDrawable, Drawable stateDrawable) {
        return getStateListDrawable(android.R.attr.state_selected, normalDrawable, stateDrawable);
    }


    public GradientDrawable getCircleDrawable(int colorRes, int strokeColorRes, int strokeWidth, float dashWidth, float dashGap, int width, int height) {
        return getCircleDrawableColor(getColor(colorRes), getColor(strokeColorRes), strokeWidth, dashWidth, dashGap, width, height);
    }

    public GradientDrawable getCircleDrawableColor(int color, int strokeColor, int strokeWidth, float dashWidth, float dashGap, int width, int height) {
        // The only difference from the solid-stroke overload is dash set to true, so dashWidth and
        // dashGap, in dp, take effect.
        return getCircleDrawable(false, true, true, 0, color, 0, strokeColor, strokeWidth, dashWidth, dashGap, width, height);
    }

    public GradientDrawable getGradientCircleDrawable(int startColorRes, int endColorRes, int orientation, int strokeColorRes, int strokeWidth, float dashWidth, float dashGap, int width, int height) {
        return getGradientCircleDrawableColor(getColor(startColorRes), getColor(endColorRes), orientation, getColor(strokeColorRes), strokeWidth, dashWidth, dashGap, width, height);
    }

    public GradientDrawable getGradientCircleDrawableColor(int startColor, int endColor, int orientation, int strokeColor, int strokeWidth, float dashWidth, float dashGap, int width, int height) {
        // Gradient fill combined with a dashed stroke; each of its three flags is on.
        return getCircleDrawable(true, true, true, startColor, endColor, orientation, strokeColor, strokeWidth, dashWidth, dashGap, width, height);
    }

    public GradientDrawable getGradientRectDrawable(int startColorRes, int endColorRes, int orientation, int radius, int strokeColorRes, int strokeWidth, float dashWidth, float dashGap, int width, int height) {
        return getGradientRectDrawableColor(getColor(startColorRes), getColor(endColorRes), orientation, radius, getColor(strokeColorRes), strokeWidth, dashWidth, dashGap, width, height);
    }

    public GradientDrawable getGradientRectDrawableColor(int startColor, int endColor, int orientation, int radius, int strokeColor, int strokeWidth, float dashWidth, float dashGap, int width, int height) {
        return getRectDrawable(true, true, true, radius, startColor, endColor, orientation, strokeColor, strokeWidth, dashWidth, dashGap, width, height);
    }

    public GradientDrawable getRectDrawable(int colorRes, int radius, int strokeColorRes, int strokeWidth, float dashWidth, float dashGap, int width, int height) {
        return getRectDrawable(false, true, true, radius, 0, getColor(colorRes), 0, getColor(strokeColorRes), strokeWidth, dashWidth, dashGap, width, height);
    }

    public GradientDrawable getRectDrawableColor(int color, int radius, int strokeColor, int strokeWidth, float dashWidth, float dashGap, int width, int height) {
        return getRectDrawable(false, true, true, radius, 0, color, 0, strokeColor, strokeWidth, dashWidth, dashGap, width, height);
    }

    private GradientDrawable getRectDrawable(boolean gradient, boolean stroke, boolean dash, int radius, int startColor, int color, int orientation, int strokeColor, int strokeWidth, float dashWidth, float dashGap, int width, int height) {
        GradientDrawable drawable = getDrawable(gradient, stroke, dash, startColor, color, orientation, strokeColor, strokeWidth, dashWidth, dashGap, width, height);
        // The radius passes through the int dp2px before the float cast, so it is always a whole
        // number of pixels.
        drawable.setCornerRadius((float) dp2px(radius));
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    /**
     * Enabled: a 6 dp rounded rectangle in the main colour, read at call time. Disabled: the same
     * shape in gray. Neither has a set size.
     */
    public StateListDrawable getBtnReadSelector() {
        return getEnableStateDrawable(getRectDrawable(R.color.ST_COLOR_GRAY_DDDDDD,
                6,0,0),
                getRectDrawableColor(getMainColor(), 6, 0, 0));
    }

    /**
     * A checked view shows stateDrawable, an unchecked one normalDrawable.
     */
    public StateListDrawable getCheckedStateDrawable(Drawable normalDrawable, Drawable stateDrawable) {
        return getStateListDrawable(android.R.attr.state_checked, normalDrawable, stateDrawable);
    }

}
