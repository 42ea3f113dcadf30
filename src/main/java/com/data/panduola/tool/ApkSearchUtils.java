/*
 * Finds the .apk files under a directory, parses each one with the package manager, and classifies
 * it against the version installed on the device. FindAllAPKFile passes each path to
 * getAppResourceBean, which fills a bean and asks getInstallState for its state. Parsed beans
 * collect in one shared list, and getAppResourceBeans reads or filters that list. While scanning,
 * progress is pushed to the activity through ScanApkProcess. Call FindAllAPKFile before reading
 * the results.
 */
package com.data.panduola.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.data.panduola.activity.PkgManagerActivity;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.engine.impl.PackageManagerImpl;
import com.data.panduola.utils.FileSearcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描目录下的全部 APK 文件，按与手机上已安装版本的关系分类
 */
public class ApkSearchUtils {

	/** 已安装，版本不低于该 APK */
	public static final int INSTALLED = 1;
	/** 已安装，但该 APK 的版本更高，可用它升级 */
	public static final int INSTALLED_UPDATE = 2;
	/** 未安装 */
	public static final int UNINSTALLED = 3;

	private PackageManager pm;
	private PkgManagerActivity activity;
	/**
	 * The list grows on every FindAllAPKFile call and is not cleared here, so scanning the same
	 * root twice lists each file twice. The -1 filter hands out this list itself.
	 */
	private ArrayList<AppResourceBean> appResourceBeans = new ArrayList<AppResourceBean>();

	public ApkSearchUtils(Context context, PkgManagerActivity activity) {
		this.pm = context.getPackageManager();
		this.activity = activity;
	}

	/**
	 * 在 root 下递归查找 .apk 文件并逐个解析，结果由 getAppResourceBeans 取得。
	 * 每个文件先以 ScanApkProcess(0, 路径) 报告正在扫描，解析成功后以 ScanApkProcess(已找到的总大小, 路径) 报告
	 */
	public void FindAllAPKFile(File root) {
		List<String> paths = new FileSearcher().searchFiles(root.getPath(), ".apk");
		if (paths == null) {
			return;
		}
		// Only files that parse successfully add to the total. For example, files of 2 MB and 3 MB
		// report 2 MB and then 5 MB.
		long sumSize = 0;
		for (String path : paths) {
			activity.ScanApkProcess(0, path);
			AppResourceBean bean = getAppResourceBean(path);
			if (bean != null) {
				appResourceBeans.add(bean);
				sumSize += bean.getSize();
				activity.ScanApkProcess(sumSize, path);
			}
		}
	}

	/**
	 * @param installState -1 为全部；UNINSTALLED 为未安装；INSTALLED 为已安装（含 INSTALLED_UPDATE）
	 */
	public ArrayList<AppResourceBean> getAppResourceBeans(int installState) {
		if (installState == -1) {
			return appResourceBeans;
		}
		ArrayList<AppResourceBean> list = new ArrayList<AppResourceBean>();
		for (AppResourceBean bean : appResourceBeans) {
			boolean uninstalled = bean.InstallState == UNINSTALLED;
			// Every request value other than -1 and UNINSTALLED, including INSTALLED_UPDATE,
			// selects all installed beans, both INSTALLED and INSTALLED_UPDATE.
			if (installState == UNINSTALLED ? uninstalled : !uninstalled) {
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * @return 解析失败或文件为空时为null
	 */
	private AppResourceBean getAppResourceBean(String path) {
		File file = new File(path);
		PackageInfo info = pm.getPackageArchiveInfo(path, 0);
		// Zero-length files and archives the package manager cannot parse are skipped, and they
		// are never reported with a size.
		if (info == null || file.length() == 0) {
			return null;
		}
		ApplicationInfo appInfo = info.applicationInfo;
		// 指向 APK 文件，才能从未安装的包中读出名字和图标
		appInfo.sourceDir = path;
		appInfo.publicSourceDir = path;

		AppResourceBean bean = new AppResourceBean();
		bean.setAppName(appInfo.loadLabel(pm).toString());
		bean.setName(bean.getAppName());
		bean.setAppPackage(info.packageName);
		bean.setPackageVersion(info.versionName);
		bean.setPackageVersionCode(info.versionCode);
		bean.setSize(file.length());
		bean.setFileSavePath(path);
		bean.AppIcon = PackageManagerImpl.getInstance().getApkIcon(info, path);
		bean.InstallState = getInstallState(info.packageName, info.versionCode);
		return bean;
	}

	private int getInstallState(String packageName, int versionCode) {
		try {
			PackageInfo installed = pm.getPackageInfo(packageName, 0);
			// Only a strictly higher APK version code counts as an update. With version 5
			// installed, an APK with code 6 gives INSTALLED_UPDATE, and codes 5 or 4 give
			// INSTALLED.
			return installed.versionCode < versionCode ? INSTALLED_UPDATE : INSTALLED;
		} catch (NameNotFoundException e) {
			// The package manager throws this when no package with that name is installed.
			return UNINSTALLED;
		}
	}
}
