/*
 * Part of the stand-in for the NetEase IM SDK (com.netease.nimlib, not served): its analytics
 * view of the system.
 */
package com.netease.nimlib.analyze.device;

import android.os.Build;

public class SystemInfo {
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
