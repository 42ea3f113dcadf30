/*
 * A lazily created, process-wide holder for two network switches, wifi and gprs.
 */
package com.data.panduola.bean;

public class NetState {
	private static NetState sInstance;
	/**
	 * Both flags start true, so every connection type counts as enabled until a setter turns it
	 * off.
	 */
	private boolean wifiState = true;
	private boolean gprsState = true;

	public boolean isWifiState() {
		return wifiState;
	}

	public void setWifiState(boolean wifiState) {
		this.wifiState = wifiState;
	}

	public boolean isGprsState() {
		return gprsState;
	}

	public void setGprsState(boolean gprsState) {
		this.gprsState = gprsState;
	}

	/**
	 * Because the method is synchronized, two threads calling it first cannot each create an
	 * instance.
	 */
	public static synchronized NetState getInstance() {
		if (sInstance == null) {
			sInstance = new NetState();
		}
		return sInstance;
	}
}
