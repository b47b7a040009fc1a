package com.zenlenia.deepznms.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson buildGson() {
        return GSON;
    }

    public static String beanToJson(Object bean) {
        return GSON.toJson(bean);
    }

    /** Throws on malformed JSON (callers rely on their catch). */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /** A JSON array as a list of clazz; "[]" gives an empty list. */
    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
