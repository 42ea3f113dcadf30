/*
 * Reads and writes typed values in one private SharedPreferences file named by
 * ConstantValue.CONFIG. Each call looks the file up again, and every put commits synchronously and
 * returns whether the write reached storage.
 */
package com.data.panduola.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.data.panduola.ConstantValue;

/**
 * 读写配置文件（SharedPreferences "config"）
 */
public class PreferencesUtils {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(ConstantValue.CONFIG, Context.MODE_PRIVATE);
	}

	/**
	 * @return 不存在时为null
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static boolean putString(Context context, String key, String value) {
		// commit blocks the calling thread on disk I/O, and its boolean result is what putString,
		// putInt and putFloat return.
		return getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * @return 不存在时为-1
	 */
	public static int getInt(Context context, String key) {
		// -1 doubles as the default for a missing key, so a stored -1 cannot be told apart from no
		// value.
		return getInt(context, key, -1);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return getPreferences(context).getInt(key, defaultValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return getPreferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * @return 不存在时为-1
	 */
	public static float getFloat(Context context, String key) {
		return getPreferences(context).getFloat(key, -1);
	}

	public static boolean putFloat(Context context, String key, float value) {
		return getPreferences(context).edit().putFloat(key, value).commit();
	}
}
