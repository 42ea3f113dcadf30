/*
 * Sets up process-wide state: a static context and tmpMap, a map of runtime values that other code
 * reads; MainActivity reads "boot". onCreate seeds the "enter" and "boot" flags as true, puts a
 * device id under "imei", and installs the crash handler.
 */
package com.data.panduola;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.data.panduola.bean.TerminalData;
import com.data.panduola.exception.CrashHandler;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PhoneUtils;
import com.lidroid.xutils.DbUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PanduolaApplication extends Application {

	/**
	 * 全局的context
	 */
	public static Context appContext;

	/**
	 * 保存临时数据（运行时）
	 */
	public static Map<Object, Object> tmpMap = new HashMap<Object, Object>();

	@Override
	public void onCreate() {
		// appContext is set before prepareImei, which passes it to DbUtils.
		appContext = this;
		super.onCreate();
		tmpMap.put("enter", true);
		tmpMap.put("boot", true);
		prepareImei();

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

	}

	private void prepareImei() {
		DbUtils dao = DbUtils.create(appContext);
		String imei = getImeiFromDb(dao);
		// The order is the stored TerminalData imei, then the phone's imei, then a random UUID.
		// The UUID is only put in tmpMap, so each launch where both sources are empty gets a new
		// one.
		if (TextUtils.isEmpty(imei)) {
			if (TextUtils.isEmpty(PhoneUtils.getImei(this))) {
				imei = UUID.randomUUID().toString();
			} else {
				imei = PhoneUtils.getImei(this);
			}
		}
		tmpMap.put("imei", imei);
	}

	/**
	 * 关闭日志输出
	 */
	private void stopLoggerPrint() {
		LoggerUtils.allowD = false;
		LoggerUtils.allowI = false;
		LoggerUtils.allowV = false;
		LoggerUtils.allowW = false;
		LoggerUtils.allowWtf = false;
	}

	/**
	 * Returns null when there is no row or any exception occurs; prepareImei treats null as empty.
	 */
	private String getImeiFromDb(DbUtils dao) {
		try {
			TerminalData terminalData = dao.findFirst(TerminalData.class);
			if (terminalData != null) {
				return terminalData.getImei();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
