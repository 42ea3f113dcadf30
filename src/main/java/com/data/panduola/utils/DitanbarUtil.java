package com.data.panduola.utils;

import android.content.Context;

import com.data.panduola.StatisticsDatd;

public class DitanbarUtil {

	/**
	 * 手机参数（设备 id 与 mac 的 JSON），由 StatisticsDatd.getDeviceInfo 取得
	 */
	public static String getPhoneParams(Context context) {
		// Nothing is cached here; each call asks StatisticsDatd again.
		return StatisticsDatd.getDeviceInfo(context);
	}
}
