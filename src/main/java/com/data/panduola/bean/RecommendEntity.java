/*
 * Holds one related-app recommendation on a detail page: its id, name, icon address and star
 * rating.
 */
package com.data.panduola.bean;

/**
 * 应用详情中的相关推荐
 */
public class RecommendEntity {

	public static String label = "listRecommend";

	private String id;
	private String appName;
	private String imgUrl;
	/**
	 * A whole number, so half stars cannot be stored.
	 */
	private int star;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}
}
