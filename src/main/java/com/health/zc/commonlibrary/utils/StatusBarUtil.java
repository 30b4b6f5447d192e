/*
 * Controls the status bar through window flags and system UI visibility: setTranslucentStatus
 * makes the bar transparent with content drawn behind it, setRootViewFitsSystemWindows decides
 * whether the root view is padded below it, and setStatusBarDarkTheme switches the icons to dark.
 */
package com.health.zc.commonlibrary.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明、是否侵入、深色文字
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /** fitSystemWindows 为 true 时内容不侵入状态栏 */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(fitSystemWindows);
        }
    }

    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and the draw-bar-backgrounds flag set because
        // setStatusBarColor only takes effect with that pair.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lets the layout extend under the status bar and LAYOUT_STABLE keeps
        // insets steady; this call replaces all earlier system UI flags, so it goes before
        // setStatusBarDarkTheme.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** dark 为 true 时状态栏文字为深色 */
    public static void setStatusBarDarkTheme(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // Read-modify-write changes only the light-status-bar bit and keeps the layout flags set
        // by setTranslucentStatus.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
