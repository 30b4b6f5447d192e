/*
 * Pager tab title whose color and scale both follow one selection fraction from 0 to 1. onSelected
 * and onDeselected set the end states, and onLeave and onEnter feed the swipe progress into show.
 */
package com.health.zc.commonlibrary.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 缩放标题：选中页的标题原大、选中色，其余缩小、常规色；翻页时大小和颜色随滑动渐变
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {

    private static final float MIN_SCALE = 0.8f;
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        show(1);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        show(0);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        // Leaving runs the fraction from 1 down to 0, so halfway through a swipe both tabs sit at
        // 0.5.
        show(1 - leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        show(enterPercent);
    }

    /** selected: 0 未选中 … 1 选中 */
    private void show(float selected) {
        setTextColor((Integer) argbEvaluator.evaluate(selected, mNormalColor, mSelectedColor));
        // The scale is linear from 0.8 to 1: at 0.5 it is 0.8 + 0.2 * 0.5 = 0.9.
        float scale = MIN_SCALE + (1 - MIN_SCALE) * selected;
        setScaleX(scale);
        setScaleY(scale);
    }
}
