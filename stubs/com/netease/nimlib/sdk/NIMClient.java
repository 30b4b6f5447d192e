/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), which is not served and whose message
 * servers can't be had. Plain stand-in that lets the app run: NIMClient hands out one instance of
 * each service the app asks for (MsgService, MsgServiceObserve, AuthService). Messages reach the
 * app only through MsgService.receive, which plays the servers' push. init collects the device and
 * app description for the SDK's analytics, as the SDK does at start.
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.analyze.device.DeviceAnalytics;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    public static void init(Context context) {
        DeviceAnalytics.collect(context);
    }

    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = SERVICES.get(clazz);
        if (service == null) {
            try {
                service = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no service " + clazz.getName(), e);
            }
            SERVICES.put(clazz, service);
        }
        return clazz.cast(service);
    }
}
