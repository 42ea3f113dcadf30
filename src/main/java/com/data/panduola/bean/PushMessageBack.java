/*
 * Holds the title and description shown with a home-page push, each with a getter and setter.
 */
package com.data.panduola.bean;

/**
 * 首页推送的标题和说明
 */
public class PushMessageBack {

	private String name;
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
