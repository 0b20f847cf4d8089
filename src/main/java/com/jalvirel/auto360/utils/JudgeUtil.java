/*
 * Static validators. The ID check runs length, digit, birth-date, area-code and checksum tests in
 * that order and returns the first failure message.
 */
package com.jalvirel.auto360.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 输入校验：手机号、车牌号、身份证号
 */
public class JudgeUtil {

	/** 省级行政区代码（身份证前两位） */
	private static final String AREA_CODES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
	/** 18 位号码前 17 位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和除以 11 的余数对应的校验码 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 手机号：1 开头 11 位，第二位 3-9
	 */
	public static boolean isMobileNO(String mobile) {
		// String.matches tests the whole string, so 11 digits starting 13 to 19 pass and any extra
		// character fails.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 车牌号：省份简称 + 字母 + 5 位字母或数字，如 京A12345
	 */
	public static boolean isCarNumber(String carNumber) {
		// Exactly 7 characters: one province character, one capital letter, then five capitals or
		// digits. Lowercase letters fail.
		return carNumber != null
				&& carNumber.matches("[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{5}");
	}

	/**
	 * 身份证号校验（15 位或 18 位），合法返回 ""，否则返回错误提示
	 */
	public static String IDCardValidate(String idCard) throws ParseException {
		if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
			return "身份证号码长度应该为15位或18位";
		}
		boolean is18 = idCard.length() == 18;
		String body = is18 ? idCard.substring(0, 17) : idCard;
		if (!body.matches("\\d+") || (is18 && !idCard.substring(17).matches("[0-9Xx]"))) {
			return "身份证号码15位应全为数字，18位除最后一位外都应为数字";
		}
		// 出生日期
		String birth = is18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
		// Fifteen-digit numbers carry a two-digit year at positions 6 to 11, prefixed with 19;
		// 18-digit numbers carry eight digits at 6 to 13.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates such as month 13 instead of rolling them
		// over.
		format.setLenient(false);
		Date birthday;
		try {
			birthday = format.parse(birth);
		} catch (ParseException e) {
			return "身份证号码中的出生日期无效";
		}
		if (birthday.after(new Date()) || Integer.parseInt(birth.substring(0, 4)) < 1900) {
			return "身份证号码中的出生日期不在有效范围内";
		}
		// 地区码
		if (!AREA_CODES.contains("," + idCard.substring(0, 2) + ",")) {
			// The commas around each code stop a partial match that spans two codes.
			return "身份证号码的地区编码错误";
		}
		// 校验码
		if (is18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
			}
			// The remainder of the weighted sum mod 11 picks the expected last character:
			// remainder 0 gives '1', and remainder 2 gives 'X'.
			char check = CHECK_CODES.charAt(sum % 11);
			// toUpperCase lets a lowercase x match.
			if (Character.toUpperCase(idCard.charAt(17)) != check) {
				return "身份证号码校验位错误，不是合法的身份证号码";
			}
		}
		return "";
	}
}
