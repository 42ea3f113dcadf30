/*
 * Describes one ad entry: an image, a title, and the screen and item id to open on tap. The two
 * static label strings tell carousel entries apart from column-button entries.
 */
package com.data.panduola.bean;

/**
 * 广告条目：label_1 为图片轮播，label_2 为栏目按钮；点击打开 activityName 指定的界面
 */
public class BannerEntity {

	public static String label_1 = "listAD1";
	public static String label_2 = "listAD2";

	private String imageUrl;
	private String name;
	private String redirectId;
	private String activityName;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRedirectId() {
		return redirectId;
	}

	public void setRedirectId(String redirectId) {
		this.redirectId = redirectId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
}
