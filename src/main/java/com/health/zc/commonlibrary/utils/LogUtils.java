/*
 * Logs JSON at debug level under a header line, pretty-printed when it parses.
 */
package com.health.zc.commonlibrary.utils;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

/**
 * 日志：格式化打印接口返回的 JSON
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void printJson(String tag, String json, String header) {
        String message;
        try {
            message = new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
        } catch (Exception e) {
            message = json;
        }
        Log.d(tag, header + "\n" + message);
    }
}
