/*
 * Draws a horizontal progress bar with an optional percentage label inside the filled part. The
 * constructors read styled attributes and create one anti-aliased Paint. Each onDraw recomputes
 * two rectangles from size, padding and progress, paints the track, then the filled part over it,
 * then the label. setMax and setProgress request a redraw; the color setters only store values for
 * the next draw.
 */
package com.galravo.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.galravo.sample.common.R;

import java.text.DecimalFormat;

/**
 * 自定义带文字显示的 progress bar
 */

public class HorizontalProgressBar extends View {
    private float mMax = 100;
    private float mProgress = 0;
    private Paint mPaint;
    /**
     * Field initializers run after super() returns, so getResources() works here; these colors are
     * the fallbacks used by initAttrs.
     */
    private final int DEFAULT_FINISHED_COLOR = getResources().getColor(R.color.ST_COLOR_RED_FF0000);
    private final int DEFAULT_UNFINISHED_COLOR = getResources().getColor(R.color.ST_COLOR_GRAY_DDDDDD);

    private String mSuffix = "%";
    private String mPrefix = "";

    private float mBarHeight;

    private int mReachedBarColor;
    private int mUnreachedBarColor;
    private int mTextColor;

    private boolean mTextVisibility;

    private RectF mUnreachedRectF = new RectF(0,0,0,0);
    private RectF mReachedRectF = new RectF(0,0,0,0);

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initPainters();
    }

    /**
     * Both bars are centred vertically with height mBarHeight and start at the left padding; the
     * track ends at the right padding while the filled part scales by progress/max. Example: width
     * 300, paddings 10, max 100, progress 40 gives right = 280 / 100 * 40 + 10 = 122.
     */
    private void calculateDrawRectFWithoutProgressText() {
        mReachedRectF.left = getPaddingLeft();
        mReachedRectF.top = getHeight() / 2.0f - mBarHeight  / 2.0f;
        mReachedRectF.right = (getWidth() -getPaddingLeft()- getPaddingRight()) / (getMax() * 1.0f) * getProgress() + getPaddingLeft();
        mReachedRectF.bottom = getHeight() / 2.0f + mBarHeight  / 2.0f;

        mUnreachedRectF.left = getPaddingLeft();
        mUnreachedRectF.top = getHeight() / 2.0f + -mBarHeight  / 2.0f;
        mUnreachedRectF.right = getWidth() -getPaddingRight();
        mUnreachedRectF.bottom = getHeight() / 2.0f + mBarHeight  / 2.0f;
    }

    /**
     * Clamps to [0, mMax]: -5 becomes 0, and 150 with max 100 becomes 100. Only setProgress passes
     * through here.
     */
    private float checkProgress(float progress) {
        if (progress < 0) {
            return 0;
        }
        if (progress > mMax) {
            return mMax;
        }
        return progress;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 15dp at density 2 gives 30.5,
     * stored as 30.
     */
    private int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorProgressBar);
        mMax = typedArray.getInteger(R.styleable.HorProgressBar_stMax, (int) mMax);
        mProgress = typedArray.getInteger(R.styleable.HorProgressBar_stProgress, (int) mProgress);
        mReachedBarColor = typedArray.getColor(R.styleable.HorProgressBar_stReachedBarColor, DEFAULT_FINISHED_COLOR);
        mUnreachedBarColor = typedArray.getColor(R.styleable.HorProgressBar_stUnreachedBarColor, DEFAULT_UNFINISHED_COLOR);
        mTextColor = typedArray.getColor(R.styleable.HorProgressBar_stTextColor, DEFAULT_UNFINISHED_COLOR);
        // An absent or empty attribute keeps the field default, "%" for the suffix and "" for the
        // prefix.
        mSuffix = TextUtils.isEmpty(typedArray.getString(R.styleable.HorProgressBar_stSuffix)) ? mSuffix : typedArray.getString(R.styleable.HorProgressBar_stSuffix);
        mPrefix = TextUtils.isEmpty(typedArray.getString(R.styleable.HorProgressBar_stPrefix)) ? mPrefix : typedArray.getString(R.styleable.HorProgressBar_stPrefix);
        mBarHeight = typedArray.getDimension(R.styleable.HorProgressBar_stBarHeight, dp2px(15));
        mTextVisibility = typedArray.getBoolean(R.styleable.HorProgressBar_stTextVisibility, true);
        typedArray.recycle();
    }

    private void initPainters() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public float getMax() {
        return mMax;
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        calculateDrawRectFWithoutProgressText();

        // draw unreached bar
        mPaint.setColor(mUnreachedBarColor);
        // A corner radius of half the bar height gives fully rounded ends. The same Paint is
        // shared, so its color is set before each draw call.
        canvas.drawRoundRect(mUnreachedRectF, mBarHeight / 2.0f, mBarHeight / 2.0f, mPaint);

        // draw reached bar
        mPaint.setColor(mReachedBarColor);
        canvas.drawRoundRect(mReachedRectF, mBarHeight / 2.0f, mBarHeight / 2.0f, mPaint);

        // draw progress text
        mPaint.setColor(mTextColor);
        // The label height follows the bar: a 30px bar gives 18px text.
        mPaint.setTextSize(mBarHeight * 0.6f);
        DecimalFormat df = new DecimalFormat("#");
        // The pattern "#" prints no fractional digits, so progress 40 of max 100 becomes "40",
        // then "40%" with the default affixes.
        String progressText = df.format(getProgress() * 100f / getMax());
        progressText = mPrefix + progressText + mSuffix;
        float measureTextWidth = mPaint.measureText(progressText);
        if (mTextVisibility && getProgress() > 0) {

            // The label is skipped unless the filled part's right edge lies beyond the text width,
            // which keeps the text from running off the left side.
            if (mReachedRectF.right > measureTextWidth) {
                // ascent is negative, so subtracting half of descent+ascent from the centre gives
                // a baseline that centres the glyphs vertically.
                int offsetY = (int) (getHeight() / 2.0f - (mPaint.descent() + mPaint.ascent()) / 2);
                // Right-aligns the label inside the filled part, leaving a gap of 40% of the bar
                // height before its rounded end.
                float x = mReachedRectF.right - measureTextWidth - mBarHeight * 0.4f ;
                canvas.drawText(progressText, x, offsetY, mPaint);
            }
        }
    }

    public void setMax(int max) {
        this.mMax = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.mProgress = checkProgress(progress);
        invalidate();
    }

    public void setmReachedBarColor(int mReachedBarColor) {
        this.mReachedBarColor = mReachedBarColor;
    }

    public void setmUnreachedBarColor(int mUnreachedBarColor) {
        this.mUnreachedBarColor = mUnreachedBarColor;
    }
}
