/*
 * Thin wrappers over Gson's JsonParser and one shared Gson instance: parse response text into a
 * root object or array, pick fields by key, and convert between JSON trees and bean classes or
 * lists. Parse and type errors reach the caller as Gson exceptions.
 */
package com.health.zc.commonlibrary.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 工具：解析接口返回的 JSON
 */
public final class GsonUtils {

    private static final Gson gson = new Gson();

    private GsonUtils() {
    }

    public static JsonObject getRootJsonObject(String json) {
        // Malformed text throws JsonSyntaxException; valid JSON that is not an object throws
        // IllegalStateException.
        return JsonParser.parseString(json).getAsJsonObject();
    }

    public static JsonArray getRootJsonArray(String json) {
        return JsonParser.parseString(json).getAsJsonArray();
    }

    public static JsonElement getKeyValue(JsonObject object, String key) {
        return object.get(key);
    }

    public static JsonObject getJsonObject(JsonObject object, String key) {
        // An absent key returns null; a present value that is not an object throws
        // ClassCastException.
        return object.getAsJsonObject(key);
    }

    public static JsonArray getJsonArray(JsonObject object, String key) {
        return object.getAsJsonArray(key);
    }

    public static <T> T JsonObjectToBean(JsonObject object, Class<T> clazz) {
        return gson.fromJson(object, clazz);
    }

    public static <T> T toBean(JsonObject object, String key, Class<T> clazz) {
        // A missing key gives null, since Gson returns null for a null JsonElement.
        return gson.fromJson(object.get(key), clazz);
    }

    public static <T> List<T> JsonArrayToListBean(JsonArray array, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        // A null array yields an empty list, so toList on an absent key returns an empty list
        // rather than null.
        if (array != null) {
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, clazz));
            }
        }
        return list;
    }

    public static <T> List<T> toList(JsonObject object, String key, Class<T> clazz) {
        return JsonArrayToListBean(object.getAsJsonArray(key), clazz);
    }

    public static JsonArray ListToJsonArray(List<?> list) {
        return gson.toJsonTree(list).getAsJsonArray();
    }

    public static String toJsonString(Object object) {
        return gson.toJson(object);
    }
}
