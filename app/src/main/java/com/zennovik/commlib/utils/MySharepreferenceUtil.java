/*
 * Reads and writes boolean and long values in a SharedPreferences file picked by name, opened in
 * private mode on every call. The writers use apply, so the new value is visible to readers at
 * once while the disk write happens in the background.
 */
package com.zennovik.commlib.utils;

import android.content.Context;

/**
 * Values in a named preferences file.
 */
public class MySharepreferenceUtil {

    public static boolean getSharePreBoolean(Context context, String fileName, String key, boolean def) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void putSharePreBoolean(Context context, String fileName, String key, boolean value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void putSharePreLong(Context context, String fileName, String key, long value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
