/*
 * Carries one download-statistics record for an app package. Every value except the integer id is
 * a string: channel number, device identifier, operation type, owner, market version, download
 * type, package name, and a short and a detailed version. Values come in through the five-argument
 * constructor or through the setters. Nothing here validates or converts them, so callers decide
 * the format of each string.
 */
package com.data.panduola.bean;

public class AppDownloadStatistics {

	/**
	 * Numeric record id; neither constructor sets it, so it stays 0 until setId is called.
	 */
	private int id;
	private String scid;  //渠道号
	private String paid;
	private String imei;  //用户 的手机唯一标识   
	private String operateStatus; //操作类型
	private String ownerId; //所属
	private String marketVersion; //市场版本
	private String downloadType; //下载的类型
	private String appPackage;  //包名
	private String packageVersion; //版本号 简
	private String packageVersionCode;  //版本号 详细
	
	
	/**
	 * Fills only the five values known about a package operation. The id stays 0, and scid, imei,
	 * ownerId, marketVersion and downloadType stay null until their setters run.
	 */
	public AppDownloadStatistics(String paid, String packageVersion,
			String packageVersionCode, String operateStatus,
			String appPackage) {
		super();
		this.paid = paid;
		this.packageVersion = packageVersion;
		this.packageVersionCode = packageVersionCode;
		this.operateStatus = operateStatus;
		this.appPackage = appPackage;
	}

	/**
	 * Leaves every field at its default (0 for id, null for the strings), so every value must then
	 * be supplied through setters.
	 */
	public AppDownloadStatistics() {
		super();
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getScid() {
		return scid;
	}
	public void setScid(String scid) {
		this.scid = scid;
	}
	public String getPaid() {
		return paid;
	}
	public void setPaid(String paid) {
		this.paid = paid;
	}

	public String getOperateStatus() {
		return operateStatus;
	}

	public void setOperateStatus(String operateStatus) {
		this.operateStatus = operateStatus;
	}


	public String getOwnerId() {
		return ownerId;
	}


	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}


	public String getMarketVersion() {
		return marketVersion;
	}


	public void setMarketVersion(String marketVersion) {
		this.marketVersion = marketVersion;
	}


	public String getDownloadType() {
		return downloadType;
	}


	public void setDownloadType(String downloadType) {
		this.downloadType = downloadType;
	}


	public String getAppPackage() {
		return appPackage;
	}


	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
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
	

}
