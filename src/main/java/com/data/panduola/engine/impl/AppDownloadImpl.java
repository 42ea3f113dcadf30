/*
 * Serves the IAppDownload operations through one shared instance and hands each call to the
 * AppDownloadDao singleton obtained in the constructor. Most methods forward the DAO's result
 * unchanged. DbException from the add, resume, remove and stop operations passes straight through
 * to callers.
 */
package com.data.panduola.engine.impl;

import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.ParameterAppDownloadBean;
import com.data.panduola.db.dao.AppDownloadDao;
import com.data.panduola.engine.interf.IAppDownload;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;

public class AppDownloadImpl implements IAppDownload {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares the same DAO reference.
	 */
	private static AppDownloadImpl instance = new AppDownloadImpl();
	private AppDownloadDao downloadManager = null;

	/**
	 * The constructor is private, so getInstance is the only way to obtain this class.
	 */
	private AppDownloadImpl() {
		downloadManager = AppDownloadDao.getInstance();
	}

	public static AppDownloadImpl getInstance() {
		return instance;
	}
	
	@Override
	public int getAppDownloadingListCount() {
		return downloadManager.getAppDownloadListCount();
	}
	
	@Override
	public AppResourceBean getAppDownloading(AppResourceBean info) {
		return downloadManager.getAppDownloading(info);
	}

	@Override
	public List<AppResourceBean> getAppDownloadingList() {
		return downloadManager.getAppDownloadingList();
	}

	@Override
	public AppResourceBean getAppDownloadByAppPackage(ParameterAppDownloadBean parameter,ParameterAppDownloadBean bean) {
		return downloadManager.getAppDownloadByWhere(parameter, bean);
	}
	
	@Override
	public boolean removeAppDownloadByWhere(ParameterAppDownloadBean parameter,ParameterAppDownloadBean bean) {
		return downloadManager.removeAppDownloadByWhere(parameter, bean);
	}

	@Override
	public AppResourceBean getAppDownloadByAppPackage(String appPackage) {
		return downloadManager.getAppDownloadByWhere(appPackage);
	}

	@Override
	public AppResourceBean getAppDownloadByAppHandlerState(ParameterAppDownloadBean parameter, ParameterAppDownloadBean bean) {
		return null;
	}

	@Override
	public List<AppResourceBean> getAppDownloadSuccessList() {
		return downloadManager.getAppDownloadSuccessList();
	}

	@Override
	public boolean addNewAppDownload(AppResourceBean info, RequestCallBack<File> callback) throws DbException {
		return downloadManager.addNewAppDownload(info, callback);
	}

	@Override
	public void resumeAppDownload(AppResourceBean info, RequestCallBack<File> callback) throws DbException {
		downloadManager.resumeDownload(info, callback);
	}

	@Override
	public boolean removeAppDownload(AppResourceBean info) throws DbException {
		return downloadManager.removeAppDownload(info);
	}
	
	/**
	 * This method is not part of IAppDownload, so callers need the concrete type to reach it.
	 */
	public boolean removeAppDownloadByPackageName(String appPackage) throws DbException{		
		return downloadManager.removeAppDownloadByPackageName(appPackage);
	}
	
	@Override
	public boolean removeAppDownloadList(AppResourceBean info) throws DbException {
		return downloadManager.removeAppDownloadList(info);
	}

	@Override
	public void stopAppDownload(AppResourceBean info) throws DbException {
		downloadManager.stopAppDownload(info);
	}

	@Override
	public void stopAllAppDownload() throws DbException {
		// Calls the DAO's stopAllDownload. ApplicationStateChangedHandler calls this method and
		// handles its DbException.
		downloadManager.stopAllDownload();
	}
	
}
