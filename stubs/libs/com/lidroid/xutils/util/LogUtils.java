// Stand-in for xUtils 2 (com.lidroid.xutils) util.LogUtils: debug logging that allowD switches.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static boolean allowD = true;

	private LogUtils() {
	}

	public static void d(String content) {
		// The tag is always "xUtils" here; xUtils 2 builds it from the calling class and method.
		if (allowD) {
			Log.d("xUtils", String.valueOf(content));
		}
	}
}
