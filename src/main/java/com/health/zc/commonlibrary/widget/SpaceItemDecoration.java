/*
 * Grid item decoration that splits spacing among the columns so every column keeps the same width,
 * and adds spacing above every row except the first.
 */
package com.health.zc.commonlibrary.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：spanCount 列之间、行之间都留 spacing 像素，四周不留
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;

    public SpaceItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item without an adapter position, such as one being removed, gets no offsets.
        if (position < 0) return;
        int column = position % spanCount;
        // Left plus right adds up to the same amount for every item: with spanCount 3 and spacing
        // 30, column 0 gets 0/20, column 1 gets 10/10 and column 2 gets 20/0.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.top = position >= spanCount ? spacing : 0;
    }
}
