/*
 * Hides the soft keyboard for the window holding a view, or asks the system to toggle it on for
 * the field that has focus.
 */
package com.jalvirel.auto360.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示和隐藏
 */
public class SoftInputUtil {

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 弹出软键盘（给已获得焦点的输入框）
	 */
	public static void showSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A toggle rather than a plain show: whether the keyboard ends up visible depends on its
		// state at the moment of the call.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
