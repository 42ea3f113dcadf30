/*
 * Declares quiet and normal installs by APK file path and uninstalls by package name, each taking
 * a Context; only normal install returns a boolean.
 */
package com.data.panduola.engine.interf;

import android.content.Context;

/**
 * 对程序进行安装, 应用商店安装 和 下载程序的卸载
 *
 */
public interface IPackageInstaller {
	
	void installQuietly(Context context, String filePath);
	
	void uninstallQuietly(Context context, String packageName);
	
	boolean installNormal(Context context, String filePath);
	
	void unInstallNormal(Context context, String packageName);
	
}
