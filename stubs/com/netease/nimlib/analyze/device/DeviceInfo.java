/*
 * Part of the stand-in for the NetEase IM SDK (com.netease.nimlib, not served): its analytics
 * description of the device.
 */
package com.netease.nimlib.analyze.device;

public class DeviceInfo {
    public final String brand, model, imei, os, systemVersion, locale, timeZone;
    public final long storage, memory;
    public final int sdk;

    public DeviceInfo(String brand, String model, String imei, long storage, long memory, String os, int sdk,
                      String systemVersion, String locale, String timeZone) {
        this.brand = brand;
        this.model = model;
        this.imei = imei;
        this.storage = storage;
        this.memory = memory;
        this.os = os;
        this.sdk = sdk;
        this.systemVersion = systemVersion;
        this.locale = locale;
        this.timeZone = timeZone;
    }
}
