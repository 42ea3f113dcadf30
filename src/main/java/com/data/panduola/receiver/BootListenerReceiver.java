/*
 * Handles three broadcasts: boot completed starts CoreService, and package added or removed keeps
 * the local InstalledApplication table and pending ApkUpdate rows in step. Both package paths call
 * removeUpdate and then report to DownloadStatisticsUtils, with "2" for an install and "3" for a
 * removal. On install, when the remove-after-install setting is on, the downloaded APK file and
 * its download record are also deleted.
 */
package com.data.panduola.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.data.panduola.bean.ApkUpdate;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.bean.InstalledApplication;
import com.data.panduola.engine.impl.AppDownloadImpl;
import com.data.panduola.engine.impl.PackageManagerImpl;
import com.data.panduola.service.CoreService;
import com.data.panduola.ui.utils.DownloadStatisticsUtils;
import com.data.panduola.ui.utils.HttpRequestUtils;
import com.data.panduola.utils.FileUtil;
import com.data.panduola.utils.LoggerUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

/**
 *  向后台统计程序安装状态 且 成功后删除 已安装
 *  开机后启动核心服务
 *
 */
public class BootListenerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){  
	    	Intent t = new Intent(context, CoreService.class);  
	    	context.startService(t);
		}else if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
			add(context, intent);
		}else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
			remove(context, intent);
		}
    }
	
	/**
	 * 删除已安装详情
	 * @param context
	 * @param intent
	 */
	private void remove(Context context, Intent intent) {
		try {
			// A package broadcast's data string looks like package:com.example.app; substring(8)
			// drops the eight-character package: prefix, leaving the package name.
			String packageName = intent.getDataString().substring(8); //该应用安装的包名
			InstalledApplication application = PackageManagerImpl.getInstance().getAppByPacakgeName(packageName);
			// An app with no local record is neither reported nor deleted, so the removal goes
			// unrecorded.
			if(application != null) { // 向服务器写数据
				removeUpdate(context, packageName, application.getVersionCode());//移除更新
				DownloadStatisticsUtils.downloadByRemoveOrInstall(application, packageName, "3");				
				DbUtils db = DbUtils.create(context);
				// The row is deleted last, after its version code and details have been used for
				// the update check and the report.
				db.delete(InstalledApplication.class, WhereBuilder.b("packageName", "=", packageName));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新已安装 详情
	 * @param context
	 * @param intent
	 */
	private void add(Context context, Intent intent){
		String packageName = intent.getDataString().substring(8); //该应用安装的包名
		try {
			InstalledApplication application = PackageManagerImpl.getInstance().getPackageInfoByPackage(packageName);
			if(HttpRequestUtils.isRemoveApk()){
				// 安装后删除安装包
				AppResourceBean bean = AppDownloadImpl.getInstance().getAppDownloadByAppPackage(packageName);
				if(bean != null){
					// The download record is removed only when the file deletion succeeded, so a
					// file that could not be deleted keeps its record.
					boolean re = FileUtil.deleteFile(bean.getFileSavePath());
					if (re) { //删除记录
						AppDownloadImpl.getInstance().removeAppDownload(bean); 
					}
				}
			}
			DbUtils db = DbUtils.create(context);
			// Stores the installed app so the removal path can later find it through
			// getAppByPacakgeName.
			db.saveOrUpdate(application);
			if(application != null) { // 向服务器写数据
				removeUpdate(context, packageName, application.getVersionCode());//移除更新
				DownloadStatisticsUtils.downloadByRemoveOrInstall(application, packageName, "2");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LoggerUtils.info(e.toString());
		}
	}
	
	/**
	 * A pending update entry is dropped once the version code now present is at least the stored
	 * update's version code. Parse failures are printed and ignored.
	 */
	private void removeUpdate(Context context, String packageName, int versionCode) {
		try {
			DbUtils dao = DbUtils.create(context);
			ApkUpdate addApkUpdate = dao.findFirst(Selector.from(ApkUpdate.class).where("appPackage", "=", packageName));
			if(addApkUpdate != null) { // 比较版本 删除旧版本
				// The stored code is a string parsed here; for example, an installed code 12
				// against a stored "12" deletes the entry, while 11 keeps it.
				if(versionCode >= Integer.parseInt(addApkUpdate.getPackageVersionCode())) {
					dao.delete(ApkUpdate.class, WhereBuilder.b("appPackage", "=", packageName));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 移除下载记录
	 * @param packageName
	 */
	private void removeDownloadHistory(String packageName) {
		try {
			AppDownloadImpl.getInstance().removeAppDownloadByPackageName(packageName);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	

}
