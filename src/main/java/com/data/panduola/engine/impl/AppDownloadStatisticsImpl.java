/*
 * Forwards every IAppDownloadStatistics call unchanged to one AppDownloadStatisticsDao, which is
 * created inside the eagerly built shared instance.
 */
package com.data.panduola.engine.impl;

import com.data.panduola.bean.AppDownloadStatistics;
import com.data.panduola.bean.ParameterAppDownloadBean;
import com.data.panduola.db.dao.AppDownloadStatisticsDao;
import com.data.panduola.engine.interf.IAppDownloadStatistics;

import java.util.List;

/**
 * 应用下载安装卸载信息统计
 *
 */
public class AppDownloadStatisticsImpl implements IAppDownloadStatistics {
	private static AppDownloadStatisticsImpl instance = new AppDownloadStatisticsImpl();
	
	/**
	 * Built with new in the private constructor rather than taken from a shared DAO instance.
	 */
	private AppDownloadStatisticsDao dao = null;

	private AppDownloadStatisticsImpl() {
		dao = new AppDownloadStatisticsDao();
	}

	public static AppDownloadStatisticsImpl getInstance() {
		return instance;
	}

	@Override
	public boolean add(AppDownloadStatistics appDownloadStatistics) {
		return dao.add(appDownloadStatistics);
	}

	@Override
	public boolean remove(AppDownloadStatistics appDownloadStatistics) {
		return dao.remove(appDownloadStatistics);
	}

	@Override
	public AppDownloadStatistics findByAppPackage(AppDownloadStatistics appDownloadStatistics,ParameterAppDownloadBean parameter) {
		return dao.findByAppPackage(appDownloadStatistics, parameter);
	}

	/**
	 * Filters by operation status; the no-argument overload calls the DAO's findList without a
	 * filter.
	 */
	@Override
	public List<AppDownloadStatistics> findList(String operateStatus) {
		return dao.findList(operateStatus);
	}

	@Override
	public List<AppDownloadStatistics> findList() {
		return dao.findList();
	}
	
	
	
}
