/*
 * A centred text view whose text color and background come from the shared ConfigDataHelper
 * instead of the layout, with a boolean attribute choosing between two color schemes. Each
 * constructor runs the AppCompat superclass first and then init. Init reads the CustomText
 * styleable, applies the colors, background, centred gravity and tight font padding, and then
 * recycles the array. In the layout editor's preview init does nothing, so the helper is never
 * touched there.
 */
package com.galravo.insurance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.galravo.app.R;
import com.galravo.insurance.config.helper.ConfigDataHelper;

public class CustomText extends AppCompatTextView {


    /**
     * A CustomText built in code is styled with the default attribute values.
     */
    public CustomText(@NonNull Context context) {
        super(context);
        init(context, null);
    }


    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomText);

        // Attributes are read by position in the CustomText styleable (0 height, 1 radius, 2 the
        // flag), so reordering that styleable changes what each value means; a missing dimension
        // falls back to 0.
        int radius = typedArray.getLayoutDimension(1, 0);
        int height = typedArray.getLayoutDimension(0, 0);

        boolean isEnabled = typedArray.getBoolean(2, false);
        if (isEnabled) {
            setTextColor(ConfigDataHelper.getInstance().getMainColor());
            int disableColor = context.getResources().getColor(com.galravo.ai.R.color.ST_COLOR_WHITE_40FFFFFF);
            setBackground(ConfigDataHelper.getInstance().getGradientDrawable(disableColor, radius, height));
        } else {
            setTextColor(ConfigDataHelper.getInstance().getTextColor());
            setBackground(ConfigDataHelper.getInstance().getGradientDrawable(radius));
        }

        setGravity(Gravity.CENTER);
        // 重设默认 padding top bottom 使上下左右居中
        setIncludeFontPadding(false);
        // Recycling returns the array to the framework's pool; it is skipped only on the edit-mode
        // path, where no array was obtained.
        typedArray.recycle();
    }


    public CustomText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
}
