/*
 * Stores boolean flags in the database, one field per kind of error. The flags are read and set by
 * passing the field name as a string.
 */
package com.data.panduola.bean;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.utils.LoggerUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;

/**
 * 处理错误相关的信息
 * 
 */
public class ErrorHandler {
	private int id;
	/**
	 * Each boolean field is also a database column. The names passed to checkRemarkFromDb and
	 * complete must match these field names exactly.
	 */
	private boolean reSendTerminalData ;

	public boolean isReSendTerminalData() {
		return reSendTerminalData;
	}
	public void setReSendTerminalData(boolean reSendTerminalData) {
		this.reSendTerminalData = reSendTerminalData;
	}
	public boolean isReSavePackageInfo() {
		return reSavePackageInfo;
	}
	public void setReSavePackageInfo(boolean reSavePackageInfo) {
		this.reSavePackageInfo = reSavePackageInfo;
	}
	private boolean reSavePackageInfo  ;
	/**
	 * 根据错误类型获取布尔标记
	 * 
	 * @param ErrorName
	 */
	public   boolean  checkRemarkFromDb(String ErrorName){
		boolean result = false;
		DbUtils dao = DbUtils.create(PanduolaApplication.appContext);
		try {
			// ErrorName is the column; the flag is set when a row holds true in that column.
			ErrorHandler row = dao.findFirst(Selector.from(ErrorHandler.class).where(ErrorName, "=", true));
			result = row != null;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reflection sets the field named ErrorName to true on this object, and then only that column
	 * is updated in the database. Any exception, such as an unknown field name, is logged and
	 * gives false. When the name is valid, the field stays true in memory even if the database
	 * update fails.
	 */
	public boolean complete(String ErrorName){
		boolean result = true;
		try {
			Field key = getClass().getDeclaredField(ErrorName);
			key.setAccessible(true);
			key.setBoolean(this, true);
			DbUtils dao = DbUtils.create(PanduolaApplication.appContext);
			dao.update(this, ErrorName);
		} catch (Exception e) {
			LoggerUtils.i("ErrorHandler complete error!");
			result = false;
		}
		return result;
	}
}
