/*
 * Declares scanning of installed applications, saving them to the database, and reading them back.
 * System and non-system lists take an order column, a where clause, a descending flag and a system
 * flag, and one lookup works by package name.
 */
package com.data.panduola.engine.interf;

import com.data.panduola.bean.InstalledApplication;

import java.util.List;

/**
 * 关于应用程序扫描的 接口方法
 *
 */
public interface PackageManagerInterf {

	public List<InstalledApplication> getPackageInfo();
	
	public boolean savePackageInfoToDb() throws Exception;
	
	public List<InstalledApplication> getSystemAppFromDb(String orderby, String wherefrom, boolean isdescend, boolean systemapp);
	
	public List<InstalledApplication> getNonSystemAppFromDb(String orderby, String wherefrom, boolean isdescend, boolean systemapp);

	public InstalledApplication getAppByPacakgeName(String pacPackageName);
	
}
