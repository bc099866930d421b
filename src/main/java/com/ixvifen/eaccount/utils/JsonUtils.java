/*
 * Shares one Gson that writes null fields as JSON nulls instead of omitting them; fromJson returns
 * Object, so callers cast to the class they pass.
 */
package com.ixvifen.eaccount.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

/**
 * json操作工具类
 */

public class JsonUtils {
    private final static Gson gson = new GsonBuilder().serializeNulls().create();
    private final static JsonParser mJsonParser = new JsonParser();
    public static String toJson(Object object){
        return gson.toJson(object);
    }

    public static Object fromJson(String json,Class<?> c){
        return gson.fromJson(json,c);
    }

}
