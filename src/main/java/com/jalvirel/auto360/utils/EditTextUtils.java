/*
 * Installs a TextWatcher that keeps an EditText in a price format.
 */
package com.jalvirel.auto360.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框格式
 */
public class EditTextUtils {

	/**
	 * 金额格式：最多两位小数，"." 开头补成 "0."，不以多余的 0 开头
	 */
	public static void setPricePoint(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 每次只改一处，改后会再回到这里
				String str = s.toString();
				int point = str.indexOf('.');
				if (point >= 0 && str.length() - point - 1 > 2) {
					// Examples: "0.125" is cut to "0.12", ".5" becomes "0.5", and "05" becomes
					// "5".
					s.delete(point + 3, s.length());
				} else if (str.startsWith(".")) {
					s.insert(0, "0");
				} else if (str.startsWith("0") && str.length() > 1 && str.charAt(1) != '.') {
					// "00" loses one 0 and stops at "0", while "0.5" is kept.
					s.delete(0, 1);
				}
			}
		});
	}
}
