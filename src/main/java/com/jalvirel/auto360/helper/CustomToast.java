/*
 * Keeps one Toast for the whole app. The first call creates it; later calls only change its text
 * and length and show it again.
 */
package com.jalvirel.auto360.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 全局共用一个Toast：新提示替换屏幕上的文字，不再排队。
 */
public class CustomToast {

	private static Toast mToast;

	/**
	 * @param duration Toast.LENGTH_SHORT(0)、Toast.LENGTH_LONG(1)；调用处的3（约3秒）按长提示显示
	 */
	public static void showToast(Context context, String text, int duration) {
		// 空提示不显示
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// Any duration of LENGTH_LONG or more counts as long, anything else as short: 0 gives
		// short, 1 or 3 give long, and a negative value gives short.
		int length = duration >= Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		if (mToast == null) {
			// 用Application的Context，静态Toast不持有Activity
			mToast = Toast.makeText(context.getApplicationContext(), text, length);
		} else {
			mToast.setText(text);
			mToast.setDuration(length);
		}
		mToast.show();
	}

	public static void showToast(Context context, int resId, int duration) {
		// Resolves the string resource first, so an empty resource string shows nothing.
		showToast(context, context.getString(resId), duration);
	}
}
