/*
 * Collects key-value pairs into one Gson JsonObject, choosing the JSON form from each value's
 * runtime type; append returns the builder so calls chain, and get or toString read the result.
 */
package com.health.zc.commonlibrary.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * 链式拼 JSON 对象：append(key, 值) ... get()
 */
public class JsonObjectBuilder {

    private final JsonObject object = new JsonObject();

    /** 文字、数字、布尔按原值写入；JsonArray/JsonObject 原样嵌入；null 写 JSON null；其他对象按 Gson 转换 */
    public JsonObjectBuilder append(String key, Object value) {
        if (value == null) {
            object.add(key, JsonNull.INSTANCE);
        } else if (value instanceof JsonElement) {
            object.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            object.addProperty(key, (Number) value);
        } else if (value instanceof Boolean) {
            object.addProperty(key, (Boolean) value);
        } else if (value instanceof CharSequence || value instanceof Character) {
            object.addProperty(key, value.toString());
        } else {
            // Other types, such as beans or lists, become JSON trees through a new Gson; a
            // repeated key replaces the earlier value.
            object.add(key, new Gson().toJsonTree(value));
        }
        return this;
    }

    public JsonObject get() {
        // Returns the live object, so later appends also show up in it.
        return object;
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
