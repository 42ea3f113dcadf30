/*
 * Thin wrapper that reports whether a network is available by calling PhoneUtils.
 */
package com.data.panduola.net;

import android.content.Context;

import com.data.panduola.utils.PhoneUtils;

public class NetUtils {

	/**
	 * @return 有可用网络时为 true，同 PhoneUtils.isNetworkOk
	 */
	public static boolean checkNetWork(Context context) {
		return PhoneUtils.isNetworkOk(context);
	}
}
