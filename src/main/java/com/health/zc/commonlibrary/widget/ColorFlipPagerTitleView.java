/*
 * Pager tab title that jumps between the normal and selected colors instead of blending them,
 * flipping once the swipe passes halfway.
 */
package com.health.zc.commonlibrary.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 翻色标题：翻页滑过一半时，离开页的标题换成常规色，进入页的标题换成选中色
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {

    private static final float FLIP_PERCENT = 0.5f;

    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        // At exactly 0.5 the leaving title already takes the normal color and the entering one the
        // selected color, so the two titles never share a color at the midpoint.
        setTextColor(leavePercent >= FLIP_PERCENT ? mNormalColor : mSelectedColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        setTextColor(enterPercent >= FLIP_PERCENT ? mSelectedColor : mNormalColor);
    }
}
