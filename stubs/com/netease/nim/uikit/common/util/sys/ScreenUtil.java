/*
 * Stand-in for the app's modified NetEase UIKit (com.netease.nim.uikit, not served): dp to pixels
 * on this screen.
 */
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;

public class ScreenUtil {

    public static int dip2px(float dipValue) {
        return (int) (dipValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
