/*
 * Checks input strings against fixed, precompiled regular expressions. Every public check goes
 * through matches, which returns false for null instead of throwing.
 */
package com.data.panduola.utils;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class VerifyUtils {

	/** 邮箱 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** 手机号：1 开头的 11 位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 密码：至少 6 个字符，不含空白 */
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,}$");
	/** QQ 号：5 到 10 位数字，不以 0 开头 */
	private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,9}$");
	/** 电话：手机号，或带区号的固定电话如 010-12345678 */
	private static final Pattern TEL = Pattern.compile("^(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8})$");
	/** 用户名：字母开头，字母、数字或下划线，4 到 16 位 */
	private static final Pattern USER_NAME = Pattern.compile("^[a-zA-Z]\\w{3,15}$");

	public static boolean isEmail(String str) {
		return matches(EMAIL, str);
	}

	public static boolean isMobile(String str) {
		return matches(MOBILE, str);
	}

	public static boolean isPassword(String str) {
		return matches(PASSWORD, str);
	}

	public static boolean isQq(String str) {
		return matches(QQ, str);
	}

	/**
	 * Accepts either a mobile number or an area code of 3 to 4 digits starting with 0 followed by
	 * 7 to 8 digits, with the hyphen optional; 01012345678 passes.
	 */
	public static boolean isTel(String str) {
		return matches(TEL, str);
	}

	public static boolean isUserName(String str) {
		return matches(USER_NAME, str);
	}

	private static boolean matches(Pattern pattern, String str) {
		// matches requires the whole string to fit, so abc123 followed by a trailing space fails
		// isUserName.
		return str != null && pattern.matcher(str).matches();
	}
}
