package com.galreza.http.utils;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 请求体构建：对象、列表、Map 均转为 JSON 请求体
 */
public final class RxPartMapUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    private RxPartMapUtils() {
    }

    /**
     * 对象或列表转 JSON 请求体，如 ["a","b"]
     */
    public static RequestBody toRequestBody(Object object) {
        return RequestBody.create(JSON, GSON.toJson(object));
    }

    /**
     * Map 转 JSON 对象请求体，如 {"source":"1","token":"..."}；空 Map 为 {}
     */
    public static RequestBody toRequestBodyOfMap(Map<String, ?> map) {
        return RequestBody.create(JSON, GSON.toJson(map));
    }

    /**
     * 已是 JSON 的字符串直接作请求体
     */
    public static RequestBody toRequestBodyOfString(String json) {
        return RequestBody.create(JSON, json);
    }
}
