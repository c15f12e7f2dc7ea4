/*
 * Wraps one shared Gson instance for converting objects to JSON strings and back.
 */
package com.orange.note.common.util;

import com.google.gson.Gson;

public class JsonUtil {

    /**
     * Gson instances are thread-safe, so this one static instance serves all callers.
     */
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object source) {
        return GSON.toJson(source);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

}
