/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's callers only; not the original library.
 */
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * android.util.Log with the calling class as the tag.
 */
public class LogUtils {

	private LogUtils() {
	}

	public static void i(String content) {
		Log.i(callerTag(), content);
	}

	public static void e(String content, Throwable tr) {
		Log.e(callerTag(), content, tr);
	}

	private static String callerTag() {
		// The tag is the simple class name; xUtils adds method and line.
		String className = new Throwable().getStackTrace()[2].getClassName();
		return className.substring(className.lastIndexOf('.') + 1);
	}
}
