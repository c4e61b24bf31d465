/*
 * Thin pass-throughs to android.util.Log at the verbose and error levels.
 */
package com.garretix.sdk.common;

import android.util.Log;

public class MyLog {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
