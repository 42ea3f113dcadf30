/*
 * Declares storage for app download statistics records. Add and remove report success as a
 * boolean, lookup by package takes a parameter bean, and findList comes unfiltered or filtered by
 * a string.
 */
package com.data.panduola.engine.interf;

import com.data.panduola.bean.AppDownloadStatistics;
import com.data.panduola.bean.ParameterAppDownloadBean;

import java.util.List;

/**
 *  应用商店下载统计
 *
 */
public interface IAppDownloadStatistics {
	
	boolean add(AppDownloadStatistics record);
	
	boolean remove(AppDownloadStatistics record);
	
	AppDownloadStatistics findByAppPackage(AppDownloadStatistics record, ParameterAppDownloadBean parameter);
	
	List<AppDownloadStatistics> findList();
	
	List<AppDownloadStatistics> findList(String isThereButIsDownload);
}
