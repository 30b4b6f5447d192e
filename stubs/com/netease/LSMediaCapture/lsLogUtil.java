/*
 * Stand-in for the NetEase live-capture SDK's logger (com.netease.LSMediaCapture, not served).
 * Writes to Android's log.
 */
package com.netease.LSMediaCapture;

import android.util.Log;

import com.netease.vcloud.video.AbstractLog;

public class lsLogUtil extends AbstractLog {
    private static final lsLogUtil INSTANCE = new lsLogUtil();

    public static lsLogUtil instance() {
        return INSTANCE;
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
