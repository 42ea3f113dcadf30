/*
 * Offers clearing of the app's internal cache as a single call that hands the work to
 * CacheManager.
 */
package com.data.panduola.utils;

import android.content.Context;

/**
 * 清理本应用的数据
 */
public class CleanDataManager {

	/**
	 * 清除本应用内部缓存（/data/data/包名/cache），由 CacheManager.clearCache 完成
	 */
	public static void cleanInternalCache(Context context) {
		CacheManager.clearCache(context);
	}
}
