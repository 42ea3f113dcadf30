/*
 * Runs the app's first-launch setup, driven by the first-entry flag in the TerminalParamsBean
 * given to the constructor. When that flag is set, installShortCut broadcasts a launcher shortcut
 * request unless a shortcut titled with the app name already exists. prepareData then builds,
 * saves and sends terminal data, stores installed-package info in the database, and schedules
 * sending apps info. The no-argument constructor leaves the bean null, so these two methods need
 * the one-argument form. InitDataException carries code 1 when the terminal params can't be built
 * and code 2 when the package table can't be stored.
 */
package com.data.panduola.engine.impl;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.data.panduola.ConstantValue;
import com.data.panduola.GlobalParams;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.R;
import com.data.panduola.bean.InstalledApplication;
import com.data.panduola.bean.SettingInfo;
import com.data.panduola.bean.TerminalData;
import com.data.panduola.bean.TerminalParamsBean;
import com.data.panduola.exception.InitDataException;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PromptManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 
 * 判断是否第一次进入应用
 * 
 * Checks whether the application has run before; if not, it adds a shortcut
 */
public class TerminalFirstEnterManager{
	
	/**
	 * Source of the first-entry flag; null when the no-argument constructor is used.
	 */
	private TerminalParamsBean terminalParamsBean;
	
	public TerminalFirstEnterManager() {
	}

	public TerminalFirstEnterManager(TerminalParamsBean terminalParamsBean) {
		this.terminalParamsBean = terminalParamsBean;
	}

	public void installShortCut(Activity activity) {
		if (terminalParamsBean.isFirstEnterMark()) {
			addShortcut(activity);
		}	
	}
	
	public TerminalParamsBean getTerminalParamsBean() {
		return this.terminalParamsBean;
	}
	
	public boolean hasShortCut(Context context) {
		boolean result = false;
		System.out.println(getSystemVersion());
		// The launcher provider is chosen by SDK level: SDK 7 gives the com.android.launcher URI,
		// while SDK 8 or higher (e.g. 10) gives launcher2. The query below counts any favorites
		// row whose title equals app_name as an existing shortcut.
		String url = getSystemVersion() < 8 ? "content://com.android.launcher.settings/favorites?notify=true" : "content://com.android.launcher2.settings/favorites?notify=true";
		ContentResolver resolver = context.getContentResolver();

		Cursor cursor = resolver.query(Uri.parse(url), null, "title=?", new String[] { 
				context.getString(R.string.app_name) }, null);

		// A null cursor, such as when the provider is absent, is treated as no shortcut.
		if (cursor != null && cursor.moveToFirst())
			result = true;

		if (cursor != null)
			cursor.close();
		return result;
	}
	
	private static int getSystemVersion(){
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Broadcasts the install request only when hasShortCut finds no matching row.
	 */
	public void addShortcut(Activity activity) {
		if (!hasShortCut(activity)) {
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			// 快捷方式名称
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
			boolean duplicate = false; // 不允许重复添加
			shortcut.putExtra("duplicate", duplicate);
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			// The shortcut reopens the calling activity's own class.
			shortcutIntent.setClassName(activity, activity.getClass().getName());
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			activity.sendBroadcast(shortcut);
		}
	}

	/**
	 * Order matters: terminal data is handled first. If package storage then fails, the error
	 * dialog is shown and code 2 is thrown, so apps info is never sent.
	 */
	public void prepareData(Activity activity) throws InitDataException {
		if (terminalParamsBean.isFirstEnterMark()) {
			sendAndSaveTerminalData(activity);
			boolean hasCreateAppsTable = initAppsInfoToDb();
			if (!hasCreateAppsTable) {
				showInitErrorAlertDialog(activity);
				throw new InitDataException(2);
			}
			ApkService apkService = new ApkService();
			apkService.setContext(activity);
			apkService.sendAppsInfoDelay(0);
		}
	}
	

	private boolean initAppsInfoToDb() {
		return PackageManagerImpl.getInstance().savePackageInfoToDb();
	}
	
	private void showInitErrorAlertDialog(Activity activity) {
		PromptManager.showErrorDialog(activity, "初始化异常！");
	}

	public void sendUserAppsInfo(final Context context, RequestCallBack callBack) {
		ApkService apkService = new ApkService();
		List<InstalledApplication> installedApplications = PackageManagerImpl.getInstance().findAll("packageName", false);
		// With a null list nothing is sent and the callback is never invoked.
		if(installedApplications != null) {
			List< Map<String, Object> > maps = apkService.setParams(installedApplications, GlobalParams.CHANNEL_CODE);
			apkService.update(context, ConstantValue.APP_UPDATE, maps, callBack);
		}
	}
	
	public void sendAndSaveTerminalData(Context context) throws InitDataException {
		TerminalData terminalData = new TerminalData();
		// Params are built before the save, so a code 1 failure stops the method before anything
		// is stored or sent.
		List<NameValuePair> params = getParams(terminalData, context);
		try {
			terminalData.setFieldsAndSaveToDb(context);
			LoggerUtils.d("splash==imei"+terminalData.getSavedImei(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		terminalData.send(ConstantValue.TERMINAL_DATA_ANALYSIS, params, handleTerminalDataAnalysisCallback());
	}

	private RequestCallBack<String> handleTerminalDataAnalysisCallback() {
		return new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoggerUtils.d("handleTerminalDataAnalysisCallback===onSuccess");
				LoggerUtils.d("handleTerminalDataAnalysisCallback==="+responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failure triggers updateReSendTerminalData; success only logs the
				// response.
				new InitDataException().updateReSendTerminalData();
			}
		};
	}

	private List<NameValuePair> getParams(TerminalData obj, Context context) throws InitDataException{
		try {
			return obj.setParams(context);
		} catch (Exception e) {
			e.printStackTrace();
			throw new InitDataException(1);
		}
	}

	/**
	 * Saves the default SettingInfo through the application context, returning false only on
	 * DbException.
	 */
	public boolean initSettingInfoToDb() {
		try {
			DbUtils.create(PanduolaApplication.appContext).save(new SettingInfo().getDefaultSettingInfo());
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	
}
