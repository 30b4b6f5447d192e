/*
 * Stand-in for SmartRefreshLayout 1.x's MaterialHeader (com.scwang.smartrefresh.header), which
 * is not served: a round badge whose arc grows with the pull and spins while refreshing; with
 * setShowBezierWave(true) a curved wave fills the pulled space behind it.
 */
package com.scwang.smartrefresh.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends View implements RefreshHeader {

    private static final int ARC_COLOR = 0xff2196f3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path wave = new Path();
    private boolean showBezierWave;
    private float percent;
    private float rotation;
    private ValueAnimator spinner;

    public MaterialHeader(Context context) {
        super(context);
    }

    public MaterialHeader setShowBezierWave(boolean show) {
        showBezierWave = show;
        invalidate();
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(float percent) {
        this.percent = percent;
        rotation = percent * 180;
        invalidate();
    }

    @Override
    public void onStartAnimator() {
        percent = 1;
        spinner = ValueAnimator.ofFloat(0, 360);
        spinner.setDuration(1000);
        spinner.setRepeatCount(ValueAnimator.INFINITE);
        spinner.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spinner.start();
    }

    @Override
    public void onFinish() {
        // Only the spin stops here; the library's MaterialHeader also shrinks its circle away when
        // a refresh finishes.
        if (spinner != null) {
            spinner.cancel();
            spinner = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        onFinish();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (showBezierWave) {
            wave.reset();
            wave.moveTo(0, 0);
            wave.lineTo(w, 0);
            wave.lineTo(w, h * 0.6f);
            wave.quadTo(w / 2f, h * (0.6f + 0.4f * Math.min(percent, 1)), 0, h * 0.6f);
            wave.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ARC_COLOR);
            canvas.drawPath(wave, paint);
        }
        float radius = h * 0.3f, cx = w / 2f, cy = h / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xfffafafa);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius * 0.2f);
        // The arc keeps this one color, whereas the library's spinner steps through a scheme of
        // several colors as it turns.
        paint.setColor(ARC_COLOR);
        float inner = radius * 0.55f;
        oval.set(cx - inner, cy - inner, cx + inner, cy + inner);
        canvas.drawArc(oval, rotation, 20 + 250 * Math.min(percent, 1), false, paint);
    }
}
