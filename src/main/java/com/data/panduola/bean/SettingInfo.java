/*
 * Stores the user's app settings as one row of the xUtils table "set_mark", with each option kept
 * as a String column holding "true" or "false". Column names come from the annotations, so
 * renaming a Java field does not move its column, but editing a column string does.
 * getDefaultSettingInfo fills in the defaults on the instance it is called on.
 */
package com.data.panduola.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "set_mark")
public class SettingInfo {
	
	/**
	 * The row key, also exposed through get_id and set_id; it is 0 until set.
	 */
	@Id
	private long _id;
	
	//下载后安装
	@Column(column = "isDownloadTheInstall")
	public String isDownloadTheInstall;
	
	//下载时获取权限
	@Column(column="isDownloadGetPermissions")
	public String isDownloadGetPermissions;
	
	//不保存图片
	@Column(column="isNotImage")
	public String isNotImage;
	
	//应用更新通知
	@Column(column = "isAppUpgrade")
	public String isAppUpgrade;
	/**
	 * Mapped like the other flags, but getDefaultSettingInfo never sets it and toString leaves it
	 * out, so it stays null unless set directly.
	 */
	@Column(column = "isNotifyUpdate")
	public String isNotifyUpdate;
	//安装后删除安装包
	@Column(column = "isInstallDelete")
	public String isInstallDelete;
	
	//wifi网络自动升级应用内容
	@Column(column = "isWifiAutoUpgradeApp")
	public String isWifiAutoUpgradeApp;
	
	//接受应用 通知
	@Column(column="isAacceptAppInform")
	public String isAacceptAppInform;
	
	//不使用3G网络自动升级应用
	@Column(column = "isWifiAutoUpgrade")
	public String isWifiAutoUpgrade;
	
	//清理缓存
	@Column(column = "isCleanCache")
	public String isCleanCache;
		
	public String getIsNotifyUpdate() {
		return isNotifyUpdate;
	}
	public void setIsNotifyUpdate(String isNotifyUpdate) {
		this.isNotifyUpdate = isNotifyUpdate;
	}
	public String getIsDownloadTheInstall() {
		return isDownloadTheInstall;
	}
	public void setIsDownloadTheInstall(String isDownloadTheInstall) {
		this.isDownloadTheInstall = isDownloadTheInstall;
	}
	
	public String getIsDownloadGetPermissions() {
		return isDownloadGetPermissions;
	}
	public void setIsDownloadGetPermissions(String isDownloadGetPermissions) {
		this.isDownloadGetPermissions = isDownloadGetPermissions;
	}
	
	public String getIsNotImage() {
		return isNotImage;
	}
	public void setIsNotImage(String isNotImage) {
		this.isNotImage = isNotImage;
	}
	public String getIsAppUpgrade() {
		return isAppUpgrade;
	}
	public void setIsAppUpgrade(String isAppUpgrade) {
		this.isAppUpgrade = isAppUpgrade;
	}
	public String getIsInstallDelete() {
		return isInstallDelete;
	}
	public void setIsInstallDelete(String isInstallDelete) {
		this.isInstallDelete = isInstallDelete;
	}
	public String getIsWifiAutoUpgradeApp() {
		return isWifiAutoUpgradeApp;
	}
	public void setIsWifiAutoUpgradeApp(String isWifiAutoUpgradeApp) {
		this.isWifiAutoUpgradeApp = isWifiAutoUpgradeApp;
	}
	public String getIsAacceptAppInform() {
		return isAacceptAppInform;
	}
	public void setIsAacceptAppInform(String isAacceptAppInform) {
		this.isAacceptAppInform = isAacceptAppInform;
	}
	public String getIsWifiAutoUpgrade() {
		return isWifiAutoUpgrade;
	}
	public void setIsWifiAutoUpgrade(String isWifiAutoUpgrade) {
		this.isWifiAutoUpgrade = isWifiAutoUpgrade;
	}
	
	public long get_id() {
		return _id;
	}

	public void set_id(long id) {
		this._id = id;
	}
	public String getIsCleanCache() {
		return isCleanCache;
	}
	public void setIsCleanCache(String isCleanCache) {
		this.isCleanCache = isCleanCache;
	}
	/**
	 * Changes this object rather than building a new one, then returns it for chaining: new
	 * SettingInfo().getDefaultSettingInfo() has nine flags set, _id 0 and isNotifyUpdate null.
	 */
	public SettingInfo getDefaultSettingInfo(){
		//接受应用 通知
		setIsAacceptAppInform("true");
		//应用更新通知
		setIsAppUpgrade("true");
		//下载时获取权限
		setIsDownloadGetPermissions("false");
		//下载后安装
		setIsDownloadTheInstall("true");
		//安装后删除安装包
		setIsInstallDelete("false");
		//不保存图片
		setIsNotImage("false");
		//不使用3G网络自动升级应用
		setIsWifiAutoUpgrade("true");
		//wifi网络自动升级应用内容
		setIsWifiAutoUpgradeApp("false");
		//清理缓存
		setIsCleanCache("true");
		return this;
	}
	/**
	 * Prints _id and nine of the ten flags; isNotifyUpdate is not included.
	 */
	@Override
	public String toString() {
		return "SettingInfo [_id=" + _id + ", isDownloadTheInstall="
				+ isDownloadTheInstall + ", isDownloadGetPermissions="
				+ isDownloadGetPermissions + ", isNotImage=" + isNotImage
				+ ", isAppUpgrade=" + isAppUpgrade + ", isInstallDelete="
				+ isInstallDelete + ", isWifiAutoUpgradeApp="
				+ isWifiAutoUpgradeApp + ", isAacceptAppInform="
				+ isAacceptAppInform + ", isWifiAutoUpgrade="
				+ isWifiAutoUpgrade + ", isCleanCache=" + isCleanCache + "]";
	}
	
}
