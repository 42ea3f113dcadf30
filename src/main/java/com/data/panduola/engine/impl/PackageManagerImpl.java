/*
 * Reads app data from Android's PackageManager, both for installed packages and for APK archive
 * files on disk, and stores the installed list in an xUtils database. getPackageInfo builds
 * InstalledApplication beans through setData and keeps the list in a field. savePackageInfoToDb
 * reuses that list, or builds it if none exists yet, before replacing the table. The database
 * queries filter that table by the system flag or by package name. For archives,
 * getApkInfoAtDirectory parses each file, fills an ApkPackageInfo through setApkPackageInfo, and
 * tags it with a state code from getAppState by comparing it with what is installed.
 */
package com.data.panduola.engine.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;

import com.data.panduola.PanduolaApplication;
import com.data.panduola.bean.ApkPackageInfo;
import com.data.panduola.bean.InstalledApplication;
import com.data.panduola.engine.interf.PackageManagerInterf;
import com.data.panduola.utils.FileSearcher;
import com.data.panduola.utils.LoggerUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PackageManagerImpl implements PackageManagerInterf {
	/**
	 * Created when the class loads, so the constructor needs PanduolaApplication.appContext to be
	 * set before this class is first used.
	 */
	private static PackageManagerImpl instance = new PackageManagerImpl();
	/**
	 * Result of the last getPackageInfo call; null until the first call, and returned as is by
	 * getInstalledApplications.
	 */
	private List<InstalledApplication> installedApplications;
	private PackageManager pm;
	/**
	 * Assigned by each getDao call, and later lines use the field after that call.
	 */
	private DbUtils dao;

	public static PackageManagerImpl getInstance() {
		return instance;
	}

	public PackageManagerImpl() {
		pm = PanduolaApplication.appContext.getPackageManager();
	}

	@Override
	public List<InstalledApplication> getPackageInfo() {
		// Flags 0 asks for no extra package details; each entry becomes one bean, so the list has
		// one element per installed package.
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		int id = 0;
		// A new list replaces the cached one on every call, so results from an earlier scan are
		// not mixed in.
		installedApplications = new ArrayList<InstalledApplication>();
		for (PackageInfo packageInfo : packageInfos) {
			InstalledApplication installedApplication = getInstalledApplication();

			setData(installedApplication, packageInfo, id);

			installedApplications.add(installedApplication);
		}
		LoggerUtils.i("installedApplications:   "
				+ installedApplications.toString());
		return installedApplications;
	}

	public InstalledApplication getPackageInfoByPackage(String packageName) {
		PackageInfo packageInfo = null;
		try {
			// A package that is not installed gives null, which callers take as uninstalled.
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			LoggerUtils.info(e.toString());
			e.printStackTrace();
			return null;
		}
		int id = 0;
		InstalledApplication installedApplication = getInstalledApplication();
		// id starts at 0 here, so a single lookup always gets id 0.
		setData(installedApplication, packageInfo, id++);
		return installedApplication;
	}
	public InstalledApplication getPackageInfoByPackage2(String packageName) {
		InstalledApplication installedApplication = null;
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);
			// Like getPackageInfoByPackage, this version returns null for an unknown package.
			if(packageInfo==null)
				return installedApplication;
		} catch (NameNotFoundException e) {
			LoggerUtils.info(e.toString());
			e.printStackTrace();
			return installedApplication;
		}
		int id = 0;
		 installedApplication = getInstalledApplication();
		setData(installedApplication, packageInfo, id++);
		return installedApplication;
	}
	private InstalledApplication getInstalledApplication() {
		return new InstalledApplication();
	}

	public List<InstalledApplication> getInstalledApplications() {
		return installedApplications;
	}

	/**
	 * Copies fields from packageInfo and its applicationInfo into the bean; the label and icon are
	 * loaded through pm from the package's resources.
	 */
	private void setData(InstalledApplication installedApplication,
			PackageInfo packageInfo, int id) {
		installedApplication.setIcon(packageInfo.applicationInfo.loadIcon(pm));
		installedApplication.setId(id++);
		installedApplication.setAppName(packageInfo.applicationInfo.loadLabel(
				pm).toString());
		installedApplication.setPackageName(packageInfo.applicationInfo.packageName);
		// FLAG_SYSTEM is one bit in flags, so the mask test is true for system apps even when
		// other flags are set too.
		installedApplication
				.setSystemApp((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
		installedApplication.setVersionCode(packageInfo.versionCode);
		installedApplication.setVersionName(packageInfo.versionName);
		installedApplication.setApkPath(packageInfo.applicationInfo.sourceDir);
		// Size and time come from the APK file at sourceDir; File.length and lastModified give 0
		// when that file cannot be read.
		installedApplication.setFileSize(new File(
				packageInfo.applicationInfo.sourceDir).length());
		installedApplication.setLastModifiedTime(new File(
				packageInfo.applicationInfo.sourceDir).lastModified());
		// totalsize is read from publicSourceDir rather than sourceDir, so the two sizes differ
		// only when those paths point at different files.
		installedApplication.setTotalsize(new File(
				packageInfo.applicationInfo.publicSourceDir).length());
	}

	@Override
	public boolean savePackageInfoToDb() {
		// Scans only when nothing is cached; a list from an earlier getPackageInfo is saved as is,
		// even if packages changed since.
		if (installedApplications == null) {
			getPackageInfo();
		}
		LoggerUtils.d("Loading savePackageInfoToDb：" + installedApplications.toString());
		return save(installedApplications);
	}

	private boolean save(List<InstalledApplication> installedApplications2) {
		boolean result = true;
		try {
			// Dropping the table first makes the saved rows replace the previous snapshot instead
			// of adding to it; getDao must run here because it assigns dao, which the next line
			// uses.
			getDao().dropTable(InstalledApplication.class);// 删除旧表
			dao.saveAll(installedApplications2);// 添加数据
		} catch (DbException e) {
			e.printStackTrace();
			// A DbException from either step gives false instead of an exception.
			result = false;
		}
		return result;
	}

	private DbUtils getDao() {
		// A new DbUtils is created from the application context on every call.
		dao = DbUtils.create(PanduolaApplication.appContext);
		return dao;
	}

	public List<InstalledApplication> getSystemAppFromDb() {
		return getAppFromDbByIsSystemApp(true);
	}
	@Override
	public List<InstalledApplication> getSystemAppFromDb(String orderBycolumnName1,
			String orderBycolumnName2, boolean b1, boolean b2) {
		return getAppFromDbByIsSystemApp(orderBycolumnName1,orderBycolumnName2,b1,b2,true);
	}

	public List<InstalledApplication> getNonSystemAppFromDb() {
		return getAppFromDbByIsSystemApp(false);
	}
	@Override
	public List<InstalledApplication> getNonSystemAppFromDb(String orderBycolumnName1,
			String orderBycolumnName2, boolean b1, boolean b2) {
		return getAppFromDbByIsSystemApp(orderBycolumnName1,orderBycolumnName2,b1,b2,false);
	}

	/**
	 * Both column names and both flags go straight to Selector.orderBy, and the where clause keeps
	 * only rows whose isSystemApp equals the argument; on DbException the method returns null, not
	 * an empty list.
	 */
	public List<InstalledApplication> getAppFromDbByIsSystemApp(
			String orderBycolumnName1, String orderBycolumnName2, boolean b1,
			boolean b2, boolean isSystemApp) {
		List<InstalledApplication> list = null;
		try {
			list = getDao().findAll(
					Selector
							.from(InstalledApplication.class)
							.where("isSystemApp", "=", isSystemApp)
							.orderBy(orderBycolumnName1, orderBycolumnName2, b1, b2));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Same filter without ordering; null on DbException.
	 */
	public List<InstalledApplication> getAppFromDbByIsSystemApp(
			boolean isSystemApp) {
		List<InstalledApplication> list = null;
		try {
			list = getDao().findAll(
					Selector.from(InstalledApplication.class).where(
							"isSystemApp", "=", isSystemApp));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads every stored row sorted by one column, with b passed as the direction flag; null on
	 * DbException.
	 */
	public List<InstalledApplication> findAll(String orderBycolumnName,
			boolean b) {
		List<InstalledApplication> list = null;
		try {
			list = getDao()
					.findAll(Selector.from(InstalledApplication.class).orderBy(
							orderBycolumnName, b));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public InstalledApplication getAppByPacakgeName(String packageName) {
		InstalledApplication installedApplication = null;
		try {
			installedApplication = getDao().findFirst(
					InstalledApplication.class,
					WhereBuilder.b("packageName", "=", packageName));
		} catch (DbException e) {
			e.printStackTrace();
			LoggerUtils.info("getAppByPacakgeName");
		}
		return installedApplication;

	}

	/**
	 * Delegates the directory walk to FileSearcher; the returned paths can be passed to
	 * getApkInfoAtDirectory.
	 */
	public List<String> searchApkPaths(String searchDir, String extension) {
		return new FileSearcher().searchFiles(searchDir, extension);
	}

	public List<ApkPackageInfo> getApkInfoAtDirectory(
			List<String> archiveFilePathList) {
		// 获取ApkPackageInfo的泛型对象集合
		List<ApkPackageInfo> list = getApkPackageInfoList();
		// 空值处理
		if (archiveFilePathList == null || archiveFilePathList.size() == 0) {
			return list;
		}
		for (int i = 0; i < archiveFilePathList.size(); i++) {
			// getPackageArchiveInfo gives null for a file it cannot parse; such files and
			// zero-length files are skipped, so the result can be shorter than the input. Example:
			// three paths with one broken archive yield two entries.
			PackageInfo info = pm.getPackageArchiveInfo(
					archiveFilePathList.get(i), PackageManager.GET_ACTIVITIES);
			// 获取泛型apkPackageInfo实例
			ApkPackageInfo apkPackageInfo = getApkPackageInfo();
			// 设置fakefile路径，使图标等资源加载
			if (info != null
					&& new File(archiveFilePathList.get(i)).length() != 0) {
				setApkPackageInfo(archiveFilePathList.get(i), info,
						apkPackageInfo);
				list.add(apkPackageInfo);
			}
		}
		return list;
	}

	private void setApkPackageInfo(String archiveFilePath, PackageInfo info,
			ApkPackageInfo apkPackageInfo) {
		ApplicationInfo appInfo = info.applicationInfo;
		// loadLabel and loadIcon find resources through these paths, so both are pointed at the
		// archive before either is called.
		appInfo.sourceDir = archiveFilePath;
		appInfo.publicSourceDir = archiveFilePath;
		// 设置ApkPackageInfo属性值
		apkPackageInfo.setApkPath(archiveFilePath);
		apkPackageInfo.setAppName(appInfo.loadLabel(pm).toString());
		apkPackageInfo.setPackageName(info.packageName);
		apkPackageInfo.setVersionCode(info.versionCode);
		apkPackageInfo.setVersionName(info.versionName);
		apkPackageInfo.setFileSize(new File(archiveFilePath).length());
		apkPackageInfo.setIcon(getApkIcon(info, archiveFilePath));
		// The state compares this archive's versionCode with any installed copy of the same
		// package; see getAppState for the codes.
		apkPackageInfo.setAppState(getAppState(PanduolaApplication.appContext,
				info.packageName,info.versionCode));
	}

	/**
	 * Returns null when info is null or loading the icon runs out of memory; the paths are set
	 * here as well because this public method can be called without setApkPackageInfo.
	 */
	public Drawable getApkIcon(PackageInfo info, String archiveFilePath) {
		if (info != null) {
			ApplicationInfo appInfo;
			appInfo = info.applicationInfo;
			appInfo.sourceDir = archiveFilePath;
			appInfo.publicSourceDir = archiveFilePath;
			try {
				return appInfo.loadIcon(pm);
			} catch (OutOfMemoryError e) {
				LoggerUtils.info("getApkIcon");
			}
		}
		return null;
	}

	private ApkPackageInfo getApkPackageInfo() {
		return new ApkPackageInfo();
	}

	private ArrayList<ApkPackageInfo> getApkPackageInfoList() {
		return new ArrayList<ApkPackageInfo>();
	}

	/**
	 * Codes: 3 when the package is not installed (NameNotFoundException), 0 when the lookup gives
	 * null, 1 when the installed versionCode is at most versionCode, and 2 when it is higher.
	 * Example: installed 5 and archive 7 gives 1; installed 9 and archive 7 gives 2. The lookup
	 * uses the given context's package manager, not pm.
	 */
	public int getAppState(Context context, String packageName,int versionCode) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
			if (packageInfo == null)
				return 0;
		} catch (NameNotFoundException e) {
			LoggerUtils.i(e.toString());
			return 3;
		}
		if (packageInfo.versionCode <= versionCode) {// 手机已安装版本不高于本地apk版本则为已安装
			LoggerUtils.d(packageName+"安装版本:"+packageInfo.versionCode+"::"+versionCode);
			return 1;
		}
		LoggerUtils.d("OLD_VERSION"+packageName+"安装版本:"+packageInfo.versionCode+"::"+versionCode);
		return 2;// 手机已安装版本高于本地apk版本则本地apk为旧版本
	}

	/**
	 * Always returns a bean; its fields stay unset when the path is null, the archive cannot be
	 * parsed or the file is empty.
	 */
	public ApkPackageInfo getApkInfoAtDirectory(String archiveFilePath) {
		// 获取泛型对象
		ApkPackageInfo apkPackageInfo = getApkPackageInfo();
		// 空值处理
		if (archiveFilePath != null) {
			PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
					PackageManager.GET_ACTIVITIES);
			// 设置fakefile路径，使图标等资源加载
			if (info != null && new File(archiveFilePath).length() != 0) {
				setApkPackageInfo(archiveFilePath, info, apkPackageInfo);
			}
		}
		return apkPackageInfo;
	}
}
