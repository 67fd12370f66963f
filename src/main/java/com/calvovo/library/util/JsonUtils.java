package com.calvovo.library.util;

import com.calvovo.library.net.cache.GsonConverterFactory;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson for the whole app, built like the network converter's, so blank or "null"
 * numbers read as 0 here too. The getters are the names the callers use for it.
 */
public class JsonUtils {
    private static JsonUtils instance;
    private final Gson gson = GsonConverterFactory.buildGson();

    public static synchronized JsonUtils getInstance() {
        if (instance == null) {
            instance = new JsonUtils();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    public Gson getConverter() {
        return gson;
    }

    public Gson getParser() {
        return gson;
    }

    public Gson getJsonParser() {
        return gson;
    }

    public Gson getFormatter() {
        return gson;
    }

    public Gson getBuilder() {
        return gson;
    }

    public Gson getSerializer() {
        return gson;
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public String toJsonString(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
