/*
 * Maps one installed app to table installed_application through xUtils annotations. It holds the
 * label, package, version, APK location, sizes and update state. The icon is @Transient, so it is
 * kept only in memory and is never a column. A row loaded from the database has a null icon until
 * setIcon is called.
 */
package com.data.panduola.bean;

import android.graphics.drawable.Drawable;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

/**
 * 已安装应用，保存在表 installed_application
 */
@Table(name = "installed_application")
public class InstalledApplication {

	@Id
	private int id;
	@Column(column = "appName")
	private String appName;
	@Column(column = "packageName")
	private String packageName;
	@Column(column = "isSystemApp")
	private boolean isSystemApp;
	/**
	 * An int here, while ApkUpdate keeps its code as a string, so comparing the two needs parsing
	 * first. For example, the text "12" must become 12 before it is compared with 9.
	 */
	@Column(column = "versionCode")
	private int versionCode;
	@Column(column = "versionName")
	private String versionName;
	@Column(column = "apkPath")
	private String apkPath;
	@Column(column = "fileSize")
	private long fileSize;
	@Column(column = "lastModifiedTime")
	private long lastModifiedTime;
	@Column(column = "totalsize")
	private long totalsize;
	@Transient
	private Drawable icon;
	/**
	 * No check limits it to the codes in the note. An int defaults to 0, so a new object reads as
	 * having no update until it is set.
	 */
	@Column(column = "appUpdateState")
	private int appUpdateState; // 0 无更新 1 需要更新 2 忽略更新

	public void setId(int id) {
		this.id = id;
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

	public boolean isSystemApp() {
		return isSystemApp;
	}

	public void setSystemApp(boolean isSystemApp) {
		this.isSystemApp = isSystemApp;
	}

	public int getVersionCode() {
		return versionCode;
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

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public void setTotalsize(long totalsize) {
		this.totalsize = totalsize;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public int getAppUpdateState() {
		return appUpdateState;
	}

	public void setAppUpdateState(int appUpdateState) {
		this.appUpdateState = appUpdateState;
	}

	@Override
	public String toString() {
		// Prints every column field except apkPath, lastModifiedTime and totalsize, and leaves out
		// the icon.
		return "InstalledApplication [id=" + id + ", appName=" + appName + ", packageName=" + packageName
				+ ", isSystemApp=" + isSystemApp + ", versionCode=" + versionCode + ", versionName=" + versionName
				+ ", fileSize=" + fileSize + ", appUpdateState=" + appUpdateState + "]";
	}
}
