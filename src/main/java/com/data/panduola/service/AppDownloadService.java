/*
 * Returns the single AppDownloadImpl instance behind IAppDownload; every caller gets the same
 * object.
 */
package com.data.panduola.service;

import android.app.Activity;

import com.data.panduola.engine.impl.AppDownloadImpl;
import com.data.panduola.engine.interf.IAppDownload;

/**
 * 下载管理的入口
 */
public class AppDownloadService {

	/**
	 * @return 下载管理（AppDownloadImpl 单例）
	 */
	public static IAppDownload getDownload(Activity activity) {
		return AppDownloadImpl.getInstance();
	}
}
