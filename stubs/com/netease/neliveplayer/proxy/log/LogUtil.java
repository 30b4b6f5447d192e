/*
 * Stand-in for the NetEase player SDK's core logger (com.netease.neliveplayer, not served).
 * Writes to Android's log.
 */
package com.netease.neliveplayer.proxy.log;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
