/*
 * Part of the stand-in for the NetEase IM SDK (com.netease.nimlib, not served): its analytics
 * description of the app.
 */
package com.netease.nimlib.analyze.device;

public class AppInfo {
    public final String packageName, name, version;

    public AppInfo(String packageName, String name, String version) {
        this.packageName = packageName;
        this.name = name;
        this.version = version;
    }
}
