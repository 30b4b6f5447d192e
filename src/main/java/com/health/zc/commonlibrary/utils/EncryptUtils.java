/*
 * Pass-through layer for request data and response fields: enData returns its input unchanged, and
 * deObject and deArray read one key from a parsed response.
 */
package com.health.zc.commonlibrary.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 请求数据与返回的 object 字段。此构建不加密（BuildConfig.Encryption 为 false），数据以明文往来
 */
public final class EncryptUtils {

    private EncryptUtils() {
    }

    public static String enData(String data) {
        return data;
    }

    public static JsonObject deObject(JsonObject root, String key) {
        JsonElement element = root.get(key);
        // An absent key or a JSON null gives null; a value of another JSON type makes Gson throw
        // IllegalStateException.
        return element == null || element.isJsonNull() ? null : element.getAsJsonObject();
    }

    public static JsonArray deArray(JsonObject root, String key) {
        JsonElement element = root.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsJsonArray();
    }
}
