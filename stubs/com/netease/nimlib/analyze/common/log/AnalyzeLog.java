/*
 * Part of the stand-in for the NetEase IM SDK (com.netease.nimlib, not served): its analytics
 * log. Writes to Android's log.
 */
package com.netease.nimlib.analyze.common.log;

import android.util.Log;

public class AnalyzeLog {
    public static void warn(String msg) {
        Log.w("NIM-Analyze", msg);
    }
}
