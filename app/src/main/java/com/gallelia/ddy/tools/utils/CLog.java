/*
 * Three levels (debug, info and error) pass straight to android.util.Log under the same debug
 * check.
 */
package com.gallelia.ddy.tools.utils;

import android.util.Log;

import com.cyjh.ddyun.BuildConfig;

/**
 * Log output, only in debug builds.
 */
public class CLog {

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            // Adding "" turns a null message into the text "null" before it reaches Log.
            Log.d(tag, "" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, "" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, "" + msg);
        }
    }
}
