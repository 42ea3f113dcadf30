/*
 * Singleton access to the stored settings record: it reads the first row, inserts a row, or
 * saves-or-updates one, logging failures and returning null or false.
 */
package com.data.panduola.db.dao;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.bean.SettingInfo;
import com.data.panduola.utils.LoggerUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class MarkDao {

	private static MarkDao instance = new MarkDao();
	private DbUtils db;

	private MarkDao() {
		// Runs at class load, so the application context must be set before getInstance is first
		// used.
		db = DbUtils.create(PanduolaApplication.appContext);
	}

	public static MarkDao getInstance() {
		return instance;
	}

	public SettingInfo findMark() {
		SettingInfo result = null;
		try {
			// Only the first row is read; any further rows are ignored.
			result = db.findFirst(SettingInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
		}
		return result;
	}

	public boolean addMark(SettingInfo entity) {
		boolean result = true;
		try {
			// save always inserts; updateMark is the call for a row that may already exist.
			db.save(entity);
		} catch (DbException e) {
			LoggerUtils.i(e.toString());
			result = false;
		}
		return result;
	}

	public boolean updateMark(SettingInfo entity) {
		boolean result = true;
		try {
			db.saveOrUpdate(entity);
		} catch (DbException e) {
			LoggerUtils.i(e.toString());
			result = false;
		}
		return result;
	}
}
