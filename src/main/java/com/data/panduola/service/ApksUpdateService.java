/*
 * Fetches the list of apps with available updates for this device, keyed by its saved IMEI, and
 * merges that list into the local ApkUpdate table. updateAppsDelay stores the context and sends
 * the request at once. The reply arrives later in the callback, which parses the JSON envelope,
 * writes the rows and then asks ApkService to sync. onStart only records the context and logs. A
 * failed request is logged and nothing else happens.
 */
package com.data.panduola.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.panduola.ConstantValue;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.activity.SplashActivity2;
import com.data.panduola.bean.ApkUpdate;
import com.data.panduola.bean.InstalledApplication;
import com.data.panduola.bean.TerminalData;
import com.data.panduola.engine.impl.ApkService;
import com.data.panduola.utils.LoggerUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class ApksUpdateService {

	/**
	 * Type value that onStart recognises; NEED_UPDATE is the value written into
	 * InstalledApplication.appUpdateState.
	 */
	public static final int APPS_UPDATE = 2;

	private static final int NEED_UPDATE = 1;
	private static final int NO_NEED_UPDATE = 0;
	private static final int SEND_APPS_INFO = 1;

	/**
	 * Must be set before updateApps runs, because building the request URL reads the saved IMEI
	 * through this context.
	 */
	Context m_Context;

	/**
	 * Despite the name there is no delay here: the request is sent immediately and the result is
	 * handled asynchronously in the callback.
	 */
	public void updateAppsDelay(Context _Context) {
		m_Context = _Context;
		updateApps();
	}

	
	/**
	 * Only stores the context and logs for APPS_UPDATE; any other type leaves nothing but the
	 * stored context.
	 */
	public void onStart(int _type, Context _Context) {
		m_Context = _Context;
		switch (_type) {
		case APPS_UPDATE:
			LoggerUtils.d("APPS_UPDATE");
			break;
		default:
			break;
		}
	}

	/**
	 * 获得Intent中的信息
	 */
	private int getType(Intent intent, int type) {
		try {
			// Returns 0 when the extra is absent; if reading throws (for example on a null
			// intent), the caller's type is returned unchanged.
			type = intent.getIntExtra("ApksUpdateService", 0);
		} catch (Exception e) {
			LoggerUtils.i("ApksUpdateService error!");
		}
		return type;
	}

	private void updateApps() {
		HttpUtils http = new HttpUtils();
		LoggerUtils.d("updateApps" + ConstantValue.APP_UPDATE_LIST.toString() + "?imei=" + new TerminalData().getSavedImei(m_Context));
		// POST with the IMEI carried in the query string and no body, so the server identifies the
		// device from the URL alone.
		http.send(HttpRequest.HttpMethod.POST, ConstantValue.APP_UPDATE_LIST.toString() + "?imei=" + new TerminalData().getSavedImei(m_Context), getApksUpdateCallBack());

	}

	private RequestCallBack<String> getApksUpdateCallBack() {
		return new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// A null list means the body could not be parsed or "message" was not true; an
					// empty list still goes through the save and the sync.
					List<ApkUpdate> updateApks = parseResponseJson(responseInfo, ApkUpdate.class);
					LogUtils.i("aaa"+(updateApks == null ? 0 : updateApks.size()));
					if (updateApks != null) {
						// Uses the application context rather than m_Context, so the database does
						// not depend on the caller's context.
						DbUtils dao = DbUtils.create(PanduolaApplication.appContext);
						saveOrUpdateApkUpdateTable(dao, updateApks);
						// Runs after the table is written so the sync sees the fresh rows; any
						// exception in parsing, saving or syncing is only logged below.
						new ApkService().syncUpdateApks(PanduolaApplication.appContext);
					}
				} catch (Exception e) {
					LoggerUtils.info(SplashActivity2.class, "updateApks save to db error!");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoggerUtils.i("apksUpdateonFailure");
			}
		};
	}
	
	/**
	 * Merges by id: when the table exists, updateAll rewrites the listed columns of rows whose id
	 * matches, then any id still missing is inserted. Example: table holds ids 1 and 2, server
	 * sends 2 and 3, so 2 is updated, 3 is inserted and 1 is kept. With no table, every row is
	 * inserted.
	 */
	private void saveOrUpdateApkUpdateTable(DbUtils dao, List<ApkUpdate> updateApks) throws DbException {
		if (dao.tableIsExist(ApkUpdate.class)) {
			dao.updateAll(updateApks, "appName", "id", "updateRemark", "packageVersion", "appPackage", "packageVersionCode", "size","fileUrl");
			for (ApkUpdate apkUpdate : updateApks) {
				if (dao.findFirst(Selector.from(ApkUpdate.class).where("id", "=", apkUpdate.getId())) == null) {
					dao.save(apkUpdate);
				}
			}
		} else {
			dao.saveAll(updateApks);
		}
	}

	/**
	 * Marks matching installed apps: only those still at state 0 become NEED_UPDATE, and only that
	 * column is written; other states and packages not installed are left untouched.
	 */
	private void saveUpdateStateToInstallApplicationTable(DbUtils dao, List<ApkUpdate> updateApks) throws DbException {
		for (ApkUpdate apkUpdate : updateApks) {
			InstalledApplication installedApplication = getSavedInstallApplication(dao, apkUpdate);
			if (installedApplication != null) {
				if (installedApplication.getAppUpdateState() == 0) {
					installedApplication.setAppUpdateState(NEED_UPDATE);
					dao.update(installedApplication, "appUpdateState");
				}
			}
		}
	}

	private InstalledApplication getSavedInstallApplication(DbUtils dao, ApkUpdate apkUpdate) throws DbException {
		// Matches on package name and returns the first hit, or null when the package is not
		// recorded.
		return dao.findFirst(Selector.from(InstalledApplication.class).where("packageName", "=", apkUpdate.getAppPackage()));
	}

	/**
	 * Expects an object with a boolean "message" and a "data" array; a missing "message" reads as
	 * false, and any parse error is printed, both giving null.
	 */
	private List parseResponseJson(ResponseInfo<String> responseInfo, Class clazz) {
		try {
			JSONObject json = JSON.parseObject(responseInfo.result);
			LoggerUtils.d("apkUpdate parseResponseJson" + responseInfo.result.toString());
			if (json.getBooleanValue("message")) {
				return JSON.parseArray(json.getString("data"), clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
