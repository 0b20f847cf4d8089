/*
 * Hides the soft keyboard shown for an EditText by asking the system InputMethodManager to hide
 * input for that field's window.
 */
package com.jalvirel.auto360.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class KeyBoardUtils {

	/**
	 * 关闭软键盘
	 */
	public static void closeKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
