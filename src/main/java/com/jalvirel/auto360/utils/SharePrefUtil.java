/*
 * Reads and writes boolean and string values in one app-private preferences file; every method
 * opens the same file by name, so a value saved here is returned by any later getter called with
 * the same key.
 */
package com.jalvirel.auto360.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取（文件 config）
 */
public class SharePrefUtil {

	private static final String PREFS = "config";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		// commit writes synchronously, so the value is stored before the method returns.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}
}
