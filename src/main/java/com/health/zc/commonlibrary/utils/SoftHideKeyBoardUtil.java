/*
 * Sizes the activity's root content view to the visible window height when a global layout shows
 * the keyboard, and restores MATCH_PARENT when it hides. assistActivity must run after
 * setContentView so child 0 of android.R.id.content exists; the listener keeps the instance alive.
 */
package com.health.zc.commonlibrary.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时让页面内容缩到键盘上方（全屏/沉浸状态栏下 adjustResize 不起作用时用）
 */
public final class SoftHideKeyBoardUtil {

    private final View content;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResize);
    }

    private void possiblyResize() {
        Rect rect = new Rect();
        content.getWindowVisibleDisplayFrame(rect);
        int usableHeight = rect.bottom;
        // usableHeightPrevious starts at 0, so the first layout always applies a height, and later
        // layouts with an unchanged visible height are skipped.
        if (usableHeight == usableHeightPrevious) return;
        int fullHeight = content.getRootView().getHeight();
        // Example: root height 2000 and visible bottom 1200 differ by 800, more than 500, so the
        // content shrinks to 1200; back at 2000 the difference is 0 and it returns to
        // MATCH_PARENT.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        // 可见区域比整屏少出四分之一以上，视为键盘弹出
        params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : FrameLayout.LayoutParams.MATCH_PARENT;
        content.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
