/*
 * Stops every download through AppDownloadImpl and sends download statistics through
 * HttpRequestUtils.
 */
package com.data.panduola.engine.impl;

import android.content.Context;

import com.data.panduola.engine.interf.IApplicationStateChangedHandler;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.utils.LoggerUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * 本地应用安装，卸载处理
 *
 */
public class ApplicationStateChangedHandler implements IApplicationStateChangedHandler {

	@Override
	public void setStopAllAppDownload() {
		// A DbException is printed and logged, not rethrown, so callers never see a failure.
		try {
			AppDownloadImpl.getInstance().stopAllAppDownload();
		} catch (DbException e) {
			e.printStackTrace();
			LoggerUtils.info(e.getMessage());
		}
	}

	public void sendAppInstalledOrUninstalledStatistics(Context context) {
		HttpRequestUtils.sendAppDownloadStatistics(context);
	}
	
	
}
