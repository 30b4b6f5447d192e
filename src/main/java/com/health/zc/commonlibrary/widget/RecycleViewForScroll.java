/*
 * RecyclerView for use inside a ScrollView: nested scrolling is off and measuring gets an
 * unbounded height, so it lays out every item and the outer view does the scrolling.
 */
package com.health.zc.commonlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 放在 ScrollView 里的 RecyclerView：高度展开到全部内容，滚动交给外层
 */
public class RecycleViewForScroll extends RecyclerView {

    public RecycleViewForScroll(Context context) {
        this(context, null);
    }

    public RecycleViewForScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scroll gestures are then not shared with a nested scrolling parent.
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Uses the same MeasureSpec approach as GridViewForScroll: the size is shifted down two
        // bits so it does not overlap the mode bits.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
