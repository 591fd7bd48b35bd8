/*
 * Builds one text in which only the link part is coloured and clickable. It also sets up the
 * TextView so that clicks actually reach that span.
 */
package com.galravo.base.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 富文本工具
 */
public class StSpanUtils {

    private static final int HIGHLIGHT_COLOR = 0xFFFFAA00;

    private StSpanUtils() {
    }

    /**
     * 协议提示：prefix + 高亮可点击的link + suffix，写入textView
     */
    public static void agreement(Context context, String prefix, String link, String suffix, TextView textView, ClickableSpan clickableSpan) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(prefix);
        // start and end bracket exactly the appended link text, so both spans cover only the link.
        int start = builder.length();
        builder.append(link);
        int end = builder.length();
        builder.append(suffix);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the span.
        builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        // Without LinkMovementMethod a ClickableSpan receives no clicks; the transparent highlight
        // hides the tap background it would otherwise draw.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
