/*
 * Reads and writes booleans in the private Common.PREFS file; MainActivity's debug toggle keeps
 * its flag here under "debugKey".
 */
package com.garretix.sdk.common;

import android.content.Context;

/**
 * Values kept in the SDK's preferences file.
 */
public class SharedPreferencesUtil {

	public static boolean getBoolean(Context context, String key, boolean def) {
		return context.getSharedPreferences(Common.PREFS, Context.MODE_PRIVATE).getBoolean(key, def);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit writes synchronously, so the value is stored before putBoolean returns.
		context.getSharedPreferences(Common.PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
