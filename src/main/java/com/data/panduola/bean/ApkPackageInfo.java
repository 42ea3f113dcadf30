/*
 * Holds what a scan finds about one APK file on storage: its path, label, package name, version,
 * size and icon, a code for how it compares with what is installed, and whether the user ticked it
 * in a list. Every field starts at its Java default until a setter fills it.
 */
package com.data.panduola.bean;

import android.graphics.drawable.Drawable;

/**
 * 本地 APK 安装包信息（SD 卡或手机存储中扫描到的安装包）
 */
public class ApkPackageInfo {

	private String apkPath;
	private String appName;
	private String packageName;
	private int versionCode;
	private String versionName;
	private long fileSize;
	private long totalsize;
	private Drawable icon;
	private int appState; // 0 无信息 1 已安装同版本或低版本 2 已安装高版本 3 未安装
	/**
	 * Selection state for a list checkbox; it is false until setChecked is called.
	 */
	private boolean checked;

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getTotalsize() {
		return totalsize;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public int getAppState() {
		return appState;
	}

	public void setAppState(int appState) {
		this.appState = appState;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public String toString() {
		// Prints every field except icon and totalsize.
		return "ApkPackageInfo [apkPath=" + apkPath + ", appName=" + appName + ", packageName=" + packageName
				+ ", versionCode=" + versionCode + ", versionName=" + versionName + ", fileSize=" + fileSize
				+ ", appState=" + appState + ", checked=" + checked + "]";
	}
}
