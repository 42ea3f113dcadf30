/*
 * Holds the header fields of a behaviour report: IMEI, channel number, market version, MAC address
 * and phone number, all as strings.
 */
package com.data.panduola.bean;

/**
 * 用户行为统计头部
 */
public class UserBehaviorHeader {

	private String imei;
	/**
	 * Takes the channel number as text, in the same form as GlobalParams.CHANNEL_CODE.
	 */
	private String scid; // 渠道号
	private String marketVersion;
	private String mac;
	private String telphone;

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

	public String getMarketVersion() {
		return marketVersion;
	}

	public void setMarketVersion(String marketVersion) {
		this.marketVersion = marketVersion;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
}
