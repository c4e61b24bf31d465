package com.zennovik.httplib;

import com.google.gson.Gson;

public class JsonUtil {

    /**
     * The JSON text as an object of the class, or null when it is empty or not valid.
     */
    public static <T> T parsData(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
