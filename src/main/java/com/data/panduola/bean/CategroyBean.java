/*
 * Holds one app or game category: id, name, icon address and a tag list packed into one string.
 */
package com.data.panduola.bean;

/**
 * 应用/游戏分类
 */
public class CategroyBean {

	private String id;
	private String name;
	private String iconUrl;
	/**
	 * Splitting on commas gives the tags. For example "A,B" gives two tags, and an empty string
	 * gives one empty tag.
	 */
	private String typeDesc; // 逗号分隔的标签

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}
}
