/*
 * Holds a display name and a head-portrait type string for one hotspot, with a toString that
 * prints both.
 */
package com.data.panduola.bean;

public class HotspotInfo {
	private String name;
	private String headPortraintType;
	
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadPortraintType() {
		return headPortraintType;
	}
	public void setHeadPortraintType(String headPortraintType) {
		this.headPortraintType = headPortraintType;
	}
	
	
	@Override
	public String toString() {
		return "HotspotInfo [name=" + name + ", headPortraintType="
				+ headPortraintType + "]";
	}
	
	
}
