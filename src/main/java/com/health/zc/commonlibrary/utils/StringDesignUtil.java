/*
 * Wraps a string in a SpannableStringBuilder and colors one character range of it, so only that
 * part of the text stands out.
 */
package com.health.zc.commonlibrary.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文字中一段变色
 */
public final class StringDesignUtil {

    private StringDesignUtil() {
    }

    /** [start, end) 的文字用 color 显示 */
    public static SpannableStringBuilder getSpannableStringBuilder(String text, int color, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted later at either edge of [start, end) is not
        // colored; start and end must lie within the text, or setSpan throws.
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
