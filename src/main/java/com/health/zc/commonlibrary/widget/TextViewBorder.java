/*
 * TextView that draws a 1 dp rounded outline after its text. It reads the current text color on
 * each draw, so the border follows color state changes.
 */
package com.health.zc.commonlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带圆角边框的文字标签，边框颜色跟文字颜色一致
 */
public class TextViewBorder extends AppCompatTextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public TextViewBorder(Context context) {
        this(context, null);
    }

    public TextViewBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width is 1 dp in pixels, so 3 px at density 3.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(getCurrentTextColor());
        // A stroke is centered on its path, so insetting by half its width keeps the whole line
        // inside the view.
        float half = paint.getStrokeWidth() / 2;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        // The corner radius is 3 dp in pixels.
        float radius = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
