/*
 * GridView meant to sit inside a ScrollView; its measure pass gets an effectively unlimited
 * height, so it sizes itself to all rows.
 */
package com.health.zc.commonlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的 GridView：高度展开到全部内容，不自己滚动
 */
public class GridViewForScroll extends GridView {

    public GridViewForScroll(Context context) {
        super(context);
    }

    public GridViewForScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes GridView measure every row; MAX_VALUE is shifted right by
        // two because the top two bits of a MeasureSpec hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
