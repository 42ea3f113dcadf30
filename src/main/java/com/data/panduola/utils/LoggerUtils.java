/*
 * Wraps android.util.Log. d, i and both info methods check a public static switch first, while e
 * always logs. The tag is taken from a fixed stack depth, so generateTag must be called straight
 * from d, e, i or info, and those must be called straight from the code being logged.
 */
package com.data.panduola.utils;

import android.util.Log;

/**
 * 日志输出，按级别开关；未指定 tag 时用调用处的 "类名.方法名(L:行号)" 作为 tag。
 * 内容为 null 时 Log 会抛异常，所以统一经 String.valueOf 输出
 */
public class LoggerUtils {

	public static boolean allowD = true;
	public static boolean allowI = true;
	public static boolean allowV = true;
	public static boolean allowW = true;
	public static boolean allowWtf = true;

	/**
	 * 由调用栈得到调用者的 tag：下标 0 是本方法，1 是 d/e/i/info，2 是调用者
	 */
	private static String generateTag() {
		// For example, a parse failure logged in DateUtils.minDiffCurr is tagged
		// DateUtils.minDiffCurr(L:n).
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String className = caller.getClassName();
		className = className.substring(className.lastIndexOf('.') + 1);
		return className + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
	}

	public static void d(String content) {
		if (!allowD) return;
		Log.d(generateTag(), String.valueOf(content));
	}

	public static void e(String content) {
		Log.e(generateTag(), String.valueOf(content));
	}

	public static void i(String content) {
		if (!allowI) return;
		Log.i(generateTag(), String.valueOf(content));
	}

	public static void info(String content) {
		if (!allowI) return;
		Log.i(generateTag(), String.valueOf(content));
	}

	public static void info(Class<?> clazz, String content) {
		if (!allowI) return;
		Log.i(clazz.getSimpleName(), String.valueOf(content));
	}
}
