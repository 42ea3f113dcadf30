/*
 * Reads and writes download statistics records in the app database. It saves a record, deletes
 * records by package, and finds them by a caller-given condition, by operate status, or all at
 * once. Every method catches database errors, logs them, and returns false or null instead of
 * throwing.
 */
package com.data.panduola.db.dao;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.bean.AppDownloadStatistics;
import com.data.panduola.bean.ParameterAppDownloadBean;
import com.data.panduola.utils.LoggerUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class AppDownloadStatisticsDao {
	/**
	 * Each instance opens its own database handle; the class is not a singleton.
	 */
	private DbUtils db = DbUtils.create(PanduolaApplication.appContext);

	// 保存
	public boolean add(AppDownloadStatistics bean) {
		boolean resule = true;
		try {
			// saveBindingId reports whether the row was saved and writes the generated id back
			// into the bean.
			resule = db.saveBindingId(bean);
		} catch (DbException e) {
			LoggerUtils.info(e.toString());
			e.printStackTrace();
			resule = false;
		}
		return resule;
	}

	// 删除
	public boolean remove(AppDownloadStatistics bean) {
		boolean result = true;
		try {
			// Deletes every row that shares the bean's package, not only the row for this bean.
			db.delete(AppDownloadStatistics.class, WhereBuilder.b("appPackage", "=", bean.getAppPackage()));
		} catch (Exception e) {
			result = false;
			LoggerUtils.info(e.toString());
			e.printStackTrace();
		}
		return result;
	}

	public AppDownloadStatistics findByAppPackage(AppDownloadStatistics bean, ParameterAppDownloadBean parameter) {
		AppDownloadStatistics result = null;
		try {
			// The condition comes only from the parameter's column, operator and value, and only
			// the first match is returned.
			result = db.findFirst(AppDownloadStatistics.class,
					WhereBuilder.b(parameter.getColumnName(), parameter.getOperator(), parameter.getValue()));
		} catch (Exception e) {
			LoggerUtils.info(e.toString());
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public List<AppDownloadStatistics> findList(String operatestatus) {
		List<AppDownloadStatistics> result = null;
		try {
			// Matches operateStatus exactly.
			result = db.findAll(AppDownloadStatistics.class, WhereBuilder.b("operateStatus", "=", operatestatus));
		} catch (Exception e) {
			LoggerUtils.info(e.toString());
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public List<AppDownloadStatistics> findList() {
		List<AppDownloadStatistics> result = null;
		try {
			result = db.findAll(AppDownloadStatistics.class);
		} catch (Exception e) {
			LoggerUtils.info(e.toString());
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
