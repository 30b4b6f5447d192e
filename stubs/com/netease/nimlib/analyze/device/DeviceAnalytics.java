/*
 * Part of the stand-in for the NetEase IM SDK (com.netease.nimlib, not served): its analytics
 * entry. The IM SDK's init calls collect once: the device and app description (from
 * DeviceInfoCollector) that every analytics report carries is kept here.
 */
package com.netease.nimlib.analyze.device;

import android.content.Context;

public final class DeviceAnalytics {
    public static DeviceInfo deviceInfo;
    public static AppInfo appInfo;
    public static String androidId;

    public static synchronized void collect(Context context) {
        deviceInfo = DeviceInfoCollector.getDeviceInfo(context);
        appInfo = DeviceInfoCollector.getAppInfo(context);
        androidId = DeviceInfoCollector.getAndroidId(context);
    }
}
