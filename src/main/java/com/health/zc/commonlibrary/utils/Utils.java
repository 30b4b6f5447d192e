/*
 * Holds the application Context in a static field once init is called, and hands it out to helpers
 * such as ToastUtils; getContext throws until then.
 */
package com.health.zc.commonlibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * 全局 Context，由 Application 初始化
 */
public final class Utils {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private Utils() {
    }

    public static void init(Context context) {
        // Storing the application context instead of the one passed in keeps any Activity from
        // being held by the static field.
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context != null) return context;
        throw new NullPointerException("u should init first");
    }

    /**
     * Returns obj unchanged, so the check can sit inline in an expression.
     */
    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
