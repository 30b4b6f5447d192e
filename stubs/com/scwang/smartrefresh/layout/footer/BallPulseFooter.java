/*
 * Stand-in for SmartRefreshLayout 1.x's BallPulseFooter (com.scwang.smartrefresh), which is not
 * served: three balls below the content that pulse in the animating colour while more loads.
 */
package com.scwang.smartrefresh.layout.footer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class BallPulseFooter extends View implements RefreshFooter {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = 0xffeeeeee;
    private int animatingColor = 0xffe75946;
    private ValueAnimator pulse;
    private float phase;

    public BallPulseFooter(Context context) {
        super(context);
    }

    public BallPulseFooter setAnimatingColor(int color) {
        animatingColor = color;
        invalidate();
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(float percent) {
    }

    @Override
    public void onStartAnimator() {
        pulse = ValueAnimator.ofFloat(0, 1);
        pulse.setDuration(750);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        pulse.start();
    }

    @Override
    public void onFinish() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        onFinish();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getResources().getDisplayMetrics().density * 4;
        float gap = radius * 3, cy = getHeight() / 2f;
        paint.setColor(pulse != null ? animatingColor : normalColor);
        for (int i = 0; i < 3; i++) {
            // Each ball shrinks and grows a third of a beat after the one before it.
            float scale = pulse == null ? 1 : 0.4f + 0.6f * Math.abs(1 - 2 * ((phase + i / 3f) % 1));
            canvas.drawCircle(getWidth() / 2f + (i - 1) * gap, cy, radius * scale, paint);
        }
    }
}
