/*
 * Keeps two kinds of stored data. Simple string, int and boolean values go to the application's
 * default preferences, reached through BaseApplication.getInstance, so those calls need the
 * application created first. Objects go to a named file as Gson JSON, beside a "<key>_class" entry
 * with the class name that jsonToClass uses to rebuild them. Writes use apply, which returns at
 * once and saves to disk in the background.
 */
package com.gallelia.ddy.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gallelia.ddy.application.BaseApplication;
import com.google.gson.Gson;

/**
 * Values in the app's default preferences file; objects as JSON in a named file.
 */
public class SharepreferenceUtils {

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
    }

    public static void setSharedPreferencesToString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static String getSharedPreferencesToString(String key, String def) {
        return preferences().getString(key, def);
    }

    public static int getSharedPreferencesToInt(String key, int def) {
        return preferences().getInt(key, def);
    }

    public static void setSharePreferencesToInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static boolean getSharedPreferencesToBoolean(String key, boolean def) {
        return preferences().getBoolean(key, def);
    }

    /**
     * Keeps the object as JSON, with its class name, under key in the file fileName.
     */
    public static void classToJson(Context context, String fileName, String key, Object value) {
        // Both entries go in one edit, so the JSON and its class name are saved together. A null
        // value throws at getClass before anything is written.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
                .putString(key, new Gson().toJson(value))
                .putString(key + "_class", value.getClass().getName())
                .apply();
    }

    /**
     * The object classToJson kept under key, or null.
     */
    public static Object jsonToClass(Context context, String fileName, String key) {
        SharedPreferences file = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String json = file.getString(key, null);
        String className = file.getString(key + "_class", null);
        // If either entry is missing, for example for a key never written, the result is null.
        if (json == null || className == null) {
            return null;
        }
        try {
            // The stored class name picks Gson's target type. For example, "a_class" holding
            // com.gallelia.ddy.bean.UpdateInfo rebuilds an UpdateInfo. An unknown class or bad
            // JSON gives null.
            return new Gson().fromJson(json, Class.forName(className));
        } catch (Exception e) {
            return null;
        }
    }
}
