/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null".
 */
package com.jalvirel.auto360.helper;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
