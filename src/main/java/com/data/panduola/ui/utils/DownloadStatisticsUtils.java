/*
 * Builds an AppDownloadStatistics record from either a download bean or an installed app, and
 * passes it to HttpRequestUtils to send. Both methods return true when building and sending
 * complete without an exception. If any exception is thrown, they log it and return false.
 */
package com.data.panduola.ui.utils;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.bean.AppDownloadStatistics;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.InstalledApplication;
import com.data.panduola.engine.impl.AppDownloadImpl;
import com.data.panduola.utils.LoggerUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 应用下载统计类
 */
public class DownloadStatisticsUtils {

	/**
	 * 点击应用下载按钮时以及下载成功时统计下载状态
	 * 
	 * @param bean
	 * @param operatestatus
	 * @return
	 */
	public static boolean downloadByClickOrSuccess(AppResourceBean bean, String operatestatus) {

		try {

			// A null or empty id becomes null. The version code is turned into text with
			// String.valueOf, so 12 becomes "12".
			AppDownloadStatistics appDownloadStatistics = new AppDownloadStatistics(bean.getId() == null || StringUtils.isEmpty(bean.getId()) ? null : bean.getId(),
			bean.getPackageVersion(), String.valueOf(bean.getPackageVersionCode()), operatestatus , bean.getAppPackage());
			
			// Returning true only shows that no exception was thrown before this point.
			HttpRequestUtils.sendAppDownloadStatistics(appDownloadStatistics, PanduolaApplication.appContext);
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
		}
		return false;
	}
	
	/**
	 * 删除安装包文件时以及安装应用成功时统计下载删除/安装状态
	 * 
	 * @param bean
	 * @param appPackage
	 * @param operatestatus
	 * @return
	 */
	public static boolean downloadByRemoveOrInstall(InstalledApplication bean, String appPackage, String operatestatus) {
		
		try {
			
			// The id comes from the stored download record with the same package. If no record
			// exists, the id is null.
			AppResourceBean queryAppDownloadByPackage = AppDownloadImpl.getInstance().getAppDownloadByAppPackage(appPackage);
			String aId = queryAppDownloadByPackage != null ? queryAppDownloadByPackage.getId() : null;
			
			// Version name and code come from the installed app, not from the download record.
			AppDownloadStatistics appDownloadStatistics = new AppDownloadStatistics(aId,
					bean.getVersionName(), String.valueOf(bean.getVersionCode()), operatestatus , appPackage);

			             
			HttpRequestUtils.sendAppDownloadStatistics(appDownloadStatistics, PanduolaApplication.appContext);
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
		}
		return false;
		
	}
		
}
