/*
 * Maps one row of the apk_update table through xUtils annotations. Each annotated field is a
 * column of the same name, and the string id is the primary key. Each object carries one update
 * offer from the server, and state marks whether that offer is pending or ignored.
 */
package com.data.panduola.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 可更新应用信息，服务器返回，保存在表 apk_update（state 0 待更新，1 已忽略）；也用作本客户端自更新信息
 */
@Table(name = "apk_update")
public class ApkUpdate {

	/**
	 * The key is the app id, a string, so the table holds at most one row per app id.
	 */
	@Id
	private String id; // 应用id
	@Column(column = "name")
	private String name;
	@Column(column = "appName")
	private String appName;
	@Column(column = "appPackage")
	private String appPackage;
	@Column(column = "channelCode")
	private int channelCode;
	@Column(column = "fileUrl")
	private String fileUrl;
	@Column(column = "imgUrl")
	private String imgUrl;
	@Column(column = "oldApkPath")
	private String oldApkPath;
	@Column(column = "oldVersion")
	private String oldVersion;
	@Column(column = "packageVersion")
	private String packageVersion;
	/**
	 * Stored as text, so parse it before comparing it with an int versionCode. As text, "10" sorts
	 * before "9", but as numbers 10 is greater than 9.
	 */
	@Column(column = "packageVersionCode")
	private String packageVersionCode;
	@Column(column = "remark")
	private String remark;
	/**
	 * Text as received; parse it before doing any size arithmetic.
	 */
	@Column(column = "size")
	private String size;
	/**
	 * An int defaults to 0, so a new object counts as pending until state is set to 1.
	 */
	@Column(column = "state")
	private int state;
	@Column(column = "type")
	private String type;
	@Column(column = "updateRemark")
	private String updateRemark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public int getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(int channelCode) {
		this.channelCode = channelCode;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getOldApkPath() {
		return oldApkPath;
	}

	public void setOldApkPath(String oldApkPath) {
		this.oldApkPath = oldApkPath;
	}

	public String getOldVersion() {
		return oldVersion;
	}

	public void setOldVersion(String oldVersion) {
		this.oldVersion = oldVersion;
	}

	public String getPackageVersion() {
		return packageVersion;
	}

	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}

	public String getPackageVersionCode() {
		return packageVersionCode;
	}

	public void setPackageVersionCode(String packageVersionCode) {
		this.packageVersionCode = packageVersionCode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUpdateRemark() {
		return updateRemark;
	}

	public void setUpdateRemark(String updateRemark) {
		this.updateRemark = updateRemark;
	}
}
