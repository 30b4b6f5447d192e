/*
 * Stand-in for the NetEase PlayerKit logger (com.netease.neliveplayer, not served). Writes to
 * Android's log.
 */
package com.netease.neliveplayer.playerkit.common.log;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
