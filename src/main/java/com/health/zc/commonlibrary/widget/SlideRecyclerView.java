/*
 * RecyclerView whose items slide left to reveal a menu. On each down, onInterceptTouchEvent finds
 * the touched item and measures its last child as the menu. It takes over the gesture once a move
 * is mostly horizontal and past the touch slop. onTouchEvent then scrolls that item's content and,
 * on release, snaps it open or shut. openView remembers the open item, so a touch on another item
 * or a list scroll closes it.
 */
package com.health.zc.commonlibrary.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 左滑出菜单的列表：每项的根布局是横向排列的 ViewGroup，最后一个子 View 是菜单（如删除），
 * 放在屏幕右侧外。向左滑动超过菜单一半宽度松手即展开，否则收回；点别处或滑动列表时收回。
 */
public class SlideRecyclerView extends RecyclerView {

    private final int touchSlop;
    /**
     * The item under the current gesture, set on each down; it is null when the touch misses every
     * item or lands on one that is not a ViewGroup.
     */
    private ViewGroup flingView;
    private ViewGroup openView;
    private int menuWidth;
    private float downX, downY, lastX;
    private boolean sliding;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = y;
                sliding = false;
                flingView = itemAt((int) x, (int) y);
                // Touching a different item closes the open one; touching the open item keeps it
                // open so it can be slid back.
                if (openView != null && openView != flingView) closeMenu();
                // An item with one child or none has no menu, and a menuWidth of 0 stops the
                // gesture from being taken.
                menuWidth = flingView != null && flingView.getChildCount() > 1
                        ? flingView.getChildAt(flingView.getChildCount() - 1).getWidth() : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - downX), dy = Math.abs(y - downY);
                // Taking the gesture needs a menu, travel beyond the touch slop, and more
                // horizontal than vertical movement.
                if (menuWidth > 0 && dx > touchSlop && dx > dy) {
                    sliding = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding || flingView == null) {
            // Ordinary list scrolling closes an open menu.
            if (e.getAction() == MotionEvent.ACTION_MOVE && openView != null) closeMenu();
            return super.onTouchEvent(e);
        }
        float x = e.getX();
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX: scrollX 30 with lastX 200 and x 180 gives
                // 50, which is then clamped to 0..menuWidth so the item never shifts right or past
                // the menu.
                int scroll = (int) (flingView.getScrollX() + lastX - x);
                flingView.scrollTo(Math.max(0, Math.min(menuWidth, scroll)), 0);
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                // Snaps open past half the menu width: with a 160 px menu, releasing at 81 opens
                // it and releasing at 80 closes it.
                if (flingView.getScrollX() > menuWidth / 2) {
                    flingView.scrollTo(menuWidth, 0);
                    openView = flingView;
                } else {
                    flingView.scrollTo(0, 0);
                    if (openView == flingView) openView = null;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** 收回已展开的菜单 */
    private void closeMenu() {
        if (openView != null) {
            openView.scrollTo(0, 0);
            openView = null;
        }
    }

    private ViewGroup itemAt(int x, int y) {
        Rect frame = new Rect();
        // Walks from the last child, which is drawn on top, and returns the first visible child
        // whose bounds contain the point.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) continue;
            child.getHitRect(frame);
            // A hit on a child that is not a ViewGroup returns null instead of searching further,
            // so such an item never slides.
            if (frame.contains(x, y)) return child instanceof ViewGroup ? (ViewGroup) child : null;
        }
        return null;
    }
}
