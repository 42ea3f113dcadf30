/*
 * Holds an app's introduction, an editor's remark, and its impression tags packed into one string.
 */
package com.data.panduola.bean;

/**
 * 应用介绍
 */
public class ProductEntity {

	public static String label = "product";

	/**
	 * HTML markup, so it must be rendered or stripped rather than shown as plain text.
	 */
	private String description; // HTML
	private String editorRemark;
	private String tag; // 逗号分隔的印象标签

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEditorRemark() {
		return editorRemark;
	}

	public void setEditorRemark(String editorRemark) {
		this.editorRemark = editorRemark;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
