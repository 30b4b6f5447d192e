/*
 * Item decoration for a LinearLayoutManager list. getItemOffsets reserves one sp after each item,
 * and onDraw fills that gap with a rectangle in color_bg spanning the list's padded width or
 * height.
 */
package com.health.zc.commonlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.health.zc.commonlibrary.R;

/**
 * 列表分割线：每项之后画一条 1sp 的背景色线（纵向列表画在下方，横向列表画在右侧）
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int orientation;
    private final int size;

    public RecycleViewDivider(Context context, int orientation) {
        // Only the two LinearLayoutManager constants are accepted; anything else throws at
        // construction.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        this.orientation = orientation;
        // One sp converted to pixels, so the line scales with the font size setting; the cast
        // truncates, so 2.75 px becomes 2.
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, context.getResources().getDisplayMetrics());
        // The color is read once, so an existing decoration keeps the color it was built with.
        paint.setColor(context.getResources().getColor(R.color.color_bg));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Space is reserved after every item, the last one included, so the gap matches the
            // drawn line.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The rectangle is size pixels tall, starts below the child's bottom plus its
                // bottom margin, and runs between the list's left and right padding.
                int top = child.getBottom() + params.bottomMargin;
                canvas.drawRect(parent.getPaddingLeft(), top, parent.getMeasuredWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                // For horizontal lists the same rectangle stands upright to the right of each
                // item, between the top and bottom padding.
                int left = child.getRight() + params.rightMargin;
                canvas.drawRect(left, parent.getPaddingTop(), left + size, parent.getMeasuredHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
