/*
 * Exception for data-initialisation failures that, when built with an int code, also records a
 * retry flag in the database. Code 1 sets the re-send terminal data flag and code 2 sets the
 * re-save package info flag; any other code only builds the exception. Each update method sets its
 * flag on a new ErrorHandler and hands it to saveOrUpdateToDb.
 */
package com.data.panduola.exception;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.bean.ErrorHandler;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * 初始化数据操作异常
 *
 */
public class InitDataException extends Exception {
	
	public static final int SEND_SAVE_TERMINALDATA_ERROR = 1; // 第一次提交数据失败.
	public static final int SAVE_PACKAGEINFO_DB_ERROR = 2; // 第二次安装数据写入数据库失败.
	
	public InitDataException() {
	}

	public InitDataException(int exceptionname) {
		super();
		switch (exceptionname) {
		case SEND_SAVE_TERMINALDATA_ERROR:// 第一次提交数据失败.
			updateReSendTerminalData();
			break;

		case SAVE_PACKAGEINFO_DB_ERROR:// 第二次安装数据写入数据库失败.
			updateReSavePackageInfo();
			break;
		}
		
	}
	
	public void updateReSavePackageInfo(){
		ErrorHandler errorHandler =getErrorHandler();
		errorHandler.setReSavePackageInfo(true);
		saveOrUpdateToDb( errorHandler );
	}
	
	public void updateReSendTerminalData(){
		ErrorHandler errorHandler =getErrorHandler();
		errorHandler.setReSendTerminalData(true);
		saveOrUpdateToDb( errorHandler );
	}
	
	/**
	 * The stored row is not read first, so what gets saved is a new ErrorHandler plus the one flag
	 * its caller sets.
	 */
	private ErrorHandler getErrorHandler(){
		return new ErrorHandler() ;
	}
	
	/**
	 * DbUtils is opened on the application context, not a caller's Context; a DbException is
	 * printed and swallowed, so building the exception never fails on storage.
	 */
	private void saveOrUpdateToDb( ErrorHandler errorHandler ){
		try {
			DbUtils db = DbUtils.create( PanduolaApplication.appContext );
			db.saveOrUpdate( errorHandler );
		} catch (DbException e) {
			e.printStackTrace() ;
		}
	}
	

	public InitDataException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public InitDataException(String detailMessage) {
		super(detailMessage);
	}

	public InitDataException(Throwable throwable) {
		super(throwable);
	}
}
