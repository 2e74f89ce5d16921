/*
 * Converts objects to and from JSON with one lazily created default Gson, plus a separately built
 * Gson that writes snake_case field names; null input returns null instead of reaching Gson.
 */
package com.norverex.kcnew.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 用于处理数据 Json 数据转换的工具类
 */
public class GsonUtils {
    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static String toSnakeCaseJson(Object obj) {
        if (obj == null) {
            return null;
        }
        // A new Gson is built on each call; a field named songName is written as song_name.
        Gson snakeCaseGson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        return snakeCaseGson.toJson(obj);

    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        // Surrounding whitespace is trimmed before parsing.
        return getGson().fromJson(json.trim(), clazz);
    }

    public static String toJson(Object object) {
        if (object == null) {
            return null;
        }
        return getGson().toJson(object);
    }
}
